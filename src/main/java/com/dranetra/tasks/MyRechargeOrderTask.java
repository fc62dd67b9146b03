/*
 * Creates a recharge or purchase order and returns the server's payment data as a MyOrderModel.
 * getParams sends only the order fields that were set, encoded with Des3. onResponse unwraps a
 * Des3-encoded order object holding the order id and code plus a prepay id and code URL for each
 * of the "wxpay" and "alipay" channels. The registered OnResponseListener receives the model under
 * action 1, or onError when parsing fails.
 */
package com.dranetra.tasks;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.listener.OnResponseListener;
import com.dranetra.model.MyOrderModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyRechargeOrderTask extends RequestTask{
	
	/**
	 * Sent as "type" only when non-empty; every String field below follows the same rule in
	 * getParams.
	 */
	private String type;
	private String price;		//(string) 充值或购买的费用
	private String pay_type;	//(string) 充值方式
	private String t_id;			//(string) 老师id
	private String sort;		//(string) 排序方式
	private String select_type;
	
	public String getSelect_type() {
		return select_type;
	}

	public void setSelect_type(String select_type) {
		this.select_type = select_type;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getT_id() {
		return t_id;
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public OnResponseListener getListener() {
		return listener;
	}

	public void setListener(OnResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Set through either setListener or setOnResponseListener; both write this same field.
	 */
	private OnResponseListener listener;//接收返回的数据

	public MyRechargeOrderTask(String url) {
		super(url);
	}

	/**
	 * The reply nests three levels deep: msg is JSON text whose "token" is Des3-encoded JSON. That
	 * JSON holds o_id, order_code, and "wxpay" and "alipay" objects, each with prepay_id and
	 * code_url. getString is used throughout, so any missing key throws and reaches the catch.
	 */
	@Override
	public void onResponse(String response) {
		try{
		MyOrderModel mom=new MyOrderModel();	
		JSONObject json=new JSONObject(response);
		String code=json.getString("code");
		if("0".equals(code)){
			String msg=json.getString("msg");
			JSONObject msgJ=new JSONObject(msg);
			String tokenString=msgJ.getString("token");
			String decodeString=Des3.decode(tokenString);
			JSONObject data=new JSONObject(decodeString);
			LogUtil.d(TAG, "拉取订单信息的的返回值="+decodeString);
			mom.setOrderId(data.getString("o_id"));
			mom.setOrder_code(data.getString("order_code"));
			
			String wxinformation=data.getString("wxpay");
			JSONObject wxinJson=new JSONObject(wxinformation);
			mom.setWechat_prepay_id(wxinJson.getString("prepay_id"));
			mom.setWechat_code_url(wxinJson.getString("code_url"));
			
			String alipayformation=data.getString("alipay");
			JSONObject alipayJson=new JSONObject(alipayformation);
			mom.setAlipay_prepay_id(alipayJson.getString("prepay_id"));
			mom.setAlipay_code_url(alipayJson.getString("code_url"));
			// pay_type comes from this task's own request field, not from the reply, so the model
			// records the channel that was asked for.
			mom.setPay_type(pay_type);
		}
		else{
			// For a non-"0" code the toast is shown, and execution still falls through, so the
			// listener receives the empty model under action 1.
			ResponseUtil.responseToast_Error();
		}
		if(listener!=null){
			listener.onResponseObject(mom,1);
		}
		}
		catch (Exception e) {
			e.printStackTrace();
			if(listener!=null){
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();
		}
	}

	@Override
	public void onError(VolleyError volleyError) {
		
	}

	/**
	 * Each optional field is added only when StringUtils.notNull accepts it, so the server sees
	 * only the values a caller set; on failure null is returned after the listener is notified.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v", "1.0");
			
			paramJson.put("token",YGTApplication.getInstance().getToken());
			String to=YGTApplication.getInstance().getToken();
			if(StringUtils.notNull(type)){
				paramJson.put("type",type);
			}
			if(StringUtils.notNull(price)){
				paramJson.put("price",price);
			}
			if(StringUtils.notNull(pay_type)){
				paramJson.put("pay_type",pay_type);
			}
			if(StringUtils.notNull(t_id)){
				paramJson.put("t_id",t_id);
			}
			if(StringUtils.notNull(sort)){
				paramJson.put("sort",sort);
			}
			// 加密
			map = new HashMap<String, String>();
			
			map.put("parameter", Des3.encode(paramJson.toString()));
			
			LogUtil.i(TAG, "getParams()");

		} catch (Exception e) {
			e.printStackTrace();
			if(listener!=null){
				listener.onError(e);
			}
			ResponseUtil.responseToast_Error();
			return null;
		}
		return map;
	}
	
	public void setOnResponseListener(OnResponseListener listener){
		this.listener = listener;
	}

}
