/*
 * Lets the user write or edit one day's zero report and attach photos to it. onCreate takes the
 * report model from the intent, gives a new report a fresh UUID and makes a folder for it. The
 * attach button opens an action sheet whose choice starts the camera or the gallery, and
 * onActivityResult hands the chosen image to compressAndSavePhoto, which shrinks it and calls
 * uploadAttach. Each upload result is added to attachPaths, which AttachAdapter lists. Submit
 * sends an insert or an update task and closes the screen when that task returns a result.
 */
package com.quaralia.cmp.zeroreport.actys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.cmp.zeroreport.request.ReportInsertTask;
import com.quaralia.cmp.zeroreport.request.ReportUpdateTask;
import com.quaralia.cmp.zeroreport.request.UploadAttachTask;
import com.quaralia.cmp.zeroreport.model.ZReport_UserView_Model;
import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask.ResultListener;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CMP_ZReportAddView_Activity extends MOABaseActivity implements View.OnClickListener, ActionSheet.OnItemClickListener
{
    
    /**
     * Target file for the camera capture; it is set in onItemClick before the camera starts and
     * read back when request 1001 returns.
     */
    String pendingPhotoPath;
    /**
     * Folder for this report under the app storage path, named after model.RowGuid; both raw
     * captures and compressed copies are written here.
     */
    String storageDir;
    
    ImageView attachButton;
    EditText  reportEdit;
    CheckBox  zeroCheckBox;
    Button    submitButton;
    ListView  attachList;
    
    String            recordDate;
    
    /**
     * Report being edited, taken from the "model" intent extra; its RowGuid keys the storage
     * folder, the uploads and the insert or update.
     */
    public ZReport_UserView_Model              model;
    /**
     * Holds upload results; AttachAdapter decodes each entry as a local image file and shows its
     * last path segment as the name.
     */
    List<String>               attachPaths  = new ArrayList<String>();
    AttachAdapter                     attachAdapter = new AttachAdapter();
    
    /**
     * True when the incoming model had an empty RowGuid, so submit inserts instead of updating.
     */
    boolean                           isNewReport;
    
    public void compressAndSavePhoto(String filePath)
    {
        // The first decode with inJustDecodeBounds only reads the image size into outWidth and
        // outHeight, without allocating pixels, so the sample size can be picked before the real
        // decode.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);
        int screenWidth = 720;
        // Integer division against a 720 px target: a 3000 px wide photo gives 4 and is decoded at
        // about a quarter of its size, while a 600 px photo gives 0.
        int ins = option.outWidth / screenWidth;
        System.out.println(option.outWidth);
        System.out.println(option.outHeight);
        // Values below 1 are clamped to 1, which means full size, as in the 600 px case.
        if (ins <= 0)
        {
            ins = 1;
        }
        option.inJustDecodeBounds = false;
        option.inSampleSize = ins;
        Bitmap compressBitmap = BitmapFactory.decodeFile(filePath, option);
        
        // The "s" suffix keeps the compressed copy apart from a camera capture named with the same
        // timestamp pattern in the same folder.
        String savePath = DateUtil.format(new Date(), "yyyyMMddHHmss") + "s.jpg";
        String savePathAll = storageDir + "/" + savePath;
        File file = new File(savePathAll);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // JPEG quality 70 trades quality for size; the stream is flushed only when compress
            // reports success, and the try-with-resources closes it either way.
            if (compressBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out))
            {
                out.flush();
                out.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The upload runs even if writing failed, using the file name and the full path built
        // above.
        uploadAttach(savePath, savePathAll);
    }
    
    public void uploadAttach(String fileName, String filePath)
    {
        UploadAttachTask uploadAttachTask = new UploadAttachTask();
        uploadAttachTask.attachName = fileName;
        uploadAttachTask.filePath = filePath;
        // Ties the attachment to the report's RowGuid, which for a new report is the UUID made in
        // onCreate before the report itself is inserted.
        uploadAttachTask.clientGuid = model.RowGuid;
        uploadAttachTask.listener = new ResultListener()
        {
            
            @Override
            public void refresh(Object result)
            {
                // A null result means the upload gave nothing back; then no toast is shown and the
                // list stays unchanged.
                if (result != null)
                {
                    ToastUtil.show(getContext(), "附件上传成功");
                    attachPaths.add(result.toString());
                    attachAdapter.notifyDataSetChanged();
                }
            }
        };
        uploadAttachTask.execute();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; 1001 is the camera request and 1002 the gallery request,
        // both started in onItemClick.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 1001)
            {
                // The camera has already written the full image to pendingPhotoPath through
                // EXTRA_OUTPUT, so only that path is needed.
                compressAndSavePhoto(pendingPhotoPath);
            }
            else if (requestCode == 1002)
            {
                Uri uri = data.getData();
                ContentResolver cr = getContentResolver();
                // Queries the picked content URI and copies every column of its first row into a
                // map by name; the file path is then read from the _data column, which gives null
                // if the provider has no such column.
                Cursor cursor = cr.query(uri, null, null, null,null);
                cursor.moveToFirst();
                HashMap<String, String> columns = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++)
                {
                    columns.put(cursor.getColumnName(i), cursor.getString(i));
                }
                cursor.close();
                compressAndSavePhoto(columns.get("_data"));
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == attachButton)
        {
            // Item order matters: index 0 is the camera and index 1 the gallery, matching the
            // branches in onItemClick.
            ActionSheet actionSheet = new ActionSheet(getActivity());
            actionSheet.setCancelButtonTitle("取消");
            actionSheet.addItems("拍照", "相册");
            actionSheet.setItemClickListener(this);
            actionSheet.setCancelableOnTouchOutside(true);
            actionSheet.showMenu();
        }
        else if (v == submitButton)
        {
            // New and existing reports go to different tasks. Both send the text and the zero
            // flag; the insert adds the record date, and the update adds the model's current
            // status.
            if (isNewReport)
            {
                ReportInsertTask reportInsertTask = new ReportInsertTask();
                reportInsertTask.content = reportEdit.getText().toString();
                reportInsertTask.rowGuid = model.RowGuid;
                reportInsertTask.recordData = recordDate;
                // The checkbox maps to "1" when checked and "0" otherwise, the same codes the list
                // screen reads from IsNullProblem.
                reportInsertTask.isNullProblem = zeroCheckBox.isChecked() ? "1" : "0";
                reportInsertTask.listener = new ResultListener()
                {
                    
                    @Override
                    public void refresh(Object result)
                    {
                        // The screen closes only on a non-null result, so a failed submit leaves
                        // the text in place for another try.
                        if (result != null)
                        {
                            finish();
                        }
                    }
                };
                reportInsertTask.execute();
            }
            else
            {
                ReportUpdateTask updateTask = new ReportUpdateTask();
                updateTask.rowGuid = model.RowGuid;
                updateTask.content = reportEdit.getText().toString();
                updateTask.status = model.Status;
                updateTask.isNullProblem = zeroCheckBox.isChecked() ? "1" : "0";
                updateTask.listener = new ResultListener()
                {
                    
                    @Override
                    public void refresh(Object result)
                    {
                        if (result != null)
                        {
                            finish();
                        }
                    }
                };
                updateTask.execute();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.cmp_zreportaddview_activity);
        setTheme(R.style.ActionSheetStyleIOS7);
        attachButton = (ImageView) findViewById(R.id.ivAddAttach);
        attachButton.setOnClickListener(this);
        reportEdit = (EditText) findViewById(R.id.etReport);
        zeroCheckBox = (CheckBox) findViewById(R.id.cbZeroReport);
        submitButton = (Button) findViewById(R.id.btSubmit);
        submitButton.setOnClickListener(this);
        
        attachList = (ListView) findViewById(R.id.lv);
        attachList.setAdapter(attachAdapter);
        
        model = (ZReport_UserView_Model)getIntent().getSerializableExtra("model");
        
        // Only the text before the first space of RecordData is kept; it serves as the title and
        // as the record date sent on insert.
        recordDate = model.RecordData.split(" ")[0];
        getNbBar().setNBTitle(recordDate);
        // An empty RowGuid marks a day with no saved report. The fresh UUID must be set here,
        // before storageDir is built from it.
        if (model.RowGuid.equals(""))
        {
            isNewReport = true;
            model.RowGuid = UUID.randomUUID().toString();
        }
        if (!isNewReport)
        {
            submitButton.setText("修改");
        }
        // mkdirs creates any missing parent folders as well.
        storageDir = AppUtil.getStoragePath() + "/zeroreport/" + model.RowGuid;
        File f = new File(storageDir);
        if (!f.exists())
        {
            f.mkdirs();
        }
    }
    
    @Override
    public void onItemClick(int position)
    {
        if (position == 0)
        {
            // The capture file is named from the current time; the camera writes to this path and
            // onActivityResult reads it back.
            String savePath = DateUtil.format(new Date(), "yyyyMMddHHmss") + ".jpg";
            pendingPhotoPath = storageDir + "/" + savePath;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pendingPhotoPath)));
            startActivityForResult(intent, 1001);
        }
        else if (position == 1)
        {
            Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(getAlbum, 1002);
        }
    }
    
    class AttachAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            return attachPaths.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // 加载视图
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.cmp_zreportaddview_adapter, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.fileName = (TextView) convertView.findViewById(R.id.tvFileName);
                holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            String photoPath=attachPaths.get(position);
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A fixed sample size of 20 decodes only a small thumbnail, so full photos are not
            // loaded into memory for the list rows.
            option.inSampleSize = 20;
            Bitmap compressBitmap = BitmapFactory.decodeFile(photoPath, option);
            
            holder.photo.setImageBitmap(compressBitmap);
            // The name shown is the segment after the last slash, e.g. "dir/a/x.jpg" gives
            // "x.jpg".
            String[] fileName=photoPath.split("/");
            
            holder.fileName.setText(fileName[fileName.length-1]);
            return convertView;
        }
        
        class ViewHolder
        {
            ImageView photo;
            TextView fileName;
            TextView status;
        }
    }
    
}
