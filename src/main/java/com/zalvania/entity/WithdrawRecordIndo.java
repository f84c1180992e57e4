/*
 * Serializable row of a withdrawal record with its withdrawId, coinMoney, statusMsg, beizhu, and
 * check and creation times as strings.
 */
package com.zalvania.entity;

import java.io.Serializable;

/**
 * 提现记录
 */
public class WithdrawRecordIndo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Double coinMoney;
	public String checkTime;
	public String statusMsg;
	public Long withdrawId;
	public String beizhu;
	public String createTime;
}
