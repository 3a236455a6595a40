/*
 * Pages through a list of ImageEntity objects passed in the intent, starting at the given position
 * and showing a "current/total" counter. Each page is built on demand. A cached local file of the
 * expected size is decoded at once. If the file is missing, LoadImageEntityTask fetches it; if its
 * size does not match, the file is deleted first and then fetched. The task receives the inflated
 * page view. isMatchSize compares sizes in whole kilobytes.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ImageEntity;
import com.synerex.mobile.metting.widget.photoview.ZoomImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表
 */
@SuppressLint("NewApi")
public class ImageDetailsActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private TextView pageText;
	private List<ImageEntity> imageEntityList = new ArrayList<ImageEntity>();
	/**
	 * Each page is returned as its own View, which is why isViewFromObject compares by identity
	 * and destroyItem can cast the object back to a View.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageEntity ie = ImageDetailsActivity.this.imageEntityList.get(position);
			String imagePath = ie.getFilePath();
			View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(R.layout.zoom_image_layout, null);
			File file = null;
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (imagePath != null) {
				file = new File(imagePath);
			}
			if (file == null || !file.exists()) {
				
				// From API 11 a plain execute() runs tasks one at a time, so the thread pool
				// executor is used to let several pages load in parallel.
				if (Build.VERSION.SDK_INT > 10) {
					new LoadImageEntityTask(ImageDetailsActivity.this,ie.getFileId(),ie.getFileName(),ie.getFileLength(),view)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new LoadImageEntityTask(ImageDetailsActivity.this,ie.getFileId(),ie.getFileName(),ie.getFileLength(),view).execute();
				}
				
			}else {
				// With no server length the expected size stays "0", so only a cached file under
				// 1024 bytes matches. A non-empty length must be numeric for Long.valueOf.
				// Example: length "204800" gives "200", and a 204900-byte file also gives 200, so
				// it matches.
				String serverFileSize = "0";
				if (!TextUtils.isEmpty(ie.getFileLength())) {
					serverFileSize = String.valueOf(Long.valueOf(ie.getFileLength())/1024);
				}
				boolean isMatch = ImageDetailsActivity.this.isMatchSize(file, serverFileSize);
				if (!isMatch) {
					// cached file is stale, reload it
					file.delete();
					if (Build.VERSION.SDK_INT > 10) {
						new LoadImageEntityTask(ImageDetailsActivity.this,ie.getFileId(),ie.getFileName(),ie.getFileLength(),view)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new LoadImageEntityTask(ImageDetailsActivity.this,ie.getFileId(),ie.getFileName(),ie.getFileLength(),view).execute();
					}
				}else {
					try {
						opts.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, opts);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						
					}
					
					ZoomImageView zoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
					// If decoding failed, ran out of memory or returned null, the empty_photo
					// drawable is shown instead.
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(ImageDetailsActivity.this.getResources(), R.drawable.empty_photo);
					}
					zoomImageView.setImageBitmap(bitmap);
				}
			}
			container.addView(view);
			return view;
		}
		@Override
		public int getCount() {
			// A missing list is treated as empty.
			return ImageDetailsActivity.this.imageEntityList != null ? ImageDetailsActivity.this.imageEntityList.size() : 0;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);
		int imagePosition = getIntent().getIntExtra("image_position", 0);
		this.imageEntityList = (List<ImageEntity>)getIntent().getSerializableExtra("imageEntityList");
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePosition);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		// The counter is 1-based, so position 0 in a list of 5 reads "1/5".
		pageText.setText((imagePosition + 1) + "/" + imageEntityList.size());
	}
	private boolean isMatchSize(File file,String serverDocSize){
		boolean result = false;
		// Integer division truncates, so 2047 bytes count as 1 KB, and rint leaves that whole
		// number unchanged. A server size that is not a number ends in the catch and counts as no
		// match.
		Long size1 = file.length()/1024;
		try {
			if (Math.rint(size1) == Long.valueOf(serverDocSize)) {
				result = true;
			}
		} catch (NumberFormatException e) {
		}
		return result;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int currentPage) {
		pageText.setText((currentPage + 1) + "/" + imageEntityList.size());
	}
}
