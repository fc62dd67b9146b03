/*
 * Shows, in a grid, the installed activities that accept a plain-text ACTION_SEND, leaving out
 * those whose package names start with any of three excluded prefixes. The constructor builds that
 * list once with getShareTargets and hands it to StaggeredAdapter. Tapping a cell starts that
 * exact activity through the ShareBaseActivity host and dismisses the dialog. The back and cancel
 * buttons both go to onClick, which only dismisses.
 */
package com.dranetra.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.mobile.xuebahelp.R;

import java.util.ArrayList;
import java.util.List;

public class ShareMoreDialog extends Dialog implements android.view.View.OnClickListener {

	private GridView xListView = null;
	private List<ResolveInfo> mResolveInfos = null;
	ShareBaseActivity mBaseActivity = null;
	StaggeredAdapter adapter;
	public ShareMoreDialog(Context context) {
		super(context, R.style.XUEBA_DIALOG_TRANSPARENCY);
		// The context must be a ShareBaseActivity; any other context makes this cast throw.
		mBaseActivity = (ShareBaseActivity) context;
		setContentView(R.layout.xueba_share_dialog_more);
		
		xListView = (GridView)findViewById(R.id.s_dialog_more_xlist);
		
		// Filled before the adapter is attached, since getView reads mResolveInfos directly.
		mResolveInfos = getShareTargets(context);
		adapter = new StaggeredAdapter(context);
		xListView.setAdapter(adapter);
		// 更多 -> 返回
		findViewById(R.id.xueba_dialog_more_back).setOnClickListener(ShareMoreDialog.this);

		// 更多 -> 取消
		findViewById(R.id.xueba_dialog_more_cancel).setOnClickListener(ShareMoreDialog.this);
	}
	public void show(){
		// The isShowing guard makes repeated show calls a no-op while the dialog is already
		// visible.
		if(!isShowing()){
			super.show();
		}
	}
	/**
	 * 获取能接受处理分享到功能的Receiver列表。
	 * 
	 * @return list of ResolveInfo
	 */
	private List<ResolveInfo> getShareTargets(Context activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Flag 0 applies no extra match filter, so every activity matching the intent is returned.
		List<ResolveInfo> shareTargetReceiver = activity.getPackageManager().queryIntentActivities(intent, 0);
		if (shareTargetReceiver == null) {
			return shareTargetReceiver;
		}
		// Matches are collected and removed after the loop, because removing inside the for-each
		// would throw ConcurrentModificationException. removeAll drops every equal element, so an
		// entry added more than once is still removed.
		List<ResolveInfo> removeInfos = new ArrayList<ResolveInfo>();
		for (ResolveInfo resolveInfo : shareTargetReceiver) {
			if (resolveInfo.activityInfo.packageName.startsWith("com.tencent")) {
				removeInfos.add(resolveInfo);
			}
			if (resolveInfo.activityInfo.packageName.startsWith("com.sina")) {
				removeInfos.add(resolveInfo);
			}
			if (resolveInfo.activityInfo.packageName.startsWith("com.douban")) {
				removeInfos.add(resolveInfo);
			}
		}
		shareTargetReceiver.removeAll(removeInfos);
		return shareTargetReceiver;
	}
	@Override
	public void onClick(View v) {
		dismiss();
	}
	public class StaggeredAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public StaggeredAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled cells reuse the holder stored in their tag. The icon, label and click
			// listener are rebound on every call, so a reused cell shows the current position.
			final ResolveInfo resolveInfo = mResolveInfos.get(position);
			ViewHolder viewHolder = null;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.xueba_dialog_more_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.share_more_item_icon);
				viewHolder.text = (TextView) convertView.findViewById(R.id.share_more_item_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.icon.setImageDrawable(resolveInfo.loadIcon(getContext().getPackageManager()));
			viewHolder.text.setText(resolveInfo.loadLabel(getContext().getPackageManager()));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// setClassName targets the chosen component directly, so only that activity is
					// started, with no chooser.
					Intent sharedIntent = new Intent(Intent.ACTION_SEND);
					sharedIntent.setType("text/plain");
					sharedIntent.setPackage(resolveInfo.activityInfo.packageName);
					sharedIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					mBaseActivity.startActivity(sharedIntent);
					ShareMoreDialog.this.dismiss();
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			// Null-safe, so the grid shows nothing when the query returned null.
			return mResolveInfos == null ? 0 : mResolveInfos.size();
		}

		@Override
		public Object getItem(int id) {
			return mResolveInfos == null ? null : mResolveInfos.get(id);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
	}
	class ViewHolder {
		private ImageView icon;
		private TextView text;
	}
}
