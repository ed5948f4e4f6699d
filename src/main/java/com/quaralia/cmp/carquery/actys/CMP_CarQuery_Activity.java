/*
 * Searches cars by keyword and lists them. SearchController calls search, which shows a loading
 * state and runs a CarSearchTask. The task's listener checks the response, parses
 * UserArea.CarInfoList into Model_CarInfo objects and replaces the shared cars list in place
 * before notifying the adapter. The adapter and the row-click handler both index that same list,
 * and tapping a row opens the contact detail screen for the car's UserGuid.
 */
package com.quaralia.cmp.carquery.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.carquery.task.CarSearchTask;
import com.quaralia.cmp.carquery.model.Model_CarInfo;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.SearchController;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.JsonUtil;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CMP_CarQuery_Activity extends MOABaseActivity implements AdapterView.OnItemClickListener, SearchController.SearchListener {

	ListView listView;
	List<Model_CarInfo> cars = new ArrayList<>();
	CarAdapter adapter = new CarAdapter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_carquery_activity);

		listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		// The controller is built with the root view and this activity as its listener, and it is
		// not kept in a field.
		new SearchController(getRootView(), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes cars directly, because the adapter draws rows in the same order
		// from the same list.
		Model_CarInfo car = cars.get(position);
		Intent intent = new Intent(this, MOAContactsDetailActivity.class);
		intent.putExtra("userguid", car.UserGuid);
		startActivity(intent);
	}

	class CarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cars.size();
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
			LayoutInflater inflater = LayoutInflater.from(getContext());
			ViewHolder holder;
			// New rows are inflated and get a ViewHolder stored as their tag. Recycled rows reuse
			// that holder, so only the two text fields are reset for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cmp_carquery_adapter, null);
				holder.displayName = (TextView) convertView.findViewById(R.id.tvDispName);
				holder.carNumber = (TextView) convertView.findViewById(R.id.tvCarNumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Model_CarInfo info = cars.get(position);
			holder.displayName.setText(info.DisplayName);
			holder.carNumber.setText(info.CarNumber);
			return convertView;
		}

		class ViewHolder {
			public TextView displayName;
			public TextView carNumber;
		}
	}

	@Override
	public void search(String keyword) {
		showLoading();
		CarSearchTask task = new CarSearchTask();
		task.keyword = keyword;
		task.listener = new BackgroundTask.ResultListener() {
			@Override
			public void refresh(Object result) {
				CMP_CarQuery_Activity.this.hideLoading();
				// Loading is hidden before the check, so it also ends when the response fails the
				// check.
				if (RequestHelper.checkResponse(result, true, CMP_CarQuery_Activity.this.getContext())) {
					JsonObject jo = (JsonObject) result;
					JsonObject userArea = jo.get("UserArea").getAsJsonObject();
					// If CarInfoList is missing or is not an array, the instanceof test is false
					// and the list shown before stays as it was.
					if(userArea.get("CarInfoList") instanceof JsonArray) {
						JsonArray array = userArea.get("CarInfoList").getAsJsonArray();
						// This local list hides the field of the same name, which is why the lines
						// below use the qualified outer field.
						ArrayList<Model_CarInfo> cars = JsonUtil.parseList(array, Model_CarInfo.class, "CarInfo");
						// Clearing and refilling the same list object keeps the adapter's
						// reference valid, and the list is replaced as a whole, not appended to.
						CMP_CarQuery_Activity.this.cars.clear();
						CMP_CarQuery_Activity.this.cars.addAll(cars);
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
		task.start();
	}
}
