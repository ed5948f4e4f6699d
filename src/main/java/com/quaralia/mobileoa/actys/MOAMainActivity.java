/*
 * Builds the main screen as a list of feature entries. addEntries fills two parallel lists, titles
 * and intents, through add. The list view shows the titles, and a tap starts the intent at the
 * same position. The static activity field holds the running instance from onCreate until
 * onDestroy.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.frame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：各功能入口
 */
public class MOAMainActivity extends MOABaseActivity {

    /**
     * Static reference to the instance between its onCreate and onDestroy; null at any other time.
     */
    public static Activity activity;

    /**
     * Kept index-aligned with intents: add appends to both together, so row i of the list always
     * matches intents.get(i).
     */
    public final List<String> titles = new ArrayList<String>();
    final List<Intent> intents = new ArrayList<Intent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs before the adapter is built, so the ArrayAdapter wraps a list that is already full
        // and needs no change notification.
        addEntries();
        setLayout(R.layout.moa_main);
        getNbBar().setNBTitle(getString(R.string.app_name));
        // The main screen is the root of navigation, so its back button is hidden.
        getNbBar().nbBack.setVisibility(View.GONE);
        ListView lvEntries = (ListView) findViewById(R.id.lvEntries);
        lvEntries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        lvEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by titles, so position indexes intents directly.
                startActivity(intents.get(position));
            }
        });
    }

    void addEntries() {
        add("手机考勤", com.quaralia.cmp.kaoqin.actys.CMPKaoqinActivty.class);
        add("零报告", com.quaralia.cmp.zeroreport.actys.CMP_ZeroReportList_Activity.class);
        add("出差计划", com.quaralia.cmp.tripplan.actys.CMP_BusinessTripPlan_Activity.class);
        // This entry and the next open the same list screen and differ only in the useType extra
        // ("001" or "004").
        add("招标公告", com.quaralia.ztb.common.actys.ZTB_Common_ListActivity.class, "useType", "001");
        add("开标情况", com.quaralia.ztb.common.actys.ZTB_Common_ListActivity.class, "useType", "004");
        add("新建日程", MOAScheduleEditActivity.class);
        add("设置", MOASettingActivity.class);
        add("车辆查询", com.quaralia.cmp.carquery.actys.CMP_CarQuery_Activity.class);
        add("待办事项", MOATodoListActivity.class);
        // With istodo "0", MOATodoListActivity shows handled items; the entry above omits it and
        // gets that screen's default "1" (pending).
        add("已办事项", MOATodoListActivity.class, "istodo", "0");
        add("登录变更申请", com.quaralia.cmp.loginchangeapply.CMPApplyLstActivity.class);
        add("工作日志", com.quaralia.cmp.workdiary.actys.WorkDiaryMainActivity.class);
        add("客户关系", com.quaralia.cmp.crm.actys.CMP_CrmMainList_Activity.class);
    }

    /**
     * 入口：标题、界面及成对的附加参数(名, 值, ...)
     */
    void add(String title, Class<?> screen, String... extras) {
        Intent intent = new Intent(this, screen);
        // Extras are read as (name, value) pairs, so i steps by 2. For example, add(t, C,
        // "useType", "001") makes one putExtra("useType", "001"). An odd count makes extras[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        titles.add(title);
        intents.add(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep pointing at a destroyed screen.
        activity = null;
    }
}
