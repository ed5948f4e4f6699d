/*
 * Shows a paged, searchable list of entries and opens the detail screen for a tapped row. onCreate
 * builds the action, search controller and footer, wires the listeners, and then starts the first
 * page request. A first load, a swipe refresh or a search resets currentPageIndex to 1 and uses
 * task id 1, whose results replace mDatas. Scrolling to the end raises the page and uses task id
 * 2, whose results are appended. refresh turns each result into rows and shows or drops the
 * load-more footer.
 */
package com.quaralia.ztb.kbqk.actys;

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
import com.quaralia.ztb.kbqk.action.ZTB_KBQK_Action;
import com.quaralia.ztb.kbqk.adapter.ZTB_KBQKList_Adapter;
import com.quaralia.ztb.kbqk.model.KBQKModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ZTB_KBQK_ListActivity extends MOABaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SearchController.SearchListener, TaskCallback.Listener {

    ZTB_KBQK_Action action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.ztb_kbqk_listactivity);
        action = new ZTB_KBQK_Action(this);
        new SearchController(getRootView(), this);
        // The footer is created before any request starts, because refresh may add it to the list.
        footLoadView = new ListFootLoadView(getActivity());

        getNbBar().setNBTitle("开标情况");

        initEvent();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // mDatas is later only cleared and appended to, never reassigned, so the adapter built on
        // it needs just notifyDataSetChanged after each change.
        mDatas = new ArrayList<KBQKModel>();
        mAdapter = new ZTB_KBQKList_Adapter(getContext(), mDatas);
        listView.setAdapter(mAdapter);

        useType = getIntent().getStringExtra("useType");
        infoGuid = getIntent().getStringExtra("infoGuid");
        showProgress();
        action.getInfoListTask(WebInfoGetViewTask_ID, currentPageIndex, useType, keyWord, infoGuid);
    }

    /**
     * 监听
     */
    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A swipe refresh reloads from page 1 with the current keyword, so the list is
                // replaced rather than appended.
                currentPageIndex = 1;
                action.getInfoListTask(WebInfoGetViewTask_ID, currentPageIndex, useType, keyWord, infoGuid);
            }
        });
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    private String useType;
    private String infoGuid;
    private String keyWord = "";
    /**
     * This is the 1-based number of the last requested page. currentPageIndex * pageSize is the
     * row count that full pages up to it would hold.
     */
    private int currentPageIndex = 1;
    public static final int pageSize = 20;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "load more" footer does not open.
        if (position >= mDatas.size()) {
            return;
        }
        if (mDatas.get(position).InfoGuid != null) {
            Intent intent = new Intent(ZTB_KBQK_ListActivity.this, ZTB_KBQK_DetailActivity.class);
            intent.putExtra("useType", useType);
            intent.putExtra("infoGuid", mDatas.get(position).InfoGuid);
            intent.putExtra("BiaoDuanGuid", mDatas.get(position).BiaoDuanGuid);
            // The row is marked read in memory only, and the list is redrawn before the detail
            // screen opens.
            mDatas.get(position).IsRead = "1";
            mAdapter.notifyDataSetChanged();
            startActivity(intent);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // More rows load only when the list came to rest on its last position and the count
            // shows the current page came back full; note that getCount includes the footer. For
            // example, page 1 gives 20 rows plus the footer, and 21 >= 1*20, so page 2 is
            // requested. If page 2 returns 15 rows, the footer is dropped, 35 < 40, and loading
            // stops.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if (view.getCount() >= currentPageIndex * pageSize) {
                    currentPageIndex++;
                    action.getInfoListTask(WebInfoGetMoreViewTask_ID, currentPageIndex, useType, keyWord, infoGuid);
                }
            }
        }
    }

    private final int WebInfoGetViewTask_ID = 1;
    private final int WebInfoGetMoreViewTask_ID = 2;

    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.lv)
    ListView listView;
    private ZTB_KBQKList_Adapter mAdapter;
    private List<KBQKModel> mDatas;
    private ListFootLoadView footLoadView;

    @Override
    public void refresh(final int taskId, final Object obj) {
        hideProgress();
        hideLoading();
        // The swipe spinner is stopped for every task, failures included.
        mSwipeLayout.setRefreshing(false);
        // A page that failed to load is asked for again on the next scroll to the end.
        if (taskId == WebInfoGetMoreViewTask_ID && !RequestHelper.checkResponse(obj, false, this)) {
            currentPageIndex--;
        }
        new ResultDealer(this, (JsonObject) obj, new ResultDealer.Handler() {
            @Override
            public void deal() {
                switch (taskId) {
                    case WebInfoGetViewTask_ID:
                        mDatas.clear();
                        mDatas.addAll(action.getInfoList(obj));
                        // Fewer rows than currentPageIndex * pageSize means there is no further
                        // page: 12 rows < 1*20 drops the footer, while 20 rows keeps it or adds
                        // it. The footer count is checked first so the footer is added only once.
                        if (mDatas.size() < currentPageIndex * pageSize) {
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footLoadView);
                            }
                        }
                        else {
                            if (listView.getFooterViewsCount() < 1) {
                                listView.addFooterView(footLoadView);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        listView.setSelection(0);
                        // The empty-search toast appears only when a keyword is set, not when a
                        // plain load comes back empty.
                        if (mDatas.size() == 0 && !"".equals(keyWord)) {
                            ToastUtil.show(getContext(), "搜索为空!");
                        }
                        break;
                    case WebInfoGetMoreViewTask_ID:
                        mDatas.addAll(action.getInfoList(obj));
                        // Appending never adds the footer back; it only drops the footer once a
                        // page comes back short.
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
        }, null, null, null).process();
    }

    @Override
    public void search(String searchWord) {
        // The keyword is trimmed. Resetting to page 1 and using task id 1 makes the results
        // replace the list, and an empty search goes back to the unfiltered list.
        keyWord = searchWord.trim();
        currentPageIndex = 1;
        showLoading();
        action.getInfoListTask(WebInfoGetViewTask_ID, currentPageIndex, useType, keyWord, infoGuid);

    }

}
