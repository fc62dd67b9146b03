/*
 * Lists recharge amounts and, when one is tapped, asks the server to create an order for it.
 * initViews inflates the layout and wires the list to a RechargeAdapter, with this activity as
 * click listener. onItemClick builds a MyRechargeOrderTask from the tapped row's amount and, when
 * the response carries an order id, shows the new order's code in the state line. Each tap starts
 * its own request.
 */
package com.dranetra.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranetra.R;
import com.dranetra.adapter.RechargeAdapter;
import com.dranetra.adapter.RechargeAdapter.RechargeKeyValue;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyOrderModel;
import com.dranetra.tasks.MyRechargeOrderTask;
import com.dranetra.utils.ToastUtil;

import java.util.List;

/**
 * 学豆充值：选择充值金额后生成订单（支付未接入，订单保持未支付）
 */
public class RechargeActivity extends ActivityFrame implements AdapterView.OnItemClickListener {

	private ListView lv_recharge;
	private TextView tv_recharge_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	void initViews() {
		View rootView = getLayoutInflater().inflate(R.layout.activity_recharge, null);
		setRootView(rootView);
		lv_recharge = (ListView) rootView.findViewById(R.id.lv_recharge);
		tv_recharge_state = (TextView) rootView.findViewById(R.id.tv_recharge_state);
		configTitle();
		initDatas();
	}

	@Override
	void initDatas() {
		lv_recharge.setAdapter(new RechargeAdapter(this));
		lv_recharge.setOnItemClickListener(this);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void configTitle() {
		tvTitle.setText("充值");
		btRight.setVisibility(View.INVISIBLE);
		titleDevier.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The amount is read from the tapped row's view tag under tag_first, not looked up by
		// position.
		RechargeKeyValue re = (RechargeKeyValue) view.getTag(R.id.tag_first);
		MyRechargeOrderTask task = new MyRechargeOrderTask("http://203.0.113.10/student/rechargeorder");
		task.setType("1");
		// The price is sent as the decimal text of the row's money value.
		task.setPrice(String.valueOf(re.getMoney()));
		task.setPay_type("1");
		task.setOnResponseListener(new OnResponseListener() {
			@Override
			public <T> void onResponseObject(T o, int what) {
				MyOrderModel mom = (MyOrderModel) o;
				// 支付未接入：订单生成后保持未支付
				if (mom.getOrderId() != null) {
					tv_recharge_state.setText("订单" + mom.getOrder_code() + "已生成，尚未支付");
					ToastUtil.showToast_Short("订单已生成，尚未支付");
				}
			}

			@Override
			public <T> void onResponseList(List<T> l, int what) {

			}

			@Override
			public void onError(Exception error) {

			}
		});
		task.request();
	}

}
