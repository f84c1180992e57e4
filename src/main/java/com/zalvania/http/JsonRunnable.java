/*
 * Runs one HTTP request and reports the outcome to a Handler as a Message. Which request is sent
 * depends on the constructor that was used: form parameters go out as GET when they are null and
 * as POST otherwise, while maps and files are sent as a multipart upload. The reply must be JSON
 * with a status field. Status "200" passes the raw reply text under the caller's what code, any
 * other status passes the server's msg text under BaseActivity.ERROR, and any exception becomes
 * BaseActivity.TIMEOUT.
 */
package com.zalvania.http;

import android.os.Handler;
import android.os.Message;

import com.zalvania.base.BaseActivity;
import com.zalvania.base.MyApplication;
import com.zalvania.util.BaseLog;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JsonRunnable implements Runnable {
	private Handler handler;
	private String url;
	private List<NameValuePair> params;
	private int what;
	Map<String, String> maps;
	Map<String, File> files;
	int position;

	public JsonRunnable(Handler handler, String url, List<NameValuePair> params, int what) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.what = what;
	}
	
	public JsonRunnable(Handler handler, String url, Map<String, String> maps, Map<String, File> files,int what) {
		this.handler = handler;
		this.url = url;
		this.maps = maps;
		this.files = files;
		this.what = what;
	}
	
	@Override
	public void run() {
		// Checked before any I/O; when the flag is false, only NONET is sent and no request is
		// made.
		if(!MyApplication.netWorkFlag){
			// 无网络
			handler.sendEmptyMessage(BaseActivity.NONET);
		}else{
			try {
				String result = "";
				if(maps != null) {
					result = HttpRequest.uploadFileByPost(url, maps, files); 
				} else if (params == null) {
					result = HttpRequest.doGet(url);
				} else {
					result = HttpRequest.doPost(url, params);
				}
				BaseLog.e("URL", url);
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				// The handler tells results apart only by what, so callers must choose what codes
				// distinct from NONET, ERROR and TIMEOUT.
				Message msg = handler.obtainMessage();
				if ("200".equals(status)) {
					msg.obj = result;
					msg.what = what;
				} else {
					// 服务端返回错误信息
					msg.obj = json.getString("msg");
					msg.what = BaseActivity.ERROR;
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(BaseActivity.TIMEOUT);
			}
		}
	}
}
