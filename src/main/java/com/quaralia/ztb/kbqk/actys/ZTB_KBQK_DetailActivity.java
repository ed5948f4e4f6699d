/*
 * Shows the detail of one list entry. onCreate sets the layout and title, creates the action, and
 * then initData reads the intent extras and starts the detail task. When the task finishes,
 * refresh hides both progress indicators. It then lets ResultDealer run a handler that fills the
 * five injected TextViews from the result.
 */
package com.quaralia.ztb.kbqk.actys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.ztb.kbqk.action.ZTB_KBQK_Action;
import com.google.gson.JsonObject;

public class ZTB_KBQK_DetailActivity extends MOABaseActivity implements TaskCallback.Listener {

    private String useType = "";
    private String infoGuid = "";
    private String baioduanGuid = "";

    ZTB_KBQK_Action action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.ztb_kbqk_detailactivity);
        getNbBar().setNBTitle("详情");
        action = new ZTB_KBQK_Action(this);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // useType is required, so a missing extra throws here. infoGuid and BiaoDuanGuid are
        // optional and stay empty strings when absent.
        useType = getIntent().getExtras().get("useType").toString();
        if (getIntent().getExtras().get("infoGuid") != null) {
            infoGuid = getIntent().getExtras().get("infoGuid").toString();
        }

        if (getIntent().getExtras().get("BiaoDuanGuid") != null) {
            baioduanGuid = getIntent().getExtras().get("BiaoDuanGuid").toString();
        }
        action.getInfoDetailTask(WebInfoGetDetailTask_ID, infoGuid, useType, baioduanGuid);
    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        // Both indicators are hidden before the result is examined, whatever its outcome.
        hideProgress();
        hideLoading();
        new ResultDealer(this, (JsonObject) obj, new ResultDealer.Handler() {
            @Override
            public void deal() {
                switch (taskId) {
                    case WebInfoGetDetailTask_ID:
                        ZTB_KBQK_Action.getInfoDetail(obj, bdname, bdno, dwname, tbje, bzj);
                        break;

                    default:
                        break;
                }
            }
        }, null, null, null).process();
    }

    /**
     * This is a compile-time constant, which is what lets it serve as a case label in refresh.
     */
    private final int WebInfoGetDetailTask_ID = 1;

    /**
     * The ButterKnife injector for this class fills these fields from the matching layout ids.
     */
    @InjectView(R.id.bdname)
    TextView bdname;
    @InjectView(R.id.bdno)
    TextView bdno;
    @InjectView(R.id.dwname)
    TextView dwname;
    @InjectView(R.id.tbje)
    TextView tbje;
    @InjectView(R.id.bzj)
    TextView bzj;

}
