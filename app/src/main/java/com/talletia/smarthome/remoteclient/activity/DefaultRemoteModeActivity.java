/*
 * Lets the user pick key, mouse or touch as the default remote mode. showCurrentMode marks the
 * saved mode when the screen opens. Each row tap saves its mode through SettingProperties at once
 * and moves the check icon to that row. There is no confirm step: leaving by the back icon or the
 * Back key keeps whatever was last tapped.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.comm.RemoteModeConst;
import com.talletia.smarthome.remoteclient.util.SettingProperties;

/**
 * 设置默认遥控模式
 * 此时的模式为持久化的，以便保存
 */
public class DefaultRemoteModeActivity extends BaseActivity implements View.OnClickListener {

	/* 返回图标，遥控图标，鼠标图标，触摸图标*/
	private ImageView mivBack;
	private ImageView mivKeyMode;
	private ImageView mivMouseMode;
	private ImageView mivTouchMode;
	
	/* 遥控布局，鼠标布局，触摸布局*/
	private LinearLayout mllayKeyMode;
	private LinearLayout mllayMouseMode;
	private LinearLayout mllayTouchMode;
	
	//遥控模式配置类
	private SettingProperties mSettingProperties = new SettingProperties();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_remote_default);
		
		//界面控件绑定
		bindWidget();
	}

	/**
	 * 界面控件绑定
	 */
	private void bindWidget()
	{
		mllayKeyMode = (LinearLayout) findViewById(R.id.remote_mode_key_ll);
		mllayMouseMode = (LinearLayout) findViewById(R.id.remote_mode_mouse_ll);
		mllayTouchMode = (LinearLayout) findViewById(R.id.remote_mode_touch_ll);
		mivBack = (ImageView) findViewById(R.id.remote_mode_back);
		mivKeyMode = (ImageView) findViewById(R.id.remote_mode_key_imgv);
		mivMouseMode = (ImageView) findViewById(R.id.remote_mode_mouse_imgv);
		mivTouchMode = (ImageView) findViewById(R.id.remote_mode_touch_imgv);
		
		//显示当前遥控模式
		showCurrentMode();
		
		//点击监听
		mllayKeyMode.setOnClickListener(this);
		// Listeners are attached only after showCurrentMode has marked the saved mode.
		mllayMouseMode.setOnClickListener(this);
		mllayTouchMode.setOnClickListener(this);
		mivBack.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
			case R.id.remote_mode_back:
				back();
				break;
				
			// Each case saves first, then sets all three icons, so exactly one is visible after
			// any tap whatever was shown before.
			case R.id.remote_mode_key_ll:
				// 遥控模式
				mSettingProperties.saveRemoteModeProperties(this, RemoteModeConst.INT_REMOTE_MODE_KEY);
				mivKeyMode.setVisibility(View.VISIBLE);
				mivMouseMode.setVisibility(View.INVISIBLE);
				mivTouchMode.setVisibility(View.INVISIBLE);
				break;
			
			case R.id.remote_mode_mouse_ll:
				// 鼠标模式
				mSettingProperties.saveRemoteModeProperties(this, RemoteModeConst.INT_REMOTE_MODE_MOUSE);
				mivKeyMode.setVisibility(View.INVISIBLE);
				mivMouseMode.setVisibility(View.VISIBLE);
				mivTouchMode.setVisibility(View.INVISIBLE);
	
				break;
				
			case R.id.remote_mode_touch_ll:
				// 触摸模式
				mSettingProperties.saveRemoteModeProperties(this, RemoteModeConst.INT_REMOTE_MODE_TOUCH);
				mivKeyMode.setVisibility(View.INVISIBLE);
				mivMouseMode.setVisibility(View.INVISIBLE);
				mivTouchMode.setVisibility(View.VISIBLE);
				
				break;
		
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				back();
				break;
				
			default:
				break;
		}
		
		// back() finishes and sets the exit animation; the event is still passed to the superclass
		// and its result returned.
		return super.onKeyDown(keyCode, event);
	}
	
	private void back()
	{
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	/**
	 * 显示已设置的遥控模式
	 */
	private void showCurrentMode(){
		// Only the icon for the saved mode is made visible and none are hidden here. An unknown
		// stored value leaves every icon as the layout defines it.
		int remoteMode = mSettingProperties.getRemoteModeProperties(this);
		switch (remoteMode) {
			case RemoteModeConst.INT_REMOTE_MODE_KEY:
				mivKeyMode.setVisibility(View.VISIBLE);
				break;
			case RemoteModeConst.INT_REMOTE_MODE_MOUSE:
				mivMouseMode.setVisibility(View.VISIBLE);
				break;
			case RemoteModeConst.INT_REMOTE_MODE_TOUCH:
				mivTouchMode.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

}
