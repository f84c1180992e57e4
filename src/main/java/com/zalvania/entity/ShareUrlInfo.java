package com.zalvania.entity;

import java.io.Serializable;

/**
 * 分享地址
 */
public class ShareUrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long taskId;
	public String title;
	public String taskUrl;
	public String shareUrl;
	public int type; //0.url 1.问卷
	public int status; //0.审核中 1.审核通过 2.审核拒绝
	public String introduct; //任务提示
}
