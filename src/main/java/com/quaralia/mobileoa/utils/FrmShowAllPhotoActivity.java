/*
 * Lists every image of one album folder in a grid with a check toggle on each cell, so the user
 * can add images to or remove them from the shared SelectedPhotos.selectedImages list, up to
 * SelectedPhotos.maxCount. The folder name and its ImageItem list arrive as intent extras.
 * onCreate must call setLayout, then initViews to find the buttons and grid, then initData, which
 * builds the adapter and calls updateButtons. The bottom buttons show the count, open the preview
 * or call SelectedPhotos.finishSelection. A broadcast on "showAllPhoto.broadcast.action" redraws
 * the grid, and the right-hand nav text clears the whole selection and closes the screen.
 */
package com.quaralia.mobileoa.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.image.ImageOptionsUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.data.SelectedPhotos;
import com.selectphotos.model.ImageItem;

import java.util.Iterator;
import java.util.List;

/**
 * 功能：显示一个文件夹内所有图片
 * 
 */
public class FrmShowAllPhotoActivity extends MOABaseActivity
{
	
	private GridView gridView;
	private AllPhotoAdapter photoAdapter;
	
	/** 从上一界面传过来的图库数据 */
	private List<ImageItem> imageList;
	private ImageLoader imageLoader;
	private Button previewButton;
	private Button okButton;
	
