/*
 * Serializable account record with public fields; userId is a String here, unlike the Long ids in
 * the other entities, and uToken is what requests send as loginToken.
 */
package com.zalvania.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userName;
	public String uToken; //token令牌；
    public String userId;
    public String userLogo;
    public String userAccount;
    public String userNickname;
    public Integer userSex;
    public String invitationCode; //邀请码
    public String password;
    public String email;
}
