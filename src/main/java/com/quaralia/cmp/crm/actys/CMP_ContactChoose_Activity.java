/*
 * Lets the user pick one or more contacts of one customer from a paged, searchable list and
 * returns them to the caller. onCreate builds the view, wires the listeners, then initData starts
 * the first getData request. Pull-to-refresh, search and scrolling to the bottom each reset or
 * advance index and call getData again. getData turns each CrmInfoModel into a map with ItemText
 * and ItemValue and either replaces or extends list, depending on isGetMore. Checkbox and row taps
 * add or remove those maps in selectedList, the title button shows the count, and onNBRight hands
 * selectedList back under "datalist".
 */
package com.quaralia.cmp.crm.actys;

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
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.cmp.crm.api.SelectContactTask;
import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.tripplan.data.CodeItemsRequest;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchController;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMP_ContactChoose_Activity extends MOABaseActivity
		implements
			AbsListView.OnScrollListener,
			AdapterView.OnItemClickListener,
			SearchController.SearchListener {
	@InjectView(R.id.lv)
	ListView lv;

	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;
	/**
	 * 已选择的列表
	 */
	List<Map<String, String>> selectedList = new ArrayList<Map<String, String>>();
	/**
	 * 全部列表
	 */
	List<Map<String, String>> list;

	ListAdapter adapter;
	
	private ListFootLoadView footLoadView;
	
	/**
	 * 1-based page number sent as pageIndex. Together with pagesize it also gives the row count
	 * expected so far: page 2 of 20 expects 40.
	 */
	int index = 1;
	
	String CusGuid ;
	
	int pagesize = 20;

	private String searchKeyWord = "";

	/**
	 * When false, the next response replaces list instead of appending to it. Refresh and search
	 * set it false; scrolling to the bottom sets it true.
	 */
	private boolean isGetMore = true;

	/**
	 * Stops both progress indicators and reports whether a parsed result exists. A null result
	 * shows a toast and keeps the caller from touching list.
	 */
	private boolean finishTask(Object response) {
		mSwipeLayout.setRefreshing(false);
		this.hideLoading();
		if (response == null) {
			ToastUtil.show(this.getContext(), "没有数据!");

			return false;
		} else {
			return true;
		}
	}

	private void initData() {
		list = new ArrayList<Map<String, String>>();
		adapter = new ListAdapter();
		lv.setAdapter(adapter);
		// initView added the footer before this setAdapter call, so that on older Android versions
		// the list can still show a footer later. It is removed here until a full page arrives.
		lv.removeFooterView(footLoadView);
		
		// Read before getData, which sends it as cusGuid.
		CusGuid = getIntent().getStringExtra("CusGuid");

		this.showLoading();
		getData();
	}

	private void initEvent() {
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reload from page 1 and replace the current rows.
				isGetMore = false;
				index = 1;
				getData();
			}
		});
	}

	private void initView() {
		getNbBar().setNBTitle("选择联系人");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setText("确定");

		new SearchController(this.getRootView(), this);
		footLoadView = new ListFootLoadView(getActivity());
		lv.addFooterView(footLoadView);
		
	}

	public void getData() {
		SelectContactTask task = new SelectContactTask();
		task.contactName = searchKeyWord;
		task.pageIndex = index+"";
		task.cusGuid = CusGuid;
		task.pageSize = pagesize+"";
		task.listener = new BackgroundTask.ResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void refresh(Object response) {
				mSwipeLayout.setRefreshing(false);
				hideLoading();
				if (response == null) {
					showStatus(StatusText.failStatus(), StatusText.failMessage());
				} else {
					String s = response.toString();
					if (CrmServiceHelper.isSuccessResponse(s)) {
						List<CrmInfoModel> modelList = (List<CrmInfoModel>) XmlUtil
								.parseXmlListSafe(
										TextUtil.wrapTag(s, "DtContact"),
										CrmInfoModel.class);
						if (finishTask(modelList)) {
							
							// A refresh or search clears the old rows only here, after a
							// successful response, so a failed request leaves them on screen.
							if(!isGetMore){
								CMP_ContactChoose_Activity.this.list.clear();
							}
							for (CrmInfoModel m : modelList) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("ItemText", m.UserName);
								map.put("ItemValue", m.RowGuid);
								CMP_ContactChoose_Activity.this.list.add(map);
							}
							
							// A short page means there is no more data. With index 2 and 35 rows,
							// 35 < 40 removes the footer; exactly 40 rows keeps it so that another
							// page can be requested.
							if (CMP_ContactChoose_Activity.this.list.size() < pagesize * index) {
								if(lv.getFooterViewsCount() > 0){
									lv.removeFooterView(footLoadView);
								}
							} else {
								if(lv.getFooterViewsCount() < 1){
									lv.addFooterView(footLoadView);
								}
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						showStatus(StatusText.failStatus(), StatusText.failMessage());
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当滚到底部时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
			// getCount includes the footer while it is shown, so after a full first page it is 21,
			// and 21 >= 20 loads page 2. Once the footer is removed, the count stays below the
			// threshold and no request is made.
			int length = view.getCount();
			if (length >= pagesize * index) {
				isGetMore = true;
				index++;
				getData();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the footer row fall past the end of list and are ignored.
		if (position >= list.size())
			return;
		Map<String, String> map = list.get(position);
		// Values shorter than six characters replace list with the code items returned for that
		// value, queried with its length plus two. Longer values toggle selection.
		if(map.get("ItemValue").length() < 6){
			list = CodeItemsRequest.queryCodeItems(map.get("ItemValue").length()+2, map.get("ItemValue"), "");
			adapter.notifyDataSetChanged();
		}else{
			if (!selectedList.contains(map)) {
				selectedList.add(map);
			} else {
				selectedList.remove(map);
			}
			adapter.notifyDataSetChanged();
			refreshRightBarTitle();
		}
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		Intent intent = new Intent();
		// Each returned map carries ItemText (the name) and ItemValue (the row GUID).
		intent.putExtra("datalist", (Serializable) selectedList);
		setResult(RESULT_OK, intent);
		finish();
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater
					.from(CMP_ContactChoose_Activity.this.getContext());
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.cmp_regisonchoose_adapter, null);
				holder.tvInfo = (TextView) v.findViewById(R.id.tvInfo);
				holder.cb = (CheckBox) v.findViewById(R.id.cb);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final Map<String, String> item = list.get(position);

			holder.tvInfo.setText(item.get("ItemText"));

			// The listener is set before setChecked, which may fire it on a recycled row; the
			// contains checks keep selectedList free of duplicates in that case.
			holder.cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (!selectedList.contains(item)) {
									selectedList.add(item);
								}
							} else {
								if (selectedList.contains(item)) {
									selectedList.remove(item);
								}
							}
							adapter.notifyDataSetChanged();
							refreshRightBarTitle();
						}
					});

			holder.cb.setChecked(selectedList.contains(item));

			return v;
		}

		class ViewHolder {
			public TextView tvInfo;
			public CheckBox cb;
		}
	}

	public void refreshRightBarTitle() {
		getNbBar().nbRightText.setText("确定" + "(" + selectedList.size() + ")");

	}

	@Override
	public void search(String key) {
		// A new keyword restarts paging at 1, and the rows are replaced once the response arrives.
		index = 1;
		this.searchKeyWord = key;
		isGetMore = false;
		this.showLoading();
		getData();

	}
}