	private void initViews()
	{
		// The intent must carry "folderName", because length() is called on it directly.
		String folderName = getIntent().getStringExtra("folderName");
		// 字数超过限度剪切去掉后面部分
		if (folderName.length() > 9)
		{
			// Titles longer than 9 characters are cut: a 12-character name keeps its first 9
			// characters plus "...".
			folderName = folderName.substring(0, 9) + "...";
		}
		getNbBar().setNBTitle(folderName);
		// This right-hand nav text acts as the cancel button; the tap is handled in onNBRight.
		getNbBar().nbRightText.setText("取消");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		
		previewButton = (Button) findViewById(R.id.showallphoto_preview);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);
		// 图片网格
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);
		previewButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the preview with no "ID" extra.
				startActivity(new Intent(getActivity(), FrmGalleryPreviewActivity.class));
			}
		});
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectedPhotos.finishSelection();
			}
		});
		
	}
	
	private void initData()
	{
		imageLoader = ImageLoader.getInstance();
		// Must be assigned before the adapter is built, because AllPhotoAdapter copies imageList
		// into its own field when it is constructed.
		imageList = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
		photoAdapter = new AllPhotoAdapter();
		gridView.setAdapter(photoAdapter);
		IntentFilter intentFilter = new IntentFilter("showAllPhoto.broadcast.action");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(refreshReceiver, intentFilter);
		updateButtons();
	}
	
	/**
	 * Both branches set the same label, for example "完成(3/9)" with 3 of 9 chosen; they differ only
	 * in whether the two buttons look pressed, are clickable, and show white or grey text.
	 */
	public void updateButtons()
	{
		if (SelectedPhotos.selectedImages.size() > 0)
		{
			okButton.setText("完成(" + SelectedPhotos.selectedImages.size() + "/" + SelectedPhotos.maxCount + ")");
			previewButton.setPressed(true);
			okButton.setPressed(true);
			previewButton.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			previewButton.setTextColor(Color.WHITE);
		}
		else
		{
			okButton.setText("完成(" + SelectedPhotos.selectedImages.size() + "/" + SelectedPhotos.maxCount + ")");
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_selectphotos__showall);
		// Adds this screen to the shared SelectedPhotos.activities list.
		SelectedPhotos.activities.add(FrmShowAllPhotoActivity.this);
		initViews();
		initData();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Wrapped in try/catch because unregisterReceiver throws IllegalArgumentException for
			// a receiver that is not registered.
			if (refreshReceiver != null)
			{
				unregisterReceiver(refreshReceiver);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public class AllPhotoAdapter extends BaseAdapter
	{
		
		/**
		 * Both lists are captured when the adapter is created; items comes from the intent, and
		 * selectedItems is used in getView to mark cells that are already chosen.
		 */
		private List<ImageItem> items = imageList;
		private List<ImageItem> selectedItems = SelectedPhotos.selectedImages;
		private DisplayImageOptions displayOptions;
		
		private class ItemHolder
		{
			public ImageView imageView;
			public ToggleButton toggleButton;
			public ImageButton chooseButton;
		}
		
		public AllPhotoAdapter()
		{
			displayOptions = ImageOptionsUtil.getDisplayOptions(0, R.drawable.img_camera_no_pictures, false, false);
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemHolder itemHolder = null;
			if (convertView == null)
			{
				itemHolder = new ItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_imageview, parent, false);
				
				itemHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
				itemHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
				itemHolder.chooseButton = (ImageButton) convertView.findViewById(R.id.choosedbt);
				
				convertView.setTag(itemHolder);
			}
			else
			{
				itemHolder = (ItemHolder) convertView.getTag();
			}
			
			// Final so the toggle listener below acts on this cell's own item even after the view
			// is recycled.
			final ImageItem item = items.get(position);
			String path = item.thumbnailPath;
			String uri = TextUtils.isEmpty(path) ? item.imagePath : path;
			
			imageLoader.displayImage("file://" + uri, itemHolder.imageView, displayOptions, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					// Maps each loader failure type to a toast; unlisted types leave mess null.
					String mess = null;
					switch (failReason.getType())
					{
						case IO_ERROR:
							mess = "图片加载失败";
							break;
						case DECODING_ERROR:
							mess = "图片加载失败";
							break;
						case NETWORK_DENIED:
							mess = "图片下载失败";
							break;
						case OUT_OF_MEMORY:
							mess = "内存不足";
							break;
						case UNKNOWN:
							mess = "图片加载失败";
							break;
					}
					ToastUtil.show(getActivity(), mess);
				}
			});
			
			final ItemHolder holder = itemHolder;
			// Set again on every bind, so a recycled cell's listener always refers to the item now
			// shown.
			itemHolder.toggleButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ToggleButton toggleButton = (ToggleButton) v;
					// ToggleButton has already flipped its state before onClick runs, so isChecked
					// is the new state; at the limit the new check is undone and nothing is added.
					if (toggleButton.isChecked() && SelectedPhotos.selectedImages.size() >= SelectedPhotos.maxCount)
					{
						// 取消
						toggleButton.setChecked(false);
						holder.chooseButton.setVisibility(View.GONE);
						ToastUtil.show(getContext(), "超出可选图片张数");
						return;
					}
					if (toggleButton.isChecked())
					{
						// 选择
						holder.chooseButton.setVisibility(View.VISIBLE);
						SelectedPhotos.selectedImages.add(item);
					}
					else
					{
						// 取消
						holder.chooseButton.setVisibility(View.GONE);
						// Removes every selected entry with the same imagePath, using the iterator
						// so items can be removed during the loop.
						Iterator<ImageItem> iterator = SelectedPhotos.selectedImages.iterator();
						while (iterator.hasNext())
						{
							String path = iterator.next().imagePath;
							if (path.equals(item.imagePath))
							{
								iterator.remove();
							}
						}
					}
					okButton.setText("完成(" + SelectedPhotos.selectedImages.size() + "/" + SelectedPhotos.maxCount + ")");
					// updateButtons also refreshes the pressed, clickable and colour state for the
					// new count.
					updateButtons();
				}
			});
			
			// Resets a recycled cell, then checks it again only if some selected item has the same
			// imagePath.
			itemHolder.toggleButton.setChecked(false);
			itemHolder.chooseButton.setVisibility(View.GONE);
			for (ImageItem sitem : selectedItems)
			{
				if (sitem.imagePath.equals(item.imagePath))
				{
					itemHolder.toggleButton.setChecked(true);
					itemHolder.chooseButton.setVisibility(View.VISIBLE);
					break;
				}
				
			}
			return convertView;
		}
		
	}
	
	/**
	 * Initialised as a field, so it already exists when initData registers it.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			photoAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onNBRight()
	{
		super.onNBRight();
		// Clears the whole shared selection, including images chosen in other folders or by the
		// camera, before closing.
		SelectedPhotos.selectedImages.clear();
		finish();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Refreshes the buttons when coming back from another screen, such as the preview, where
		// the selection may have changed.
		updateButtons();
	}
	
}
