/*
 * Shows a paged, searchable list of published items for the category named by the useType extra.
 * The first page loads in onCreate. Pull-to-refresh and search reload from page 1, and scrolling
 * to the bottom asks for the next page; all of these go through ZTB_Common_Action with one of two
 * task ids. Results arrive in refresh, which replaces or appends to mDatas and removes the loading
 * footer once a short page arrives. A failed next-page request steps the page number back. Tapping
 * an item marks it read and opens either a nested list or the detail screen.
 */
package com.quaralia.ztb.common.actys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchController;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.ztb.common.action.ZTB_Common_Action;
import com.quaralia.ztb.common.adapter.ZTB_CommonList_Adapter;
import com.quaralia.ztb.common.model.ZTBCommonListModel;
import com.quaralia.ztb.kbqk.actys.ZTB_KBQK_ListActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ZTB_Common_ListActivity extends MOABaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, SearchController.SearchListener, TaskCallback.RefreshListener {
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;
	@InjectView(R.id.lv)
	ListView listView;
	private ListFootLoadView footLoadView;
	private List<ZTBCommonListModel> mDatas;
	private ZTB_CommonList_Adapter mAdapter;
	/**
	 * Number of items in a full page; currentPageIndex times this decides whether more pages may
	 * exist.
	 */
	public static final int pageSize = 20;
	private String keyWord = "";
	/**
	 * One-based page of the most recent request. It is raised before a next-page request and
	 * lowered again if that request fails.
	 */
	private int currentPageIndex = 1;
	/**
	 * Task id for loads that replace the list: first load, pull-to-refresh and search.
	 */
	private final int WebInfoGetViewTask_ID = 0x01;
	/**
	 * Task id for next-page loads that append to the list.
	 */
	private final int WebInfoGetMoreViewTask_ID = 0x02;
	private String useType;

	ZTB_Common_Action action;

	private void initData() {
		// mDatas is the adapter's backing list, so later code changes it in place and notifies the
		// adapter rather than replacing it.
		mDatas = new ArrayList<ZTBCommonListModel>();
		mAdapter = new ZTB_CommonList_Adapter(getContext(), mDatas);
		listView.setAdapter(mAdapter);

		useType = getIntent().getStringExtra("useType");

		showProgress();
		action.getInfoListTask(WebInfoGetViewTask_ID, currentPageIndex, useType, keyWord);
	}

	private void initEvent() {
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down restarts paging at page 1 with the current keyword.
				currentPageIndex = 1;
				action.getInfoListTask(WebInfoGetViewTask_ID, currentPageIndex, useType, keyWord);
			}
		});
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.ztb_common_listactivity);
		action = new ZTB_Common_Action(this);
		// Search input reaches search(content) through this listener.
		new SearchController(getRootView(), this);
		footLoadView = new ListFootLoadView(getActivity());
		initEvent();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the data size belong to the footer, so tapping the footer does
		// nothing.
		if (position >= mDatas.size())
			return;
		// Category 004 opens ZTB_KBQK_ListActivity and every other category opens the detail
		// screen; both get useType and the item's InfoGuid, and the row is marked read before the
		// adapter redraws.
		if (useType.equals("004")) {
			Intent it = new Intent(this, ZTB_KBQK_ListActivity.class);
			it.putExtra("useType", useType);
			it.putExtra("infoGuid", mDatas.get(position).InfoGuid);
			mDatas.get(position).IsRead = "1";
			mAdapter.notifyDataSetChanged();
			startActivity(it);
		} else {
			Intent it = new Intent(this, ZTB_Common_DetailActivity.class);
			it.putExtra("useType", useType);
			it.putExtra("infoGuid", mDatas.get(position).InfoGuid);
			mDatas.get(position).IsRead = "1";
			mAdapter.notifyDataSetChanged();
			startActivity(it);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// getCount includes the footer. A full first page of 20 items plus the footer
				// gives 21, which is not below 1*20, so page 2 is requested. With 15 items and no
				// footer, 15 < 20 stops here.
				if (view.getCount() < (currentPageIndex * pageSize))
					return;
				// Raised before the request so that refresh compares sizes against the new page.
				currentPageIndex++;
				action.getInfoListTask(WebInfoGetMoreViewTask_ID, currentPageIndex, useType, keyWord);

			}
		}
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		hideProgress();
		hideLoading();
		// Ends the swipe spinner for any task result.
		mSwipeLayout.setRefreshing(false);
		// When a next-page reply fails the check, the index rolls back so the same page can be
		// requested again.
		if (taskId == WebInfoGetMoreViewTask_ID && !RequestHelper.checkResponse(obj, false, this))
			currentPageIndex--;
		new ResultDealer(this, (JsonObject) obj, new ResultDealer.DealCallback() {

			@Override
			public void deal() {
				switch (taskId) {
				case WebInfoGetViewTask_ID:
					// A replace load clears the old items first.
					mDatas.clear();
					mDatas.addAll(ZTB_Common_Action.getInfoList(obj));
					// Fewer items than currentPageIndex*pageSize means the last page has arrived.
					// On page 1, 12 items remove the footer, while 20 items add it.
					if (mDatas.size() < currentPageIndex * pageSize) {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footLoadView);
						}
					} else {
						if (listView.getFooterViewsCount() < 1)
							listView.addFooterView(footLoadView);
					}
					mAdapter.notifyDataSetChanged();
					// Scrolls back to the top after a replace.
					listView.setSelection(0);
					if (mDatas.size() == 0) {
						// The empty-result toast appears only when a keyword is set.
						if (!"".equals(keyWord))
							ToastUtil.show(getContext(), "搜索为空!");
					}
					break;
				case WebInfoGetMoreViewTask_ID:
					mDatas.addAll(ZTB_Common_Action.getInfoList(obj));
					// After page 3, for example, 47 items is below 60, so the footer is removed
					// and the scroll check requests no further pages.
					if (mDatas.size() < currentPageIndex * pageSize) {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footLoadView);
						}
					}
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}, null, null, null).handle();

	}

	@Override
	public void search(String content) {
		// The trimmed keyword is kept and reused by pull-to-refresh and paging requests.
		keyWord = content.trim();
		currentPageIndex = 1;
		showLoading();
		action.getInfoListTask(WebInfoGetViewTask_ID, currentPageIndex, useType, keyWord);
	}

}
