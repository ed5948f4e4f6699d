/*
 * Shows a paged, searchable list of the current user's customers and returns the tapped one to the
 * calling activity. getData builds a SelectCustomerTask from the search keyword and page number,
 * and its listener parses the reply into cuslist, which ListAdapter draws. isGetMore decides
 * whether a reply replaces or extends cuslist. index must agree with the rows already loaded,
 * because both the footer logic and the scroll handler compare the row count with pagesize *
 * index. Pull-to-refresh, search and onResume restart from page 1, and scrolling to the end
 * fetches the next page.
 */
package com.quaralia.cmp.crm.actys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.cmp.crm.api.SelectCustomerTask;
import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchController;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMP_CustomerChoose_Activity extends MOABaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, SearchController.SearchListener {
	
	@InjectView(R.id.lv)
	ListView listView;
	
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Rows shown by the list, each a map holding ItemText (customer name) and ItemValue (customer
	 * RowGuid); ListAdapter and onItemClick read it by position.
	 */
	List<Map<String, String>> cuslist = null;
	
	ListAdapter adapter;
	
	private ListFootLoadView footLoadView;
	
	/**
	 * Page number sent to the service, starting at 1. It is reset to 1 on refresh, on search and on resume.
	 */
	int index = 1;
	
	int pagesize = 20;
	
	/**
	 * Sent as the CusGuid filter with each request; this class keeps its empty initial value.
	 */
	private String CusGuid = "";
	
	private String searchKeyWord = "";
	
	/**
	 * False makes the next reply replace cuslist. True makes it append, and the scroll handler
	 * sets it when it asks for the following page.
	 */
	private boolean isGetMore = true;
	
	private void initData() {
		cuslist = new ArrayList<>();
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		// Drops the footer added in initView so none shows during the first load; getData puts it
		// back once a full page arrives.
		listView.removeFooterView(footLoadView);
		isGetMore = false;
		showProgress();
		getData();
	}
	
	private void initEvent() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isGetMore = false;
				index = 1;
				getData();
			}
		});
	}
	
	private void initView() {
		getNbBar().setNBTitle("选择客户");
		new SearchController(getRootView(), this);
		footLoadView = new ListFootLoadView(getActivity());
		// Added before initData calls setAdapter: before Android 4.4 a ListView accepts footer
		// views only before its adapter is set, and getData later adds and removes this footer.
		listView.addFooterView(footLoadView);
	}
	
	public void getData() {
		SelectCustomerTask task = new SelectCustomerTask();
		task.cusName = searchKeyWord;
		task.pageIndex = "" + index;
		task.cusGuid = CusGuid;
		task.pageSize = "" + pagesize;
		task.listener = new BackgroundTask.ResultListener() {
			@Override
			public void refresh(Object result) {
				mSwipeLayout.setRefreshing(false);
				hideProgress();
				hideLoading();
				// A null result is treated as a network failure; a reply that is not a success
				// response leaves the list unchanged.
				if (result == null) {
					showStatus(StatusText.getNetErrorStatus(), StatusText.getNetErrorMessage());
				} else {
					String doc = result.toString();
					if (CrmServiceHelper.isSuccessResponse(doc)) {
						doc = TextUtil.wrapTag(doc, "dtCustomer");
						List<CrmInfoModel> list = XmlUtil.parseXmlListSafe(doc, CrmInfoModel.class);
						if (!isGetMore) {
							cuslist.clear();
						}
						for (CrmInfoModel info : list) {
							Map<String, String> item = new HashMap<>();
							item.put("ItemText", info.CusName);
							item.put("ItemValue", info.RowGuid);
							cuslist.add(item);
						}
						// 若数据小于20或者该页数据不足20时,则去除尾部
						if (cuslist.size() < pagesize * index) {
							// For example, on page 2 (index 2) with 35 rows, 35 < 40, so the
							// footer goes; with 40 rows it stays.
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footLoadView);
							}
						} else {
							// 若数据满20,则显示
							if (listView.getFooterViewsCount() < 1) {
								listView.addFooterView(footLoadView);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
		task.execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayout(R.layout.cmp_crm_choosecus_activity);
		initView();
		initEvent();
		initData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight to cuslist rows; the "load more" footer comes after them.
		if (position >= cuslist.size())
			return;
		Map<String, String> obj = cuslist.get(position);
		Intent intent = new Intent();
		intent.putExtra("ItemText", obj.get("ItemText"));
		intent.putExtra("ItemValue", obj.get("ItemValue"));
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isGetMore = false;
		index = 1;
		getData();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// getCount includes the footer while it is attached. With 20 rows plus the footer it
			// is 21 >= 20, so page 2 is requested; once a short page removes the footer, the count
			// stays below pagesize * index and loading stops.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (view.getCount() >= pagesize * index) {
					isGetMore = true;
					index++;
					getData();
				}
			}
		}
	}
	
	@Override
	public void search(String searchKey) {
		this.index = 1;
		searchKeyWord = searchKey;
		// Clearing before the request empties the list at once, so rows from the previous keyword
		// do not show while the new search runs.
		cuslist.clear();
		adapter.notifyDataSetChanged();
		showLoading();
		getData();
	}
	
	class ListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return cuslist.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.cmp_regisonchoose_adapter, null);
				holder.tvInfo = (TextView) view.findViewById(R.id.tvInfo);
				holder.cb = (CheckBox) view.findViewById(R.id.cb);
				// The shared row layout has a checkbox, hidden here because a single tap picks one
				// customer and closes the screen.
				holder.cb.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Map<String, String> searchModel = cuslist.get(position);
			holder.tvInfo.setText(searchModel.get("ItemText"));
			return view;
		}
		
		class ViewHolder {
			
			public TextView tvInfo;
			
			public CheckBox cb;
		}
	}
}
