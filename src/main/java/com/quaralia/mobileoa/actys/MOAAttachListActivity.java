/*
 * Lists the attachments passed in the attachList extra, downloads one when tapped and opens it
 * with a matching app, and, when a messageitemguid extra is present, deletes one after a long
 * press. Downloads go through DownloadAction, whose returned id is remembered so DownloadCenter
 * callbacks for other downloads are ignored. Deletion runs DeleteAttachTask with task id 1,
 * remembers the row index in deleting, and refresh removes that row once ResultDealer accepts the
 * reply. The progress overlay from MOABaseActivity is shown when either operation starts and
 * hidden when its reply, finish or error arrives.
 */
package com.quaralia.mobileoa.actys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.JsonObject;
import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.download.DownloadCenter;
import com.quaralia.frame.core.download.DownloadListener;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.mobileoa.action.DownloadAction;
import com.quaralia.mobileoa.request.DeleteAttachTask;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 附件列表(attachList：AttachFileName、AttachDownLoadUrl、IsBigFile、AttachFileSize[、attachguid])：
 * 点一项下载后打开；带messageitemguid时长按可删除
 */
public class MOAAttachListActivity extends MOABaseActivity implements DownloadListener, TaskCallback.Listener {

    /**
     * These maps are also the adapter's data, so removing from this list and notifying the adapter
     * updates the screen.
     */
    List<Map<String, Object>> attachList;
    SimpleAdapter adapter;
    String type;
    String messageItemGuid;
    /**
     * Only the latest download is tracked; starting another replaces this id, so the earlier one's
     * finish is then ignored.
     */
    long downloadId;
    /**
     * Index of the row whose delete request is pending; a second delete started before the reply
     * overwrites it.
     */
    int deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attachlist);
        getNbBar().setNBTitle("附件");
        // Unchecked cast of the serialized extra; the adapter and both click handlers use it
        // directly.
        attachList = (List<Map<String, Object>>) getIntent().getSerializableExtra("attachList");
        type = getIntent().getStringExtra("type");
        messageItemGuid = getIntent().getStringExtra("messageitemguid");
        adapter = new SimpleAdapter(this, attachList, android.R.layout.simple_list_item_2,
                new String[]{"AttachFileName", "AttachFileSize"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView lvAttach = (ListView) findViewById(R.id.lvAttach);
        lvAttach.setAdapter(adapter);
        lvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> attach = attachList.get(position);
                showProgress();
                // Each row needs AttachDownLoadUrl and AttachFileName; toString on a missing value
                // throws.
                downloadId = new DownloadAction(MOAAttachListActivity.this).download(attach.get("AttachDownLoadUrl").toString(),
                        attach.get("AttachFileName").toString(), type, true);
            }
        });
        lvAttach.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false here means lists opened without messageitemguid offer no delete
                // sheet.
                if (messageItemGuid == null) {
                    return false;
                }
                ActionSheet sheet = new ActionSheet(MOAAttachListActivity.this);
                sheet.addItems("删除");
                sheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        deleting = position;
                        DeleteAttachTask task = new DeleteAttachTask(1, MOAAttachListActivity.this);
                        task.messageItemGuid = messageItemGuid;
                        // Rows must carry attachguid to be deleted; it is read when the sheet item
                        // is chosen, using the position captured at the long press.
                        task.materialInstanceGuid = attachList.get(position).get("attachguid").toString();
                        showProgress();
                        task.start();
                    }
                });
                sheet.show();
                return true;
            }
        });
        // Registers for all download events; onFinish and onError filter them by downloadId.
        DownloadCenter.getInstance(this).addListener(this);
    }

    @Override
    public void refresh(int taskId, Object result) {
        // In this screen only the delete task reports here; the overlay is hidden before the reply
        // is examined.
        hideProgress();
        new ResultDealer(this, (JsonObject) result, new ResultDealer.DealCallback() {
            @Override
            public void deal() {
                // Removes by the remembered index, so the list must not change between request and
                // reply.
                attachList.remove(deleting);
                adapter.notifyDataSetChanged();
                ToastUtil.show(getActivity(), "删除成功");
            }
        }, null, null, null).handle();
    }

    @Override
    public void onFinish(long id, String filePath) {
        if (id != downloadId) {
            return;
        }
        hideProgress();
        // The extension is taken from the file URI; getMimeTypeFromExtension returns null for an
        // unknown one, and the intent then carries no type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the file's type.
            ToastUtil.show(this, "没有可打开此文件的应用");
        }
    }

    @Override
    public void onError(long id, String error) {
        if (id == downloadId) {
            hideProgress();
            ToastUtil.show(this, "文件下载失败");
        }
    }

    /**
     * Start, pause and percent events are not used here.
     */
    @Override
    public void onStart(long id, int totalFileSize) {
    }

    @Override
    public void onPanse(long id) {
    }

    @Override
    public void onPercent(long id, int loadedFileSize, int totalFileSize) {
    }
}
