/*
 * Lets the user pick a pen width and a colour from two radio groups and returns both to the caller
 * with RESULT_OK.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.quaralia.frame.R;

/**
 * 签批笔设置：选笔宽与颜色(RGB)，"确定"交回width、color
 */
public class MOADJSettingActivity extends MOABaseActivity {

    RadioGroup rgWidth;
    RadioGroup rgColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_djsetting);
        getNbBar().setNBTitle("笔设置");
        getNbBar().nbRightText.setText("确定");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        rgWidth = (RadioGroup) findViewById(R.id.rgWidth);
        rgColor = (RadioGroup) findViewById(R.id.rgColor);
    }

    @Override
    public void onNBRight() {
        // Each radio button's tag holds its value: the width tag as a decimal integer, the colour
        // tag as hexadecimal.
        View width = findViewById(rgWidth.getCheckedRadioButtonId());
        View color = findViewById(rgColor.getCheckedRadioButtonId());
        Intent data = new Intent();
        data.putExtra("width", Integer.parseInt(width.getTag().toString()));
        // Parsed in base 16, so a tag of FF0000 yields 16711680.
        data.putExtra("color", Integer.parseInt(color.getTag().toString(), 16));
        setResult(RESULT_OK, data);
        finish();
    }
}
