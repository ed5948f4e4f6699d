/*
 * Shows one Monday-to-Sunday week of daily zero reports and lets the user step between weeks.
 * shiftWeek rebuilds the seven dates from the shared calendar, and loadReports fetches the reports
 * for that range. WeekAdapter draws each day and adds a status badge only when there is exactly
 * one report per date. Tapping a day opens the viewer for a saved report, or the add screen for an
 * empty day; the add screen opens only for today or, before 09:00, for yesterday. onResume reloads
 * the reports, so returning from those screens shows fresh statuses.
 */
package com.quaralia.cmp.zeroreport.actys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.zeroreport.model.ZReport_UserView_Model;
import com.quaralia.cmp.zeroreport.request.ReportListTask;
import com.quaralia.frame.R;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask.ResultListener;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CMP_ZeroReportList_Activity extends MOABaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    Button                     prevButton;
    Button                     nextButton;
    TextView                   monthText;
    ListView                   weekList;
    Calendar                   calendar;
    
    /**
     * The seven days shown, Monday first; reports is expected to line up with this list index by
     * index.
     */
    List<Date>                         dates   = new ArrayList<Date>();
    List<ZReport_UserView_Model>       reports = new ArrayList<ZReport_UserView_Model>();
    
    WeekAdapter                        adapter = new WeekAdapter();
    
    /**
     * 加载日报列表
     */
    public void loadReports()
    {
        // The range sent runs from the first to the last of the seven dates as yyyy-MM-dd;
        // startDate is also kept so a stale reply can be recognised.
        String startDate = DateUtil.format(dates.get(0), "yyyy-MM-dd");
        String endDate = DateUtil.format(dates.get(dates.size() - 1), "yyyy-MM-dd");
        ReportListTask reportListTask = new ReportListTask();
        reportListTask.startDate = startDate;
        reportListTask.endDate = endDate;
        reportListTask.listener = new ResultListener()
        {
            
            @Override
            public void refresh(Object result)
            {
                // A reply for a week no longer shown is dropped.
                if (result != null && startDate.equals(DateUtil.format(dates.get(0), "yyyy-MM-dd")))
                {
                    // Replaces the whole list; the adapter pairs entries with dates by position
                    // and shows badges only when the counts match.
                    reports = (List<ZReport_UserView_Model>) result;
                    adapter.notifyDataSetChanged();
                }
            }
        };
        reportListTask.execute();
    }
    
    public void shiftWeek(int addWeek)
    {
        // Clearing reports first hides all badges until the new week's reply arrives.
        dates.clear();
        reports.clear();
        // Moves the calendar by the given number of days; callers pass -7, 0 or 7, and the change
        // carries over to later calls.
        calendar.add(Calendar.DATE, addWeek);
        Calendar scalendar = Calendar.getInstance();
        scalendar.setTime(calendar.getTime());
        for (int i = 0; i < 7; i++)
        {
            // Each step moves to day MONDAY+i of the current week. With the calendar on a
            // Wednesday (DAY_OF_WEEK 4), i=0 adds -4+2=-2 to reach Monday; after that each step
            // adds 1 (on Monday, 2: -2+2+1), ending on Sunday. Calendar weeks start on Sunday (1),
            // so a Sunday maps to the following Monday.
            scalendar.add(Calendar.DATE, -scalendar.get(Calendar.DAY_OF_WEEK) + Calendar.MONDAY + i);
            dates.add(scalendar.getTime());
            System.out.println(DateUtil.format(scalendar.getTime(), "yyyy-MM-dd"));
        }
        // The month label follows Monday; getView replaces it with today's month when today falls
        // in the week.
        monthText.setText(DateUtil.format(dates.get(0), "yyyy年MM月"));
    }
    
    @Override
    public void onClick(View v)
    {
        if (prevButton == v)
        {
            // Rebuilds the week, redraws it with badges hidden, then fetches its reports.
            shiftWeek(-7);
            adapter.notifyDataSetChanged();
            loadReports();
        }
        if (nextButton == v)
        {
            shiftWeek(7);
            adapter.notifyDataSetChanged();
            loadReports();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.cmp_zeroreportlist_activity);
        weekList = (ListView)findViewById(R.id.lv);
        weekList.setOnItemClickListener(this);
        weekList.setAdapter(adapter);
        prevButton = (Button)findViewById(R.id.iv_log_date_left);
        nextButton = (Button)findViewById(R.id.iv_log_date_right);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        monthText = (TextView)findViewById(R.id.tv_log_date_middle);
        calendar = Calendar.getInstance();
        // 如果是星期天，就减7天。
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        {
            // Without this shift a Sunday would yield the next week. Moving back 7 days first
            // gives the week from the Monday six days earlier up to today.
            shiftWeek(-7);
        }
        else
        {
            shiftWeek(0);
        }
        // No load happens here, because onResume runs after onCreate and loads the reports.
        adapter.notifyDataSetChanged();
    }
    
    class WeekAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return dates.size();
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
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // 加载视图
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.cmp_businesstripplan_adapter, null);
                holder.weekday = (TextView) convertView.findViewById(R.id.tvWeek);
                holder.dateText = (TextView) convertView.findViewById(R.id.tvDate);
                holder.statusText = (TextView) convertView.findViewById(R.id.tvStatus);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // 赋值
            Date date = dates.get(position);
            holder.dateText.setText(DateUtil.format(date, "MM月dd日"));
            String weekday = DateUtil.weekdayName(date);
            // 判断是否当天
            if (DateUtil.format(date, "yyyyMMdd").equals(DateUtil.format(new Date(), "yyyyMMdd")))
            {
                // Today's row gets the red round background and the label "今", and the month text
                // is set to today's month.
                holder.weekday.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_round_week_red));
                monthText.setText(DateUtil.format(date, "yyyy年MM月"));
                weekday = "今";
            }
            else
            {
                holder.weekday.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_round_week));
            }
            holder.weekday.setText(weekday);
            // 赋值状态
            if (dates.size() != reports.size())
            {
                // Before the reply arrives, or when its count is not seven, no badge is shown.
                holder.statusText.setVisibility(View.GONE);
            }
            else
            {
                ZReport_UserView_Model model = reports.get(position);
                holder.statusText.setVisibility(View.VISIBLE);
                // IsNullProblem "1" shows the zero badge in green. "0" shows blue for Status "1"
                // or red for Status "0". Any other IsNullProblem hides the badge.
                if (model.IsNullProblem.equals("1"))
                {
                    holder.statusText.setText("零");
                    holder.statusText.setBackgroundColor(Color.GREEN);
                }
                else
                {
                    if (model.IsNullProblem.equals("0"))
                    {
                        if (model.Status.equals("1"))
                        {
                            holder.statusText.setText("办结");
                            holder.statusText.setBackgroundColor(Color.BLUE);
                        }
                        else if (model.Status.equals("0"))
                        {
                            holder.statusText.setText("已填");
                            holder.statusText.setBackgroundColor(Color.RED);
                        }
                    }
                    else
                    {
                        holder.statusText.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
        
        class ViewHolder
        {
            TextView weekday;
            TextView dateText;
            TextView statusText;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String date = DateUtil.format(dates.get(position), "yyyy-MM-dd");
        String nowdate = DateUtil.format(new Date(), "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yestoday = DateUtil.format(c.getTime(), "yyyy-MM-dd");
        // Yesterday stays editable only from 00:00 to 08:59: at 08:30 an empty yesterday opens the
        // add screen, and at 09:00 the tap does nothing.
        boolean canEditYestoday = false;
        if (date.equals(yestoday))
        {
            int nowhour = Integer.parseInt(DateUtil.format(new Date(), "HH"));
            if (nowhour < 9 && nowhour >= 0)
            {
                canEditYestoday = true;
            }
        }
        // Taps do nothing until the week's reports are loaded, because the model is taken from
        // reports at the same index.
        if (dates.size() == reports.size())
        {
            ZReport_UserView_Model model = reports.get(position);
            // A non-empty RowGuid means a saved report, which opens in the viewer whatever its
            // date.
            if (!model.RowGuid.equals(""))
            {
                Intent intent = new Intent(this, CMP_ZeroReportLooker_Activity.class);
                intent.putExtra("model", reports.get(position));
                startActivity(intent);
            }
            else if (model.RowGuid.equals("") && (date.equals(nowdate) || canEditYestoday))
            {
                // An empty day opens the add screen only for today or an editable yesterday; a tap
                // on any other empty day is ignored.
                Intent intent = new Intent(this, CMP_ZReportAddView_Activity.class);
                intent.putExtra("model", reports.get(position));
                startActivity(intent);
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on first show and on every return, e.g. after the add screen finishes, so new
        // reports appear.
        loadReports();
    }
    
}
