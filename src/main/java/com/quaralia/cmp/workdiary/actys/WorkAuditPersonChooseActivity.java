/*
 * Lists the users whose work logs can be audited for one date, taken from the RZDate extra, split
 * into three tabs by each entry's Flag. getData sends the query, and its listener parses the
 * reply, sorts entries into bmlist, bslist and xmlist, reveals the tabs that have entries,
 * switches tab if the selected one is empty, and points list at the chosen group. The adapter and
 * onItemClick both read list, so it decides what is on screen. Every onResume and every tab change
 * refetches, and tapping a user whose log exists opens WorkAuditDetailActivity.
 */
package com.quaralia.cmp.workdiary.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaralia.cmp.workdiary.detail.GetCanCheckUserList;
import com.quaralia.cmp.workdiary.model.WorkLogModel;
import com.quaralia.cmp.workdiary.util.WorkDiaryDateUtil;
import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.BackgroundTask.ResultListener;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择人员 跳至考核页面
 */
public class WorkAuditPersonChooseActivity extends MOABaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    ListView lv;
    CateAdapter adapter = new CateAdapter();

    /**
     * The day whose logs are audited, read from the RZDate extra in onCreate; it is sent in the
     * query and passed on to the detail screen.
     */
    String RZDate = "";
    /**
     * What the adapter shows; after a reply it refers to one of the three group lists itself, not
     * a copy.
     */
    List<WorkLogModel> list = new ArrayList<WorkLogModel>();

    LinearLayout ll_personchoose_top;

    List<WorkLogModel> bslist = new ArrayList<WorkLogModel>();// 办事
    List<WorkLogModel> xmlist = new ArrayList<WorkLogModel>();// 项目
    List<WorkLogModel> bmlist = new ArrayList<WorkLogModel>();// 部门
    RadioButton btn_bsry, btn_xmry, btn_bmry;
    /**
     * Selected tab: "bsry", "xmry" or "bmry", tied to bslist, xmlist and bmlist in that order; it
     * starts on "bsry".
     */
    String witchPage = "bsry";

    /**
     * 获取日志信息
     */
    private void getData()
    {
        Map<String, Object> params = WorkDiaryDateUtil.buildParams();
        params.put("OUGuid", ConfigStore.getValue("MOAConfigKeys_OuGuid"));
        params.put("RZDate", RZDate);
        GetCanCheckUserList task = new GetCanCheckUserList();
        task.params = params;
        task.listener = new ResultListener()
        {

            @Override
            public void refresh(Object value)
            {
                hideProgress();
                String result = null;

                if (value == null)
                {
                    showStatus(StatusText.getFailedStatus(), StatusText.getFailedDescription());
                }
                else
                {
                    result = value.toString();
                    // The groups are emptied before refilling, so repeated fetches from onResume
                    // or tab taps do not add duplicates.
                    bslist.clear();
                    xmlist.clear();
                    bmlist.clear();

                    String items = TextUtil.extractTag(result, "Items");
                    list = XmlUtil.parseXmlListSafe("<root>" + items + "</root>", WorkLogModel.class);
                    // The tab bar is only made visible here, once a reply holds at least one
                    // entry.
                    if (list.size() > 0)
                    {
                        ll_personchoose_top.setVisibility(View.VISIBLE);
                    }
                    // 按 Flag 分组：bm 部门，sq 办事，xm 项目
                    for (int i = 0; i < list.size(); i++)
                    {
                        // Entries with any other Flag fall into no group and are not shown.
                        if (list.get(i).Flag.equals("bm"))
                        {
                            bmlist.add(list.get(i));
                        }
                        else if (list.get(i).Flag.equals("sq"))
                        {
                            bslist.add(list.get(i));
                        }
                        else if (list.get(i).Flag.equals("xm"))
                        {
                            xmlist.add(list.get(i));
                        }
                    }
                    if (bslist.size() > 0)
                    {
                        btn_bsry.setVisibility(View.VISIBLE);
                    }
                    if (bmlist.size() > 0)
                    {
                        btn_bmry.setVisibility(View.VISIBLE);
                        // The default "bsry" falls back to the department tab when the handling
                        // group is empty, e.g. 0 handling and 2 department entries select "bmry".
                        if (bslist.size() == 0 && witchPage.equals("bsry"))
                        {
                            btn_bmry.setChecked(true);
                            witchPage = "bmry";
                        }
                    }
                    if (xmlist.size() > 0)
                    {
                        btn_xmry.setVisibility(View.VISIBLE);
                        // The project tab is chosen only when both other groups are empty,
                        // whatever tab was selected, e.g. counts 0, 0 and 3 select "xmry".
                        if (bslist.size() == 0 && bmlist.size() == 0)
                        {
                            btn_xmry.setChecked(true);
                            witchPage = "xmry";
                        }
                    }
                    // list was just reassigned to the parsed response, so clear() empties that and
                    // leaves the groups intact. If no branch matches, the selected tab's group is
                    // empty, and so is the list shown.
                    if (bslist.size() != 0 && witchPage.equals("bsry"))
                    {
                        list.clear();
                        list = bslist;
                    }
                    else if (xmlist.size() != 0 && witchPage.equals("xmry"))
                    {
                        list.clear();
                        list = xmlist;
                    }
                    else if (bmlist.size() != 0 && witchPage.equals("bmry"))
                    {
                        list.clear();
                        list = bmlist;
                    }
                    else
                    {
                        list.clear();
                    }
                    // Runs after list points at the new group, so getCount sees that group's size.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        task.execute();
    }

    @Override
    public void onClick(View v)
    {
        if (v == btn_bsry)
        {
            // Tapping the current tab does nothing. A new tab empties list, which here is the
            // current group itself, shows it empty, and then refetches.
            if (!witchPage.equals("bsry"))
            {
                witchPage = "bsry";
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        }
        else if (v == btn_xmry)
        {
            if (!witchPage.equals("xmry"))
            {
                witchPage = "xmry";
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        }
        else if (v == btn_bmry)
        {
            if (!witchPage.equals("bmry"))
            {
                witchPage = "bmry";
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.cmp_workaudit_personchoose);
        getNbBar().setNBTitle("人员审核");
        RZDate = getIntent().getStringExtra("RZDate");
        ll_personchoose_top = (LinearLayout) findViewById(R.id.ll_personchoose_top);
        btn_bsry = (RadioButton) findViewById(R.id.btn_bsry);
        btn_bsry.setOnClickListener(this);
        btn_xmry = (RadioButton) findViewById(R.id.btn_xmry);
        btn_xmry.setOnClickListener(this);
        btn_bmry = (RadioButton) findViewById(R.id.btn_bmry);
        btn_bmry.setOnClickListener(this);
        lv = ((ListView) findViewById(R.id.lv_rz));
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);
        // The first fetch is done by onResume; the listener in getData calls hideProgress to clear
        // this.
        showProgress();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows with IsCheck "3", shown as 未填写, have no log to open, so taps on them do nothing;
        // other rows pass the log id, user and date to the detail screen.
        if (!list.get(position).IsCheck.equals("3"))
        {
            Intent intent = new Intent(WorkAuditPersonChooseActivity.this, WorkAuditDetailActivity.class);
            intent.putExtra("RZRowGuid", list.get(position).RZGuid);
            intent.putExtra("UserGuid", list.get(position).UserGuid);
            intent.putExtra("RZDate", RZDate);
            intent.putExtra("UserName", list.get(position).UserName);
            startActivity(intent);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refetching on every resume reloads each user's status after returning from the detail
        // screen.
        getData();
    }

    /**
     * Reads the field list on each call, so reassigning list and notifying is enough to switch
     * tabs.
     */
    class CateAdapter extends BaseAdapter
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
            ViewHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.cmp_workaudit_personchooselistviewitem, null);
                holder.tv_personchoose_username = (TextView) convertView.findViewById(R.id.tv_personchoose_username);
                holder.tv_personchoose_status = (TextView) convertView.findViewById(R.id.tv_personchoose_status);
                holder.ivright = (ImageView) convertView.findViewById(R.id.ivright);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // IsCheck codes: "1" is unaudited in black, "2" audited in dark orange, "3" not filled
            // in black.
            if (list.get(position).IsCheck.equals("1"))
            {
                holder.tv_personchoose_status.setText("未审核");
                holder.tv_personchoose_status.setTextColor(getResources().getColor(R.color.black));
            }
            else if (list.get(position).IsCheck.equals("2"))
            {
                holder.tv_personchoose_status.setText("已审核");
                holder.tv_personchoose_status.setTextColor(getResources().getColor(R.color.dark_orange));
            }
            else if (list.get(position).IsCheck.equals("3"))
            {
                holder.tv_personchoose_status.setText("未填写");
                holder.tv_personchoose_status.setTextColor(getResources().getColor(R.color.black));
            }
            // A null or empty name is set to "" so a reused row does not keep the previous user's
            // name.
            if (list.get(position).UserName != null && !list.get(position).UserName.equals(""))
            {
                holder.tv_personchoose_username.setText(list.get(position).UserName);
            }
            else
            {
                holder.tv_personchoose_username.setText("");
            }
            return convertView;
        }
    }

    class ViewHolder
    {
        public TextView tv_personchoose_username;
        public TextView tv_personchoose_status;
        public ImageView ivright;
    }
}
