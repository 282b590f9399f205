/*
 * Shows a full-screen, swipeable preview of the image list held by MediaModelMgr, with a Gallery
 * strip below that stays in sync with the ViewPager through the shared miCurPosition. The starting
 * image and the push mode are read from the launching Intent before the widgets are set up,
 * because initWidget uses miCurPosition for the first page. A short tap on the pager toggles the
 * title and Gallery bars. The selector button toggles an image's selection in MediaModelMgr and
 * refreshes the count, while in push mode a Gallery click starts a 3.5 s slideshow timer that
 * onDestroy cancels.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonViewHolder;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.manager.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImagePreviewActivity extends FragmentActivity{

	private final static String TAG = "ImagePreviewActivity";

	// 本类所需使用的数据源，全部图片数据源
	private List<MediaInfo> mDatas = new ArrayList<MediaInfo>();
	// 所有的View对象，此处指需要左右滑动的图片
	private ViewPager mViewPager = null;
	// 根据ViewPage而变化的Gallery
	private Gallery mecoGallery = null;
	// Gallery的适配器
	private ImageAdapter mImageAdapter = null;
	// 标题Layout
	private RelativeLayout mrlTitle = null;
	// Gallery所在的Layout
	private RelativeLayout mrlayoutBottom = null;
	// Gallery中勾选按钮
	private ImageView mivwSelected = null;
	// 后退按钮
	private ImageView mimgBack = null;
	// 显示当前图片数目的TextView
	private TextView mtxtNum = null;
	// 标志标题与Gallery是否显示
	private boolean mbTitleAndBottomIsShow = false;
	// 第一个位置，应用于传递图片信息
	private int miPosition = 0;
	// 当前所选择的图片的数目
	private int miSelectedCount = 0;
	// 图片的总数
	private int miAllCount = 0;
	// 父布局传过来的X坐标
	private int miLocationX = 0;
	// 父布局传过来的Y坐标
	private int miLocationY = 0;
	// 显示View的宽度
	private int miWidth = 0;
	// 显示View的高度
	private int miHeight = 0;
	// 图片是否需要Push
	private boolean mNeedPush = false;
	// ViewPager的适配器
	private ViewPagerAdapter madapter = null;
	// 当前图片位置
	private int miCurPosition;
	// 手指下落X坐标
	private float mfLocationXDown = 0;
	// 手指抬起X坐标
	private float mfLocationXUp = 0;
	// 自动轮播图片定时器
	private Timer timerAutoPPT = null;
	// 自动轮播图片定时器任务
	private TimerTask taskAutoPPT = null;
	/**
	 * Set by a Gallery click just before it moves the pager, so onPageSelected does not push the
	 * selection back to a Gallery that is already there; onPageSelected clears it again.
	 */
	boolean mIsGallerySelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		getDataFromIntent();
		// Both adapters read mDatas, so this list's size is the page count and the Gallery item
		// count.
		mDatas = MediaModelMgr.getInstance().getImageInfoList();
		bindWidget();
		initWidget();
		registerListener();
		// 不需要勾选按钮时，勾选按钮不可见
		if (mNeedPush){
			mivwSelected.setVisibility(View.GONE);
		}
	}

	private void bindWidget(){
		mViewPager = (ViewPager) findViewById(R.id.ip_vp_bigpthoto);
		mecoGallery = (Gallery) findViewById(R.id.ip_gallery);
		mtxtNum = (TextView) findViewById(R.id.ip_count);
		mivwSelected = (ImageView) findViewById(R.id.ip_selector);
		mimgBack = (ImageView) findViewById(R.id.ip_back);
		mrlayoutBottom = (RelativeLayout) findViewById(R.id.ip_rl_gallery);
		mrlTitle = (RelativeLayout) findViewById(R.id.ip_rl_title);
	}

	private void initWidget(){
		// 初始化ViewPager相关
		madapter = this.new ViewPagerAdapter();
		mViewPager.setAdapter(madapter);
		// 左右两边最多缓存3个
		mViewPager.setOffscreenPageLimit(3);
		// Runs after setAdapter so the pager already knows the page count; ViewPager clamps a
		// position past the end to the last page.
		mViewPager.setCurrentItem(miCurPosition); // 滑到指定页数
		mViewPager.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				// Down and up X are compared on release: down at 100 and up at 106 differ by 6,
				// which is under 10 and counts as a tap; up at 150 is a swipe and leaves the bars
				// alone.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					mfLocationXDown = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					mfLocationXUp = event.getX();
					// 手指移动距离很小时视为点击，切换标题与Gallery的显示
					if (Math.abs(mfLocationXUp - mfLocationXDown) < 10){
						if(mbTitleAndBottomIsShow){
							hideTitleAndGallery();
						}
						else{
							showTitleAndGallery();
						}
					}
				}
				return false; // 返回false，让ViewPager继续处理滑动
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
			}

			@Override
			public void onPageSelected(int position){
				// Keeps miCurPosition in step for swipes and for the timer's setCurrentItem calls,
				// not only for Gallery clicks.
				miCurPosition = position;
				if (!mIsGallerySelected){
					mecoGallery.setSelection(miCurPosition);
				}
				updataImgSelect();
				mIsGallerySelected = false;
			}

			@Override
			public void onPageScrollStateChanged(int state){
			}
		});
		// 初始化Gallery
		mImageAdapter = this.new ImageAdapter();
		mecoGallery.setAdapter(mImageAdapter);
		// 设置后退按钮
		mimgBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				doBack();
			}
		});
		// Syncs the Gallery with the starting page once, since onPageSelected does not fire for
		// the initial setCurrentItem.
		mecoGallery.setSelection(miCurPosition);
		mtxtNum.setText(String.format(getString(R.string.selected_count), miSelectedCount));
		updataImgSelect();
	}

	private void startTimer(){
		// Cancels any earlier slideshow so only one timer runs; each qualifying Gallery click
		// restarts the 3.5 s countdown from the newly chosen image.
		if (timerAutoPPT != null && taskAutoPPT != null){
			taskAutoPPT.cancel();
			timerAutoPPT.cancel();
			taskAutoPPT = null;
			timerAutoPPT = null;
		}
		// A fresh Timer is needed because a cancelled java.util.Timer rejects any new schedule
		// call with IllegalStateException.
		timerAutoPPT = new Timer();
		taskAutoPPT = new TimerTask(){
			@Override
			public void run(){
				// 定时器运行在后台线程，界面操作切回主线程
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						// The slideshow stops moving at the last index: with 5 images, at index 4
						// the task does nothing, though the timer keeps firing until onDestroy
						// cancels it.
						if (miCurPosition != mDatas.size() - 1){
							miCurPosition++;
							pushCurImage();
							// A jump without animation fires onPageSelected, which moves the
							// Gallery and refreshes the selector, since mIsGallerySelected is
							// false here.
							mViewPager.setCurrentItem(miCurPosition, false);
						}
					}
				});
			}
		};
		// The first run is after 3500 ms, then one every 3500 ms, so each image shows for 3.5 s; with
		// 5 images starting at 0 the last one is reached after about 14 s.
		timerAutoPPT.schedule(taskAutoPPT, 3500, 3500);
	}

	private void pushCurImage(){

	}

	/**
	 * 根据图片是否被选择更新勾选按钮
	 */
	private void updataImgSelect(){
		// Guards the index, so an empty list leaves the selector image as the layout defines it.
		if (miCurPosition < mDatas.size()){
			MediaInfo item = mDatas.get(miCurPosition);
			// Selection state is kept in MediaModelMgr and keyed by the image path, not by the
			// position in this list.
			boolean bIsSelected = MediaModelMgr.getInstance().isImageSelected(item.getPath());
			int imageRes = bIsSelected ?R.mipmap.media_item_selected :R.mipmap.media_item_unselected;
			mivwSelected.setImageResource(imageRes);

		}
	}

	/**
	 * 获得从Intent中传递的数据：当前被点击图片的位置，当前所选图片数目，图片总数，位置与尺寸信息，是否需要Push.
	 */
	private void getDataFromIntent(){
		LogEx.i(TAG, "getDataFromIntent");
		// Missing extras fall back to 0 or false, so a bare Intent opens on the first image
		// without push mode.
		miPosition = getIntent().getIntExtra("position", 0);
		miCurPosition = miPosition;
		miSelectedCount = getIntent().getIntExtra("SelectedCount", 0);
		miAllCount = getIntent().getIntExtra("AllCount", 0);
		miLocationX = getIntent().getIntExtra("locationX", 0);
		miLocationY = getIntent().getIntExtra("locationY", 0);
		miWidth = getIntent().getIntExtra("width", 0);
		miHeight = getIntent().getIntExtra("height", 0);
		mNeedPush = getIntent().getBooleanExtra("ispush", false);
		LogEx.i(TAG, "miPosition=" + miPosition + ",miSelectedCount=" + miSelectedCount + ",miAllCount=" + miAllCount);
		LogEx.i(TAG, "miWidth=" + miWidth + ",miHeight=" + miHeight + ",miLocationX=" + miLocationX + ",miLocationY="
				+ miLocationY);
	}

	private void registerListener(){
		// gallery监听器
		mecoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Clicking the image already shown is ignored, so it neither restarts the timer
				// nor reloads the page.
				if (miCurPosition != position){
					// 如果需要推送则每次图片播放3.5秒
					if (mNeedPush){
						startTimer();
					}
					miCurPosition = position; // 更新当前位置
					// Must be set before setCurrentItem, because an unanimated jump calls
					// onPageSelected inside that call.
					mIsGallerySelected = true;
					mViewPager.setCurrentItem(miCurPosition, false); // 相对点击的Gallery进行填充
					updataImgSelect();
				}
			}
		});
		// 图片是否被选择按钮
		mivwSelected.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// 没有勾选按钮时，无法进行即使图片状态更新
				if (!mNeedPush){
					// Toggles by passing the negation of the current state for this path, then
					// recounts from the manager's list instead of adding or subtracting one, so
					// the shown count matches the stored selection.
					MediaInfo item = mDatas.get(miCurPosition);
					MediaModelMgr.getInstance().selectImage(!MediaModelMgr.getInstance().isImageSelected(item.getPath()),
							item.getPath(),item);
					updataImgSelect();
					miSelectedCount = MediaModelMgr.getInstance().getSelectedImageList().size();
					mtxtNum.setText(String.format(getString(R.string.selected_count), miSelectedCount));
				}
			}
		});
	}

	@Override
	protected void onPause(){
		super.onPause();
		StatService.onPause(this);
		// Only when the page is really closing is the exit transition turned off; a pause for
		// other reasons keeps the default.
		if (this.isFinishing()){
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The slideshow ends with the page, so its timer thread no longer changes the pages.
		if (timerAutoPPT != null){
			timerAutoPPT.cancel();
		}
	}

	class ViewPagerAdapter extends PagerAdapter{
		public ViewPagerAdapter(){

		}

		@Override
		public int getCount(){
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object){
			// Identity comparison works because instantiateItem returns the ImageView itself as
			// the page key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			View view = (View) object;
			// Pages leaving the cache range are removed: with a limit of 3 and page 5 shown, pages
			// 2 to 8 stay attached.
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			// 生成一个ImageView用此View来显示图片
			ImageView imageView = new ImageView(ImagePreviewActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String strURL = mDatas.get(position).getPath();

			Glide.with(ImagePreviewActivity.this).load(strURL).into(imageView);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// 用ViewPager显示此View
			container.addView(imageView);
			return imageView;
		}

	}

	/**
	 * Gallery图片适配器
	 */
	public class ImageAdapter extends BaseAdapter{
		/**
		 * Created once per adapter and used by getView to inflate new Gallery cells.
		 */
		LayoutInflater mInflater = null;

		public ImageAdapter(){
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount(){
			return mDatas.size();
		}

		@Override
		public Object getItem(int position){
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ImageViewHold viewHolder = null;
			// Recycles cells through the holder stored in the view's tag; scaleView runs only on a
			// fresh inflate, so a reused cell is not scaled again.
			if (null == convertView){
				convertView = mInflater.inflate(R.layout.image_gallery_item, parent, false);
				viewHolder = new ImageViewHold();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_item_image);
				DisplayManager.scaleView(viewHolder.imageView);
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ImageViewHold) convertView.getTag();
			}
			MediaInfo item = (MediaInfo) getItem(position);
			String strURL = item.getPath();
			// Loading into a reused ImageView makes Glide replace the request that view held for
			// its earlier image.
			Glide.with(ImagePreviewActivity.this).load(strURL).into(viewHolder.imageView);
			return convertView;
		}

		class ImageViewHold extends CommonViewHolder{
			ImageView imageView;
		}
	}



	/**
	 * 当显示Title、Gallery时，隐藏动画
	 */
	private void hideTitleAndGallery(){
		// The flag is what the tap handler reads to choose between hiding and showing; INVISIBLE
		// keeps the bars' layout space, so the pager does not resize.
		mbTitleAndBottomIsShow = false;
		mrlayoutBottom.setVisibility(View.INVISIBLE);
		mrlTitle.setVisibility(View.INVISIBLE);
		Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
		Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.top_out);
		mrlayoutBottom.setAnimation(animationBottom);
		mrlTitle.setAnimation(animationTop);
		animationBottom.start();
		animationTop.start();
	}

	/**
	 * 当未显示Title、Gallery时，显示动画
	 */
	private void showTitleAndGallery(){
		// Mirrors hideTitleAndGallery with the slide-in animations and sets the flag so the next
		// tap hides the bars.
		mbTitleAndBottomIsShow = true;
		mrlayoutBottom.setVisibility(View.VISIBLE);
		mrlTitle.setVisibility(View.VISIBLE);
		Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
		Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.top_in);
		mrlayoutBottom.setAnimation(animationBottom);
		mrlTitle.setAnimation(animationTop);
		animationBottom.start();
		animationTop.start();
	}

	/**
	 * 手机后退按钮按下后，退出本页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean returnValue = false;
		// Back is consumed and routed through doBack so it returns the same result as the
		// on-screen back button; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			doBack();
			returnValue = true;
		} else{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * 后退时，隐藏标题与Gallery，设置返回结果并关闭本页
	 */
	private void doBack(){
		// Hides the bars, returns result code 2 to the caller and finishes; the later onPause then
		// removes the exit transition.
		hideTitleAndGallery();
		setResult(2);
		finish();
	}
}
