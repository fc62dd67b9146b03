/*
 * Shows a fixed list of seven recharge options, each an integer amount paired with a display
 * label. The constructor builds the list once through addData, and nothing else in the class
 * changes it. getView inflates item_recharge_study_bean rows and reuses them through a ViewHolder
 * kept in the view's default tag. It highlights only the entry whose amount is 20. Each row also
 * carries its RechargeKeyValue under the tag_first key, so a click handler can read the chosen
 * entry from the row view.
 */
package com.dranetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranetra.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflate = null;

	private List<RechargeKeyValue> recharges = new ArrayList<RechargeKeyValue>();

	/**
	 * Keeps the context so getView can resolve colors, and creates the inflater once instead of on
	 * every row.
	 */
	public RechargeAdapter(Context context) {
		this.context = context;

		this.inflate = LayoutInflater.from(context);

		addData();
	}

	/**
	 * The order of the adds fixes the row order: position 0 is the 5 entry and position 6 is the
	 * 1000 entry.
	 */
	private void addData() {
		RechargeKeyValue re = new RechargeKeyValue(5, "5学豆（5元）");
		recharges.add(re);
		RechargeKeyValue re1 = new RechargeKeyValue(20, "20学豆（20元）");
		recharges.add(re1);
		RechargeKeyValue re2 = new RechargeKeyValue(50, "50学豆（50元）");
		recharges.add(re2);
		RechargeKeyValue re3 = new RechargeKeyValue(100, "100学豆（100元）");
		recharges.add(re3);
		RechargeKeyValue re4 = new RechargeKeyValue(300, "300学豆（300元）");
		recharges.add(re4);
		RechargeKeyValue re5 = new RechargeKeyValue(500, "500学豆（500元）");
		recharges.add(re5);
		RechargeKeyValue re6 = new RechargeKeyValue(1000, "1000学豆（1000元）");
		recharges.add(re6);
	}

	public int getCount() {
		// The list is created at declaration and only filled by addData, so this returns 7 here.
		return recharges == null ? 0 : recharges.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Ids are just positions, since the entries carry no id of their own.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_recharge_study_bean,
					null);
			holder = new ViewHolder();
			holder.tv_item_recharge_study_bean_content = (TextView) convertView
					.findViewById(R.id.tv_item_recharge_study_bean_content);
			holder.tv_item_recharge_study_bean_pic = (TextView) convertView
					.findViewById(R.id.tv_item_recharge_study_bean_pic);

			// The holder goes in the default tag, and the entry goes in the tag_first keyed tag,
			// so the two never overwrite each other.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RechargeKeyValue re = recharges.get(position);
		holder.tv_item_recharge_study_bean_content.setText(re.getContent());
		// The color and the hidden pic are reset on every bind because rows are reused. Without
		// the reset, a row recycled from the 20 entry would keep its highlight.
		holder.tv_item_recharge_study_bean_content
				.setTextColor(context.getResources().getColor(R.color.dialog_report_tv));
		holder.tv_item_recharge_study_bean_pic.setVisibility(View.GONE);
		// Only money == 20 is highlighted; with addData's list that is position 1.
		if(re.getMoney()==20){
			holder.tv_item_recharge_study_bean_content
			.setTextColor(context.getResources().getColor(R.color.study_bean_trade_wenzi_sub));
		holder.tv_item_recharge_study_bean_pic.setVisibility(View.VISIBLE);
		};

		convertView.setTag(R.id.tag_first, re);

		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_recharge_study_bean_content;
		private TextView tv_item_recharge_study_bean_pic;
	}

	/**
	 * Holds an amount and its label; money starts at 0, but the constructor always sets it.
	 */
	public static class RechargeKeyValue {
		private int money = 0;
		private String content;

		public RechargeKeyValue(int money, String content) {
			this.money = money;
			this.content = content;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
