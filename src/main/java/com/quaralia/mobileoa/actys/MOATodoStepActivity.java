/*
 * Lists the steps held in the static MOATodoAction.stepList, mapping ActivityName, HandlerName,
 * HandleDate and Opinion to four text views per row. The adapter reads that shared list directly,
 * so it must be filled before this screen opens.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOATodoAction;

/**
 * 办理步骤：当前待办所在流程已办理的各步骤(步骤名、处理人、时间、意见)
 */
public class MOATodoStepActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_todostep);
        getNbBar().setNBTitle("步骤");
        ((ListView) findViewById(R.id.lvStep)).setAdapter(new SimpleAdapter(this, MOATodoAction.stepList,
                R.layout.moa_todostep_item, new String[]{"ActivityName", "HandlerName", "HandleDate", "Opinion"},
                new int[]{R.id.tvStepName, R.id.tvStepHandler, R.id.tvStepDate, R.id.tvStepOpinion}));
    }
}
