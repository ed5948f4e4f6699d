/*
 * Lists the image folders returned by AlbumHelper as a grid, with each cell showing a folder's
 * first picture, its name and its image count. Tapping a cell's picture opens
 * FrmShowAllPhotoActivity with that folder's name and image list. The right nav-bar button clears
 * the shared selection and closes the screen.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.image.ImageOptionsUtil;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.helper.AlbumHelper;
import com.selectphotos.model.ImageFolder;
import com.selectphotos.data.SelectedPhotos;

import java.io.Serializable;
import java.util.List;

public class FrmPhotoAlbumActivity extends MOABaseActivity {
	private List<ImageFolder> albums;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setLayout(R.layout.frm_selectphotos_image_file);

		getNbBar().setNBTitle("相册");
		getNbBar().nbRightText.setText("取消");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptionsUtil.getOptions(R.drawable.img_camera_no_pictures);

		// Registers this activity in the shared SelectedPhotos.activities list.
		SelectedPhotos.activities.add(this);
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		
		AlbumHelper helper = AlbumHelper.getInstance();
		helper.init(getApplicationContext());
		albums = helper.getFolderList(true);
		// With no folders the grid is hidden, but the adapter is still set.
		if (albums.size() == 0) {
			gridView.setVisibility(View.GONE);
		}
		
		gridView.setAdapter(new FolderAdapter());

	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Cancel empties the shared selectedImages list before closing.
		SelectedPhotos.selectedImages.clear();
		finish();
	}

	public class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			// Cells read albums by position rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取folderList下的某个位置的数据
			// 如果此位置数据拥有视图，则直接利用；否则生成新的视图
			FolderViewHolder viewHolder = null;
			// Views are recycled with their holder stored as the tag, so each bind reaches the
			// three child views without another lookup.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_folder, null);
				viewHolder = new FolderViewHolder();

				viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.file_image);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.count = (TextView) convertView.findViewById(R.id.filenum);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FolderViewHolder) convertView.getTag();
			}

			final ImageFolder bucket = albums.get(position);
			String thumb = "";

			if (bucket.images != null && bucket.images.size() > 0) {
				thumb = bucket.images.get(0).thumbnailPath;
				if (TextUtils.isEmpty(thumb)) {
					thumb = bucket.images.get(0).imagePath;
				}
			}

			viewHolder.name.setText(bucket.name);
			viewHolder.count.setText(bucket.count + "");
			imageLoader.displayImage("file://" + thumb, viewHolder.thumbnail, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "图片加载失败";
						break;
					case DECODING_ERROR:
						message = "图片加载失败";
						break;
					case NETWORK_DENIED:
						message = "图片下载失败";
						break;
					case OUT_OF_MEMORY:
						message = "内存不足";
						break;
					case UNKNOWN:
						message = "图片加载失败";
						break;
					}
					ToastUtil.show(getActivity(), message);
				}

			});

			// The listener is set on every bind, so a recycled cell opens the folder now at its
			// position.
			viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FrmShowAllPhotoActivity.class);
					intent.putExtra("folderName", bucket.name);
					// The cast requires the folder's image list to be Serializable, or it throws
					// ClassCastException.
					intent.putExtra("imageList", (Serializable) bucket.images); // 将需要传递的信息进行捆绑
					startActivity(intent); // 由当前activity跳转到另一个activity
				}
			});
			return convertView;
		}
	}

	private class FolderViewHolder {
		public TextView name;
		public TextView count;
		public ImageView thumbnail;
	}
}
