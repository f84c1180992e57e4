/*
 * Serializable holder for one user's id, nickname, logo and fans count, all in public fields.
 */
package com.zalvania.entity;

import java.io.Serializable;

public class FansInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public Long userId;
	public String userNickname;
	public String userLogo;
	public Long fansCount;

}
