/*
 * Lets the user pick people from the local address book by drilling into departments or searching,
 * toggling a check on each person row. Checked people live in checkedObject, a LinkedHashMap keyed
 * by UserGuid, so the order of picks is kept and checks survive moving between departments and
 * searches. ouPath records the department trail for going back. The right bar text builds
 * MOAUserModel objects for the checked guids, passes them with CheckTag and the map to the static
 * checkCallBack if one is set, and closes.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.SearchController;
import com.quaralia.mobileoa.action.AddressBookAction;
import com.quaralia.mobileoa.adapter.ContactOuAdapter;
import com.quaralia.mobileoa.model.MOAUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 选择人员：按部门浏览或搜索本地通讯录，勾选人员后"确定"，经checkCallBack把CheckTag、所选人员
 * 及以UserGuid为键的人员表交回调用方。CheckObjct中的人员初始即为勾选
 */
public class MOAChoosePersonActivity extends MOABaseActivity implements AdapterView.OnItemClickListener,
        SearchController.SearchListener {

    public interface CheckCallBack {
        void checkedCallBack(String tag, ArrayList<MOAUserModel> listCheck, HashMap<String, Object> checkedObject);
    }

    /**
     * Static, so the caller sets it before starting this screen; nothing here clears it when the
     * screen closes.
     */
    public static CheckCallBack checkCallBack;

    AddressBookAction action;
    ContactOuAdapter adapter;
    String checkTag;
    HashMap<String, Object> checkedObject = new LinkedHashMap<String, Object>();
    /** 逐级进入的部门，末项为当前部门(""为顶层) */
    ArrayList<String> ouPath = new ArrayList<String>();

    /** 本地通讯录为空时先同步，同步完成后显示 */
    BroadcastReceiver synReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_choose_person);
        getNbBar().setNBTitle("选择人员");
        getNbBar().nbRightText.setText("确定");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        checkTag = getIntent().getStringExtra("CheckTag");
        if (getIntent().getSerializableExtra("CheckObjct") != null) {
            // Preselected entries are copied into this map, so toggles here do not change the
            // extra's map.
            checkedObject.putAll((HashMap<String, Object>) getIntent().getSerializableExtra("CheckObjct"));
        }
        action = new AddressBookAction(this);
        adapter = new ContactOuAdapter(new ArrayList<HashMap<String, Object>>(), this);
        ListView lvPerson = (ListView) findViewById(R.id.lvPerson);
        lvPerson.setAdapter(adapter);
        lvPerson.setOnItemClickListener(this);
        new SearchController(getRootView(), this);
        // The top level is the empty guid; onBackPressed never removes it, so ouPath is never
        // empty.
        ouPath.add("");
        synReceiver = action.showWhenSynced(new Runnable() {
            @Override
            public void run() {
                showOu();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(synReceiver);
    }

    void show(ArrayList<HashMap<String, Object>> items) {
        for (HashMap<String, Object> item : items) {
            if ("user".equals(item.get("type"))) {
                // Check flags are recomputed from checkedObject on every display, so rows from a
                // fresh query or search reflect picks made elsewhere.
                item.put("check", checkedObject.containsKey(item.get("UserGuid")));
            }
        }
        adapter.setItems(items);
    }

    void showOu() {
        // Shows the children of the last department in ouPath.
        show(action.getChildrenByOuGuid(ouPath.get(ouPath.size() - 1)));
    }

    @Override
    public void search(String keyword) {
        // A blank or whitespace-only keyword returns to the current department instead of
        // searching.
        if (keyword.trim().length() == 0) {
            showOu();
        } else {
            show(action.searchUsers(keyword.trim()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, Object> item = adapter.items.get(position);
        if ("ou".equals(item.get("type"))) {
            // Drilling in only appends; onBackPressed removes one level at a time.
            ouPath.add(item.get("OUGuid").toString());
            showOu();
            return;
        }
        String guid = item.get("UserGuid").toString();
        // remove returns the previous value, so null means the person was not checked and is now
        // added; otherwise the removal itself unchecks them.
        if (checkedObject.remove(guid) == null) {
            checkedObject.put(guid, item);
        }
        item.put("check", checkedObject.containsKey(guid));
        adapter.notifyDataSetChanged();
    }

    /** 返回上一级部门，已在顶层则关闭 */
    @Override
    public void onBackPressed() {
        if (ouPath.size() > 1) {
            ouPath.remove(ouPath.size() - 1);
            showOu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNBRight() {
        ArrayList<MOAUserModel> listCheck = new ArrayList<MOAUserModel>();
        for (String guid : checkedObject.keySet()) {
            HashMap<String, Object> user = action.getUserByGuid(guid);
            // Prefers the current address-book record; if the guid is no longer there, the stored
            // row map is converted instead.
            listCheck.add(action.toUserModel(user.isEmpty() ? (HashMap<String, Object>) checkedObject.get(guid) : user));
        }
        if (checkCallBack != null) {
            checkCallBack.checkedCallBack(checkTag, listCheck, checkedObject);
        }
        finish();
    }
}
