/*
 * Backs a ListView of trade records. The adapter keeps its own copy of the TradeRecordModel items:
 * refresh replaces it and loadData appends a page, both only for non-empty input and both calling
 * notifyDataSetChanged. getView builds each row from one record, shows the nearest label on the
 * first row only, and colors the credit text by its sign.
 */
package com.dranetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranetra.R;
import com.dranetra.model.TradeRecordModel;
import com.dranetra.utils.StringUtils;
import com.dranetra.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**   
 * @ClassName:MyStudyBeanAdapter
 * @Description:交易记录的ListView适配器    
 * 
 */
public class MyStudyBeanAdapter extends BaseAdapter {
	private List<TradeRecordModel> allTradeRecord = null;
	private Context context = null;

	/**
	 * newTradeRecord must not be null, since ArrayList.addAll throws on null. Its items are
	 * copied, so later changes to the caller's list do not reach the adapter.
	 */
	public MyStudyBeanAdapter(Context context, List<TradeRecordModel> newTradeRecord) {
		super();
		this.context = context;
		this.allTradeRecord = new ArrayList<TradeRecordModel>();
		this.allTradeRecord.addAll(newTradeRecord);
	}

	@Override
	public int getCount() {
		return allTradeRecord == null ? 0 : allTradeRecord.size();
	}

	/**
	 * @Title:refresh
	 * @Description:刷新list
	 * @param:@param newquestions
	 */
	public void refresh(List<TradeRecordModel> newquestions) {
		// Null or empty input is ignored and leaves the current records in place; otherwise they
		// are replaced.
		if (newquestions != null && newquestions.size() > 0) {
			if (allTradeRecord == null) {
				allTradeRecord = new ArrayList<TradeRecordModel>();
				allTradeRecord.addAll(newquestions);
			} else {
				allTradeRecord.clear();
				allTradeRecord.addAll(newquestions);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * @Title:loadData
	 * @Description:获取更多的数据
	 * @param:@param newquestions
	 */
	public void loadData(List<TradeRecordModel> newquestions) {
		// Appends to the end, so records keep the order in which pages arrive; null or empty input
		// changes nothing.
		if (newquestions != null && newquestions.size() > 0) {
			if (allTradeRecord == null) {
				allTradeRecord = new ArrayList<TradeRecordModel>();
				allTradeRecord.addAll(newquestions);
			} else {
				allTradeRecord.addAll(newquestions);
			}
			notifyDataSetChanged();
		}

	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call without reading convertView.
		View view = View.inflate(context, R.layout.item_study_bean, null);
		TextView tv_item_study_bean_content = ViewHolder.get(view, R.id.tv_item_study_bean_content);
		ImageView tv_item_study_bean_label_pic = ViewHolder.get(view, R.id.tv_item_study_bean_label_pic);
		TextView tv_item_study_bean_nearest_label = ViewHolder.get(view, R.id.tv_item_study_bean_nearest_label);
		TextView tv_item_study_bean_time = ViewHolder.get(view, R.id.tv_item_study_bean_time);
		TextView tv_item_study_bean_integral = ViewHolder.get(view, R.id.tv_item_study_bean_integral);
		TradeRecordModel tradeRecord = allTradeRecord.get(position);
		tv_item_study_bean_nearest_label.setVisibility(View.GONE);
		tv_item_study_bean_label_pic.setVisibility(View.GONE);
		// Only position 0 gets the nearest label, so whichever record is first in the list is the
		// one marked.
		if (position == 0) {
			tv_item_study_bean_nearest_label.setVisibility(View.VISIBLE);
		}else{
			tv_item_study_bean_nearest_label.setVisibility(View.GONE);
		}
		tv_item_study_bean_time.setText(tradeRecord.getCreate_time());
		tv_item_study_bean_content.setText(tradeRecord.getContent());
		tv_item_study_bean_integral.setText(tradeRecord.getCredit());
		// Credit text starting with "+", such as "+10", uses the add color, and any other accepted
		// text, such as "-5", uses the subtract color. When StringUtils.notNull rejects the
		// credit, the layout's color stays.
		if (StringUtils.notNull(tradeRecord.getCredit())) {
			if (tradeRecord.getCredit().startsWith("+")) {
				tv_item_study_bean_integral.setTextColor(context.getResources().getColor(R.color.study_bean_trade_wenzi_add));
			}else {
				tv_item_study_bean_integral.setTextColor(context.getResources().getColor(R.color.study_bean_trade_wenzi_sub));
			}
		}
		return view;
	}

}
