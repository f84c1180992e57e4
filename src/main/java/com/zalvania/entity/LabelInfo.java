/*
 * Serializable pair of a label id and its name, both public fields.
 */
package com.zalvania.entity;

import java.io.Serializable;

/**
 * 标签
 */
public class LabelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long labelId;
	public String labelName;
}
