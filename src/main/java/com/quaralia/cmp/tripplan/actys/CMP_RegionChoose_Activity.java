/*
 * Lets the user walk down a region hierarchy held in the local code_items table and pick regions
 * at the deepest level. Levels follow ItemValue length: the top level is queried with 2 and no
 * parent. Tapping a value shorter than 6 loads its children and pushes it onto backflaglist, while
 * longer values toggle in selectedList. The back key pops backflaglist. Confirming returns
 * selectedList under RegionSelectedData with RESULT_OK, which CMP_AddTripPlan_Activity reads.
 */
package com.quaralia.cmp.tripplan.actys;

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

import com.quaralia.cmp.tripplan.config.CompanyDbHelper;
import com.quaralia.cmp.tripplan.config.DbManager;
import com.quaralia.cmp.tripplan.data.CodeItemsRequest;
import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMP_RegionChoose_Activity extends MOABaseActivity implements AdapterView.OnItemClickListener
{
	
	ListView lv;
	List<Map<String, String>> list;
	ListAdapter adapter;
	/**
	 * Chosen regions, kept across level changes. contains and remove use Map equality, so a map
	 * with the same contents from a fresh query matches an earlier pick.
	 */
	List<Map<String, String>> selectedList = new ArrayList<Map<String, String>>();
	/**
	 * The path of tapped parent regions, one entry per level descended.
	 */
	List<Map<String, String>> backflaglist = new ArrayList<Map<String, String>>();
	
	/**
	 * Extra key under which the chosen list of maps is returned.
	 */
	public static final String RegionSelectedData = "RegionSelectedData";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_regionchoose_activity);
		getNbBar().setNBTitle("地区选择");
		getNbBar().nbRightText.setText("确定");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		
		// 初始化数据库
		DbManager.initializeInstance(new CompanyDbHelper(this.getApplicationContext()));
		
		// 加载数据
		list = CodeItemsRequest.queryCodeItems(2, "", "");
		
		// The adapter reads the list field itself, so reassigning list and calling
		// notifyDataSetChanged is how each level switch redraws.
		adapter = new ListAdapter();
		lv = (ListView) this.findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		// An empty top level means the local table has no rows yet. A CodeItemsRequest fills it,
		// and the top level is reloaded only when the request reports true.
		if (list.size() == 0)
		{
			CodeItemsRequest request = new CodeItemsRequest();
			request.listener = new BackgroundTask.ResultListener()
			{
				
				@Override
				public void refresh(Object obj)
				{
					Boolean val = (Boolean) obj;
					if (val)
					{
						list = CodeItemsRequest.queryCodeItems(2, "", "");
						adapter.notifyDataSetChanged();
					}
				}
			};
			request.execute();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final Map<String, String> region = list.get(position);
		// A value shorter than 6 is a parent: a two-character value loads children queried with 4
		// and that value as the parent. A value of 6 or more toggles in the selection instead.
		if (region.get("ItemValue").length() < 6)
		{
			list = CodeItemsRequest.queryCodeItems(region.get("ItemValue").length() + 2, region.get("ItemValue"), "");
			adapter.notifyDataSetChanged();
			//将所选破区放入flaglist中去
			backflaglist.add(region);
		}
		/* 如果条目包含在已选列表中，从已选列表中删除，否则添加 */
		else
		{
			if (!selectedList.contains(region))
			{
				selectedList.add(region);
			} else
			{
				selectedList.remove(region);
			}
			
			adapter.notifyDataSetChanged();
			refreshRightBarTitle();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			backLogic();
			break;
		
		default:
			break;
		}
		return false;
	}
	
	//点击返回键时候的逻辑：
	public void backLogic()
	{
		//当返回标识list 为空时候就直接返回；
		if (backflaglist.size() == 0)
		{
			// An empty path means the top level is showing, so back leaves the screen without
			// returning a result.
			this.finish();
		}
		// 当返回标识list 大小为1时候，就回到第一层地区
		else if (backflaglist.size() == 1)
		{
			// One entry means the second level is showing, so the top level is reloaded.
			list = CodeItemsRequest.queryCodeItems(2, "", "");
			adapter.notifyDataSetChanged();
		} else
		{
			// The second-to-last entry is the parent of the level above the current one. With path
			// [A, B] showing B's children, A's children are reloaded.
			Map<String, String> region = backflaglist.get(backflaglist.size() - 2);
			list = CodeItemsRequest.queryCodeItems(region.get("ItemValue").length() + 2, region.get("ItemValue"), "");
			adapter.notifyDataSetChanged();
		}
		
		//将最后一位删除
		if (backflaglist.size() > 0)
		{
			// Pop after reloading, so the path again matches the level shown.
			backflaglist.remove(backflaglist.size() - 1);
		}
	}
	
	class ListAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return list.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(
				int position,
				View convertView,
				ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cmp_regisonchoose_adapter, null);
				
				holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Declared final so the checkbox listener below toggles this row's region even after
			// the row view is reused.
			final Map<String, String> region = list.get(position);
			
			holder.tvInfo.setText(region.get("ItemText"));
			
			// checkbox 的状态，如果已选列表包含该条目，checkbox就是选择状态，否则就是未选择状态
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked)
				{
					if (isChecked)
					{
						if (!selectedList.contains(region))
							selectedList.add(region);
					} else
					{
						if (selectedList.contains(region))
							selectedList.remove(region);
					}
					adapter.notifyDataSetChanged();
					
					refreshRightBarTitle();
				}
			});
			
			// Rows are recycled, so the checkbox is always reset from selectedList rather than
			// left from a previous region.
			holder.cb.setChecked(selectedList.contains(region));
			
			return convertView;
		}
		
		class ViewHolder
		{
			public TextView tvInfo;
			public CheckBox cb;
		}
	}
	
	public void refreshRightBarTitle()
	{
		// Shows the pick count, for example "确定(3)".
		getNbBar().nbRightText.setText("确定(" + selectedList.size() + ")");
	}
	
	@Override
	public void onNBRight()
	{
		super.onNBRight();
		for (Map<String, String> item : selectedList)
		{
			System.out.println(item.get("ItemText"));
		}
		
		Intent data = new Intent();
		// The cast lets the list go into the intent as a Serializable extra for the caller's
		// onActivityResult.
		data.putExtra(RegionSelectedData, (Serializable) selectedList);
		setResult(RESULT_OK, data);
		this.finish();
	}
}
