package com.belrebex.txl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.b.d;

import com.analytics.agent.Analytics;
import com.belrebex.txl.alldepartment.NetworkUtils;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.DeviceHelper;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtil;

import java.util.Timer;

public class Loading  extends d{
	
	//Log
	private final AddressBookLogger logger = AddressBookLogger.getInstance();
	
	//globle variable
    public static int sendType = 1;//群发方式
    public static int netType = 0;//网络类型
    public static String versionName = "";//当前版本号
    public static SharedPreferences heightPrefs = null;
    public static WifiManager wifiManager  = null;
    
	//控件
    private ImageView loadingImage = null;
    private TextView versionText = null;
    
    //Token
    private String token = "";
    
	//SharedPreferences
    private SharedPreferences statePrefs = null;
    private SharedPreferences savePrefs = null;
    
    //Handler
    private Handler handler = null;
	     
    /**
     * 根据用户登录状态采取不同的跳转
     * @param loginPrefs
     */
    @SuppressLint("NewApi")
	private void checkLoginState(SharedPreferences loginPrefs) {
    	statePrefs = this.getSharedPreferences("State", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorState = statePrefs.edit();
        token = statePrefs.getString("token", null);
        logger.logInfo("token present: " + (token != null));
        if(token != null) {
        	String[] pairs = new String(Base64.decode(token.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)).split(":");
        	SharedPrefsUtil.putString(this, "phoneNum", "phoneNum", pairs[3]);
        }
        Intent it = null;
		if (statePrefs.getBoolean("ifFirst", true)) {//是否是第一次登录安装，第一次登录显示引导页
			SharedPrefsUtil.putBoolean(this, "smsNameState", "smsNameState", false);
			it = new Intent();
	        it.setClass(Loading.this, GuidePage.class);
	        editorState.putBoolean("ifFirst", false);
	        editorState.commit();
	        startActivity(it);
	        finish();     		
		}else {
			SharedPreferences statePrefs = Loading.this.getSharedPreferences("State", Context.MODE_PRIVATE);
			statePrefs.getString("token", "");
			if (this.isSimChanged(this)){
				if (StringUtil.isValidToken(token)) {//是否注册绑定成功
					if (isLocked()){
						it = new Intent(this, MyCustomViewActivity.class);
						it.putExtra("fromWhere", "loading");
					} else {
						it = new Intent(this, MainActivity.class);
					}
					LaunchTask task = new LaunchTask(this, it);
					Timer timer = new Timer();
					timer.schedule(task, 1000);
				} else {//没有注册绑定
					it = new Intent(this, Validate.class);
					DelayedLaunchTask task = new DelayedLaunchTask(this, it);
					Timer timer = new Timer();
					timer.schedule(task, 1000);
				}
			} else {//sim卡换了
				SharedPreferences.Editor editor = statePrefs.edit();
				editor.putString("token", null);
				editor.putBoolean("isLock", false);
				editor.putString("myPassword", "");
				editor.putBoolean("needPassword", false);
				editor.commit();
				it = new Intent(this, Validate.class);
				SplashLaunchTask task = new SplashLaunchTask(this, it);
				Timer timer = new Timer();
				timer.schedule(task, 1000);
			}
		}
    }
    
  	//未保存IMSI、IMSI一致或无法读取当前IMSI时返回true
    private boolean isSimChanged(Context context) {
    	SharedPreferences simPrefs = context.getSharedPreferences("simID", Context.MODE_PRIVATE);
		String imsi = simPrefs.getString("sim", "");
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String curImsi = tm.getSubscriberId();
		logger.logInfo("IMSI = " + curImsi);
		boolean equal = false;
		
		if (imsi != ""){
			if (imsi.equals(curImsi) || curImsi == null){
				equal = true;
			}else{
				equal = false;
			}
		} else{
			if (imsi.equals("")){
				equal = true;
			}
			else{
				equal = true;
			}
		}
		return equal;
    }
    
    /**
     * 保存屏幕高度的1/3和屏幕宽度
     */
    private void saveScreenSize() {
    	DeviceHelper.getInstance().measureScreen(this);
    	
    	heightPrefs = this.getSharedPreferences("height", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = heightPrefs.edit();
    	editor.putInt("height", DeviceHelper.getInstance().screenHeight / 3);
    	editor.putInt("width", DeviceHelper.getInstance().screenWidth);
    	editor.commit();
    }
    
    
    public boolean isLocked() {
    	SharedPreferences spPrefs = getSharedPreferences("State", Context.MODE_PRIVATE);
        return spPrefs.getBoolean("isLock", false);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        
        netType = NetworkUtils.getNetworkType(Loading.this);
        logger.logDebug("NET_TYPE = " + netType);
        
        savePrefs = this.getSharedPreferences("save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savePrefs.edit();
        editor.putBoolean("exit", false);
        editor.commit();
        
        loadingImage = (ImageView)findViewById(R.id.loadingImage);
        
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
        logger. logVerbose("loading:wifiManager.isWifiEnabled() "+wifiManager.isWifiEnabled());
        
        //获取版本号
        try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
			
			versionText = (TextView)findViewById(R.id.tvVersion);
			versionText.setText("" + versionName + "");
		} catch (Exception e) {
			logger.logWarn("Failed to display version due to " + e.getMessage());
		}
        
        checkLoginState(statePrefs);
        saveScreenSize();
        
        sendType = SharedPrefsUtil.getInt(this, "qunfaType", "type", 1);
    }//onCreate

    @Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}
    
}//class
