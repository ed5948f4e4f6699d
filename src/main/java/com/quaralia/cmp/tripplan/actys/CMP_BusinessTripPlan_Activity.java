/*
 * Shows a six-day strip from yesterday through four days ahead. onCreate builds the date list
 * once, and the inner adapter reads it directly. Tapping a day opens CMP_TripPlanList_Activity
 * with that day as a yyyy-MM-dd "dateStr" extra. The right bar button opens
 * CMP_AddTripPlan_Activity.
 */
package com.quaralia.cmp.tripplan.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CMP_BusinessTripPlan_Activity extends MOABaseActivity implements AdapterView.OnItemClickListener{
	
	ListView lv;
	List<Date> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.cmp_businesstripplan_activity);
		lv=(ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		getNbBar().nbRightText.setText("新增");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		
		list=new ArrayList<Date>();
		
		// The calendar starts at now, steps back one day, then moves forward one day per add. That
		// gives six dates in order: yesterday at index 0, today at index 1, then the next four
		// days.
		Calendar calendar=Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		list.add(calendar.getTime());
		//today
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		list.add(calendar.getTime());

		calendar.add(Calendar.DAY_OF_MONTH, 1);
		list.add(calendar.getTime());
		
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		list.add(calendar.getTime());
		
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		list.add(calendar.getTime());
		
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		list.add(calendar.getTime());
		
		lv.setAdapter(new ListAdapter());
	}

	@Override
	public void onNBRight()
	{
		super.onNBRight();
		Intent intent=new Intent(this, CMP_AddTripPlan_Activity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Date date=list.get(position);
		Intent intent=new Intent(this, CMP_TripPlanList_Activity.class);
		// The day is passed as a formatted string, dropping the time of day the Date carries.
		intent.putExtra("dateStr", DateUtil.format(date, "yyyy-MM-dd"));
		this.startActivity(intent);
	}

	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount(){
			// The adapter reads the outer list, so it always has six rows.
			return list.size();
		}

		@Override
		public Object getItem(int position){
			return null;
		}

		@Override
		public long getItemId(int position){
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			LayoutInflater inflater=LayoutInflater.from(getContext());
			
			ViewHoler holer;
			if(convertView==null){
				holer=new ViewHoler();
				convertView=inflater.inflate(R.layout.cmp_businesstripplan_adapter,null);
				
				holer.tvWeek=(TextView) convertView.findViewById(R.id.tvWeek);
				holer.tvDate=(TextView) convertView.findViewById(R.id.tvDate);
				
				convertView.setTag(holer);
			}else holer=(ViewHoler) convertView.getTag();
			
			Date date=list.get(position);
			
			// The date label reads month and day, for example "03月07日".
			holer.tvDate.setText(DateUtil.format(date, "MM月dd日"));
			String week=DateUtil.weekdayName(date);
			String dayStr=DateUtil.format(date, "yyyyMMdd");
			// Today is found by comparing yyyyMMdd strings, so the time of day is ignored. Today's
			// badge turns red and shows 今 instead of the weekday name.
			if(dayStr.equals(DateUtil.format(new Date(), "yyyyMMdd"))){
				holer.tvWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_round_week_red));
				week="今";
			}
			else{
				holer.tvWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_round_week));
			}
			holer.tvWeek.setText(week);
			
			return convertView;
		}
		
		class ViewHoler{
			TextView tvWeek;
			TextView tvDate;
		}
	}
	
	
}
