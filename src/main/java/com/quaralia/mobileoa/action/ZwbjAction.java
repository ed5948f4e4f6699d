/*
 * Builds an intent that opens a file in the WPS app for editing, with extras asking WPS to
 * broadcast after saving and naming this app's package as the caller.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 正文编辑：交给WPS打开编辑，保存后WPS发出广播cn.wps.moffice.broadcast.AfterSaved(ThirdPartyPackage为本应用包名)
 */
public class ZwbjAction {

    Activity activity;

    public ZwbjAction(Activity activity) {
        this.activity = activity;
    }

    public Intent getEditIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Pinned to the WPS package, so starting this intent throws ActivityNotFoundException when
        // that app is not installed.
        intent.setPackage("cn.wps.moffice_eng");
        // The MIME type is always application/msword, whatever the file's extension.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/msword");
        intent.putExtra("OpenMode", "Normal");
        intent.putExtra("SendSaveBroad", true);
        intent.putExtra("ThirdPackage", activity.getPackageName());
        return intent;
    }
}
