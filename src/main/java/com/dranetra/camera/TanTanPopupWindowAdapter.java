/*
 * Feeds the room popup's list. init copies the given rooms into a private list and stores the
 * listener, popup, list type and selected row. getView draws each row with its name and online
 * count, highlighting the selected one. A row tap dismisses the popup, then reports the type and
 * position to the listener.
 */
package com.dranetra.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.mobile.xuebahelp.R;

import java.util.ArrayList;
import java.util.List;

public class TanTanPopupWindowAdapter extends BaseAdapter {
	public static class Info {
		String mName;
		String mTanTanId;
		int mOnlineCount;
	}
	
	private List<Info> mListInfo = null;
	private Context mContext = null;
	private PopupItemListener mListener;
	private TanTanPopupWindow mPopupWindow;
	private int mType;
	private int mSel;
	/**
	 * Must run before the adapter is attached, since getCount reads mListInfo; a sel of -1
	 * highlights no row.
	 */
	public void init(Context context, PopupItemListener listener, TanTanPopupWindow popupWindow, List<Info> listInfo, int type, int sel) {
		mContext  = context;
		mListInfo = null;
		mListInfo = new ArrayList<Info>();
		for(int i=0;i<listInfo.size();i++) {
			mListInfo.add(listInfo.get(i));
		}
		mListener = listener;
		mPopupWindow = popupWindow;
		mType = type;
		mSel = sel;
	}
	
	@Override
	public int getCount() {
		return mListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the room.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled through a Holder kept in the view tag, so the click listener is set
		// again on each bind to carry the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xueba_tantan_popup_item, null);
			holder = new Holder();
			holder.mName = (TextView)convertView.findViewById(R.id.xueba_tantan_item_text);
			holder.mOnlineCount = (TextView)convertView.findViewById(R.id.xueba_tantan_item_online_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		Info info = mListInfo.get(position);
		holder.mName.setText(info.mName);
		holder.mOnlineCount.setText(String.format("%d人在线", info.mOnlineCount));
		if (mSel == position) {
			holder.mName.setTextColor(mContext.getResources().getColorStateList(R.color.xueba_tantan_item_cur));
		} else {
			holder.mName.setTextColor(mContext.getResources().getColorStateList(R.color.xueba_tantan_item));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				if (null != mListener) {
					mListener.onPopupItemClick(mType, position);
				}
			}
		});	
		return convertView;
	}
	
	private class Holder {
		TextView mName;
		TextView mOnlineCount;
	}
	
	public interface PopupItemListener {
		 void onPopupItemClick(int type, int pos);
	}
}
