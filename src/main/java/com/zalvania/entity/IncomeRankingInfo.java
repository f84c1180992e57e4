/*
 * Serializable income-ranking entry with a user's useId, logo, nickname, total coins and a
 * creation time kept as a string.
 */
package com.zalvania.entity;

import java.io.Serializable;

/**
 * 收益排行
 */
public class IncomeRankingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long useId;
	public String userLogo;
	public String userNickname;
	public Double userCoinTotal;
	public String createTime;
}
