/*
 * Lists CRM actions, customers or contacts in pages of 20, switching between the three through a
 * segmented control in the navigation bar and filtering by a search keyword. Every load goes
 * through getData, which starts the select task for the current whichSegAction with the shared
 * index, pagesize, searchKeyWord and CusGuid. refresh then parses the XML reply for that segment
 * into mData. isGetMore decides whether a reply replaces mData (first load, pull-to-refresh,
 * segment switch) or is appended to it (scrolling to the bottom). The footer row is shown while a
 * further page may exist, and tapping a row opens CMP_CrmDetail_Activity for it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.cmp.crm.api.SelectActionTask;
import com.quaralia.cmp.crm.api.SelectContactTask;
import com.quaralia.cmp.crm.api.SelectCustomerTask;
import com.quaralia.cmp.crm.model.CrmInfoModel;
import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.tripplan.config.CompanyDbHelper;
import com.quaralia.cmp.tripplan.config.DbManager;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchController;
import com.quaralia.frame.core.controls.SegActionListener;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CMP_CrmMainList_Activity extends MOABaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		SearchController.SearchListener, SegActionListener,
		BackgroundTask.ResultListener {

	@InjectView(R.id.lv)
	ListView listView;

	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;

	/**
	 * Rows shown by the adapter for the current segment; refresh replaces or extends it, and
	 * search clears it.
	 */
	private List<CrmInfoModel> mData = new ArrayList<CrmInfoModel>();

	private CRMAdapter adapter = new CRMAdapter();

	/**
	 * 1-based number of the last page requested; pagesize * index is how many rows would be loaded
	 * if every requested page came back full.
	 */
	private int index = 1;

	private int pagesize = 20;

	private ListFootLoadView footLoadView;

	private int whichSegAction = 0; // 默认为显示代表行动

	/**
	 * Never reassigned in this class, so every select task receives an empty value.
	 */
	private String CusGuid = ""; // 客户Guid

	private String searchKeyWord = "";// 搜索的关键字

	private boolean isGetMore = true;// 是否是通过上滑（true），还是刷新或者其他(false)加载的数据

	private SearchController searchBar;

	class CRMAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public CrmInfoModel getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled across segment switches, so each branch sets the label texts and the
		 * visibility of the fourth and fifth rows every time instead of relying on the inflated
		 * defaults.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.cmp_crm_collectionview_layoutmian, null);

				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.crm_tv1);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.crm_tv2);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.crm_tv3);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.crm_tv4);
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.crm_tv5);
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.ivUnfinished);

				viewHolder.label1 = (TextView) convertView
						.findViewById(R.id.crm_label1);
				viewHolder.label2 = (TextView) convertView
						.findViewById(R.id.crm_label2);
				viewHolder.label3 = (TextView) convertView
						.findViewById(R.id.crm_label3);
				viewHolder.label4 = (TextView) convertView
						.findViewById(R.id.crm_label4);
				viewHolder.label5 = (TextView) convertView
						.findViewById(R.id.crm_label5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reset first because a recycled row may still show the icon from an earlier 预计划
			// action; only the action branch turns it back on.
			viewHolder.iv.setVisibility(View.GONE); // 隐藏未完成的行动图标
			CrmInfoModel ta = getItem(position);

			// Reads the activity's current segment, so the field names come from whichever segment
			// is selected when the row is drawn.
			switch (whichSegAction) {
			case 0:
				// 代表是行动显示的

				viewHolder.label1.setText("主题　　　　 :");
				viewHolder.label2.setText("计划开始时间 :");
				viewHolder.label3.setText("计划结束时间 :");
				viewHolder.label4.setText("客户名称　　 :");
				viewHolder.label4.setVisibility(View.VISIBLE);
				viewHolder.label5.setText("行动类型　　 :");
				viewHolder.label5.setVisibility(View.VISIBLE);

				viewHolder.tv1.setText(ta.ActionName);// 数据显示
				viewHolder.tv2.setText(ta.PlanStartTime);// 开始时间
				viewHolder.tv3.setText(ta.PlanFinishTime);// 结束时间
				viewHolder.tv4.setText(ta.CusName);// 客户名称
				viewHolder.tv4.setVisibility(View.VISIBLE);
				viewHolder.tv5.setText(ta.ActionType);// 行动类型
				viewHolder.tv5.setVisibility(View.VISIBLE);// 行动类型

				if ("预计划".equals(ta.ActionSate)) { // 如果是未完成的，就显示出来
					viewHolder.iv.setVisibility(View.VISIBLE); // 显示未完成的行动
				}
				break;
			case 1:
				// 代表是客户显示的
				viewHolder.label1.setText("客户名称　 :");
				viewHolder.label2.setText("联系人姓名 :");
				viewHolder.label3.setText("联系人电话 :");
				viewHolder.label4.setVisibility(View.GONE);
				viewHolder.label5.setVisibility(View.GONE);

				viewHolder.tv1.setText(ta.CusName);// 数据显示
				viewHolder.tv2.setText(ta.ContactName);
				viewHolder.tv3.setText(ta.MobilePhone);
				viewHolder.tv4.setVisibility(View.GONE);
				viewHolder.tv5.setVisibility(View.GONE);
				break;
			case 2:
				// 代表是联系人显示的
				viewHolder.label1.setText("联系人姓名 :");
				viewHolder.label2.setText("电话             :");
				viewHolder.label3.setText("手机1　　   :");
				viewHolder.label4.setText("手机2　　   :");
				viewHolder.label4.setVisibility(View.VISIBLE);
				viewHolder.label5.setVisibility(View.GONE);

				viewHolder.tv1.setText(ta.UserName);// 数据显示
				viewHolder.tv2.setText(ta.Tel);
				viewHolder.tv3.setText(ta.Mobilephone1);
				viewHolder.tv4.setText(ta.Mobilephone2);
				viewHolder.tv4.setVisibility(View.VISIBLE);
				viewHolder.tv5.setVisibility(View.GONE);
				break;
			}
			return convertView;
		}
	}

	/**
	 * Caches the five value/label pairs and the icon of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		public TextView tv1, tv2, tv3, tv4, tv5, label1, label2, label3, label4,
				label5;
		public ImageView iv;
	}

	/**
	 * Ends every loading indicator (swipe spinner, progress and loading), whichever one the
	 * request started. On null it shows the frame's status icon and message and tells refresh to
	 * stop.
	 */
	private boolean finishTask(Object obj) {
		mSwipeLayout.setRefreshing(false);
		hideProgress();
		hideLoading();
		if (obj == null) {
			showStatus(StatusText.getStatusIcon(), StatusText.getStatusMessage());
			return false;
		}
		return true;
	}

	/**
	 * The footer added in initView is detached for the first load, and updateFootView re-adds it
	 * once a full page has arrived. isGetMore is false so that the first reply replaces mData.
	 */
	private void initData() {
		DbManager.initializeInstance(new CompanyDbHelper(
				getApplicationContext()));
		listView.setAdapter(adapter);
		listView.removeFooterView(footLoadView);
		isGetMore = false;
		showProgress();
		getData();
	}

	private void initEvent() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// Pull-to-refresh restarts from page 1 with isGetMore false, so refresh replaces the whole
		// list with the first page while keeping the current keyword and segment.
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						isGetMore = false;
						index = 1;
						getData();
					}
				});
	}

	private void initView() {
		getNbBar().nbRightText.setText("新增");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		searchBar = new SearchController(getRootView(), this);

		String[] segsButtons = { "相关行动", "客户", "联系人" }; // segs 的文字
		getNbBar()
				.addNBCustomView(
						new ActionBarSeg(getActivity(), this, segsButtons,
								R.drawable.frm_nav_tab_bg, 0).getView());

		footLoadView = new ListFootLoadView(getActivity());
		listView.addFooterView(footLoadView);
	}

	/**
	 * Shows the footer only when every requested page came back full. With pagesize 20 and index
	 * 2, 35 rows (fewer than 40) remove it, while 40 rows keep or re-add it. The count checks stop
	 * it being added twice or removed when absent.
	 */
	private void updateFootView() {
		if (mData.size() < pagesize * index) {// 这时候要移除footview
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footLoadView);
			}
		} else {
			if (listView.getFooterViewsCount() < 1) {
				listView.addFooterView(footLoadView);
			}
		}
		adapter.notifyDataSetChanged();// 执行更新adapter
	}

	/**
	 * Page size and number are passed as strings. The task is chosen by whichSegAction at call
	 * time, and refresh reads the same field to pick the XML tag, so both must see the same
	 * segment.
	 */
	public void getData() {
		switch (whichSegAction) {
		case 0:// 代表是相关行动
			SelectActionTask task0 = new SelectActionTask();
			task0.actionName = searchKeyWord;
			task0.cusGuid = CusGuid;
			task0.pageSize = "" + pagesize;
			task0.pageIndex = "" + index;
			task0.listener = this;// 表示当前activity对result方法进行实现
			task0.execute();
			break;
		case 1:// 代表是客户相关
			SelectCustomerTask task1 = new SelectCustomerTask();
			task1.cusName = searchKeyWord;
			task1.cusGuid = CusGuid;
			task1.pageSize = "" + pagesize;
			task1.pageIndex = "" + index;
			task1.listener = this;// 表示当前activity对result方法进行实现
			task1.execute();
			break;
		case 2:// 代表联系人相关
			SelectContactTask task2 = new SelectContactTask();
			task2.contactName = searchKeyWord;
			task2.cusGuid = CusGuid;
			task2.pageSize = "" + pagesize;
			task2.pageIndex = "" + index;
			task2.listener = this;// 表示当前activity对result方法进行实现
			task2.execute();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_crm_mainlist_activity);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 打开所对应的页面。

		if (position >= mData.size())
			return;
		// The guard above drops taps on the footer row, whose position equals mData.size(). The
		// detail screen needs whichSegAction and RowGuid to choose its layout and request, and
		// ActionType to pick the phone or plan layout for actions.
		Intent intent = new Intent(this, CMP_CrmDetail_Activity.class);
		intent.putExtra("whichSegAction", whichSegAction);
		intent.putExtra("RowGuid", mData.get(position).RowGuid);
		intent.putExtra("ActionType", mData.get(position).ActionType);
		startActivity(intent);
	}

	// 头部右边的按钮，主要是新增所在的页面
	@Override
	public void onNBRight() {
		super.onNBRight();
		// Opens the empty add form for the current segment; no extras are passed.
		if (whichSegAction == 0) {// 代表数据行动
			startActivity(new Intent(this, CMP_CrmActionAdd_Activity.class));
		} else if (whichSegAction == 1) { // 代表数据客户
			startActivity(new Intent(this, CMP_CrmCustomerAdd_Activity.class));
		} else if (whichSegAction == 2) { // 代表联系人
			startActivity(new Intent(this, CMP_CrmContactAdd_Activity.class));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops with the last row visible. getCount
		// includes the footer when attached, so with index 1 and 20 rows the count is 21, which is
		// at least 20; index becomes 2 and page 2 is appended. With 15 rows and no footer the
		// count is 15, below 20, so no further request is made.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
			if (view.getCount() >= pagesize * index) { // 如果列表项数量不少于已请求的数量
														// , 那么就可以下滑请求更多数据
				isGetMore = true;
				index++;
				getData();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void refresh(Object obj) {
		if (finishTask(obj)) {
			// The reply is handled as text, and when CrmServiceHelper.isSuccessResponse rejects it
			// nothing changes. Otherwise the rows are cut out of the segment's XML element and
			// parsed into CrmInfoModel objects.
			String result = obj.toString();
			if (CrmServiceHelper.isSuccessResponse(result)) {
				String respTag = "";
				switch (whichSegAction) {
				case 0:// 代表是相关行动
					respTag = TextUtil.wrapTag(result, "DtAction");
					break;
				case 1:// 代表是客户相关
					respTag = TextUtil.wrapTag(result, "dtCustomer");
					break;
				case 2:// 代表联系人相关
					respTag = TextUtil.wrapTag(result, "DtContact");
					break;
				}
				List<CrmInfoModel> list = (List<CrmInfoModel>) XmlUtil
						.parseXmlListSafe(respTag, CrmInfoModel.class);
				// A failed parse is treated as an empty page so the list and footer are still
				// updated.
				if (list == null) {
					list = new ArrayList<CrmInfoModel>();
				}
				if (!isGetMore) {
					mData.clear();
				}
				mData.addAll(list);// 添加到后面去
				updateFootView();
				// The toast appears only for an empty result of a non-empty keyword; an empty
				// unfiltered list shows nothing.
				if (mData.isEmpty() && !searchKeyWord.isEmpty()) {
					ToastUtil.show(getContext(), "搜索为空");
				}
			}
		}
	}

	/* 实现搜索功能 */
	@Override
	public void search(String search) {
		// Starts over at page 1 with the new keyword. mData is cleared and redrawn right away, so
		// the reply lands in an empty list even when isGetMore is still true from scrolling.
		index = 1;
		searchKeyWord = search;
		showLoading();
		mData.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	/* 响应segs每次的切换响应 */
	@Override
	public void segAction(int selectRadioButtonIndex) {
		// Selecting the already active segment does nothing. A switch resets the page, keyword and
		// search box and sets isGetMore false, so the new segment's first page replaces the old
		// rows when it arrives.
		if (selectRadioButtonIndex != whichSegAction) {
			whichSegAction = selectRadioButtonIndex;
			index = 1;
			searchBar.clearSearchText();
			searchKeyWord = "";
			isGetMore = false;
			getData();
		}
	}

}
