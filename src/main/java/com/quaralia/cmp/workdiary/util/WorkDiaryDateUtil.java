/*
 * Date helpers for the work diary: a week count between two date strings, a base parameter map
 * with the user GUID and service namespace, and a date picker that posts the chosen date to a
 * Handler.
 */
package com.quaralia.cmp.workdiary.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import com.quaralia.mobileoa.utils.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WorkDiaryDateUtil
{

    public static int calculateWeekDiff(String currentDate, String lastDate) throws ParseException
    {
        // The pattern is picked from currentDate alone, so lastDate must use the same separator or
        // parse throws ParseException.
        SimpleDateFormat myFmt;
        if (currentDate.contains("/"))
        {
            myFmt = new SimpleDateFormat("yyyy/MM/dd");
        }
        else
        {
            myFmt = new SimpleDateFormat("yyyy-MM-dd");
        }

        Date date1 = myFmt.parse(currentDate); // 输入日期
        Date date2 = myFmt.parse(lastDate); // 末次日期
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        long time1;
        // When currentDate is later, six days are added to it first; the difference is then
        // negative and the division truncates toward zero. A current date 20 days after lastDate
        // gives -26 days and -3 weeks, while 20 days before gives 20 days and 2 weeks.
        if (date1.after(date2))// 如果输入的日期在末次之后
        {
            cal.add(Calendar.DAY_OF_MONTH, 6);
            time1 = cal.getTimeInMillis();
        }
        else
        {
            time1 = cal.getTimeInMillis();
        }
        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days)) / 7;
    }

    public static Map<String, Object> buildParams()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserGuid", AppConfig.getUserGuid());
        params.put("namespace", "http://tempuri.org/");
        return params;
    }

    /**
     * 展示一个日期选择器
     */
    public static void showDatePicker(Context context, Calendar c, final Handler handler)
    {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // DatePicker months start at 0, hence the +1. Parts are not zero-padded, so the
                // fifth of March becomes year-3-5.
                String dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                // The string arrives as the message's obj, with what set to 0, on the handler's
                // own thread.
                Message m = handler.obtainMessage();
                m.what = 0;
                m.obj = dateTime;
                handler.sendMessage(m);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择日期");
        dialog.show();
    }
}
