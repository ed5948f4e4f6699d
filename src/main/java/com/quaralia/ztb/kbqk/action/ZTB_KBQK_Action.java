/*
 * Links the list and detail screens to the server. The instance methods start the list and detail
 * tasks, which report back to the hosting activity. The static methods turn a finished task's JSON
 * result into view text or model objects. The constructors keep the activity as con, and the task
 * methods cast it to TaskCallback.Listener. Both accepted activity types implement that interface,
 * so the cast holds.
 */
package com.quaralia.ztb.kbqk.action;

import android.content.Context;
import android.widget.TextView;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.ztb.kbqk.actys.ZTB_KBQK_DetailActivity;
import com.quaralia.ztb.kbqk.actys.ZTB_KBQK_ListActivity;
import com.quaralia.ztb.kbqk.model.KBQKModel;
import com.quaralia.ztb.kbqk.task.GetDWDetail_Task;
import com.quaralia.ztb.kbqk.task.Msg_GetZBMiddleList_Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ZTB_KBQK_Action {

    Context con;

    public ZTB_KBQK_Action(ZTB_KBQK_ListActivity listActivity) {
        con = listActivity;
    }

    public ZTB_KBQK_Action(ZTB_KBQK_DetailActivity detailActivity) {
        con = detailActivity;
    }

    /**
     * 解析详情json数据
     */
    public static void getInfoDetail(Object result, TextView bdnameView, TextView bdnoView, TextView dwnameView, TextView tbjeView, TextView bzjView) {

        // All five values are read before any view is set. A missing field or a non-object result
        // therefore throws before anything is shown, the exception is caught, and every view keeps
        // its old text.
        try {
            JsonObject objAll = (JsonObject) result;
            JsonObject obj = objAll.getAsJsonObject("UserArea");
            String bdname = obj.get("BiaoDuanName").getAsString();
            String bdno = obj.get("BiaoDuanNo").getAsString();
            String dwname = obj.get("DanWeiName").getAsString();
            String tbje = obj.get("TouBiaoPrice").getAsString();
            String bzj = obj.get("BaoZhengJin").getAsString();
            bdnameView.setText(bdname);
            bdnoView.setText(bdno);
            dwnameView.setText(dwname);
            tbjeView.setText(tbje);
            bzjView.setText(bzj);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析列表json数据
     */
    public static List<KBQKModel> getInfoList(Object result) {
        // The list starts empty and is returned unchanged when the result is not a JSON object,
        // lacks UserArea or InfoList1, or fails to map. Callers therefore get a non-null list,
        // which may be empty.
        List<KBQKModel> list = new ArrayList<KBQKModel>();
        try {
            JsonObject objAll = (JsonObject) result;
            JsonObject obj = objAll.getAsJsonObject("UserArea");
            JsonArray jsonArray = obj.getAsJsonArray("InfoList1");
            if (jsonArray != null) {
                Gson gson = new Gson();
                list = gson.fromJson(jsonArray, new TypeToken<List<KBQKModel>>() {
                }.getType());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取详情Task
     */
    public void getInfoDetailTask(int WebInfoGetDetailTask_ID, String infoGuid, String useType, String BiaoDuanGuid) {
        // The task id passed in here is the id the activity's refresh switches on to recognise the
        // detail result.
        GetDWDetail_Task task = new GetDWDetail_Task(WebInfoGetDetailTask_ID, (TaskCallback.Listener) con);
        task.infoGuid = infoGuid;
        task.useType = useType;
        task.baioduanGuid = BiaoDuanGuid;
        task.start();
    }

    /**
     * 获取列表Task
     */
    public void getInfoListTask(int getVieTaskId, int curpage, String useType, String keyword, String InfoGuid) {
        Msg_GetZBMiddleList_Task zbTask = new Msg_GetZBMiddleList_Task(getVieTaskId, (TaskCallback.Listener) con);
        // The page number goes out as a decimal string, so 2 becomes "2".
        zbTask.currentPageIndex = curpage + "";
        zbTask.useType = useType;
        zbTask.keyWord = keyword;
        zbTask.InfoGuid = InfoGuid;
        zbTask.start();
    }
}
