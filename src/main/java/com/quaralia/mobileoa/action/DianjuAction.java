package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dianju.showpdf.DJContentView;

import java.util.HashMap;

/**
 * 点聚签批工具栏：翻页，可手写(signTag非空)时手写、笔设置、清除、停止；按钮经Listener交给界面操作点聚控件
 */
public class DianjuAction {

    public interface Listener {
        void OperatedjContentView(int type, HashMap<String, Object> datamap);
    }

    public String signTag = "";
    public EditText editTextNote;
    public int penWidth = 3;
    public int penColor = 0;
    Activity activity;
    DJContentView djContentView;

    public DianjuAction(Activity activity, DJContentView djContentView) {
        this.activity = activity;
        this.djContentView = djContentView;
        editTextNote = new EditText(activity);
    }

    public void setPenStyle(int width, int color) {
        penWidth = width;
        penColor = color;
    }

    public View getToolbarView() {
        LinearLayout bar = new LinearLayout(activity);
        addButton(bar, "上一页", 15);
        addButton(bar, "下一页", 14);
        if (!signTag.equals("")) {
            addButton(bar, "手写", 4);
            addButton(bar, "笔设置", 7);
            addButton(bar, "清除", 9);
            addButton(bar, "停止", 6);
        }
        return bar;
    }

    void addButton(LinearLayout bar, String title, final int type) {
        Button button = new Button(activity);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> datamap = new HashMap<String, Object>();
                datamap.put("write_nodename", signTag);
                ((Listener) activity).OperatedjContentView(type, datamap);
            }
        });
        bar.addView(button);
    }
}
