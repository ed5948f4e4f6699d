/*
 * Lets the user pick a budget and hands it back to the calling screen. onCreate shows progress and
 * starts GetBudgetInfo with this activity as its listener. refresh receives the reply, parses it
 * into Budget rows and lists their names. A tap returns the tapped row's fields as result extras
 * and finishes.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.cmp.workdiary.detail.GetBudgetInfo;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预算选择：列出当前用户的预算，返回所选预算
 */
public class BudgetListActivity extends MOABaseActivity implements AdapterView.OnItemClickListener,
		BackgroundTask.ResultListener {

	/**
	 * Every field starts as an empty string, so one the parser leaves unset is returned as ""
	 * rather than null.
	 */
	public static class Budget {
		public String BudgetGuid = "", BudgetDetailGuid = "", BudgetName = "", GrantGuid = "", ProjectGuid = "",
				ProjectName = "";
	}

	/**
	 * Replaced on each refresh. Row positions match adapter positions because the adapter is
	 * filled from this list in order.
	 */
	List<Budget> list = new ArrayList<Budget>();
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_regionchoose_activity);
		getNbBar().setNBTitle("选择预算");
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		// Progress stays visible until refresh runs.
		showProgress();
		GetBudgetInfo task = new GetBudgetInfo();
		task.params = WorkDiaryDateUtil.buildParams();
		task.listener = this;
		task.execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object data) {
		hideProgress();
		if (data == null) {
			showStatus(StatusText.loadFailedStatus(), StatusText.loadFailedMessage());
			return;
		}
		// The reply is wrapped in an Items element so the parser sees a single root around the
		// repeated records.
		list = XmlUtil.parseXmlListSafe(TextUtil.wrapTag(data.toString(), "Items"), Budget.class);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (Budget budget : list) {
			adapter.add(budget.BudgetName);
		}
		lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes list directly, which relies on the adapter having been built from
		// this same list.
		Budget budget = list.get(position);
		Intent intent = new Intent();
		intent.putExtra("BudgetGuid", budget.BudgetGuid);
		intent.putExtra("BudgetDetailGuid", budget.BudgetDetailGuid);
		intent.putExtra("BudgetName", budget.BudgetName);
		intent.putExtra("GrantGuid", budget.GrantGuid);
		intent.putExtra("ProjectGuid", budget.ProjectGuid);
		intent.putExtra("ProjectName", budget.ProjectName);
		// Returns RESULT_OK with the six budget fields as extras under their own names, for the
		// caller's result handler to read.
		setResult(RESULT_OK, intent);
		finish();
	}
}
