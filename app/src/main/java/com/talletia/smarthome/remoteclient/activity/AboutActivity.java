/*
 * Shows the app version, runs a manual upgrade check and opens OperationActivity after a burst of
 * taps on the logo. The check button calls queryDynaConfig and disables itself. queryDynaConfig
 * fetches upgrade and recommendation URLs and stores them in OperationSharePre, or rereads the
 * stored preferences on failure, then calls mUpdateOfAppOpt.checkVersion. UpdateOfAppOpt reports
 * back through checkVersionResult, which shows a toast and enables the button again.
 */
package com.talletia.smarthome.remoteclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfig;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigReq;
import com.talletia.iptvclient.android.androidsdk.common.ClientNetworkInfo;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.util.AppUtil;
import com.talletia.smarthome.remoteclient.util.OperationSharePre;
import com.talletia.smarthome.remoteclient.util.VersionUpgradeUtil;
import com.talletia.updateofapp.UpdateOfAppOpt;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends BaseActivity implements UpdateOfAppOpt.ICallbackCheckVersionResult,View.OnClickListener
{
	private static final String STR_TAG = "AboutActivity";
	
	private ImageView mivBack; //返回图标
	private TextView mtvCurrentVersion; //当前版本号文字
	private ImageView mivLogo; //应用logo图标
	private Button mbtnCheckUpgrade; //检测版本升级
	
	//检测升级对象
	private UpdateOfAppOpt mUpdateOfAppOpt;
	
	//时间
	private long mlLastClickTime = 0;
	
	//点击次数
	private int miClickCount;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//创建APP检测升级对象
		mUpdateOfAppOpt = new UpdateOfAppOpt(this, R.layout.update_version_of_app_dialog, R.mipmap.ic_launcher,this);

		setContentView(R.layout.activity_about);
		
		//界面控件绑定
		bindWidget();
	}

	/**接收升级检测结果回调
	 * 不弹出升级对话框时提示检测结果
	 * @param msgTyep 消息类型
	 */
	@Override
	public void checkVersionResult(int msgTyep)
	{
		// Message types other than the four listed show no toast but still reach the enable below.
		switch (msgTyep)
		{
			// 已经是最新版本
			case UpdateOfAppOpt.INT_NEWEST_VERSION:
				Toast.makeText(this, getString(R.string.newest_version), Toast.LENGTH_SHORT).show();
				break;
				
			// 检查新版本失败
			case UpdateOfAppOpt.INT_CHECK_FAIL:
				Toast.makeText(this, getString(R.string.check_version_fail), Toast.LENGTH_SHORT).show();
				break;
				
			// 检查新版本超时
			case UpdateOfAppOpt.INT_CHECK_TIMEOUT:
				Toast.makeText(this, getString(R.string.check_version_timeout), Toast.LENGTH_SHORT).show();
				break;
				
			// 网络异常
			case UpdateOfAppOpt.INT_NETWORK_ERROR:
				Toast.makeText(this, getString(R.string.check_version_network_unusual), Toast.LENGTH_SHORT).show();
				break;
		}
		
		// Enables the button again after onClick disabled it; if this callback never runs, the
		// button stays disabled.
		mbtnCheckUpgrade.setEnabled(true);
	}

	/**界面控件绑定
	 * 
	 */
	private void bindWidget() {
		mivBack = (ImageView) findViewById(R.id.remote_mode_back);		
		mtvCurrentVersion = (TextView) findViewById(R.id.txtvew_verison_name);
		mbtnCheckUpgrade =(Button) findViewById(R.id.btn_check_upgrade);
		mivLogo = (ImageView) findViewById(R.id.imgvew_about_loga);
				
		//显示版本名称
		String version = getString(R.string.current_version_code) + VersionUpgradeUtil.getVersionName(this);
		mtvCurrentVersion.setText(version);
		
		//点击监听
		mivBack.setOnClickListener(this);		
		mbtnCheckUpgrade.setOnClickListener(this);
		mivLogo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
			case R.id.remote_mode_back:{
				back();}
				break;
			
			// The first tap (mlLastClickTime 0) counts 1, and each tap within 2000 ms of the
			// previous one adds 1, so five quick taps open the screen. A tap after a gap of 2000
			// ms or more resets the count to 0 without counting, so six taps are then needed.
			// After opening, both values reset and the next tap counts again.
			case R.id.imgvew_about_loga: //连续点击5次后跳转到运维界面
				long curClickTime = System.currentTimeMillis();
				if ((0 != mlLastClickTime) && (curClickTime - mlLastClickTime >= 2000))
				{
					miClickCount = 0;
					mlLastClickTime = curClickTime;
				}
				else
				{
					miClickCount++;
					mlLastClickTime = curClickTime;
				}
				
				if (miClickCount >= 5)
				{
					miClickCount = 0;
					mlLastClickTime = 0;
					Intent intent = new Intent(this, OperationActivity.class);
					startActivity(intent);
				}
				
				break;
				
			case R.id.btn_check_upgrade:
				queryDynaConfig(this);
				// Stays disabled until checkVersionResult runs.
				v.setEnabled(false);
				break;
					
			default:
				break;
		
		}
	}
	
	/**
	 * 动态配置项查询
	 */
	public void queryDynaConfig( final Context context ){
		// With VersionType "stb" and version "1.0" this builds "zRemote_stb_ANDROID_V1.0".
		String appName = "zRemote";
		String ver = "V" + AppUtil.getVersion(context);
		String type = ConfigMgr.readPropertie("VersionType");
		StringBuilder builder = new StringBuilder();
		builder.append(appName).append("_").append(type).append("_").append("ANDROID"). append("_").append(ver);
		String version = builder.toString();
		LogEx.i(STR_TAG,"queryDynaConfig start " + " version= "+ version);
		DynaConfigReq req = new DynaConfigReq(appName, version);
		List<String> keyList = new ArrayList<String>();
		keyList.add("VersionUpgradeCfg");
		keyList.add("RecommendSvrCfg");
		req.setKey(keyList);
		req.setMac(ClientNetworkInfo.getMacAddressByWifi(context));
		// The Wi-Fi MAC address is sent as both mac and deviceid.
		req.setDeviceid(ClientNetworkInfo.getMacAddressByWifi(context));
		// A stored dynamic-config URL replaces the request's URL only when it is non-empty.
		if(!TextUtils.isEmpty(OperationSharePre.getInstance(context).getDynaUrl())){
			req.setUrl(OperationSharePre.getInstance(context).getDynaUrl());
		}
		DynaConfigMgr.getInstance().getDynaConfig(req, new DynaConfigMgr.IDynaConfig() {
			
			@Override
			public void onDynaConfigReturn(String returnCode, String errMsg) {
				LogEx.i(STR_TAG, "onDynaConfigReturn code= "+ returnCode + " err= " + errMsg);
				// Success needs code "0" and at least one config. Keys other than the two
				// requested are ignored. On any other outcome the stored preferences are reread so
				// the URLs from earlier runs are used.
				if( "0".equals(returnCode) && DynaConfigMgr.getInstance().getDynaConfigs().size() > 0 ){
					List<DynaConfig> configList = DynaConfigMgr.getInstance().getDynaConfigs();
					for( DynaConfig dc : configList){
						LogEx.i(STR_TAG, "key = "+ dc.getKey()+" value = "+dc.getValue());
						if("VersionUpgradeCfg".equals(dc.getKey())){
							OperationSharePre.getInstance(context).setUpgradeUrl(dc.getValue());
						}else if("RecommendSvrCfg".equals(dc.getKey())){
							OperationSharePre.getInstance(context).setRecommendUrl(dc.getValue());
						}
					}
				}else{
					OperationSharePre.getInstance(context).readSharePre();
				}
				
				// Runs on both branches, so a failed config query still checks for upgrades with
				// whatever URL is stored.
				mUpdateOfAppOpt.checkVersion(getCheckVersionUrl(), true);
			}
		});
	}
	
	/**
	 * getUpdateUrl wins; getUpgradeUrl, the value written from VersionUpgradeCfg, is used only
	 * when getUpdateUrl is empty.
	 */
	private String getCheckVersionUrl(){
		String updateUrl = OperationSharePre.getInstance(this).getUpdateUrl();
		if(TextUtils.isEmpty(updateUrl)){
			updateUrl = OperationSharePre.getInstance(this).getUpgradeUrl();
		}
		return updateUrl;
	}
	
	/**返回操作
	 * 
	 */
	private void back()
	{
		finish();
		// Plays the left-in/right-out animation after finishing instead of the default transition.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
