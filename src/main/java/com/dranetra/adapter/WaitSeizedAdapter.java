/*
 * Shows a grid of teacher avatars from the list given to the constructor. getView inflates
 * gv_item_waitseized cells and loads each teacher's header image. A teacher without a header gets
 * the default picture instead. Tapping a cell only shows a toast.
 */
package com.dranetra.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranetra.R;
import com.dranetra.application.YGTApplication;
import com.dranetra.model.TeacherModel;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ToastUtil;
import com.dranetra.utils.ViewHolder;

import java.util.List;

/** 已回答的所有老师列表(未被抢) */
public class WaitSeizedAdapter extends BaseAdapter {

	/** 数据源:所有的老师回答列表 */
	private List<TeacherModel> datas;
	private static final String TAG = "WaitSeizedAdapter";

	public WaitSeizedAdapter(List<TeacherModel> datas){
		// The list is kept by reference, not copied, so the caller's later changes appear after
		// notifyDataSetChanged; null gives zero cells.
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TeacherModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(YGTApplication.getInstance(),R.layout.gv_item_waitseized, null);
		}
		final TeacherModel info = datas.get(position);
		LogUtil.i(TAG, " info:" + info);

		RelativeLayout rl_item = ViewHolder.get(convertView,R.id.rl_item);
		ImageView iv_avtar = ViewHolder.get(convertView,R.id.iv_avtar);
		// 赋值数据
		if (info != null) {
			if(StringUtils.notNull(info.getHeader())){
				ImageLoader.getInstance().displayImage(info.getHeader(),iv_avtar);
			}else{
				// A recycled cell may still have a pending load for another teacher, which would
				// otherwise overwrite the default image.
				ImageLoader.getInstance().cancelDisplayTask(iv_avtar);
				iv_avtar.setImageResource(R.drawable.perdata_myhead);
			}
			rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showToast_Short("进入老师详情");
				}
			});
		}
		return convertView;
	}
}
