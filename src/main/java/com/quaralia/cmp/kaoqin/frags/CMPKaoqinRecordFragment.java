/*
 * Loads today's attendance records in the background and lists each one as a two-line text row.
 * onActivityCreated sets the layout, shows progress and starts an AttendanceRecordTask for the
 * current date. The task's listener hides progress, then either shows the network status on a null
 * result or stores the result in records and attaches a RecordAdapter. The adapter reads that
 * shared field for both its count and its rows.
 */
package com.quaralia.cmp.kaoqin.frags;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.kaoqin.model.Model_KaoQinRecord;
import com.quaralia.cmp.kaoqin.request.AttendanceRecordTask;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤记录Fragment
 */
public class CMPKaoqinRecordFragment extends SMPBaseFragment
{
    ListView listView;

    /**
     * Starts empty, so the count is zero before the task returns; the task result replaces the
     * whole list rather than adding to it.
     */
    List<Model_KaoQinRecord> records = new ArrayList<Model_KaoQinRecord>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.cmp_kaoqinrecord_fragment);

        listView = (ListView) findViewById(R.id.listView);

        showProgress();
        AttendanceRecordTask task = new AttendanceRecordTask();
        // Only the current day is requested, formatted as a zero-padded year-month-day string.
        task.date = DateUtil.format(new Date(), "yyyy-MM-dd");
        task.listener = new BackgroundTask.ResultListener()
        {

            @Override
            public void refresh(Object res)
            {
                hideProgress();
                // A null result is treated as a failed fetch: records keeps its old contents and
                // no adapter is attached.
                if (res == null)
                {
                    showNetStatus();
                }
                else
                {
                    // Unchecked cast: the task must deliver a List of Model_KaoQinRecord, or this
                    // throws ClassCastException.
                    records = (List<Model_KaoQinRecord>) res;
                    listView.setAdapter(new RecordAdapter());
                }

            }
        };
        task.execute();
    }

    /**
     * Has no list of its own and reads the enclosing fragment's records field at each call, so it
     * shows whatever list is there at that moment.
     */
    class RecordAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return records.size();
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
            // A new TextView is built for every call and convertView is not reused, so each row's
            // styling is set here in full.
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(DensityUtil.dpToPx(getContext(), 10), DensityUtil.dpToPx(getContext(), 15), 10,
                    DensityUtil.dpToPx(getContext(), 15));

            // The row text is the attendance time, a line break, then the location.
            textView.setText(records.get(position).AttendTime + "\n"
                    + records.get(position).AttendLocation);

            return textView;
        }
    }

}
