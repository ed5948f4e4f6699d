/*
 * Shows the photos picked so far as a four-column grid, followed by one extra "add" tile while the
 * count is below the limit. The selection lives in the static SelectedPhotos.selectedImages list,
 * which this fragment, the album screens and the preview screen share. Tapping the add tile opens
 * an action sheet: one choice starts the camera, the other opens the album. Tapping a photo opens
 * the preview at that index. A camera shot is written to a timestamped file in the cache folder
 * and added to the list in onActivityResult. The grid then picks it up when it is redrawn in
 * onResume.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.file.FileSizeUtils;
import com.quaralia.frame.image.ImageOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.data.SelectedPhotos;
import com.selectphotos.helper.AlbumHelper;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FrmSelectPhotosFragment extends SMPBaseFragment implements ActionSheet.ItemClickListener
{

	/**
	 * Built in code by initViews rather than inflated from a layout, and set to null at the end of
	 * onDestroy.
	 */
	public GridView noScrollgridview;
	public PhotoGridAdapter adapter;
	
    /**
     * Name of the file the camera writes into; it is saved in onSaveInstanceState so
     * onActivityResult can still find the file if the fragment was rebuilt while the camera app
     * was open.
     */
    public String cameraFileName;
    /**
     * Joined to cameraFileName by plain string concatenation, so it must keep its trailing slash.
     */
    public String cameraDirPath;
    /**
     * Request code given to startActivityForResult in takePhoto and matched in onActivityResult.
     */
    public static final int TAKE_PICTURE = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
		{
			// 拍照期间界面被重建时，找回照片的文件名
			cameraFileName = savedInstanceState.getString("cameraFileName");
		}
		// Set on the activity because the ActionSheet in initEvent's listener is built from
		// getActivity().
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		// Order matters: initViews creates the grid that both initEvent and initData use.
		initViews();
		initEvent();
		initData();
	}
	
	public void initData()
	{
		cameraDirPath = AppUtil.getStoragePath() + "/cache/";
		adapter = new PhotoGridAdapter(getActivity());
		noScrollgridview.setAdapter(adapter);	
	}
	
	public void initEvent()
	{
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The index equal to the selection size is the trailing add tile; with 3 photos,
				// positions 0 to 2 are photos and 3 is the tile. At the limit getCount drops the
				// tile, so no position matches.
				if (position == SelectedPhotos.selectedImages.size())
				{
					// 拍照
					ActionSheet actionSheet = new ActionSheet(getActivity());
					actionSheet.setCancelButtonTitle("取消");
					actionSheet.setOtherButtonTitles("拍照", "本地相册");
					actionSheet.setItemClickListener(FrmSelectPhotosFragment.this);
					actionSheet.setCancelableOnTouchOutside(true);
					actionSheet.show();
				}
				else
				{
					// 预览
					Intent gallery = new Intent(getActivity(), FrmGalleryPreviewActivity.class);
					// The grid position is passed straight through as the index into the shared
					// selected list.
					gallery.putExtra("ID", position);
					startActivity(gallery);
				}
			}
		});
	}

	public void initViews()
	{
		noScrollgridview = new GridView(getActivity());
		noScrollgridview.setHorizontalSpacing(2);
		noScrollgridview.setVerticalSpacing(5);
		noScrollgridview.setNumColumns(4);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		setLayout(noScrollgridview);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("cameraFileName", cameraFileName);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs after onActivityResult when returning from the camera, so a newly added shot is
		// drawn here.
		adapter.notifyDataSetChanged();
		SelectedPhotos.refresh();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		SelectedPhotos.release();
		// Walks only the rows currently attached to the grid, and expects each row to be a
		// LinearLayout whose first child is the photo ImageView.
		for (int i = 0; i < noScrollgridview.getChildCount(); i++)
		{
			View view = noScrollgridview.getChildAt(i);
			if (view != null && view instanceof LinearLayout)
			{
				view = ((LinearLayout) view).getChildAt(0);
				if (view != null && view instanceof ImageView)
				{
					Drawable drawable = ((ImageView) view).getDrawable();
					if (drawable != null && drawable instanceof BitmapDrawable)
					{
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

						if (bitmap != null && !bitmap.isRecycled())
						{
							bitmap.recycle();
						}
					}
				}
			}
		}
		noScrollgridview = null;
	}

	/**
	 * Reads SelectedPhotos directly on every call instead of holding its own copy, so a
	 * notifyDataSetChanged call is enough to show changes made on other screens.
	 */
	public class PhotoGridAdapter extends BaseAdapter
	{
		private ImageLoader imageLoader;
		private LayoutInflater inflater;
		private DisplayImageOptions displayOptions;

		public PhotoGridAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			displayOptions = ImageOptionsUtil.getDisplayOptions(0, R.drawable.img_camera_no_pictures, false, false);
		}

		public int getMaxCount()
		{
			return SelectedPhotos.maxCount;
		}

		@Override
		public int getCount()
		{
			// Example with maxCount 9: 4 selected gives 5 cells (4 photos plus the add tile); 9
			// selected gives 9 cells and no tile.
			return SelectedPhotos.selectedImages.size() >= getMaxCount() ? getMaxCount() : SelectedPhotos.selectedImages.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			// Always null; callers index SelectedPhotos.selectedImages themselves.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ImageHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ImageHolder) convertView.getTag();
			}
			// Default image for the add tile; photo cells replace it with a file URI below.
			String uri = "drawable://" + R.drawable.img_takephoto;
			if (position == SelectedPhotos.selectedImages.size())
			{
				if (position == getMaxCount())
				{
					holder.imageView.setVisibility(View.GONE);
				}
			}
			else
			{
				String path = SelectedPhotos.selectedImages.get(position).thumbnailPath;
				// Prefers the thumbnail and falls back to the full image path when the thumbnail
				// path is null or empty.
				uri = "file://" + (TextUtils.isEmpty(path) ? SelectedPhotos.selectedImages.get(position).imagePath : path);
			}
			imageLoader.displayImage(uri, holder.imageView, displayOptions);
			return convertView;
		}

		public class ImageHolder
		{
			public ImageView imageView;
		}
	}

	@Override
	public void onItemClick(int position)
	{
		// Indexes follow the button order set in initEvent: 0 is "拍照" (take photo), 1 is "本地相册"
		// (local album).
		switch (position)
		{
			case 0:
				takePhoto();
				break;
			case 1:
				startActivity(new Intent(getActivity(), FrmPhotoAlbumActivity.class));
				break;
		}
	}

	public void takePhoto()
	{
		// Name has second resolution, built from the current time.
		this.cameraFileName = DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
		File file = new File(cameraDirPath + cameraFileName);
		File fileDir = new File(file.getParent());
		if (!fileDir.exists())
		{
			fileDir.mkdirs();
		}
		try
		{
			// The empty target file is created up front; if that fails the user gets a toast and
			// the camera is not started.
			file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ToastUtil.show(getActivity(), cameraDirPath + cameraFileName + "文件无法创建");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(file);
		// With EXTRA_OUTPUT set, the camera app writes the full-size image to this file rather
		// than returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case TAKE_PICTURE:
				// Adds the shot only if the camera reported success and the selection is still
				// under maxCount; otherwise the file stays on disk but is not selected.
				if (resultCode == getActivity().RESULT_OK && SelectedPhotos.selectedImages.size() < SelectedPhotos.maxCount)
				{
					FileSizeUtils.processFile(this.getContext(), cameraDirPath + cameraFileName, null);
					// Clears the shared AlbumHelper's albumLoaded flag, since a new image now
					// exists in storage.
					AlbumHelper.getInstance().albumLoaded = false;
					ImageItem takePhoto = new ImageItem();
					takePhoto.imagePath = cameraDirPath + cameraFileName;
					takePhoto.type = 1;
					SelectedPhotos.selectedImages.add(takePhoto);
				}
				break;

			default:
				break;
		}
	}
}
