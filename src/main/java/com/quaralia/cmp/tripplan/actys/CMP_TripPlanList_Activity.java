/*
 * Shows the people on business trips for one day. onCreate reads the day from the intent's
 * "dateStr" extra and runs a TripPlanListRequest in the background. Its listener hides the
 * progress indicator and, for a non-null result, stores the list and attaches LstAdapter. The
 * adapter reads the shared list field directly, so that field must be set before the adapter is
 * created, as the listener does. Each row shows department, person, area, time and work content,
 * and the department label appears only where it changes from the row above.
 */
package com.quaralia.cmp.tripplan.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.cmp.tripplan.data.TripPlanListRequest;
import com.quaralia.cmp.tripplan.model.Model_Trip;
import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.List;

public class CMP_TripPlanList_Activity extends MOABaseActivity
{

    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("出差人员");
        setLayout(R.layout.cmp_businesstripplanlist_activity);

        lv = (ListView) findViewById(R.id.lv);
        String date = getIntent().getStringExtra("dateStr");

        // The progress shown here is hidden in the listener whatever the outcome. A null result,
        // from no response or a reply without an Items element, leaves the list without an
        // adapter.
        showProgress();
        TripPlanListRequest taskRequest = new TripPlanListRequest();
        taskRequest.date = date;
        taskRequest.listener = new BackgroundTask.ResultListener()
        {
            @Override
            public void refresh(Object obj)
            {
                CMP_TripPlanList_Activity.this.hideProgress();

                if (obj != null)
                {
                    list = (List<Model_Trip>) obj;
                    lv.setAdapter(new LstAdapter());
                }
            }
        };
        taskRequest.execute();
    }

    List<Model_Trip> list;

    class LstAdapter extends BaseAdapter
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
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ViewHoler wh = null;
            if (convertView == null)
            {
                wh = new ViewHoler();
                convertView = inflater.inflate(R.layout.cmp_businesstripplan_list_adapter, null);
                wh.tvOuName = (TextView) convertView.findViewById(R.id.tvDept);
                wh.tvPersionName = (TextView) convertView.findViewById(R.id.tvPersonName);
                wh.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                wh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                wh.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(wh);
            }
            else
            {
                wh = (ViewHoler) convertView.getTag();
            }

            Model_Trip m = list.get(position);
            wh.tvOuName.setText(m.OUName);
            wh.tvPersionName.setText(m.UserName);
            wh.tvArea.setText(m.Area);
            wh.tvDate.setText(m.DateTime);
            wh.tvContent.setText(m.WorkContent);

            // The department label acts as a group heading and is hidden when it equals the
            // previous row's. For departments A, A, B it shows at rows 0 and 2 only, so grouping
            // only works when rows of one department arrive next to each other.
            if (position > 0)
            {
                if (m.OUName.equals(list.get(position - 1).OUName))
                {
                    wh.tvOuName.setVisibility(View.GONE);
                }
                else
                {
                    // Both visibilities are set explicitly because a recycled convertView keeps
                    // whatever visibility its earlier row left.
                    wh.tvOuName.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                wh.tvOuName.setVisibility(View.VISIBLE);
            }

            // Work content made only of whitespace counts as empty, and its view is removed from
            // the row.
            if (m.WorkContent.trim().length() == 0)
            {
                wh.tvContent.setVisibility(View.GONE);
            }
            else
            {
                wh.tvContent.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Holds the row's views and is stored as the row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        class ViewHoler
        {

            TextView tvOuName;
            TextView tvPersionName;
            TextView tvArea;
            TextView tvDate;
            TextView tvContent;
        }
    }
}
