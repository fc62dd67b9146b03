/*
 * Pairs a credit String with a list of TradeRecordModel entries; the list starts null, so callers
 * must null-check getTradeRecordModel before iterating.
 */
package com.dranetra.model;

import java.util.List;

/**
 * 交易记录
 */
public class TradeRecordTotalModel{

    private String credit;
	private List<TradeRecordModel> tradeRecordModel = null;


	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public List<TradeRecordModel> getTradeRecordModel() {
		return tradeRecordModel;
	}
	public void setTradeRecordModel(List<TradeRecordModel> tradeRecordModel) {
		this.tradeRecordModel = tradeRecordModel;
	}

}
