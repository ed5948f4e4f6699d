/*
 * Shows the images in the shared SelectedPhotos.selectedImages list, one per page, in a swipeable
 * pager that starts at the position given by the "ID" intent extra, with a "current/total"
 * counter. The operation button opens an action sheet: the first item deletes the current image
 * from the shared list, and the second calls SelectedPhotos.finishSelection. Each page's PhotoView
 * is kept in views and tagged 1 once its image has loaded, so onDestroy can recycle only those
 * bitmaps.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.image.ImageOptionsUtil;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.actionsheet.ActionSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.component.PhotoView;
import com.selectphotos.component.ViewPagerFixed;
import com.selectphotos.model.ImageItem;
import com.selectphotos.data.SelectedPhotos;

public class FrmGalleryPreviewActivity extends MOABaseActivity implements View.OnClickListener, ActionSheet.OnItemClickListener {

	/**
	 * Indexed by pager position and sized from the list when initData runs. Deleting only shrinks
	 * the list, so positions stay inside the array.
	 */
	private PhotoView[] views;
	/**
	 * Intent extra keys: showOperationBtn (default true) keeps the button visible, and
	 * clearCachAfterClose (default false) clears the SelectedPhotos cache in onDestroy.
	 */
	public static final String showOperationBtn = "showOperationBtn";
	public static final String clearCachAfterClose = "clearCachAfterClose";

	private int location = 0;
	private TextView tv_count;
	private ImageButton ib_operation;
	private GalleryPagerAdapter adapter;
	private ViewPagerFixed pager;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		// Registers this activity in the shared SelectedPhotos.activities list.
		SelectedPhotos.activities.add(this);
		// initView must run first because isShowOkBt writes to tv_count. At this point location is
		// still 0, so the counter reads "1/n" until a page change updates it.
		initView();
		isShowOkBt();
		initData();
	}

	public void initView() {

		setLayout(R.layout.frm_selectphotos_gallery);
		getNbBar().hide();
		tv_count = (TextView) findViewById(R.id.tv_count);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		ib_operation    = (ImageButton) findViewById(R.id.ib_operation);
		pager.addOnPageChangeListener(pageChangeListener);
		ib_operation.setOnClickListener(this);
	}

	public void hideOperationBtn(){
		ib_operation.setVisibility(View.GONE);
	}
	public void initData() {
		if(!getIntent().getBooleanExtra(showOperationBtn, true)){
			hideOperationBtn();
		}
		location = this.getIntent().getIntExtra("ID", 0);
		views = new PhotoView[SelectedPhotos.selectedImages.size()];
		adapter = new GalleryPagerAdapter();
		pager.setAdapter(adapter);
		pager.setPageMargin(10);
		pager.setCurrentItem(location);
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int pos) {
			location = pos;
			isShowOkBt();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	public void isShowOkBt() {
		if (SelectedPhotos.selectedImages.size() > 0) {
			// location is zero-based, so the third of five images shows "3/5"; an empty list
			// leaves the text unchanged.
			tv_count.setText(location + 1 + "/" + SelectedPhotos.selectedImages.size());
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (getIntent().getBooleanExtra(clearCachAfterClose, false)) {
			SelectedPhotos.clearCache();
		}

		for (PhotoView photoView : views) {
			// Tag 1 means the loader finished setting a bitmap; pages still tagged 0 are skipped.
			if(photoView != null && (Integer)photoView.getTag() == 1){
				Drawable drawable = photoView.getDrawable();
				if(drawable != null && drawable instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}

				}

			}
		}
		pager.removeAllViews();
		pager = null;
		views = null;

	}

	class GalleryPagerAdapter extends PagerAdapter {

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions displayOptions = ImageOptionsUtil.getOptions(R.drawable.img_error);

		private Point screenSize;

		GalleryPagerAdapter() {
			Display display = getWindowManager().getDefaultDisplay();

			screenSize = new Point();
			display.getSize(screenSize);
		}

		@Override
		public int getCount() {
			return SelectedPhotos.selectedImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView   = new PhotoView(getContext());
			photoView.setBackgroundColor(Color.BLACK);
			// Each page is screen-sized, using the display size read once in the constructor.
			photoView.setLayoutParams(new ViewGroup.LayoutParams(screenSize.x, screenSize.y));

			photoView.setTag(0);

			views[position] = photoView;

			ImageItem item = SelectedPhotos.selectedImages.get(position);

			String url = item.imagePath;

			// Types 1, 2 and 3 add the file, drawable and assets schemes that the image loader
			// understands; any other type uses imagePath unchanged.
			switch (item.type) {
			case 1:
				url = "file://" + url;
				break;
			case 2:
				url = "drawable://" + url;
				break;
			case 3:
				url = "assets://" + url;
				break;
			}

			imageLoader.displayImage(url, photoView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					super.onLoadingComplete(imageUri, view, loadedImage);


					// Marks the page as holding a loaded bitmap, which onDestroy may recycle.
					view.setTag(1);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Every failure type maps to a toast, and network-denied and out-of-memory get
					// their own messages.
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
			
			container.addView(photoView, 0);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which
			// galleryDeleteListener needs after removing an image.
			return POSITION_NONE;

		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	public void galleryDeleteListener() {
		// Deleting the only image empties the list, sends the showAllPhoto broadcast and closes
		// the preview. Otherwise the image at location is removed and all pages are rebuilt.
		if (SelectedPhotos.selectedImages.size() == 1) {
			SelectedPhotos.selectedImages.clear();
			sendBroadcast(new Intent("showAllPhoto.broadcast.action"));
			finish();
		} else {
			SelectedPhotos.selectedImages.remove(location);
			pager.removeAllViews();
			adapter.notifyDataSetChanged();
			isShowOkBt();
		}
	}

	@Override
	public void onClick(View view) {
			if (view == ib_operation) {
				ActionSheet actionSheet = new ActionSheet(getActivity());
				actionSheet.setCancelText("取消");
				actionSheet.addItems("删除", "完成");
				actionSheet.setOnItemClickListener(this);
				// 设置点击外面区域是否能让ActionSheet消失
				actionSheet.setCancelableOnTouchOutside(true);
				actionSheet.show();

			}
	}

	@Override
	public void onItemClick(int itemPosition) {
		// Positions follow the order passed to addItems: 0 deletes and 1 finishes the selection.
		switch (itemPosition) {
			case 0:
				galleryDeleteListener();
				break;
			case 1:
				SelectedPhotos.finishSelection();
				break;
			default:
				break;
		}
	}
}
