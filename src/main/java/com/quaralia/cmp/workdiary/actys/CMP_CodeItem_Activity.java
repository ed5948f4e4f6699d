/*
 * Lets the user pick items from the code set named by CodeName, one tree level at a time. The
 * level on screen is held in list, and ListAdapter reads it. Tapping an item that has children
 * swaps in the child level and pushes the item onto backflaglist; backLogic pops that stack and
 * rebuilds the level above. Tapping a leaf or toggling a check box edits selectedList under the
 * OneORMore rule, and onNBRight returns selectedList under SelectedData as the activity result. If
 * the first local query finds nothing, a CodeItemsTask runs for CodeName, and the query is
 * repeated once the task reports a non-null result.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.crm.api.CodeItemsTask;
import com.quaralia.cmp.tripplan.config.CompanyDbHelper;
import com.quaralia.cmp.tripplan.config.DbManager;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 代码项逐级选择界面
 */
public class CMP_CodeItem_Activity extends MOABaseActivity implements
		AdapterView.OnItemClickListener {
	ListView lv;
	/**
	 * The adapter reads the list field at each call, so every reassignment of list must be
	 * followed by notifyDataSetChanged before the screen shows the new level.
	 */
	ListAdapter adapter;

	// 定义选择的数据结果key
	public static final String SelectedData = "SelectedData";

	// 存放当前已显示的数据
	List<Map<String, String>> list;
	// 存放点击项的下级
	List<Map<String, String>> tempList;
	// 存放已经选中的项
	List<Map<String, String>> selectedList = new ArrayList<Map<String, String>>();

	// 存放进入子项数据
	List<Map<String, String>> backflaglist = new ArrayList<Map<String, String>>();

	// 接收入参
	String Title = "", CodeName = "", ItemValue = "";
	// 是否只能选择一项
	String OneORMore = "1";
	// 是否可选择上级节点
	String ChooseParentNode = "true";
	// 当前界面的父节点的取值长度
	int ItemValueLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Title = intent.getStringExtra("Title");
		this.setLayout(R.layout.cmp_regionchoose_activity);
		this.getNbBar().setNBTitle(Title);

		// The caller must pass ItemValueLength as a decimal string, for example "2" from the
		// expense form; parseInt throws on null or non-digit text.
		ItemValueLength = Integer.parseInt(intent
				.getStringExtra("ItemValueLength"));
		CodeName = intent.getStringExtra("CodeName");
		ItemValue = intent.getStringExtra("ItemValue");
		// The two choice rules keep their defaults when the caller leaves them out.
		OneORMore = intent.getStringExtra("OneORMore") == null ? OneORMore : intent.getStringExtra("OneORMore");
		ChooseParentNode = intent.getStringExtra("ChooseParentNode") == null ? ChooseParentNode : intent.getStringExtra("ChooseParentNode");

		this.getNbBar().nbRightText.setVisibility(View.VISIBLE);
		this.getNbBar().nbRightText.setText("确定");

		DbManager.initializeInstance(new CompanyDbHelper(
				getApplicationContext()));
		// Top level: items of length ItemValueLength under the prefix ItemValue, for example
		// length 2 under "" for the expense-type picker.
		list = CodeItemsTask.queryItemsByPrefix(ItemValueLength, ItemValue,
				CodeName);

		adapter = new ListAdapter();

		lv = (ListView) this.findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		if (list.size() == 0) {
			showProgress();
			CodeItemsTask codeTask = new CodeItemsTask();
			codeTask.codeName = CodeName;
			codeTask.listener = new BackgroundTask.ResultListener() {

				@Override
				public void refresh(final Object result) {
					hideProgress();
					// On a null result the error status is shown and list stays empty, so the
					// screen has no rows.
					if (result == null) {
						showStatus(StatusText.getErrorStatus(), StatusText.getErrorMessage());
					} else {
						list = CodeItemsTask.queryItemsByPrefix(
								ItemValueLength, ItemValue, CodeName);
						adapter.notifyDataSetChanged();
					}
				}

			};
			codeTask.execute();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read straight from the shown level, because getItem always returns null.
		final Map<String, String> item = list.get(position);
		// Child level: values two characters longer than the tapped value, under it as prefix; a
		// tapped "01" asks for length-4 values under "01".
		tempList = CodeItemsTask.queryItemsByPrefix(item.get("ItemValue")
				.length() + 2, item.get("ItemValue"), CodeName);

		// An item with children is never selected by a tap; the app moves down a level instead,
		// and the item is pushed so backLogic can rebuild its level.
		if (tempList.size() > 0) {
			list = tempList;
			adapter.notifyDataSetChanged();

			backflaglist.add(item);

		} else {
			// A leaf tap toggles selection; contains and remove use Map equality, so an equal map
			// from a later query counts as the same item.
			if (!selectedList.contains(item)) {
				// 如果取值只能是一个，则先清除以前选择的数据
				if (OneORMore.equals("1")) {
					selectedList.clear();
				}
				selectedList.add(item);
			} else {
				selectedList.remove(item);
			}
			adapter.notifyDataSetChanged();
		}

	}

	// 点击后退
	public void backLogic() {
		// With an empty stack the activity closes. With one entry the app is on the first child
		// level, so the top level is rebuilt. Otherwise the second-to-last entry is the parent:
		// with stack [A, B], B's children are shown, back rebuilds A's children and pops B.
		if (backflaglist.size() == 0) {
			this.finish();
		} else if (backflaglist.size() == 1) {
			list = CodeItemsTask.queryItemsByPrefix(ItemValueLength, ItemValue,
					CodeName);
			adapter.notifyDataSetChanged();
		} else {
			Map<String, String> parentNode = backflaglist
					.get(backflaglist.size() - 2);
			list = CodeItemsTask.queryItemsByPrefix(parentNode.get("ItemValue")
					.length() + 2, parentNode.get("ItemValue"), CodeName);
			adapter.notifyDataSetChanged();
		}
		if (backflaglist.size() > 0) {
			backflaglist.remove(backflaglist.size() - 1);
		}
	}

	// 后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backLogic();
			break;
		}
		return false;
	}

	// 点击左上角后退
	@Override
	public void onNBBack() {
		backLogic();
	}

	// 点击确定
	@Override
	public void onNBRight() {
		super.onNBRight();

		Intent intent = new Intent();

		// The caller reads this back with getSerializableExtra(SelectedData) as a list of maps,
		// using their ItemText and ItemValue keys.
		intent.putExtra(SelectedData, (Serializable) this.selectedList);
		this.setResult(RESULT_OK, intent);
		this.finish();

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, and the ViewHolder in the tag saves repeated findViewById calls.
			LayoutInflater inflater = LayoutInflater
					.from(CMP_CodeItem_Activity.this.getContext());
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.cmp_regisonchoose_adapter, null);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tvInfo);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, String> item = list.get(position);
			holder.tvInfo.setText(item.get("ItemText"));

			// 如果不能选择上级节点，则需要动态的显示是否需要选择按钮
			if (CMP_CodeItem_Activity.this.ChooseParentNode.equals("false")) {
				tempList = CodeItemsTask.queryItemsByPrefix(item.get(
						"ItemValue").length() + 2, item.get("ItemValue"),
						CMP_CodeItem_Activity.this.CodeName);
				if (tempList.size() > 0) {
					holder.cb.setVisibility(View.GONE);
				} else {
					holder.cb.setVisibility(View.VISIBLE);
				}
			} else {
				holder.cb.setVisibility(View.VISIBLE);
			}

			// The listener is replaced on every bind so it refers to this row's item. setChecked
			// below may fire it, but it adds only when the item is missing and removes only when
			// it is present, so that call leaves selectedList unchanged.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if (!selectedList.contains(item)) {
							// 如果取值只能是一个，则先清除以前选择的数据
							if (OneORMore.equals("1")) {
								selectedList.clear();
							}
							selectedList.add(item);
						}
					} else {
						if (selectedList.contains(item)) {
							selectedList.remove(item);
						}
					}

					adapter.notifyDataSetChanged();
				}
			});

			// The check state is taken from selectedList, so a recycled view never keeps the
			// previous row's state.
			holder.cb.setChecked(selectedList.contains(item));

			return convertView;
		}

		class ViewHolder {
			public TextView tvInfo;
			public CheckBox cb;
		}

	}

}
