/*
 * Runs a service that places a draggable floating icon over other apps and, when the icon is
 * tapped, swaps it for a full-screen remote-control panel whose keys send commands through
 * RemoteModelMgr. onCreate stores the status-bar height, then createFloatView builds the window
 * parameters and views, attaches the icon only if the assistant setting is on, and wires the
 * listeners. The two added flags record which window is attached and guard every addView and
 * removeView call. A pressed direction key sends its command at once; after 500 ms one shared
 * Runnable starts repeating it every 300 ms until release cancels it.
 */
package com.talletia.smarthome.remoteclient.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreImagesFragment;
import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.util.LocalProperties;
import com.talletia.smarthome.remoteclient.util.SettingProperties;
import com.talletia.smarthome.remoteclient.util.VibratorUtil;
import com.talletia.smarthome.remoteclient.view.HotImageView;
import com.talletia.smarthome.remoteclient.view.RemoteLayout;

public class FloatieService extends Service implements View.OnClickListener, RemoteLayout.onBackListener {

	private static final String TAG = "FloatieService";

	/**
	 * Set in createFloatView and set again in initWindowParams; initFloatParams reads the display
	 * size through it, so it must be set before that call.
	 */
	WindowManager mWindowManager;
	
	// 悬浮图标layout与参数
	FrameLayout mFloatLayout;
	ImageView mFloatView;
	/**
	 * Window parameters of the icon; their x and y also serve as the pivot for the panel's open
	 * and close animations.
	 */
	WindowManager.LayoutParams wmParams;
	
	// 遥控器操作面板layout与背景色layout与参数
	RemoteLayout mRemoteLayout;
	LinearLayout mRemoteMainLL;
	WindowManager.LayoutParams remoteParams;

	// 关闭按钮,后退按钮
	Button mCloseBtn,mBackBtn;
	
	AnimationSet  mAnimationSet;
	ScaleAnimation mAnimationStart;
	
	HotImageView ivHotUp;
	HotImageView ivHotDown;
	HotImageView ivHotLeft;
	HotImageView ivHotRight;
	HotImageView ivHotCenter;
	ImageView ivCenter;

	/**
	 * One instance is shared by every key, so a single removeCallbacks on release cancels
	 * whichever key is repeating.
	 */
	CheckForLongPress mPendingCheckForLongPress = new CheckForLongPress();
	
	/**
	 * Raw screen position and time of the last ACTION_DOWN on the icon, read later by the MOVE and
	 * UP branches.
	 */
	int mBeforeX;
	int mBeforeY;
	Long mBeforeTime;
	
	/**
	 * Filled by initFloatParams and used when the icon snaps to an edge on release.
	 */
	int mDisplayWidth;
	int mDisplayHeight;
	
	/**
	 * Each flag is set right after addView and cleared right after removeView, so every add and
	 * remove path checks it first.
	 */
	boolean isRemoteAdded = false;
	boolean ismFloatLayoutAdded = false;
	/**
	 * Zero means "not loaded yet", so the value is read from LocalProperties on the first drag
	 * move.
	 */
	int mStatusBarHeight = 0;

	/**
	 * Returns the service object itself, so a client bound in the same process can call
	 * showFloatIcon, hideFloatIcon or showRemoteWindow directly.
	 */
	public class FloatServiceBinder extends Binder {
		public FloatieService getFloatieService() {
			return FloatieService.this;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 当屏幕由竖屏切换成横屏时,隐藏悬浮按钮
		Log.e(TAG, "onConfigurationChanged ");
		// Neither branch touches the remote panel; only the icon window is removed or re-added.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideFloatIcon();
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 当屏幕由横屏切换成竖屏时,显示悬浮按钮
			if(new SettingProperties().getAsisstentProperties(this)){
				// Re-adds the icon with the wmParams it already has, without rerunning
				// initFloatParams, so its position and the stored display size stay as they were
				// before rotation.
				if (mFloatLayout != null && !ismFloatLayoutAdded) {
					mWindowManager.addView(mFloatLayout, wmParams);
					ismFloatLayoutAdded =true;
				}
			}
		}
	}

