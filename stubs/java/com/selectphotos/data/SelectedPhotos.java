// Stand-in for the photo picker library's selection: the one list of picked photos that the
// grid, the album, the folder and the preview screens share, its limit, and the picker screens
// open over the grid.
package com.selectphotos.data;

import android.app.Activity;

import com.selectphotos.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectedPhotos {

    public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();
    public static int maxCount = 9;
    public static List<Activity> activities = new ArrayList<Activity>();

    /** Drops the picked files that are gone from the device. */
    public static void refresh() {
        Iterator<ImageItem> iterator = selectedImages.iterator();
        while (iterator.hasNext()) {
            ImageItem item = iterator.next();
            if (item.type == 1 && !new File(item.imagePath).exists()) {
                iterator.remove();
            }
        }
    }

    /** Ends a picking session: forgets the picks and the picker screens. */
    public static void release() {
        selectedImages.clear();
        activities.clear();
    }

    public static void clearCache() {
        selectedImages.clear();
    }

    /** Closes the picker screens, back to the screen that shows the picks. */
    public static void finishSelection() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
