// Stand-in for the photo picker library's album reader: lists the device's pictures from the
// media store, grouped by folder, and keeps the list until it is asked to read it again.
package com.selectphotos.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selectphotos.model.ImageFolder;
import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumHelper {

    static AlbumHelper instance;

    Context context;
    List<ImageFolder> folders = new ArrayList<ImageFolder>();
    public boolean albumLoaded;

    public static AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public List<ImageFolder> getFolderList(boolean refresh) {
        if (refresh || !albumLoaded) {
            load();
        }
        return folders;
    }

    void load() {
        Map<String, ImageFolder> byBucket = new LinkedHashMap<String, ImageFolder>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                ImageFolder folder = byBucket.get(bucketId);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    byBucket.put(bucketId, folder);
                }
                ImageItem item = new ImageItem();
                item.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                item.type = 1;
                folder.images.add(item);
                folder.count++;
            }
            cursor.close();
        }
        folders = new ArrayList<ImageFolder>(byBucket.values());
        albumLoaded = true;
    }
}
