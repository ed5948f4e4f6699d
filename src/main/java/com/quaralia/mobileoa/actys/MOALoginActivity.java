/*
 * Entry login screen: if RequestHelper reports an existing login it goes straight to the main
 * screen without building a form; otherwise it checks the typed ID and password, sends them with
 * PlatformLoginTask and, on an accepted reply, saves the session and opens the main screen.
 * openMain also starts the MQTT service and finishes this activity, so back does not return to
 * login. A link opens platform setup so the server can be set before logging in.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.common.UserSession;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.frame.task.bean.LoginUser;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.request.PlatformLoginTask;

/**
 * 登录
 */
public class MOALoginActivity extends MOABaseActivity {

    EditText etLoginId;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RequestHelper.isLoggedIn()) {
            openMain();
            // Returns before setLayout, so no form views exist on this path.
            return;
        }
        setLayout(R.layout.moa_login);
        getNbBar().setNBTitle("登录");
        getNbBar().nbBack.setVisibility(View.GONE);
        etLoginId = (EditText) findViewById(R.id.etLoginId);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tvSetPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MOASetPlatform.class));
            }
        });
    }

    void login() {
        final String loginId = etLoginId.getText().toString();
        final String password = etPassword.getText().toString();
        // The ID is checked after trimming but the password is not, so a password of only spaces
        // passes; both are sent exactly as typed.
        if (TextUtils.isEmpty(loginId.trim()) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入用户名和密码");
            return;
        }
        showLoading();
        PlatformLoginTask task = new PlatformLoginTask();
        task.loginId = loginId;
        task.password = password;
        task.listener = new BackgroundTask.ResultListener() {
            @Override
            public void refresh(Object result) {
                hideLoading();
                // Only an accepted reply saves the session; otherwise this listener just hides the
                // loading view.
                if (RequestHelper.checkResponse(result, true, getContext())) {
                    LoginUser user = new Gson().fromJson(((JsonObject) result).get("UserArea"), LoginUser.class);
                    // The typed ID and password overwrite those fields of the parsed user before
                    // it is saved.
                    user.userName = loginId;
                    user.password = password;
                    UserSession.save(user);
                    openMain();
                }
            }
        };
        task.execute();
    }

    void openMain() {
        // Runs on both the already-logged-in path and after a successful login, starting the MQTT
        // service before the main screen opens.
        FrmMqttService.start(this);
        startActivity(new Intent(this, MOAMainActivity.class));
        finish();
    }
}
