/*
 * Shows one Monday-to-Sunday week as seven list rows, each with how many users' logs are audited,
 * unaudited or unfilled that day, and lets the user move by week or jump to a picked date. The
 * Calendar field calendar is shared state that each step moves in place: initData walks it from
 * any day to that week's Sunday while building the rows, and getData walks it back six days to
 * Monday while setting the query range, so initData must run before getData. The reply comes back
 * through refresh, which copies counts into the rows by index. Tapping a row dated today or
 * earlier opens WorkAuditPersonChooseActivity for that date.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.workdiary.detail.GetCheckMainPageInfo;
import com.quaralia.cmp.workdiary.model.WorkLogModel;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask.ResultListener;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志审核主界面
 */
public class WorkAuditMainActivity extends MOABaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResultListener
{

    ListView lv;
    CateAdapter adapter = new CateAdapter();
    /**
     * Seven row maps, Monday first, each with "day", "cal" (yyyy-MM-dd) and "week" set by
     * initData, plus the count and list keys that refresh adds; the adapter reads this list
     * directly.
     */
    private List<Map<String, Object>> mData;
    /**
     * Fixed when the activity is built; used to highlight the current day and to block taps on
     * later days.
     */
    Calendar today = Calendar.getInstance();
    /**
     * Anchor of the displayed week, moved in place by getDate; after each load it sits on that
     * week's Monday.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Indexed by list position, so it relies on rows being ordered Monday (0) to Sunday (6).
     */
    String[] tempWeekDay = {
            "一", "二", "三", "四", "五", "六", "日"
    };

    private TextView tv_log_date_middle, iv_log_date_left, iv_log_date_right;
    /** The week request sent last; the reply of an earlier one is dropped. */
    private GetCheckMainPageInfo lastRequest;

    /**
     * 获取本周各天的审核人数
     */
    private void getData(Calendar c)
    {
        // 查询条件
        Map<String, Object> params = WorkDiaryDateUtil.buildParams();

        // Entered with c on Sunday, as initData leaves it; the -6 step then puts c back on Monday,
        // where the next updateData offset starts.
        params.put("EndDate", getShowDate(c));
        getDate(c, -6);
        params.put("StartDate", getShowDate(c));
        params.put("OUGuid", ConfigStore.getValue("MOAConfigKeys_OuGuid"));
        GetCheckMainPageInfo task = new GetCheckMainPageInfo();
        task.listener = this;
        task.params = params;
        if (lastRequest != null)
        {
            lastRequest.listener = null;
        }
        lastRequest = task;
        task.execute();
    }

    /**
     * 日期加减
     */
    private String getDate(Calendar c, int dayOffSet)
    {
        // Changes the caller's Calendar itself and returns only the day of the month as text, e.g.
        // "5"; initData relies on both the move and the returned day.
        c.add(Calendar.DATE, dayOffSet);
        return c.get(Calendar.DATE) + "";
    }

