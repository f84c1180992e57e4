/*
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page. onTouchEvent measures a drag that starts at the top and moves the header through PULL and
 * RELEASE via setHeadState, firing OnRefreshListener on release. A footer tap, or stopping at the
 * end when loadByScroll is set, calls loadMore, which fires OnFootClickListener at most once until
 * the owner calls onLoadComplete or onLoadFinal. Those two reset header and footer together, so
 * one of them must follow every refresh or page load.
 */
package com.zalvania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvania.seventyoreighty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、底部加载更多的ListView。头部占第0行，所以数据行的position从1开始。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnFootClickListener {
		void onFoot();
	}

	/**
	 * DONE keeps the header hidden, PULL and RELEASE follow the finger, and REFRESHING holds it
	 * open until resetViews.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final View headView, footView;
	private final ImageView arrowImageView;
	private final ProgressBar headProgressBar, footProgressBar;
	private final TextView tipsTextView, lastUpdatedTextView, footTextView;
	private final int headHeight;
	private int state = DONE;
	/**
	 * Y where the pull began, or -1 while no drag has started with the list at its top.
	 */
	private float startY = -1;
	private boolean loading = false, loadByScroll = false;
	private OnRefreshListener refreshListener;
	private OnFootClickListener footClickListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.my_list_view_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured once here so its height is known; top padding of minus that height hides it
		// above the first row.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.my_list_view_foot, this, false);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.myListViewFootPb);
		footTextView = (TextView) footView.findViewById(R.id.myListViewFootTv);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnFootClickListener(OnFootClickListener listener) {
		footClickListener = listener;
	}

	/**
	 * true时滑到底部也会加载下一页
	 */
	public void setLoadByScroll(boolean loadByScroll) {
		this.loadByScroll = loadByScroll;
	}

	private void loadMore() {
		// loading blocks a second request until a reset; with no listener a tap does nothing.
		if (!loading && footClickListener != null) {
			loading = true;
			footProgressBar.setVisibility(View.VISIBLE);
			footTextView.setText("加载中...");
			footClickListener.onFoot();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && atTop()) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Halving gives the pull resistance: with a 100 px header, a 120 px drag gives
				// pull 60 and padding -40 in PULL, while a 200 px drag reaches 100 and switches to
				// RELEASE.
				int pull = (int) ((ev.getY() - startY) / 2);
				if (pull > 0) {
					headView.setPadding(0, pull - headHeight, 0, 0);
					setHeadState(pull >= headHeight ? RELEASE : PULL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only RELEASE with a listener pins the header open and starts a refresh; any other
			// lift collapses it, unless a refresh is already running.
			if (state == RELEASE && refreshListener != null) {
				setHeadState(REFRESHING);
				headView.setPadding(0, 0, 0, 0);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setHeadState(DONE);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 列表在最顶端。收起的头部高度为0，可能不算可见行，此时第1行贴着顶部也算。
	 */
	private boolean atTop() {
		int first = getFirstVisiblePosition();
		return first == 0 || (first == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	private void setHeadState(int newState) {
		state = newState;
		headProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrowImageView.setRotation(state == RELEASE ? 180 : 0);
		if (state == PULL) {
			tipsTextView.setText("下拉刷新");
		} else if (state == RELEASE) {
			tipsTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			tipsTextView.setText("正在刷新...");
		} else {
			// Collapsing lives here, so every return to DONE hides the header again.
			headView.setPadding(0, -headHeight, 0, 0);
			tipsTextView.setText("下拉刷新");
		}
	}

	/**
	 * 一页加载完成，还有下一页
	 */
	public void onLoadComplete() {
		resetViews("点击加载更多");
	}

	/**
	 * 已加载全部数据
	 */
	public void onLoadFinal() {
		resetViews("已全部加载");
	}

	private void resetViews(String footText) {
		// The time stamp updates only when a refresh ends, not a page load.
		if (state == REFRESHING) {
			lastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		setHeadState(DONE);
		loading = false;
		footProgressBar.setVisibility(View.GONE);
		footTextView.setText(footText);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so the footer row itself must be on screen.
		if (loadByScroll && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
