/*
 * Serializable row of a coin income record tied to one task, with its type name and its check and
 * creation times kept as strings.
 */
package com.zalvania.entity;

import java.io.Serializable;

/**
 * 收益记录
 */
public class IncomeRecordInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long taskId;
	public String title; // 任务标题
	public String typeName;
	public String checkTime;
	public String createTime;
	public Double importCoin; // 金币数
}
