/*
 * Hosts the gesture-lock screen, used both to unlock with a saved pattern and to create or change
 * one. onCreate records the screen size in static fields that NinePointLockView reads in its
 * constructor, so they must be set before the view is built. The "fromWhere" extra goes into
 * sourceTag, and "changepassword" clears the lock flag first so the view starts in create mode.
 * All lock state lives in the "State" preferences: isLock, myPassword and needPassword, written
 * here, by the view and by ConfirmResetListener.
 */
package com.belrebex.txl.handlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.belrebex.txl.utils.AddressBookLogger;

public class MyCustomViewActivity extends Activity {
	/**
	 * Static so NinePointLockView can read them; set in onCreate.
	 */
	public static int screenWidth;//屏幕的宽度  
	public static int screenHeight;//屏幕的高度
	/**
	 * Holds the fromWhere extra; after a correct unlock, the view checks it for "loading".
	 */
	public static String sourceTag;
    RelativeLayout rl;
    NinePointLockView nplv;
    private static final AddressBookLogger log = AddressBookLogger.getInstance();
	/**
	 * Shared toast, also shown by the view and by ConfirmResetListener; created in onCreate and
	 * centered on screen.
	 */
	public static Toast toast;
    @Override
    public void onCreate(Bundle _savedInstanceState){
        super.onCreate(_savedInstanceState);
        log.logError("into onCreat Method");
        //获取当前屏幕的像素    
		DisplayMetrics dm = new DisplayMetrics();//Displaymetrics类是描述一般的显示信息的结构
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;//得到屏幕宽
		screenHeight = dm.heightPixels;//得到屏幕高
        // requestWindowFeature has to run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		toast = Toast.makeText(this, "", 1000);
		toast.setGravity(Gravity.CENTER, 0, 0);
        /*修改密码时先解除锁定*/
        Intent intent = getIntent();
        sourceTag = intent.getStringExtra("fromWhere");
        // The intent must carry fromWhere, because a null sourceTag makes equals throw here.
        if(sourceTag.equals("changepassword")){
            SharedPreferences mySharedPreferences = getSharedPreferences("State",MODE_PRIVATE); 
     		//实例化SharedPreferences.Editor对象  
     		SharedPreferences.Editor editor = mySharedPreferences.edit();  
     		//保存数据  
     		editor.putBoolean("isLock",false);  
     		//提交当前数据  
     		editor.commit();  
        }
        /*忘记密码*/
        LayoutParams LPtextView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The lock view takes the full width and the screen height minus one thirteenth; a 1300 px
        // screen gives 1200 px, leaving room below for the forgot-password text.
        LayoutParams LPplv = new LayoutParams(LayoutParams.FILL_PARENT, screenHeight-screenHeight/13);
        LPtextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LPtextView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nplv = new NinePointLockView(this,this);
        log.logError("after new NinePointLineView");
        rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.WHITE);
        // The forgot-password text appears only in unlock mode, aligned to the bottom and centered
        // horizontally.
        if(isLocked()){
        	addForgetButton(LPtextView);
        }	
        rl.addView(nplv,LPplv);
        /*显示新视图*/
        setContentView(rl);
        log.logError("after setContentView() Method");
    }

    	public void addForgetButton(LayoutParams LPtextView){
        	TextView text = new TextView(this);
        	text.setText("忘记密码");
        	text.setTextColor(Color.GRAY);
        	text.setTextSize(15);
        	text.setGravity(Gravity.BOTTOM);
        	//设置左边距  
        	text.setPadding(10,0,0,0);  
        	//对TextView设置监听  
        	text.setOnClickListener(new ForgetPasswordListener(this));
        	rl.addView(text,LPtextView);
        }
    
        //用于将数据保存到SharedPreferences对象中
        public void setLockEnabled(boolean enabled){
            //实例化SharedPreferences对象  
    		SharedPreferences mySharedPreferences= getSharedPreferences("State",MODE_PRIVATE); 
    		//实例化SharedPreferences.Editor对象  
    		SharedPreferences.Editor editor = mySharedPreferences.edit();  
    		//保存数据  
    		editor.putBoolean("isLock",enabled);  
    		//提交当前数据  
    		editor.commit();  
        }
        
        //用于将手势密码保存到SharedPreferences对象中
        public void savePasswordAndLock(boolean locked,String password){
            //实例化SharedPreferences对象  
    		SharedPreferences mySharedPreferences= getSharedPreferences("State",MODE_PRIVATE); 
    		//实例化SharedPreferences.Editor对象  
    		SharedPreferences.Editor editor = mySharedPreferences.edit();  
    		//保存数据  
    		editor.putBoolean("isLock",locked);  
    		// Saves the pattern, a string of point indices such as "01258", together with the lock
    		// flag in one commit.
    		editor.putString("myPassword",password);
    		//提交当前数据  
    		editor.commit();  
        }
        
        //从SharedPreferences对象中读取是否加密
        public boolean isLocked(){
            //实例化SharedPreferences对象  
            SharedPreferences mySharedPreferences= getSharedPreferences("State",MODE_PRIVATE); 
            //用isLock解析数据  
            Boolean isLock = mySharedPreferences.getBoolean("isLock", false); 
            // A missing key reads as false, meaning no lock has been set.
            return isLock;
        }
        
        //从SharedPreferences对象中读取已保存的密码
        public String getSavedPassword(){
            //实例化SharedPreferences对象  
            SharedPreferences mySharedPreferences= getSharedPreferences("State",MODE_PRIVATE); 
            //用myPassword解析数据  
            String myPassword = mySharedPreferences.getString("myPassword","");
            // Returns an empty string when no pattern is saved, which onKeyDown treats as having
            // no pattern.
            return myPassword;
        }
        
        //用于将数据保存到SharedPreferences对象中
        public void setNeedPassword(boolean needed){
            //实例化SharedPreferences对象  
    		SharedPreferences mySharedPreferences= getSharedPreferences("State",MODE_PRIVATE); 
    		//实例化SharedPreferences.Editor对象  
    		SharedPreferences.Editor editor = mySharedPreferences.edit();  
    		//保存数据  
    		editor.putBoolean("needPassword",needed);  
    		//提交当前数据  
    		editor.commit();  
        }
    

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, a saved pattern turns the lock back on before finishing; with no pattern, both
        // flags are cleared. The key is still passed to super afterward.
        String password = getSavedPassword();
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	if(!password.equals("")){
        		setLockEnabled(true);
        		this.finish();
        	} else if(password.equals("")){
        		setLockEnabled(false);
        		setNeedPassword(false);
        		this.finish();
        	}
        }  
        //注意：此处也可以添加return true，实现只有按键，当前activity不会结束  
        return super.onKeyDown(keyCode, event);  
      
    }  
    
    @Override
	protected void onPause() {
		super.onPause();
		// Reports pause and resume to the analytics agent.
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		nplv = null;
	}
    
    
    
}
