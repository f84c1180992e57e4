/*
 * Shows the signed-in user's income screen: a web page loaded with the stored user id and login
 * token, five amount labels, and three ring progress bars for the withdrawn, under-review and
 * balance shares of total income. onActivityCreated binds views from the host activity, loads the
 * stored user, starts the page load and posts a background income request whose reply comes back
 * to handler as message 1. showData fills the labels, turns each amount into a percentage of the
 * total, and restarts a timed animation. Handler drives that animation through message 6 every 100
 * ms via showProgress, with mPhase and the three done flags as its shared state.
 */
package com.zalvania.seventyoreighty.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvania.entity.IncomeInfo;
import com.zalvania.entity.UserInfo;
import com.zalvania.http.HttpConstant;
import com.zalvania.http.JsonRunnable;
import com.zalvania.http.ThreadPoolUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.seventyoreighty.activity.IncomeRankingActivity;
import com.zalvania.seventyoreighty.activity.IncomeRecordActivity;
import com.zalvania.seventyoreighty.activity.QueryRecordActivity;
import com.zalvania.seventyoreighty.activity.WithdrawCashActivity;
import com.zalvania.seventyoreighty.activity.WithdrawalRecordActivity;
import com.zalvania.util.LocalSaveUtils;
import com.zalvania.view.RoundProgressBarWidthNumber;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentIncome extends Fragment implements View.OnClickListener{
    //课题内容显示
    private WebView mWebView;
    //总收入 昨日 已提现 提现中 余额
    private TextView tv_totalIncome,tv_yestodayIncome,tv_withdrawedCash,tv_examining,tv_balance;
    //排行榜 TextView
    private TextView tv_ranking;
    //进度条timer1 已提现 审核中 余额
    private RoundProgressBarWidthNumber pb_one,pb_two,pb_thr;

    /**
     * Animation phase: 1 means all rings rise together, 2 means each ring falls to its target, 3
     * means finished. showData starts it again at 1, so every load plays the animation.
     */
    private int mPhase = 1;
    /**
     * Set during phase 2 once ring one, two or three has been placed at its target; phase 3 begins
     * only when all three are true, and showData clears them for each new load.
     */
    boolean mPbOne = false,mPbTwo = false,mPbThr = false;

    Gson gson = null;
    UserInfo mUserInfo = null;
    /**
     * Target percentages for the three rings, read on every animation tick; they start at 0 and
     * only showData changes them.
     */
    int withdrawPer = 0;
    int exminePer = 0;
    int balancePer = 0;
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are looked up later through the host activity,
        // which only finds them once this layout is attached, so binding waits for
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_income_one,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initData uses the views and tv_ranking that initComponent binds, and
        // registerListener also needs tv_ranking.
        initComponent();
        initData();
        registerListener();
        super.onActivityCreated(savedInstanceState);
    }
    private void initComponent() {
        mWebView = (WebView) getActivity().findViewById(R.id.webview);
        tv_yestodayIncome = (TextView) getActivity().findViewById(R.id.tv_yestoday_income);
        tv_totalIncome = (TextView) getActivity().findViewById(R.id.tv_total_income);
        tv_withdrawedCash = (TextView) getActivity().findViewById(R.id.tv_withdraw);
        tv_examining = (TextView) getActivity().findViewById(R.id.tv_examining);
        tv_balance = (TextView) getActivity().findViewById(R.id.tv_balance);
        tv_ranking = (TextView) getActivity().findViewById(R.id.head_right);

        pb_one = (RoundProgressBarWidthNumber) getActivity().findViewById(R.id.pb_withdraw);
        pb_two = (RoundProgressBarWidthNumber) getActivity().findViewById(R.id.pb_examining);
        pb_thr = (RoundProgressBarWidthNumber) getActivity().findViewById(R.id.pb_balance);
    }

    /**
     * TODO 初始化数据
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        // The header belongs to the host activity, so this screen hides its left view and sets its
        // title here.
        getActivity().findViewById(R.id.head_left).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.head_title)).setText(R.string.my_income);

        tv_ranking.setText(R.string.income_rank);

        LocalSaveUtils local = new LocalSaveUtils(getActivity());
        gson = new Gson();
        mUserInfo = local.getUserInfo(gson);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.requestFocus();
        // Keeps every followed link inside this web view: loading it here and returning true stops
        // the system from handing the URL to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Both the page and the income request need the stored user; with none saved, the page
        // stays blank and findUserIncome does nothing.
        if(mUserInfo!=null){
            mWebView.loadUrl(HttpConstant.userImport+ "?userId="+mUserInfo.userId +"&loginToken="+ mUserInfo.uToken);
        }
        findUserIncome();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 监听事件注册
     */
    private void registerListener() {
        Button mBtnOne = (Button) getActivity().findViewById(R.id.btn_income_record);
        mBtnOne.setOnClickListener(this);
        Button mBtnTwo = (Button) getActivity().findViewById(R.id.btn_withdraw_record);
        mBtnTwo.setOnClickListener(this);
        Button mBtmThr = (Button) getActivity().findViewById(R.id.btn_query_record);
        mBtmThr.setOnClickListener(this);
        Button mBtnFour = (Button) getActivity().findViewById(R.id.btn_withdraw_cash);
        mBtnFour.setOnClickListener(this);
        tv_ranking.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // TODO 点击事件
        Intent intent = null;
        // Maps each button and the header's right label to the screen it opens; any other id
        // leaves intent null and nothing starts.
        switch (v.getId()){
            case R.id.btn_income_record://收入记录
                intent = new Intent(getActivity(), IncomeRecordActivity.class);
                break;
            case R.id.btn_withdraw_record://提现记录
                intent = new Intent(getActivity(), WithdrawalRecordActivity.class);
                break;
            case R.id.btn_query_record://查询记录
                intent = new Intent(getActivity(), QueryRecordActivity.class);
                break;
            case R.id.btn_withdraw_cash://提现
                intent = new Intent(getActivity(), WithdrawCashActivity.class);
                break;
            case R.id.head_right://收益排行榜
                intent = new Intent(getActivity(), IncomeRankingActivity.class);
                break;
        }
        if(intent!=null) startActivity(intent);
    }
    /**
     * Receives the income reply as message 1, the code passed to JsonRunnable, whose obj holds the
     * JSON text; animation ticks arrive as message 6.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 6:
                    showProgress(withdrawPer,exminePer,balancePer);
                    break;
                case  1:
                    // The reply wraps the income data in a rows field, which Info mirrors for
                    // Gson.
                    Info mInfo = gson.fromJson(msg.obj.toString(),Info.class);
                    // A reply that arrives after the tab was left finds no activity to show it in.
                    if(mInfo.rows!=null&&isAdded()){
                        showData(mInfo.rows);
                    }
                    break;
            }
        }
    };

    /**
     * @param numOne 已提现
     * @param numTwo 审核中
     * @param numThr 余额
     */
    private void showProgress(int numOne, int numTwo, int numThr) {

        // All three rings are read before any change, so each tick works from one snapshot.
        int onePro = pb_one.getProgress();
        int twoPro = pb_two.getProgress();
        int thrPro = pb_thr.getProgress();

        //预校验要显示的数据比例
        if(onePro>=98&mPhase==1){
            // Starting from 0, ring one steps 5, 10, ..., 95, 100 and crosses 98 on its last rise;
            // the phase switches and the next tick starts the descent, so the phase 1 rise below
            // is skipped on this tick.
            mPhase = 2;
            handler.sendEmptyMessageDelayed(6,100);
        }else if(mPhase==2){
            //如果当前显示的进度比 要显示的进度值比要显示的比例值大 递减显示
            if(onePro>=5&&onePro>numOne) pb_one.setProgress(onePro-5);
            else {
                if(!mPbOne) {//如果循环检验 没有 递减执行 直接返回指定的值
                    pb_one.setProgress(numOne);
                    mPbOne = true;
                }
            }
            if(twoPro>=5&&twoPro>numTwo) pb_two.setProgress(twoPro-5);
            else {
                if(!mPbTwo) {
                    pb_two.setProgress(numTwo);
                    mPbTwo = true;
                }
            }
            if(thrPro>=5&&thrPro>numThr) pb_thr.setProgress(thrPro-5);
            else {
                if(!mPbThr) {
                    pb_thr.setProgress(numThr);
                    mPbThr = true;
                }
            }
            // Descending in steps of 5 can pass below the target: a target of 23 goes 100, 95,
            // ..., 25, 20 and is then set to 23, while a target of 0 goes down to 0 and is then
            // marked done. A finished ring is no longer above its target, so it stays put while
            // the others finish.
            if(mPbOne&mPbTwo&mPbThr) mPhase = 3;
            else handler.sendEmptyMessageDelayed(6,100);
        }
        if(mPhase==1) {//如果等于 1 进度向上增加
            // All three rings take ring one's value plus 5, so they rise in step from wherever
            // ring one stands, even if the other two started elsewhere.
            pb_one.setProgress(onePro+5);
            pb_two.setProgress(onePro+5);
            pb_thr.setProgress(onePro+5);
            handler.sendEmptyMessageDelayed(6,100);
        }else if(mPhase==3){
            // Drops any tick still queued, so the animation stops once every ring sits at its
            // target.
            handler.removeMessages(6);
        }
    }

    /**
     * 查找个人收益
     */
    private void findUserIncome() {
        if(mUserInfo!=null) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userId",mUserInfo.userId));
            params.add(new BasicNameValuePair("loginToken",mUserInfo.uToken));
            // Runs the request on the pool; the reply is posted to handler with what 1, matching
            // the case in handleMessage.
            ThreadPoolUtils.execute(new JsonRunnable(handler,HttpConstant.findUserIncome,params,1));
        }
    }

    private void showData(IncomeInfo incomeInfo) {
        // Each label is set only when its amount is present, so a missing field leaves the
        // previous text; the amount is followed by the currency string resource.
        if(incomeInfo.userCoinTotal!=null) tv_totalIncome.setText(incomeInfo.userCoinTotal+getActivity().getString(R.string.yuan));
        if(incomeInfo.yesterdayIncome!=null) tv_yestodayIncome.setText(incomeInfo.yesterdayIncome+getActivity().getString(R.string.yuan));
        if(incomeInfo.withdraw!=null) tv_withdrawedCash.setText(incomeInfo.withdraw+getActivity().getString(R.string.yuan));
        if(incomeInfo.checkMoney!=null) tv_examining.setText(incomeInfo.checkMoney+getActivity().getString(R.string.yuan));
        if(incomeInfo.userCoinCurr!=null) tv_balance.setText(incomeInfo.userCoinCurr+getActivity().getString(R.string.yuan));
        // A missing or zero total skips the percentages, which also avoids dividing by zero; the
        // rings then animate toward whatever targets the last load left.
        if(!(incomeInfo.userCoinTotal==null||incomeInfo.userCoinTotal==0)) {
            // A missing amount has no share to compute, so its ring keeps its last target.
            if(incomeInfo.withdraw!=null) {
                withdrawPer = (int) ((incomeInfo.withdraw/incomeInfo.userCoinTotal)*100);
                // A nonzero amount whose share truncates to 0 is raised to 1, so its ring still
                // shows a sliver instead of reading as empty.
                if(withdrawPer==0&incomeInfo.withdraw!=0) {
                    withdrawPer = 1;
                }
            }

            if(incomeInfo.checkMoney!=null) {
                exminePer = (int) ((incomeInfo.checkMoney/incomeInfo.userCoinTotal)*100);
                if(exminePer==0&incomeInfo.checkMoney!=0) {
                    exminePer = 1;
                }
            }
            if(incomeInfo.userCoinCurr!=null) {
                balancePer = (int) ((incomeInfo.userCoinCurr/incomeInfo.userCoinTotal)*100);
                if(balancePer==0&incomeInfo.userCoinCurr!=0) {
                    balancePer = 1;
                }
            }
        }
        // Restarts the animation from phase 1 with cleared flags and no older tick queued, so a
        // reload never runs two tick chains at once.
        handler.removeMessages(6);
        mPhase = 1;
        mPbOne = mPbTwo = mPbThr = false;
        handler.sendEmptyMessage(6);
    }

    /**
     * Gson target for the reply body; its rows field holds the IncomeInfo object.
     */
    class Info{
        IncomeInfo rows;
    }
}
