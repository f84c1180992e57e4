/* Stand-in for the QQ SDK (not on any registry here): a phone without QQ installed. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
