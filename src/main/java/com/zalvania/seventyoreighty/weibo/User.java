/*
 * Reads a Weibo user's screen name and avatar address from JSON.
 */
package com.zalvania.seventyoreighty.weibo;

import org.json.JSONObject;

/**
 * 微博用户信息
 */
public class User {
	public String screen_name;
	public String profile_image_url;

	/**
	 * 解析 users/show 返回的JSON，不是用户信息时返回null
	 */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			// A valid object without screen_name is treated like unparsable text and gives null.
			if (!json.has("screen_name")) {
				return null;
			}
			User user = new User();
			user.screen_name = json.optString("screen_name");
			user.profile_image_url = json.optString("profile_image_url");
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
