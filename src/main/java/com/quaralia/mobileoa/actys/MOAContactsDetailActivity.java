/*
 * Shows one contact's card, read from the local address book by the userguid extra. The card is
 * filled from the Runnable given to showWhenSynced, and the receiver that call returns is
 * unregistered on destroy.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.AddressBookAction;

import java.util.HashMap;

/**
 * 联系人名片：按附加参数userguid从本地通讯录读出姓名、部门、职务、电话与邮箱(本地通讯录为空时先同步)
 */
public class MOAContactsDetailActivity extends MOABaseActivity {

    AddressBookAction action;
    BroadcastReceiver synReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_contacts_detail);
        getNbBar().setNBTitle("联系人");
        action = new AddressBookAction(this);
        synReceiver = action.showWhenSynced(new Runnable() {
            @Override
            public void run() {
                showUser();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(synReceiver);
    }

    /**
     * Values are concatenated as they are, so a missing Mobile, TelephoneOffice or Email shows as
     * the text null after its label.
     */
    void showUser() {
        HashMap<String, Object> user = action.getUserByGuid(getIntent().getStringExtra("userguid"));
        // An empty map means no local record, so the status page is shown and no fields are
        // filled.
        if (user.isEmpty()) {
            showStatus("查无此人", "本地通讯录中没有该联系人");
            return;
        }
        ((TextView) findViewById(R.id.tvName)).setText((String) user.get("DisplayName"));
        ((TextView) findViewById(R.id.tvOuName)).setText(action.getOuName((String) user.get("OUGuid")));
        ((TextView) findViewById(R.id.tvTitle)).setText((String) user.get("Title"));
        ((TextView) findViewById(R.id.tvMobile)).setText("手机：" + user.get("Mobile"));
        ((TextView) findViewById(R.id.tvTelephone)).setText("办公电话：" + user.get("TelephoneOffice"));
        ((TextView) findViewById(R.id.tvEmail)).setText("邮箱：" + user.get("Email"));
    }
}
