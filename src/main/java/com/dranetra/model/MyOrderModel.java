/*
 * Mutable bean for an order's payment data: the order id and code, a prepay id and a scan-to-pay
 * QR URL for each of two payment channels, and the payment type. There is no constructor with
 * arguments, so every field starts null and is filled only through its setter. Any getter can
 * therefore return null until its setter has been called.
 */
package com.dranetra.model;

/**
 * 支付模型
 */
public class MyOrderModel {

	private String orderId;//订单ID
    private String order_code;//订单码
    private String wechat_prepay_id;//微信订单prepayid
    private String wechat_code_url;//微信扫描支付二维码 url
    private String alipay_prepay_id;//支付宝订单prepayid
    private String alipay_code_url;//支付宝扫描支付二维码 url
    /**
     * pay_type is a free String; nothing in this class ties it to which channel's prepay id or QR
     * URL is filled.
     */
    private String pay_type;//支付类型


    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getWechat_prepay_id() {
        return wechat_prepay_id;
    }

    public void setWechat_prepay_id(String wechat_prepay_id) {
        this.wechat_prepay_id = wechat_prepay_id;
    }

    public String getWechat_code_url() {
        return wechat_code_url;
    }

    public void setWechat_code_url(String wechat_code_url) {
        this.wechat_code_url = wechat_code_url;
    }

    public String getAlipay_prepay_id() {
        return alipay_prepay_id;
    }

    public void setAlipay_prepay_id(String alipay_prepay_id) {
        this.alipay_prepay_id = alipay_prepay_id;
    }

    public String getAlipay_code_url() {
        return alipay_code_url;
    }

    public void setAlipay_code_url(String alipay_code_url) {
        this.alipay_code_url = alipay_code_url;
    }
}
