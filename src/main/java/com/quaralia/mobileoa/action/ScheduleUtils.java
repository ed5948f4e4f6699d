/*
 * Helpers for schedule editing: look up a person's mobile in the local MOA_User table, reduce a
 * typed number to an 11-digit number starting with 1, convert the display time yyyy年MM月dd日 HH:mm
 * to the stored yyyy-MM-dd HH:mm form, compare stored times, and show a date-then-time picker. The
 * picker writes display strings while compareTime expects stored strings, so values pass through
 * toStorageTime before being compared.
 */
package com.quaralia.mobileoa.action;

import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TimePicker;
import android.widget.TextView;

import com.quaralia.frame.core.data.DatabaseHelper;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.ui.DialogUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 日程编辑用的号码、时间处理与时间选择
 */
public class ScheduleUtils {

    /**
     * 通讯录中该人员的手机号，没有时为空串
     */
    public static String getMobileByGuid(String userGuid) {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select Mobile from MOA_User where UserGuid=?", new String[]{userGuid});
        // A missing row and a NULL Mobile column both give the empty string.
        String mobile = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        cursor.close();
        return mobile;
    }

    /**
     * 去掉空格、横线与+86前缀；是11位手机号时返回它，否则返回空串
     */
    public static String normalizeMobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        // Example: "+86 139-0000-0000" loses its spaces and dashes, then the leading +86, leaving
        // 13900000000, which matches the 11-digit pattern.
        String number = mobile.replaceAll("[\\s-]", "").replaceFirst("^(\\+86|0086)", "");
        return number.matches("1\\d{10}") ? number : "";
    }

    /**
     * yyyy年MM月dd日 HH:mm → yyyy-MM-dd HH:mm
     */
    public static String toStorageTime(String display) {
        // Only those three characters are replaced; any other input passes through with just them
        // changed.
        return display.replace("年", "-").replace("月", "-").replace("日", "");
    }

    /**
     * 大于0时a晚于b(同为yyyy-MM-dd HH:mm)
     */
    public static int compareTime(String a, String b) {
        // Plain string comparison works only because both values use fixed-width, zero-padded
        // fields from year down to minute, so lexical and chronological order agree.
        return a.compareTo(b);
    }

    /**
     * 先选日期再选时间，把yyyy年MM月dd日 HH:mm写入每个目标
     */
    public static void showDatePicker(Context context, final View[] targets, Date initial) {
        final Calendar calendar = Calendar.getInstance();
        // A null initial opens the pickers at the current time.
        calendar.setTime(initial == null ? new Date() : initial);
        DialogUtil.showDateThenTimePicker(context, calendar, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Every target is cast to TextView, so each view passed must be one; all of them
                // receive the same text.
                for (View target : targets) {
                    ((TextView) target).setText(DateUtil.format(calendar.getTime(), "yyyy年MM月dd日 HH:mm"));
                }
            }
        }, "选择日期", "选择时间");
    }
}