	// 当遥控模块消息发生变化时的消息处理
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes only from hideRemoteWindowFromCloseBtn, delayed 200 ms so the close
			// animation can finish first.
			switch (msg.what) {
			// 移除遥控模块
			case 0:
				// If the panel was already removed during those 200 ms, for example by an outside
				// touch, nothing happens.
				if (mRemoteLayout != null && isRemoteAdded == true) {
					mWindowManager.removeView(mRemoteLayout);
					isRemoteAdded = false;
					mFloatLayout.setVisibility(View.VISIBLE);
				}
				break;

			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the icon exists, so the drag handler can read it from LocalProperties.
		LocalProperties.getInstance(this).saveProperties("statusbar", MediaStoreImagesFragment.getStatusBarHeight(this));
		createFloatView();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return new FloatServiceBinder();
	}

	@SuppressLint("InflateParams")
	private void createFloatView() {
		// wmParams and mWindowManager must exist before initFloatParams fills the one and queries
		// the display through the other.
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		initFloatParams();
		bindFloatWidget();

		initWindowParams();
		bindRemoteWidget();

		// With the assistant setting off, the icon stays detached until showFloatIcon is called.
		if(new SettingProperties().getAsisstentProperties(this)){
			if (mFloatLayout != null && !ismFloatLayoutAdded) {
				mWindowManager.addView(mFloatLayout, wmParams);
				ismFloatLayoutAdded = true;
			}
		}
		// Both calls dereference views from bindRemoteWidget, so they must come after it.
		initRemoteOutsideAndKey();
		initListeners();
	
		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取相对屏幕的坐标，即以屏幕左上角为原点
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogEx.i(TAG, "mFloatView ACTION_DOWN" );
					mBeforeX = (int) event.getRawX();
					mBeforeY = (int) event.getRawY();
					mBeforeTime = System.currentTimeMillis();
					break;

				case MotionEvent.ACTION_MOVE:
					// Worked example: a raw point of (540, 900), a 120×120 icon and a 60 px status
					// bar give x = 480 and y = 900 − 60 − 60 = 780, which puts the icon's centre
					// under the finger.
					if(mStatusBarHeight==0){
						mStatusBarHeight = LocalProperties.getInstance(FloatieService.this).getProperties("statusbar", 0);
					}

					LogEx.i(TAG, "mFloatView rawX= "+(int)event.getRawX()+" rawY= "+(int)event.getRawY());
					wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
					// 减去系统状态栏的高度
					wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - (mStatusBarHeight);

					// 移动距离较小或刚按下不久时不更新悬浮窗位置
					// MOVE时的时间大多比UP时候慢100ms以上,故乘以2
					if (Math.abs(mBeforeX - (int) event.getRawX()) < 100 && Math.abs(mBeforeY - (int) event.getRawY()) < 100
							|| System.currentTimeMillis() - mBeforeTime < 200) {
						LogEx.i(TAG, "mFloatView return" );
						return false;
					}
					// Reached only when the finger has moved at least 100 px on some axis since
					// the press and at least 200 ms have passed. Otherwise the window stays put,
					// so a short tap does not jitter it.
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					return false;

				case MotionEvent.ACTION_UP:
					// 隐藏窗口
					mFloatView.setVisibility(View.GONE);

					// 松开后修复到最近的屏幕边缘
					int tmpX = (int) event.getRawX();
					int tmpY = (int) event.getRawY();
					boolean nearX = false;
					// minusX and minusY are the distances to the nearest vertical and horizontal
					// edges. Only the nearer axis snaps, and a tie goes to the Y branch. Example
					// on 1080×1920: a release at (900, 1000) gives minusX = 180 and minusY = 920,
					// so x becomes 1080 minus the icon width, while y keeps its value from the
					// last move.
					int minusX = (mDisplayWidth - tmpX) > tmpX ? tmpX : (mDisplayWidth - tmpX);
					int minusY = (mDisplayHeight - tmpY) > tmpY ? tmpY : (mDisplayHeight - tmpY);

					if (minusX < minusY) {
						nearX = true;
					}

					if (nearX) {
						if (minusX == tmpX) {
							wmParams.x = 0;
						} else {
							wmParams.x = mDisplayWidth - mFloatView.getMeasuredWidth();
						}
					} else {
						if (minusY == tmpY) {
							wmParams.y = 0;
						} else {
							wmParams.y = mDisplayHeight - mFloatView.getMeasuredHeight();
						}
					}
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					mFloatView.setVisibility(View.VISIBLE);

					// 当移动超过一定距离后不出发系统点击事件
					if (Math.abs(mBeforeX - wmParams.x) < 100 && Math.abs(mBeforeY - wmParams.y) < 100) {
						// Opens the panel only if the snapped window position is within 100 px of
						// the press point on both axes and the press lasted under 100 ms.
						if (System.currentTimeMillis() - mBeforeTime < 100) {
							showRemoteWindow();
						}
					}
					break;
				}
				// Returning true for DOWN and UP consumes them, so the view keeps receiving the
				// rest of the gesture.
				return true;
			}
		});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 移除仍在显示的悬浮按钮和遥控画面窗口
		if (mFloatLayout != null && ismFloatLayoutAdded) {
			mWindowManager.removeView(mFloatLayout);
			ismFloatLayoutAdded = false;
		}
		
		if (mRemoteLayout != null && isRemoteAdded) {
			mWindowManager.removeView(mRemoteLayout);
			isRemoteAdded = false;
		}
	}

	/**
	 * 显示浮动按钮 
	 */
	public void showFloatIcon() {
		// Reruns initFloatParams, which resets the icon to x = display width and y = half the
		// display height and refreshes the stored display size.
		if (mFloatLayout != null && !ismFloatLayoutAdded) {
			initFloatParams();
			mWindowManager.addView(mFloatLayout, wmParams);
			ismFloatLayoutAdded = true;
		}
	}

	/**
	 *  完全隐藏浮动按钮
	 */
	public void hideFloatIcon() {
		if (mFloatLayout != null && ismFloatLayoutAdded) {
			mWindowManager.removeView(mFloatLayout);
			ismFloatLayoutAdded = false;
		}
	}

	/**
	 * 为  悬浮按钮 设置 window属性参数
	 */
	private void initFloatParams() {
		// TYPE_SYSTEM_ALERT puts the icon above other apps. FLAG_NOT_FOCUSABLE lets key input keep
		// going to whatever window is underneath.
		wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE; // 设置为不获取焦点
		// The plain assignment before these ORs replaces any flags left from an earlier call.
		wmParams.flags = wmParams.flags | LayoutParams.FLAG_SPLIT_TOUCH;
		wmParams.flags = wmParams.flags | LayoutParams.FLAG_FULLSCREEN;
		wmParams.windowAnimations = R.style.FloatWindowAnimBottom;
		
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mDisplayWidth = dm.widthPixels;
		mDisplayHeight = dm.heightPixels;

		wmParams.gravity = Gravity.TOP | Gravity.LEFT;	// 调整悬浮窗口至左上角
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		wmParams.x = mDisplayWidth;			// 以屏幕左上角为原点，设置x、y初始值
		wmParams.y = mDisplayHeight/2;
	}

	/**
	 *  设置遥控器全屏显示的  window属性参数
	 */
	private void initWindowParams(){
		// Unlike the icon, this panel has no FLAG_NOT_FOCUSABLE, so it can take focus.
		// MATCH_PARENT at (0, 0) makes it cover the whole screen.
		mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

		remoteParams = new WindowManager.LayoutParams();
		remoteParams.type = LayoutParams.TYPE_PHONE;
		remoteParams.format = PixelFormat.RGBA_8888;
		remoteParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		remoteParams.flags = remoteParams.flags | LayoutParams.FLAG_SPLIT_TOUCH;
		remoteParams.flags = remoteParams.flags | LayoutParams.FLAG_FULLSCREEN;
		remoteParams.gravity = Gravity.TOP | Gravity.LEFT;
		remoteParams.x = 0;
		remoteParams.y = 0;
		remoteParams.width = LayoutParams.MATCH_PARENT;
		remoteParams.height = LayoutParams.MATCH_PARENT;
	}

	/**
	 *  初始化浮动按钮布局
	 */
	private void bindFloatWidget() {
		mFloatLayout = (FrameLayout)LayoutInflater.from(getApplication()).inflate(R.layout.layout_float, null);
		mFloatView = (ImageView) mFloatLayout.findViewById(R.id.float_imgv);
	}

	/**
	 * 初始化遥控器全屏显示Layout
	 */
	private void bindRemoteWidget(){
		View mRemoteView= LayoutInflater.from(getApplication()).inflate(R.layout.layout_float_remote, null);
		// The root layout is found by id inside the inflated view, and that root is what later
		// goes to addView.
		mRemoteLayout = (RemoteLayout)mRemoteView.findViewById(R.id.float_remote_root_layout);
		mCloseBtn = (Button) mRemoteLayout.findViewById(R.id.float_remote_closebtn);
		mBackBtn = (Button) mRemoteLayout.findViewById(R.id.float_remote_backbtn);
		
		ivHotUp = (HotImageView) mRemoteLayout.findViewById(R.id.iv_hottop);
		ivHotDown = (HotImageView) mRemoteLayout.findViewById(R.id.iv_hotdown);
		ivHotLeft = (HotImageView) mRemoteLayout.findViewById(R.id.iv_hotleft);
		ivHotRight = (HotImageView) mRemoteLayout.findViewById(R.id.iv_hotright);
		ivHotCenter = (HotImageView) mRemoteLayout.findViewById(R.id.iv_hotcenter);
		ivCenter = (ImageView) mRemoteLayout.findViewById(R.id.iv_control);
		mRemoteMainLL = (LinearLayout) mRemoteLayout.findViewById(R.id.float_remote_linearlayout);
		// RemoteLayout reports back presses to onBack, which closes the panel without animation.
		mRemoteLayout.setOnBackListener(this);
	}

	/**
	 *  显示远程操控器面板
	 */
	public void showRemoteWindow() {
		// 需要先判断mRemoteLayout是否已经remove
		// 如果没有remove，再次执行addview()函数会报错
		if (mRemoteLayout != null && !isRemoteAdded) {
			// The icon is only set to GONE, not removed, so ismFloatLayoutAdded stays true while
			// the panel is shown.
			mFloatLayout.setVisibility(View.GONE);

			mWindowManager.addView(mRemoteLayout, remoteParams);
			isRemoteAdded = true;
			
			// 启动动画
			startOpenAnimation();		
		}
	}

	/**
	 * 点击消除按钮,消除远程操控器面板
	 */
	public void hideRemoteWindowFromCloseBtn() {
		// Only the animation starts here; the window is removed 200 ms later by message 0, which
		// matches the 200 ms animation duration.
		startCloseAnimation();
		mHandler.sendEmptyMessageDelayed(0, 200);//添加到主线程队列
	}

	/**
	 * 远程操控器面板外部触摸,取消远程操控器界面
	 */
	public void hideRemoteWindowFromOutside() {
		// Immediate removal with no animation; used for outside touches and the back callback.
		if (mRemoteLayout != null && isRemoteAdded) {
			mWindowManager.removeView(mRemoteLayout);
			isRemoteAdded = false;
			mFloatLayout.setVisibility(View.VISIBLE);
		}
	}

	// 点击按钮事件
	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.float_remote_closebtn:
			hideRemoteWindowFromCloseBtn();
			break;
		case R.id.float_remote_backbtn:
			if(new SettingProperties().getViberateProperties(this)){
				VibratorUtil.vibrate(this, new long[]{0, 50}, false);
			}
			// The back button sends a single "back" command and has no long-press repeat.
			RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY, "back");
			break;
		default:
			break;
		}
	}
	
	// 为按钮设置点击监听器
		private void initListeners() {
			mCloseBtn.setOnClickListener(this);
			mBackBtn.setOnClickListener(this);

			// Direction and OK keys use HotImageView's own touch callback instead of a click
			// listener, so both press and release are handled.
			ivHotUp.setOnMyTouchListener(listenerOntouch);
			ivHotDown.setOnMyTouchListener(listenerOntouch);
			ivHotLeft.setOnMyTouchListener(listenerOntouch);
			ivHotRight.setOnMyTouchListener(listenerOntouch);
			ivHotCenter.setOnMyTouchListener(listenerOntouch);			
		}
		
		/**
		 * downtime is set only when the centre key is pressed, and subtime is the press length in
		 * ms.
		 */
		Long uptime, downtime,subtime;

		/**
		 * Center-key protocol: on press, a 300 ms check sends "longenter" only if this is true; a
		 * release under 300 ms sets it false and sends "enter" instead. The check then finds it
		 * false and sets it back to true for the next press.
		 */
		boolean longtTouch = true;

		/**
		 * Worked example: holding Up for 1.2 s sends "up" at 0 ms, then at 500, 800 and 1100 ms
		 * from CheckForLongPress, four sends in all, until ACTION_UP removes the pending repeat.
		 */
		HotImageView.myOnTouchListener listenerOntouch = new HotImageView.myOnTouchListener() {

			@Override
			public void onTouch(View v, MotionEvent event) {
				//如果是松开
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Holding OK for 1 s: "longenter" goes out at 300 ms and longtTouch becomes
					// false; release then sets it true again. The 500 and 800 ms repeats only
					// vibrate for the centre key.
					if(ivHotCenter == v){
						uptime = System.currentTimeMillis();
						subtime = uptime - downtime;
						if(subtime<300){
							longtTouch = false;
							RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY, "enter");
						}else{
							longtTouch = true;
						}
					}
					// Cancels the repeat for any key, not only the one released, because the
					// Runnable is shared.
					mHandler.removeCallbacks(mPendingCheckForLongPress);
					//短暂延时后恢复方向键背景
					try{
						// Blocks the calling thread for 20 ms before the centre image is reset to
						// its normal state.
						Thread.sleep(20);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					ivCenter.setBackgroundResource(R.mipmap.remote_key_normal);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {//如果是按下
					//震动
					if(new SettingProperties().getViberateProperties(FloatieService.this)){
						VibratorUtil.vibrate(FloatieService.this, new long[]{0, 50}, false);
					}
					if (ivHotUp == v) {
						//上键
						ivCenter.setBackgroundResource(R.mipmap.remote_key_up_img);
						RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY, "up");
						mPendingCheckForLongPress.setKeycode("up");
						mHandler.postDelayed(mPendingCheckForLongPress, 500);
					} else if (ivHotDown == v) {
						//下键
						ivCenter.setBackgroundResource(R.mipmap.remote_key_down_img);
						RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY, "down");
						mPendingCheckForLongPress.setKeycode("down");
						mHandler.postDelayed(mPendingCheckForLongPress, 500);
					} else if (ivHotLeft == v) {
						// 左键
						ivCenter.setBackgroundResource(R.mipmap.remote_key_left_img);
						RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY, "left");
						mPendingCheckForLongPress.setKeycode("left");
						mHandler.postDelayed(mPendingCheckForLongPress, 500);
					} else if (ivHotRight == v) {
						//右键
						ivCenter.setBackgroundResource(R.mipmap.remote_key_right_img);
						RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY, "right");
						mPendingCheckForLongPress.setKeycode("right");
						mHandler.postDelayed(mPendingCheckForLongPress, 500);
					} else if(ivHotCenter == v){
						//OK键
						downtime = System.currentTimeMillis();
						ivCenter.setBackgroundResource(R.mipmap.remote_key_ok_img);
						// A new one-shot Runnable on each OK press drives the short/long decision.
						// It is separate from CheckForLongPress and is never removed on release.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (longtTouch){
									RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY, "longenter");
									longtTouch = false;
								}else{
									longtTouch = true;
								}
							}
						}, 300);					
						// Scheduled for OK too, so a held OK still vibrates on each repeat even
						// though CheckForLongPress sends no command for it.
						mPendingCheckForLongPress.setKeycode("center");
						mHandler.postDelayed(mPendingCheckForLongPress, 500);
					}
				}
			}
		};

		/**
		 * Reposts itself every 300 ms through mHandler for as long as nothing removes it, so the
		 * repeat ends only through removeCallbacks.
		 */
		class CheckForLongPress implements Runnable {
			String currentkeycode = "";
			
			@Override
			public void run() {
				if(new SettingProperties().getViberateProperties(FloatieService.this)){
					VibratorUtil.vibrate(FloatieService.this, new long[]{0, 50}, false);  //震动50ms
				}
				// Compares references, not contents. It matches because the "center" passed to
				// setKeycode is the same string literal, and equal literals share one instance.
				if(currentkeycode!="center"){
					RemoteModelMgr.getInstance().sendMesKeyMode(MessageConst.ACTION_CUSTOM_MODE_KEY,currentkeycode);
				}
				mPendingCheckForLongPress.setKeycode(currentkeycode);
				// Posts mPendingCheckForLongPress rather than this. The field holds this instance,
				// so the loop continues with the same key code.
				mHandler.postDelayed(mPendingCheckForLongPress, 300);
			}
			public void setKeycode(String keycode){
				currentkeycode = keycode;
			}
		}

		private void startOpenAnimation(){
			// The pivot values are absolute pixels in the panel's own coordinates, taken from the
			// icon window's position, so the panel grows out of that point from zero size over 200
			// ms.
			mAnimationStart = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					wmParams.x,wmParams.y);  
			mAnimationStart.setDuration(200);     
			mAnimationStart.setInterpolator(new AccelerateInterpolator());
			mRemoteMainLL.startAnimation(mAnimationStart);
		}

		private void startCloseAnimation(){
			// false lets the scale and alpha parts each keep their own interpolator; the set
			// shrinks the panel to zero while fading it to half opacity.
			mAnimationSet = new AnimationSet(false); 
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					wmParams.x,wmParams.y);  
			scaleAnimation.setInterpolator(new AccelerateInterpolator());    
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
			alphaAnimation.setInterpolator(new DecelerateInterpolator());   	   
			mAnimationSet.addAnimation(scaleAnimation); 
			mAnimationSet.addAnimation(alphaAnimation); 
			mAnimationSet.setDuration(200);
			mRemoteMainLL.startAnimation(mAnimationSet);
		}

		private void initRemoteOutsideAndKey(){
			// 设置消费触摸事件
			mRemoteLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 获取相对屏幕的坐标，以屏幕左上角为原点
					int x = (int) event.getX();
					// The touch point is taken relative to the full-screen root, which sits at (0,
					// 0), so it is compared directly with mRemoteMainLL's global rectangle.
					int y = (int) event.getY();
					Rect rect = new Rect();
					mRemoteMainLL.getGlobalVisibleRect(rect);
					if(!rect.contains(x, y)){
						hideRemoteWindowFromOutside();
					}
					// Every event is consumed, and the panel closes on the first event that falls
					// outside the rectangle, usually the DOWN.
					return true;
				}
			});
		}

		@Override
		public void onBack() {
			// Closes the panel immediately through the same path as an outside touch.
			LogEx.i(TAG, "login onBack" );
			hideRemoteWindowFromOutside();
		}
	

}
