/*
 * Drives the photo picker screens end to end: the selection grid fragment inside
 * `FrmCaseContentActivity`, the camera capture, the folder list, a folder's photos and the
 * full-screen preview. The picks live in the static `SelectedPhotos`, which every screen reads and
 * writes; `forgetPicks` resets it after each test so picks and limits never carry over. A small
 * content provider stands in for the media store and serves the rows that `media()` adds. Screens
 * are joined the way the app joins them: `choose` clicks a dialog item by its text, and `follow`
 * reads the next started intent and builds the activity it names.
 */
package com.quaralia.mobileoa.utils;

import static com.quaralia.testutil.ServerTest.latestToast;
import static com.quaralia.testutil.ServerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.FrmCaseContentActivity;
import com.selectphotos.component.ViewPagerFixed;
import com.selectphotos.data.SelectedPhotos;
import com.selectphotos.model.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's media store: one row per picture, with the columns the album reader asks for. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so that `media()` can fill it before the album reads it; cleared after each test.
         */
        static List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are whatever the caller asks for. `MatrixCursor.addRow` throws
            // unless each row has as many values as the projection, so the album's query must ask
            // for exactly three columns, in the order path, folder id, folder name.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only `query` is used; the other provider methods do nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void forgetPicks() {
        // The selection and its limit are static, so they are reset here; otherwise picks or
        // `maxCount` = 2 from one test would change the next.
        SelectedPhotos.release();
        SelectedPhotos.maxCount = 9;
        MediaProvider.rows.clear();
    }

    static String picture(String name) throws Exception {
        // Writes a small real JPEG (40 by 30 px) into the app's files directory, so screens that
        // decode the path find an image, and returns its path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    static void media(String folder, String... names) throws Exception {
        for (String name : names) {
            // The folder id is the name's `hashCode` as a string, so pictures in one folder share
            // an id; for example both "Camera" rows get the same value.
            MediaProvider.rows.add(new Object[]{picture(name), folder.hashCode() + "", folder});
        }
        // Registers the provider under the "media" authority, which `MediaStore` URIs use, so the
        // album's queries reach `rows`.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    static FrmSelectPhotosFragment photoGrid(ActivityController<FrmCaseContentActivity> host) {
        // The host puts the fragment into its `frm_case_content` container, so it is found by that
        // id.
        return (FrmSelectPhotosFragment) host.get().getFragmentManager().findFragmentById(R.id.frm_case_content);
    }

    static ActivityController<FrmCaseContentActivity> openGrid() {
        // The host activity receives the grid fragment's class name in the "fragment" extra.
        Intent intent = new Intent().putExtra("fragment", FrmSelectPhotosFragment.class.getName());
        return Robolectric.buildActivity(FrmCaseContentActivity.class, intent).setup();
    }

    static void choose(String item) {
        // The dialog's content view wraps one panel whose children are all buttons; the match is
        // by visible text, and an `AssertionError` is thrown when no button has that text.
        ViewGroup panel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        panel = (ViewGroup) panel.getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (((Button) panel.getChildAt(i)).getText().toString().equals(item)) {
                panel.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    static View cell(GridView grid, int position) {
        // Builds a fresh cell from the adapter with no recycled view, so cells can be checked
        // whether or not they are laid out on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is the expected class, then builds that activity
        // from the same intent so its extras arrive.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    @Test
    public void aPhotoFromTheCameraJoinsTheGridAndOpensInThePreview() throws Exception {
        ActivityController<FrmCaseContentActivity> controller = openGrid();
        FrmCaseContentActivity host = controller.get();
        FrmSelectPhotosFragment grid = photoGrid(controller);
        // With no picks the grid holds one cell, and clicking position 0 opens the add-photo
        // dialog.
        assertEquals(1, grid.adapter.getCount());

        grid.noScrollgridview.performItemClick(null, 0, 0);
        choose("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Saves a 1600 by 1200 JPEG to the camera's output path, as the camera would before
        // returning.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An OK result for that request adds the saved file, so the grid grows from 1 to 2 cells.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, grid.adapter.getCount());

        // Position 0 is now the photo, and clicking it opens the preview at "1/1".
        grid.noScrollgridview.performItemClick(null, 0, 0);
        FrmGalleryPreviewActivity preview = follow(host, FrmGalleryPreviewActivity.class);
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_count)).getText().toString());
        ViewPagerFixed pager = (ViewPagerFixed) preview.findViewById(R.id.gallery01);
        // The pager fills its page from background work, so the test waits until its single page
        // is tagged 1.
        waitUntil(() -> pager.getChildCount() == 1 && Integer.valueOf(1).equals(pager.getChildAt(0).getTag()));

        // Position 1 is now the add cell, and its dialog's "本地相册" item opens the album.
        grid.noScrollgridview.performItemClick(null, 1, 0);
        choose("本地相册");
        assertEquals(FrmPhotoAlbumActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraPhotoArrivingAfterTheScreenWasRebuiltIsKept() {
        ActivityController<FrmCaseContentActivity> controller = openGrid();
        photoGrid(controller).noScrollgridview.performItemClick(null, 0, 0);
        choose("拍照");
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity and fragment are rebuilt before the result arrives; the new fragment must
        // still know where the camera saved its file.
        controller.recreate();
        // The result goes straight to the rebuilt fragment with the `TAKE_PICTURE` request code.
        photoGrid(controller).onActivityResult(FrmSelectPhotosFragment.TAKE_PICTURE, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), SelectedPhotos.selectedImages.get(0).imagePath);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theAlbumListsTheDevicesFoldersAndOpensOne() throws Exception {
        media("Camera", "c1.jpg", "c2.jpg");
        // Two folders with two and one pictures; each `media` call registers the provider again
        // with the rows so far.
        media("Screenshots", "s1.jpg");
        FrmPhotoAlbumActivity album = Robolectric.buildActivity(FrmPhotoAlbumActivity.class).setup().get();
        GridView folders = (GridView) album.findViewById(R.id.fileGridView);
        // Rows are grouped per folder, giving one cell per folder, with its name and picture
        // count.
        assertEquals(2, folders.getAdapter().getCount());
        View camera = cell(folders, 0);
        assertEquals("Camera", text(camera, R.id.name));
        assertEquals("2", text(camera, R.id.filenum));
        assertEquals("Screenshots", text(cell(folders, 1), R.id.name));
        assertEquals("1", text(cell(folders, 1), R.id.filenum));

        camera.findViewById(R.id.file_image).performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(FrmShowAllPhotoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Camera", opened.getStringExtra("folderName"));
        // The opened folder screen gets the folder's name and its two images in the extras.
        assertEquals(2, ((List<?>) opened.getSerializableExtra("imageList")).size());
    }

    @Test
    public void picksInAFolderUpToTheLimitAndTheGridShowsThem() throws Exception {
        media("Camera", "a.jpg", "b.jpg", "c.jpg");
        // A limit of 2, so the third of three photos must be refused.
        SelectedPhotos.maxCount = 2;
        ActivityController<FrmCaseContentActivity> controller = openGrid();
        FrmSelectPhotosFragment grid = photoGrid(controller);
        grid.noScrollgridview.performItemClick(null, 0, 0);
        choose("本地相册");
        FrmPhotoAlbumActivity album = follow(controller.get(), FrmPhotoAlbumActivity.class);
        cell((GridView) album.findViewById(R.id.fileGridView), 0).findViewById(R.id.file_image).performClick();
        FrmShowAllPhotoActivity folder = follow(album, FrmShowAllPhotoActivity.class);
        GridView photos = (GridView) folder.findViewById(R.id.showallphoto_myGrid);
        Button ok = (Button) folder.findViewById(R.id.showallphoto_ok_button);
        // The button shows picks over the limit, starting at "完成(0/2)".
        assertEquals("完成(0/2)", ok.getText().toString());

        for (int i = 0; i < 3; i++) {
            // Each cell is built fresh and its toggle clicked, so the third click finds the limit
            // already reached.
            cell(photos, i).findViewById(R.id.toggle_button).performClick();
        }
        assertEquals("超出可选图片张数", latestToast());
        // The refused photo stays unchecked and the count stays at "完成(2/2)".
        assertEquals(View.GONE, cell(photos, 2).findViewById(R.id.choosedbt).getVisibility());
        assertEquals("完成(2/2)", ok.getText().toString());

        folder.findViewById(R.id.showallphoto_preview).performClick();
        FrmGalleryPreviewActivity preview = follow(folder, FrmGalleryPreviewActivity.class);
        // Preview from the folder screen starts at the first of the two picks.
        assertEquals("1/2", text(preview.getWindow().getDecorView(), R.id.tv_count));

        ok.performClick();
        // Confirming closes the folder, album and preview screens together.
        assertTrue(folder.isFinishing() && album.isFinishing() && preview.isFinishing());
        // Pausing and resuming the host lets the grid pick up the new selection; its adapter then
        // counts 2.
        controller.pause().resume();
        assertEquals(2, grid.adapter.getCount());
    }

    @Test
    public void thePreviewPagesDeletesAndFinishes() throws Exception {
        List<String> paths = new ArrayList<String>();
        for (String name : new String[]{"p1.jpg", "p2.jpg", "p3.jpg"}) {
            ImageItem item = new ImageItem();
            item.imagePath = picture(name);
            item.type = 1;
            // Picks are placed straight into the static selection, so the preview opens without
            // going through the grid.
            SelectedPhotos.selectedImages.add(item);
            paths.add(item.imagePath);
        }
        // "ID" 0 makes the preview start on the first pick.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmGalleryPreviewActivity.class).putExtra("ID", 0);
        FrmGalleryPreviewActivity preview = Robolectric.buildActivity(FrmGalleryPreviewActivity.class, intent).setup().get();
        View screen = preview.getWindow().getDecorView();
        assertEquals("1/3", text(screen, R.id.tv_count));
        ((ViewPagerFixed) preview.findViewById(R.id.gallery01)).setCurrentItem(1);
        assertEquals("2/3", text(screen, R.id.tv_count));

        preview.findViewById(R.id.ib_operation).performClick();
        // "删除" removes the current page's pick, the second one, leaving p1 and p3 with the counter
        // at "2/2".
        choose("删除");
        assertEquals("2/2", text(screen, R.id.tv_count));
        assertEquals(List.of(paths.get(0), paths.get(2)), List.of(SelectedPhotos.selectedImages.get(0).imagePath,
                SelectedPhotos.selectedImages.get(1).imagePath));

        preview.findViewById(R.id.ib_operation).performClick();
        // "完成" finishes the preview.
        choose("完成");
        assertTrue(preview.isFinishing());
    }
}
