/*
 * Shows either pending or handled work items, depending on the istodo extra. load picks the
 * request matching istodo, and refresh receives its result as a TaskCallback.Listener, replacing
 * the items and notifying the adapter. A tap opens the detail screen, or the vehicle screen for
 * 用车申请 items, for a result. A RESULT_OK answer reloads the list.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quaralia.cmp.busapply.CMP_BusApply_Activity;
import com.quaralia.frame.R;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.request.UnHandleListRequest;
import com.quaralia.mobileoa.request.YiBanHandleListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办(istodo为"0"时已办)事项列表：点一项打开其详情(用车申请打开用车界面)，办理后刷新
 */
public class MOATodoListActivity extends MOABaseActivity implements TaskCallback.Listener {

    /**
     * The default "1" means pending; any other value, such as "0" from the main screen, selects
     * the handled list.
     */
    String istodo = "1";
    /**
     * Backs the SimpleAdapter by reference, so refresh clears and refills this same list instead
     * of assigning a new one.
     */
    final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_todolist);
        if (getIntent().hasExtra("istodo")) {
            istodo = getIntent().getStringExtra("istodo");
        }
        getNbBar().setNBTitle(istodo.equals("1") ? "待办事项" : "已办事项");
        adapter = new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
                new String[]{"Title", "SendDate"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView lvTodo = (ListView) findViewById(R.id.lvTodo);
        lvTodo.setAdapter(adapter);
        lvTodo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> item = items.get(position);
                // The detail screen receives the GUID under the lowercase key "messageitemguid".
                Intent intent = new Intent(getActivity(), MOATodoDetailActivity.class).putExtra("messageitemguid", item.get("MessageItemGuid"));
                // For this process name the default intent is replaced. The GUID goes under
                // "MessageItemGuid" with different casing, and the item's BZMC value goes under
                // "bzmc".
                if ("用车申请".equals(item.get("ProcessName"))) {
                    intent = new Intent(getActivity(), CMP_BusApply_Activity.class).putExtra("MessageItemGuid", item.get("MessageItemGuid"))
                            .putExtra("bzmc", item.get("BZMC"));
                }
                // istodo and CanHanle both carry the istodo value. Request code 1 is not checked
                // on return.
                startActivityForResult(intent.putExtra("istodo", istodo).putExtra("CanHanle", istodo), 1);
            }
        });
        load();
    }

    void load() {
        showLoading();
        if (istodo.equals("1")) {
            // Task ids 1 and 2 differ, but refresh ignores taskId, so either request's result
            // fills the same list.
            new UnHandleListRequest(1, this).start();
        } else {
            new YiBanHandleListRequest(2, this).start();
        }
    }

    @Override
    public void refresh(int taskId, Object result) {
        hideLoading();
        // When the check fails, the previous items stay on screen; the loading indicator is hidden
        // in both cases.
        if (RequestHelper.checkResponse(result, true, this)) {
            items.clear();
            items.addAll(RequestHelper.parseInfoList(result, HashMap.class));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; backing out of the detail gives RESULT_CANCELED and
        // keeps the current list.
        if (resultCode == RESULT_OK) {
            load();
        }
    }
}
