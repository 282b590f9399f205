/*
 * Shows the images selected elsewhere (MediaModelMgr's selected list) as a large swipeable pager
 * above a thumbnail gallery, and pushes whichever image is current through
 * FileServerMgr.sendPushFile. One shared index, miCurFileIndex, ties the pager, gallery, name,
 * title and prev/next buttons together, and the paths that change it end in showImagebyIndex,
 * which refreshes those views and pushes the image. With more than one image a Timer advances the
 * index on its own thread and posts message 0 so the main-thread Handler shows it. A pager swipe
 * over 10 px, lifting a finger off the gallery, or a prev/next step calls stopPrew, which pauses
 * that slideshow. Leaving by the back icon or back key stops the timer and asks FileServerMgr to
 * remove every listed path.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonViewHolder;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;
import com.talletia.smarthome.remoteclient.socket.http.FileServerMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImagePushActivtiy extends Activity {

	private static final String TAG = "ImagePushActivtiy";

	private RelativeLayout mrlayoutTitle = null;
	private TextView mtxtTitle = null;
	private ImageView mimgBack = null;

	private TextView mtxtPushName = null;

	private RelativeLayout mrlayoutIcon = null;
	private ImageButton mbtnPrew = null; // 上一张
	private ImageButton mbtnNext = null; // 下一张
	private ImageButton mbtnPlay = null; // 播放
	/**
	 * Values kept in mbtnPlay's tag: STATUS_PLAYING while the slideshow runs (the button then
	 * shows the pause icon), STATUS_PAUSE while it is stopped; the click listener reads the tag to
	 * decide which way to toggle.
	 */
	private static final int STATUS_PLAYING = 0;
	private static final int STATUS_PAUSE = 1;

	private RelativeLayout mrlayoutButtom = null;
	private Gallery galleryImages = null;
	/**
	 * Given to the gallery so the triangle added in bindWidget can use a RelativeLayout ABOVE rule
	 * against it.
	 */
	private static final int VIEW_ID_GALLERY = 1;

	/**
	 * Filled once by getDataFromIntent before bindWidget; ViewPagerAdapter holds this same list
	 * and ImageAdapter reads it directly, so their counts follow it.
	 */
	private ArrayList<MediaInfo> mDatas = new ArrayList<MediaInfo>();

	private ViewPager mViewPager = null; // 图片放大容器
	private ViewPagerAdapter madapter = null;
	/**
	 * Shared current position, written on the main thread by the listeners and on the Timer thread
	 * by the slideshow task; it stays within 0..size-1 while the list is not empty.
	 */
	int miCurFileIndex = 0;

	private ImageAdapter mImageAdapter = null;

	private Timer timerAutoPPT = null;
	private TimerTask taskAutoPPT = null;

	/**
	 * Pager touch X positions from ACTION_DOWN and ACTION_UP, compared to tell a swipe from a tap.
	 */
	private float mfLocationXDown = 0;
	private float mfLocationXUp = 0;

	boolean mIsGallerySelected = false;
	/**
	 * Set by startTimer and cleared by stopTimer; while true, onPageSelected and Handler case 1
	 * skip showImagebyIndex.
	 */
	boolean mIsPPTPlaying = false;

	/**
	 * Set when the gallery chose the index, so onPageSelected does not set the gallery's selection
	 * back; pushCurImage clears it once the page change has been handled.
	 */
	boolean isGalleryImagesTouch = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "msg.what"+msg.what);
			switch (msg.what) {
			case 0: // 自动轮显
				// The timer task already moved the index on its own thread; this shows and pushes
				// that image on the main thread, where views may be changed.
				showImagebyIndex(miCurFileIndex);
				break;
				
			case 1:
				if(mIsPPTPlaying==false){
					showImagebyIndex(miCurFileIndex);
				}
				break;
			case 2:
				galleryImages.setSelection(miCurFileIndex);
				break;

			default:
				break;
			}
		}
	};

	View.OnClickListener listenerControl = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mbtnPlay == v) {
				// The tag is set at the end of bindWidget in both branches and again by stopPrew,
				// so it is set by the time a click arrives; PLAYING here means pause was tapped.
				if ((int) v.getTag() == STATUS_PLAYING) {
					mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
					mbtnPlay.setTag(STATUS_PAUSE);
					stopTimer();
				} else if (STATUS_PAUSE == (int) v.getTag()) {
					mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_pause);
					mbtnPlay.setTag(STATUS_PLAYING);
					startTimer();
				}

			} else if (mbtnPrew == v) {
				if (miCurFileIndex > 0) {
					miCurFileIndex--;
					showImagebyIndex(miCurFileIndex);
				}

				if (miCurFileIndex == 0) {
					mbtnPrew.setEnabled(false);
				}
				// A manual step pauses the slideshow, so the next timer tick does not move the
				// index away from the image just chosen.
				stopPrew();
			} else if (mbtnNext == v) {
				// On the last image Next only shows a toast; the slideshow is not paused. With 3
				// images, at index 2 the index stays 2.
				if (miCurFileIndex == (mDatas.size() - 1)) {
					Toast.makeText(getApplicationContext(), getString(R.string.local_push_pushend),
							Toast.LENGTH_SHORT).show();

				} else {
					if (miCurFileIndex < mDatas.size() - 1) {
						miCurFileIndex++;
						showImagebyIndex(miCurFileIndex);
					}

					// Moving forward always leaves an earlier image, so Prev is usable again.
					mbtnPrew.setEnabled(true);
					stopPrew();
				}
			} else if (mimgBack == v) {
				// Stops the slideshow, removes every listed path from FileServerMgr and closes the
				// page; onKeyDown does the same for the back key.
				stopTimer();

				List<String> listFiles = new ArrayList<String>();
				for (MediaInfo item : mDatas) {
					listFiles.add(item.getPath());
				}

				FileServerMgr.getInstance().RemovePushFiles(listFiles);
				ImagePushActivtiy.this.finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imagepush);

		// Must run before bindWidget, which sizes both adapters, the button states and the
		// slideshow from mDatas.
		getDataFromIntent();

		bindWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the page ends, the slideshow ends with it, as on the back key.
		mHandler.removeMessages(0);
		stopTimer();
	}

	/**
	 * 控件绑定与 事件设置
	 */
	private void bindWidget() {
		mrlayoutTitle = (RelativeLayout) findViewById(R.id.imagepush_rlayout_title);
		mtxtTitle = (TextView) findViewById(R.id.imagepush_txt_title);
		mimgBack = (ImageView) findViewById(R.id.imagepush_ivw_title);

		mtxtPushName = (TextView) findViewById(R.id.imagepush_tv_name);

		mrlayoutIcon = (RelativeLayout) findViewById(R.id.imagepush_layout_icon);
		mbtnPrew = (ImageButton) findViewById(R.id.imagepush_btn_prew);
		mbtnNext = (ImageButton) findViewById(R.id.imagepush_btn_next);
		mbtnPlay = (ImageButton) findViewById(R.id.imagepush_btn_play);

		mrlayoutButtom = (RelativeLayout) findViewById(R.id.imagepush_rlayout_bottom);
		galleryImages = (Gallery) findViewById(R.id.imagepush_gallery_images);
		galleryImages.setId(VIEW_ID_GALLERY);

		mbtnPrew.setOnClickListener(listenerControl);
		mbtnNext.setOnClickListener(listenerControl);
		mbtnPlay.setOnClickListener(listenerControl);
		mimgBack.setOnClickListener(listenerControl);

		// 显示第一个
		if (mDatas.size() > 0) {
			// miCurFileIndex is still 0 here, so this names the first image.
			String strPath = mDatas.get(miCurFileIndex).getPath();
			// An empty path only leaves the name unset; the rest of the page is still set up.
			if (!TextUtils.isEmpty(strPath)) {
				String strName = strPath.substring(strPath.lastIndexOf("/") + 1);
				mtxtPushName.setText(strName);
			}

		}

		// A single image has nothing after it, and the slideshow below is not started for it.
		if (mDatas.size() == 1) {
			mbtnNext.setEnabled(false);
		}

		mImageAdapter = new ImageAdapter();
		galleryImages.setSpacing(12);
		galleryImages.setAdapter(mImageAdapter);
		galleryImages.setSelection(0);

		// 在上面的图上下方动态加一个小三角
		final ImageView ivwTriangle = new ImageView(this);

		int iWidth = DisplayManager.getRealWidth(18);
		int iHeight = DisplayManager.getRealHeight(9);
		RelativeLayout.LayoutParams rllpTriangle = new LayoutParams(iWidth, iHeight);
		ivwTriangle.setImageResource(R.mipmap.media_fullscreen_thumbnail_focus_arrow);
		rllpTriangle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Works only because the gallery's id was set to VIEW_ID_GALLERY above.
		rllpTriangle.addRule(RelativeLayout.ABOVE, VIEW_ID_GALLERY);

		mrlayoutButtom.addView(ivwTriangle, rllpTriangle);

		galleryImages.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, "position: " + position);
				// Clicks and selection changes take the same path; the flag stops onPageSelected
				// from selecting the gallery item again.
				miCurFileIndex = position;
				isGalleryImagesTouch = true;
				showImagebyIndex(miCurFileIndex);
			}
		});

		galleryImages.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, "position: " + position);
				miCurFileIndex = position;
				isGalleryImagesTouch = true;
				showImagebyIndex(miCurFileIndex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		galleryImages.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Lifting a finger off the gallery pauses the slideshow; returning false lets
					// the gallery still scroll and report clicks.
					stopPrew();
				}
				return false;
			}
		});

		mViewPager = new ViewPager(ImagePushActivtiy.this);
		mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// 创建ViewPager的适配器
		madapter = new ViewPagerAdapter(mDatas);
		// 关联适配器
		mViewPager.setAdapter(madapter);
		// Keeps up to 3 pages on each side of the current page built.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(miCurFileIndex, false);
		mViewPager.setBackgroundColor(getResources().getColor(android.R.color.white));

		mrlayoutIcon.addView(mViewPager);

		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mfLocationXDown = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mfLocationXUp = event.getX();
					// Example: down at x=100, up at x=105 gives 5, treated as a tap and the
					// slideshow keeps running; up at x=150 gives 50, which pauses it. Returning
					// false lets the pager still handle the swipe.
					float fOffset = Math.abs(mfLocationXUp - mfLocationXDown);
					if (fOffset > 10) {
						stopPrew();
					}

				}
				return false;
			}
		});

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				Log.e(TAG, "viewpager position: " + position);

				miCurFileIndex = position;
				
				if(isGalleryImagesTouch==false){
					galleryImages.setSelection(miCurFileIndex);
				}

				
				// While the slideshow runs, this skip avoids calling showImagebyIndex again for a
				// page change that showImagebyIndex itself may have caused.
				if(mIsPPTPlaying==false){
					showImagebyIndex(miCurFileIndex);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		if (mDatas.size() > 1) {
			mIsPPTPlaying = true;

			// The title reads "n of total" with a 1-based n, e.g. index 0 of 4 images gives 1 and
			// 4.
			String strTitle = getString(R.string.local_push_pushing,miCurFileIndex+1,mDatas.size());
			mtxtTitle.setText(strTitle);
			mbtnPlay.setTag(STATUS_PLAYING);
			mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_pause);

			showImagebyIndex(miCurFileIndex);

			// The first automatic step comes 6 seconds later.
			startTimer();
		} else {
			mbtnPlay.setTag(STATUS_PAUSE);
			mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
			showImagebyIndex(miCurFileIndex);
		}
	}

	/**
	 * Shows mDatas[iIndex]: name, title, button states, pager page, then pushes it. Indexes at or
	 * past the size are ignored. Title and buttons read miCurFileIndex, and every caller passes
	 * miCurFileIndex, so both agree. With 3 images: index 0 disables Prev and enables Next, index
	 * 2 disables Next and enables Prev, and index 1 enables both.
	 */
	void showImagebyIndex(int iIndex) {

		if (mDatas.size() > iIndex) {
			String strPath = mDatas.get(iIndex).getPath();
			// lastIndexOf gives -1 when there is no slash, so +1 gives 0 and the whole path is
			// used; "/sdcard/a.jpg" gives "a.jpg".
			String strName = strPath.substring(strPath.lastIndexOf("/") + 1);
			mtxtPushName.setText(strName);

			String strTitle = getString(R.string.local_push_pushing, miCurFileIndex + 1, mDatas.size());
			mtxtTitle.setText(strTitle);

			// 按钮状态
			if (miCurFileIndex == 0) {
				mbtnPrew.setEnabled(false);
				// With one image Next is left as bindWidget set it, disabled.
				if (mDatas.size() != 1) {
					mbtnNext.setEnabled(true);
				}
			} else if (miCurFileIndex == mDatas.size() - 1) {
				mbtnNext.setEnabled(false);
				if (!mbtnPrew.isEnabled()) {
					mbtnPrew.setEnabled(true);
				}

			} else {
				if (!mbtnPrew.isEnabled()) {
					mbtnPrew.setEnabled(true);
				}
				if (!mbtnNext.isEnabled()) {
					mbtnNext.setEnabled(true);
				}
			}

			// false jumps without animation, so a slideshow step does not scroll through pages in
			// between.
			mViewPager.setCurrentItem(miCurFileIndex, false);

			pushCurImage();
		}

	}

	/**
	 * 获取已选中的图片列表
	 */
	private void getDataFromIntent() {

		// addAll appends, so this must run only once per page or images would repeat.
		mDatas.addAll(MediaModelMgr.getInstance().getSelectedImageList());
	}

	/**
	 * 开启图片轮播定时器
	 */
	private void startTimer() {
		// Cancelling first means a restart never leaves two timers advancing the index.
		stopTimer();
		timerAutoPPT = new Timer();
		taskAutoPPT = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread. At or past the last image it wraps to 0, also when a
				// tap on the main thread moved the index meanwhile. For example, with 3 images the
				// indexes go 0, 1, 2, 0.
				if (miCurFileIndex >= mDatas.size() - 1) {
					miCurFileIndex = 0;
				} else {
					miCurFileIndex++;
				}

				mHandler.sendEmptyMessage(0);
			}
		};

		// With these values the steps land at 6 s, 10.5 s, 15 s and so on after the start.
		timerAutoPPT.schedule(taskAutoPPT, 6000, 4500); // 6秒后启动 以后每4.5秒启动一次
		mIsPPTPlaying = true;
	}

	/**
	 * 停止图片轮播定时器
	 */
	private void stopTimer() {
		// A cancelled java.util.Timer cannot take new tasks, so both are dropped and startTimer
		// builds new ones. The flag is cleared even when no timer existed.
		if (timerAutoPPT != null && taskAutoPPT != null) {
			taskAutoPPT.cancel();
			timerAutoPPT.cancel();
			taskAutoPPT = null;
			timerAutoPPT = null;
		}

		mIsPPTPlaying = false;
	}

	/**
	 * 停止轮播图片
	 */
	private void stopPrew() {
		// Resets the button to the play icon and the PAUSE tag so the next play tap restarts the
		// timer.
		mbtnPlay.setBackgroundResource(R.drawable.selector_mediapush_play);
		mbtnPlay.setTag(STATUS_PAUSE);
		stopTimer();
	}

	/**
	 * Description: 推送当前图片 <br>
	 */
	private void pushCurImage() {

		// Clears the flag set by the gallery listeners; by now the pager has already handled the
		// page change.
		isGalleryImagesTouch=false;

		List<String> listPush = new ArrayList<String>();
		listPush.add(mDatas.get(miCurFileIndex).getPath());

		// File.length() is 0 when the file does not exist, so the size sent is then 0.
		File file = new File(mDatas.get(miCurFileIndex).getPath());

		FileServerMgr.getInstance().sendPushFile(TAG,mDatas.get(miCurFileIndex).getPath(),
				mDatas.get(miCurFileIndex).getDisplayName(),12,(int)file.length(),1);
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown iKeyCode: " + iKeyCode);
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			// Drops a slideshow step already queued, so no image is shown or pushed after leaving.
			mHandler.removeMessages(0);
			stopTimer();

			List<String> listFiles = new ArrayList<String>();
			for (MediaInfo item : mDatas) {
				listFiles.add(item.getPath());
			}

			FileServerMgr.getInstance().RemovePushFiles(listFiles);
			ImagePushActivtiy.this.finish();
		}

		return super.onKeyDown(iKeyCode, event);
	}

	// =======================================大图=========================================

	/**
	 * ViewPager适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The same list object as mDatas, not a copy.
		 */
		private List<MediaInfo> mImageItemList;

		public ViewPagerAdapter(List<MediaInfo> imageItemList) {
			this.mImageItemList = imageItemList;
		}

		@Override
		public int getCount() {
			return mImageItemList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LogEx.d(TAG, "instantiateItem---->position" + position);

			ImageView imageView = new ImageView(ImagePushActivtiy.this);

			String strURL = mImageItemList.get(position).getPath();
			imageView.setScaleType(ScaleType.CENTER_INSIDE);

			// Glide loads the local path, showing the same fallback image while loading and on
			// failure.
			Glide.with(ImagePushActivtiy.this).load(strURL).error(R.mipmap.pictures_no)
					.placeholder(R.mipmap.pictures_no).into(imageView);

			container.addView(imageView);
			return imageView;
		}
	}

	// ============================================================================================
	// ==================================缩略图================================================
	public class ImageAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		public ImageAdapter() {
			mInflater = (LayoutInflater) ImagePushActivtiy.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHold viewHolder;
			/** 判断convertView 是否为空，不为空则直接返回重用 **/
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_gallery_item, null);
				viewHolder = new ImageViewHold();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_item_image);
				viewHolder.ivFocus = (ImageView) convertView.findViewById(R.id.gallery_item_thumbnailfocus);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ImageViewHold) convertView.getTag();
			}

			// The focus overlay is hidden for every thumbnail.
			viewHolder.ivFocus.setVisibility(View.GONE);

			MediaInfo imageInfo = mDatas.get(position);

			String strURL = imageInfo.getPath();
			LogEx.d(TAG, "strURL=" + strURL);

			Glide.with(ImagePushActivtiy.this).load(strURL).placeholder(R.mipmap.pictures_no)
					.error(R.mipmap.pictures_no).into(viewHolder.imageView);

			return convertView;
		}
	}

	class ImageViewHold extends CommonViewHolder {
		ImageView imageView;
		ImageView ivFocus;
	}

}
