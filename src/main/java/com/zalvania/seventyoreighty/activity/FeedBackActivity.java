/*
 * Collects free-text feedback and posts it to the feedback endpoint on a pooled thread, then
 * closes the screen once the reply comes back. initComponent binds the views that initData and
 * registerListener use, so it has to run before them. The submit button and the header back view
 * share onClick, which routes by view id. The request is tagged 1, and handleMessage answers that
 * same tag with a toast and finish.
 */
package com.zalvania.seventyoreighty.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvania.base.BaseActivity;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends BaseActivity {
    private TextView tv_back;
    private EditText et_content;

    @Override
    protected void initComponent() {
        setContentView(R.layout.layout_feedback);
        tv_back = (TextView) findViewById(R.id.head_left);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void initData() {
        tv_back.setBackgroundResource(R.drawable.btn_back);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.feedback);
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                doSubmit();
                break;
            case R.id.head_left:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Tag 1 matches the value passed to JsonRunnable in doSubmit. Any other what is left
            // to the base class unchanged.
            case 1:
                showToast(getString(R.string.tips_nine));
                finishActivity();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * 提交反馈意见
     */
    private void doSubmit() {
        String content = et_content.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and is rejected
        // before any request is built.
        if (content.equals("")) {
            showToast(getString(R.string.input_suggestion));
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserInfo.userId));
        params.add(new BasicNameValuePair("feedbackContent", content));
        // linkType is always sent, with an empty value.
        params.add(new BasicNameValuePair("linkType", ""));
        ThreadPoolUtils.execute(new JsonRunnable(handler, HttpConstant.addFeedBack, params, 1));
    }

}
