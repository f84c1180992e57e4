/* Stand-in for the QQ SDK (not on any registry here): a phone without QQ installed. */
package com.tencent.connect.auth;

public class QQToken {
}
