/*
 * Serializable task summary with public nullable fields; type and status hold small integer codes
 * whose meanings are listed in the field comments.
 */
package com.zalvania.entity;

import java.io.Serializable;

public class TaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long taskId;
	public String title;
	public String typeMsg;
	public Integer type; //0 url 1问卷
	public String createTime;
	public String smallImg;
	public Integer status; //0.待完成 1.审核中 2.已通过 3.已失败
	public String introduct; // 提示
}