    /**
     * 获取格式化的年月日
     */
    private String getShowDate(Calendar c)
    {
        StringBuffer v_date = new StringBuffer("");
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH); // 起始月份为0 所以+1 为显示月份
        int day = c.get(Calendar.DATE);
        // Month and day are padded to two digits, e.g. month index 2 and day 5 give "-03-05", so
        // these strings sort in date order and can be compared as text in onItemClick.
        v_date.append((year < 100 ? "0" + year : "" + year) + "-");
        v_date.append(((month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1)) + "-");
        v_date.append((day < 10 ? "0" + day : "" + day));
        return v_date.toString();
    }

    /**
     * 获取头部显示日期
     */
    private String getShowTitle(Calendar c)
    {
        StringBuffer v_date = new StringBuffer("");
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH); // 起始月份为0 所以+1 为显示月份
        v_date.append((year < 100 ? "0" + year : "" + year) + "年");
        // Both branches give the same unpadded month, so month index 2 shows as "3月".
        v_date.append(((month + 1) < 10 ? "" + (month + 1) : "" + (month + 1)) + "月");
        return v_date.toString();
    }

    /**
     * 初始化信息列表 周一到周日
     */
    private void initData(Calendar c)
    {
        mData.clear();
        // Entries 0 and 1 are blank so that index i equals Calendar.DAY_OF_WEEK for Monday (2) to
        // Saturday (7); index 8 holds Sunday, which Calendar numbers 1.
        String[] weekToTime = new String[]{
                "", "", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"
        };
        int dayWeek = c.get(Calendar.DAY_OF_WEEK);// 1 周日 2 周一
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 2; i <= 7; i++)
        {
            map = new HashMap<String, Object>();
            if (i == 2)
            {
                // Calendar weeks start on Sunday, so on a Sunday (1) the week's Monday is six days
                // back: i - 8 = -6.
                if (dayWeek == 1)
                { // 周日时回退到本周一
                    map.put("day", getDate(c, i - 8));
                    map.put("cal", getShowDate(c));
                }
                else
                {
                    // For Monday to Saturday the step is 2 - dayWeek, e.g. Thursday (5) moves back
                    // 3 days and Monday moves 0.
                    map.put("day", getDate(c, i - dayWeek));
                    String showDate = getShowDate(c);
                    map.put("cal", showDate);
                    System.out.println(showDate);
                }
            }
            else
            {
                // Each later row steps the shared calendar one day forward, so the row order is
                // the order of the walk.
                map.put("day", getDate(c, 1));
                map.put("cal", getShowDate(c));
            }
            map.put("week", weekToTime[i]);

            mData.add(map);
        }
        // The loop stops at Saturday; this adds Sunday and leaves c on Sunday, as getData expects.
        map = new HashMap<String, Object>();// 补充第七天
        map.put("day", getDate(c, 1));
        map.put("cal", getShowDate(c));
        map.put("week", weekToTime[8]);
        mData.add(map);

    }

    /**
     * 更新数据 每次换显示刷新时调用
     */
    private void updateData(int i)
    {
        showLoading();
        // The offset is applied to the Monday left by the last getData, so -7 or 7 lands on the
        // adjacent week's Monday and the title shows that Monday's month.
        getDate(calendar, i); // 天数调定
        tv_log_date_middle.setText(getShowTitle(calendar));
        initData(calendar);
        getData(calendar);
    }

    /**
     * 是否首次进入页面
     */
    private boolean isCreate = true;

    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:

                    try
                    {
                        // The week difference is measured from calendar, which is on the shown
                        // week's Monday. A result of 0 leaves the week as it is; any other value
                        // becomes a day offset, e.g. -2 moves the calendar 14 days back.
                        String date = msg.obj.toString();
                        int weekDiffs = WorkDiaryDateUtil.calculateWeekDiff(
                                DateUtil.format(calendar.getTime(), "yyyy-MM-dd"), date);
                        if (weekDiffs == 0)
                        {
                            return;
                        }
                        updateData(weekDiffs * 7);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        if (v == tv_log_date_middle)
        { // 选择日期
            // Passes handler, whose case 0 expects the chosen date as a string in msg.obj.
            WorkDiaryDateUtil.showDatePicker(getContext(), calendar, handler);
        }
        else if (v == iv_log_date_left)
        { // 显示上一周数据
            updateData(-7);

        }
        else if (v == iv_log_date_right)
        { // 显示下一周数据
            updateData(7);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.cmp_workdiary_writemainview);
        getNbBar().setNBTitle("日志审核");

        lv = ((ListView) findViewById(R.id.lv_rz));
        lv.setOnItemClickListener(this);
        mData = new ArrayList<Map<String, Object>>();
        lv.setAdapter(adapter);
        tv_log_date_middle = (TextView) findViewById(R.id.tv_log_date_middle);
        iv_log_date_left = (TextView) findViewById(R.id.iv_log_date_left);
        iv_log_date_right = (TextView) findViewById(R.id.iv_log_date_right);
        tv_log_date_middle.setText(getShowTitle(calendar));
        tv_log_date_middle.setOnClickListener(this);
        iv_log_date_left.setOnClickListener(this);
        iv_log_date_right.setOnClickListener(this);

        // No data is requested here; the first fetch happens in onResume, which runs again after
        // returning from another screen, so the counts are reloaded each time.
        showProgress();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // Text comparison works because both strings are zero-padded yyyy-MM-dd; only today and
        // earlier days open the person list.
        if (getShowDate(today).compareTo((String) mData.get(position).get("cal")) >= 0)
        {
            Intent intent = new Intent(WorkAuditMainActivity.this, WorkAuditPersonChooseActivity.class);
            intent.putExtra("RZDate", (String) mData.get(position).get("cal"));
            startActivity(intent);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isCreate)
        {
            isCreate = false;
        }
        else
        {
            showLoading();
        }

        // Rebuilding from a calendar already on Monday is harmless: dayWeek is 2, so the first
        // step moves 0 days.
        initData(calendar);
        getData(calendar);
    }

    @Override
    public void refresh(Object value)
    {
        // Clears both the first-load progress and the later loading indicator, whichever is
        // showing.
        hideProgress();
        hideLoading();
        String result = null;

        if (value == null)
        {
            showStatus(StatusText.getFailedStatus(), StatusText.getFailedDescription());
        }
        else
        {
            result = value.toString();

            // The body of the Items element is wrapped in a root element so it parses as one XML
            // list of WorkLogModel items.
            String items = TextUtil.extractTag(result, "Items");
            List<WorkLogModel> logmodel = XmlUtil.parseXmlListSafe("<root>" + items + "</root>", WorkLogModel.class);
            // Item i is written into row i, so the reply is expected to list the days Monday first
            // with no more than seven items; rows with no matching item show no counts, since
            // initData rebuilt them empty.
            for (int i = 0; i < logmodel.size(); i++)
            {
                mData.get(i).put("checkstatus", logmodel.get(i).CheckStatus);
                mData.get(i).put("checkusercount", logmodel.get(i).CheckUserCount);
                mData.get(i).put("uncheckusercount", logmodel.get(i).UnCheckUserCount);
                mData.get(i).put("unaddusercount", logmodel.get(i).UnAddUserCount);
                mData.get(i).put("butianusercount", logmodel.get(i).BuTianUserCount);
                mData.get(i).put("checkuserlist", logmodel.get(i).CheckUserList);
                mData.get(i).put("uncheckuserlist", logmodel.get(i).UnCheckUserList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders each row map; getItem and getItemId are placeholders, so onItemClick reads mData by
     * position instead.
     */
    class CateAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mData.size();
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
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            // Rows are reused through the ViewHolder tag, so each branch below sets every colour
            // and text it touches.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.cmp_workdiary_audit_weeklist, null);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
                holder.ivIcon = (TextView) convertView.findViewById(R.id.mainmail_ivIcon);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.tvStatus_weitian = (TextView) convertView.findViewById(R.id.tvStatus_weitian);
                holder.ivright = (ImageView) convertView.findViewById(R.id.ivright);
                holder.tvNum = (TextView) convertView.findViewById(R.id.mainmail_number);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows other than today get the theme colour and the weekday taken from tempWeekDay by
            // position; today's row is drawn in dark orange as 今天.
            if (!getShowDate(today).equals(mData.get(position).get("cal")))
            {
                holder.tvInfo.setTextColor(Color.BLACK);
                holder.ivIcon.setTextColor(Color.WHITE);
                holder.ivIcon.setBackgroundResource(R.color.xd_theme_color);
                String weekday = tempWeekDay[position];
                holder.ivIcon.setText("星\n期\n" + weekday);
            }
            else
            {
                holder.tvInfo.setTextColor(getResources().getColor(R.color.dark_orange));
                holder.ivIcon.setBackgroundColor(getResources().getColor(R.color.dark_orange));
                holder.ivIcon.setTextColor(Color.WHITE);
                holder.ivIcon.setText("今\n天");
            }

            holder.tvInfo.setText(mData.get(position).get("day") + "日");
            String checkUserCount = mData.get(position).get("checkusercount") == null ? "" : mData.get(position).get("checkusercount")
                    .toString();
            String uncheckUserCount = mData.get(position).get("uncheckusercount") == null ? "" : mData.get(position)
                    .get("uncheckusercount").toString();
            String weitianUserCount = mData.get(position).get("unaddusercount") == null ? "" : mData.get(position)
                    .get("unaddusercount").toString();

            // A count missing from the row map, as before refresh fills it, becomes "" and then 0,
            // and each zero count hides its label.
            int checkusernum = "".equals(checkUserCount) ? 0 : Integer.parseInt(checkUserCount);
            int uncheckusernum = "".equals(uncheckUserCount) ? 0 : Integer.parseInt(uncheckUserCount);
            int weitianusernum = "".equals(weitianUserCount) ? 0 : Integer.parseInt(weitianUserCount);

            if (uncheckusernum != 0)
            {
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(uncheckusernum + "人未审");
            }
            else
            {
                holder.tvStatus.setVisibility(View.GONE);
            }

            if (checkusernum != 0)
            {
                holder.tvNum.setVisibility(View.VISIBLE);
                holder.tvNum.setText(checkusernum + "人已审");
                holder.tvNum.setTextColor(getResources().getColor(R.color.dark_orange));
            }
            else
            {
                holder.tvNum.setVisibility(View.GONE);
            }

            if (weitianusernum != 0)
            {
                holder.tvStatus_weitian.setVisibility(View.VISIBLE);
                holder.tvStatus_weitian.setText(weitianusernum + "人未填");
            }
            else
            {
                holder.tvStatus_weitian.setVisibility(View.GONE);
            }

            holder.ivright.setImageResource(R.drawable.img_sys_lvright1);
            return convertView;
        }

    }

    class ViewHolder
    {
        public TextView ivIcon;
        public TextView tvInfo, tvNum;
        public TextView tvStatus, tvStatus_weitian;
        public ImageView ivright;
    }
}
