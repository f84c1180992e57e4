/*
 * Serializable record of one screenshot answer, linking taskAnswerId to taskId, with string
 * timestamps, a nullable Integer status and a small image string.
 */
package com.zalvania.entity;

import java.io.Serializable;

/**
 * 截图答卷
 */
public class ScreenshotProveInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long taskAnswerId;
	public Long taskId;
	public String title; // 标题
	public String checkTime; // 审核时间
	public String createTime; // 开始时间
	public Integer status; // 审核状态
	public String smallImg;
}
