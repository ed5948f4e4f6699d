/*
 * Builds and sends the app's JSON web requests and interprets their responses. requestByName
 * chooses a URL from the action name. postRequest and postZtbRequest wrap the parameters with a
 * validation token, post them through HttpUtil and parse the reply into a JsonObject.
 * checkResponse and parseInfoList then read the ReturnInfo, BusinessInfo and UserArea sections of
 * that reply. The remaining helpers derive photo and icon URLs from AppConfig, fill paged list
 * views, and clear the login keys in ConfigStore on logout.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaralia.easeim.ImHelper;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.security.EncryptUtil;
import com.quaralia.frame.core.ui.DeviceUtil;
import com.quaralia.frame.core.ui.JsonUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.utils.ApiNames;
import com.quaralia.mobileoa.utils.AppConfig;
import com.quaralia.ztb.utils.ZTBInterfaceList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class RequestHelper {
    /**
     * The body always has two members: ValidateData holds the current token, and paras holds the
     * caller's parameters unchanged.
     */
    public static JsonElement buildRequestBody(JsonElement paras) {
        JsonObject mainRequest = new JsonObject();
        mainRequest.addProperty("ValidateData", getToken());
        mainRequest.add("paras", paras);
        return mainRequest;
    }


    /**
     * Names in ApiNames.apiNames go to the phone web service URL. Names in the ztb interface list
     * go to the online API URL with the action appended. Every other name goes to the OA service
     * URL, and the first list is checked first when a name appears in both.
     */
    public static JsonObject requestByName(JsonElement paras, String action) {
        if (ApiNames.apiNames.contains(action)) {
            return postRequest(paras, action, getPhoneUrl(action));
        } else if (ZTBInterfaceList.ztbIntefaceArray.contains(action)) {
            return postZtbRequest(paras, action,AppConfig.getOnlineApiUrl() + action);
        } else {
            return postRequest(paras, action, getRequestUrl(action));
        }
    }


    public static JsonObject postRequest(JsonElement paras, String action, String url) {
        JsonObject result = null;
        // An empty URL falls back to requestByName. The URLs that getPhoneUrl and getRequestUrl
        // build there always contain a fixed path, so for those actions the fallback happens at
        // most once.
        if (TextUtils.isEmpty(url)) {
            result = requestByName(paras, action);
        } else {
            try {
                // The action is appended only when the URL does not already end with it. For
                // example, ".../OAWebService/GetList" with action "GetList" is used as is, while
                // ".../api" becomes ".../api/GetList".
                if (!url.endsWith(action)) {
                    url = url + "/" + action;
                }
                JsonElement mainRequest = buildRequestBody(paras);
                final String requestBody = mainRequest.toString();
                Log.i("requestURL", url);
                // 日志只输出参数，不输出 ValidateData
                Log.i("requestBody", String.valueOf(paras));
                BaseAction.writeLog("请求的接口地址－>", url + "请求的参数－>" + paras);
                // A null reply leaves result null, and so does any exception, including one from a
                // reply that is not a JSON object. checkResponse treats a null result as a network
                // error.
                String bs = HttpUtil.post(url, requestBody);
                BaseAction.writeLog("请求接口返回数据－>", bs);
                Log.i("bs", bs);
                if (bs != null) {
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(bs);
                    result = jsonElement.getAsJsonObject();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }





    /**
     * 返回接口OA服务器地址
     */

    public static String getServerUrl() {
        return AppConfig.getInterfaceAddress();
    }


    /**
     * 获取接口地址
     *
     * @param apiName
     * @return
     */
    public static String getRequestUrl(String apiName) {
        String apiAddress = "";
        // In test mode the OA endpoints sit under /rest/oa/ on the interface address; otherwise
        // they sit under /OAWebService/.
        if (AppConfig.isTestMode()) {
            apiAddress = getServerUrl() + "/rest/oa/" + apiName;
        } else {
            apiAddress = getServerUrl() + "/OAWebService/" + apiName;
        }
        return apiAddress;
    }




    /**
     * 获取本地缓存的Token，如果没有，生成新的token
     *
     * @return
     */
    public static String getToken() {
        // Uses the token stored under MOAConfigKeys_Token. When that is empty, a token is
        // encrypted from two fixed strings on every call and is not stored.
        String token = ConfigStore.getValue("MOAConfigKeys_Token");
        if (TextUtils.isEmpty(token)) {
            return EncryptUtil.encrypt("YOUR_APP_ID", "YOUR_TOKEN_KEY");
        }

        return token;
    }


    /**
     * 返回的是登录手机端webservice地址
     *
     * @param apiName
     * @return
     */
    public static String getPhoneUrl(String apiName) {
        String apiAddress = "";
        // In test mode the phone endpoints use the OA server URL under /rest/phone/, not the
        // interface address. Otherwise they share the /OAWebService/ path with getRequestUrl.
        if (AppConfig.isTestMode()) {
          apiAddress = AppConfig.getOaServerUrl()+"/rest/phone/"+apiName;
        } else {
            apiAddress = getServerUrl() + "/OAWebService/" + apiName;
        }
        return apiAddress;
    }

    /**
     * 获取用户图片地址
     *
     * @param userGuid
     * @return
     */
    public static String getUserPhotoUrl(String userGuid) {
        String userUrl = "";
        // In test mode the picture comes from the OA server's user management page, otherwise from
        // ReadPhoto_V6 on the interface address. userGuid is inserted as given, without URL
        // encoding.
        if (AppConfig.isTestMode()) {
            userUrl = String.format("%s/frame/usermanage/ReadUserPicture.jspx?userGuid=%s",
                    AppConfig.getOaServerUrl(), userGuid);
        } else {
            userUrl = String.format("%s/OAWebService/ReadPhoto_V6?UserGuid=%s", AppConfig.getInterfaceAddress(), userGuid);
        }
        return userUrl;
    }



    /**
     * 获取当前用户图片地址
     *
     * @return
     */
    public static String getCurrentUserPhotoUrl() {
        String userUrl = "";
        String userGuid = AppConfig.getUserGuid();
        userUrl = getUserPhotoUrl(userGuid);
        return userUrl;
    }

    public static String getIconUrl(String iconName) {
        // The icon is looked up in an icon folder beside the update file: ".../androidphone.xml"
        // with "a.png" gives ".../icon/a.png". If the update URL does not contain
        // androidphone.xml, it is returned unchanged.
        return AppConfig.getModuleUpdateUrl().replace("androidphone.xml", "icon/" + iconName);
    }

    /**
     * 解析接口返回的通用信息列表
     * @param json
     * @return
     */
    public static List parseInfoList(Object json, Class cls) {
        // Each of these yields an empty list instead of an exception: a null or non-object json, a
        // missing UserArea, or an InfoList that is not an array.
        List list = new ArrayList();

        try {
            JsonObject jsonobject = (JsonObject) json;
            JsonObject userArea = jsonobject.getAsJsonObject("UserArea");
            if(userArea.get("InfoList") instanceof JsonArray)
            {
                list = JsonUtil.parseList(userArea.getAsJsonArray("InfoList"), cls, "Info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stops device handling and the MQTT service, and logs out the IM session when the chat type
     * is 2, before the stored login keys are cleared. It then opens the login screen and finishes
     * the calling activity and the recorded main activity, if there is one.
     */
    public static void logout(Activity activity) {
        DeviceUtil.onLogout(activity);
        FrmMqttService.stop(AppUtil.getApplicationContext());
        //退出时清空 环信token
        if(AppConfig.getChatType() == 2){
            ImHelper.getInstance().logout(true, null);
        }
        clearLoginInfo();
        Intent in = new Intent(activity, MOALoginActivity.class);
        activity.startActivity(in);
        activity.finish();
        if(MOAMainActivity.activity != null){
            MOAMainActivity.activity.finish();
        }

    }

    /**
     * 刷新标准列表数据
     *
     * @param firstPage
     * @param pageSize
     * @param list
     * @param json
     * @param cls
     * @param footView
     * @param listView
     * @param adapter
     */
    public static void refreshList(Context context, boolean firstPage, List list, Object json, Class cls, String text, int pageSize, int currPageIndex, ListView listView, ListFootLoadView footView, BaseAdapter adapter) {
        // The first page replaces the list contents and scrolls back to the top; later pages
        // append to them.
        if (firstPage) {
            list.clear();
            list.addAll(RequestHelper.parseInfoList(json, cls));
            // The footer view stays only while the list holds at least pageSize * currPageIndex
            // items. With pageSize 10 and currPageIndex 2, 15 items falls short of 20 and the
            // footer is removed, while 20 items keeps the footer or adds it.
            if (list.size() < (pageSize * currPageIndex)) {
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(footView);
            } else {
                if (listView.getFooterViewsCount() < 1)
                    listView.addFooterView(footView);
            }
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            // The empty-result toast appears only when a search text was given and nothing came
            // back.
            if (!TextUtils.isEmpty(text) && (list.size() == 0)) {
                ToastUtil.show(context, "搜索为空");
            }
        } else {
            // Later pages can only remove the footer and never add it back.
            list.addAll(RequestHelper.parseInfoList(json, cls));
            if (list.size() < pageSize * currPageIndex) {
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(footView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 校验接口返回值
     *
     * @param json
     * @param isToast
     * @return
     */
    public static boolean checkResponse(Object json, boolean isToast, Context context) {

        // A null response means the request failed; the optional toast reports a network error.
        if (json == null) {
            if (isToast)
                ToastUtil.show(context, "网络异常");
            return false;
        } else {
            if (json instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) json;

                // A JsonObject reply must contain ReturnInfo with a Code, or this line throws
                // instead of returning false. Code "0" fails and can show the server's
                // Description, and "1" goes on to check BusinessInfo the same way. Any other code,
                // and any reply that is not a JsonObject, passes.
                JsonObject returnInfo = jsonObject.get("ReturnInfo").getAsJsonObject();
                String code = returnInfo.get("Code").getAsString();
                if (code.equals("0")) {
                    if (isToast)
                        ToastUtil.show(context, returnInfo.get("Description").getAsString());
                    return false;
                } //每个请求都会返回此数据
                else if (code.equals("1")) {
                    JsonObject busniessInfo = jsonObject.getAsJsonObject("BusinessInfo").getAsJsonObject();
                    code = busniessInfo.get("Code").getAsString();
                    if (code.equals("0")) {
                        if (isToast)
                            ToastUtil.show(context, busniessInfo.get("Description").getAsString());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static JsonObject postZtbRequest(JsonElement paras, String action, String url) {
        JsonObject result=null;
        if (TextUtils.isEmpty(url)) {
            result = requestByName(paras, action);
        } else {
            try {
                if (!url.endsWith(action)) {
                    url=url+"/"+action;
                }
                JsonElement mainRequest = buildRequestBody(paras);
                final String requestBody = mainRequest.toString();
                Log.i("requestURL", url);
                // 日志只输出参数，不输出 ValidateData
                Log.i("requestBody", String.valueOf(paras));
                BaseAction.writeLog("请求的接口地址－>", url + "请求的参数－>" + paras);
                // Same flow as postRequest.
                String bs = HttpUtil.post(url, requestBody);
                BaseAction.writeLog("请求接口返回数据－>", bs);
                Log.i("bs", bs);
                if (bs != null) {
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(bs);
                    result = jsonElement.getAsJsonObject();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }




    /**
     * Only the exact value "1" under MOAConfigKeys_ISLogin counts as logged in.
     */
    public static boolean isLoggedIn()
    {
        return ConfigStore.getValue("MOAConfigKeys_ISLogin").equals("1");
    }

    /**
     * Blanks the user identity, session and password keys and sets the login flag to "0", so
     * isLoggedIn returns false afterwards. The token key and the per-module flags are left in
     * place.
     */
    public static void clearLoginInfo()
    {
        ConfigStore.setValue("MOAConfigKeys_UserGuid", "");
        ConfigStore.setValue("MOAConfigKeys_SequenceId", "");
        ConfigStore.setValue("MOAConfigKeys_DisplayName", "");
        ConfigStore.setValue("MOAConfigKeys_OuGuid", "");
        ConfigStore.setValue("MOAConfigKeys_OUName", "");
        ConfigStore.setValue("MOAConfigKeys_OAVersion", "");
        ConfigStore.setValue("MOAConfigKeys_PhotoUrl", "");
        ConfigStore.setValue("MOAConfigKeys_LoginId", "");
        ConfigStore.setValue("MOAConfigKeys_Psw","");
        ConfigStore.setValue("MOAConfigKeys_ISLogin", "0");
    }
}
