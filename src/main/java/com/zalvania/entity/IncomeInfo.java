/*
 * Serializable holder for a user's income figures, each a nullable Double that is read and set
 * directly through public fields.
 */
package com.zalvania.entity;

import java.io.Serializable;

/**
 * 收入明细
 */
public class IncomeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Double checkMoney; // 审核中
	public Double withdraw; // 可提现余额
	public Double userCoinCurr; // 可转金币
	public Double yesterdayIncome;// 昨日收入
	public Double userCoinTotal; // 累计金币
}
