/*
 * Positive-button handler for the unbind dialog: it clears the stored gesture lock and restarts
 * the app. It reaches the activity through the ForgetPasswordListener that created it.
 */
package com.belrebex.txl.handlock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class ConfirmResetListener implements DialogInterface.OnClickListener {
	final ForgetPasswordListener forgetPasswordListener;
	
	ConfirmResetListener(ForgetPasswordListener _forgetPasswordListener){
		forgetPasswordListener = _forgetPasswordListener;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Clears the token, the lock flag, the saved pattern and needPassword in the "State"
		// preferences shared with MyCustomViewActivity and NinePointLockView. commit writes
		// synchronously, so the values are stored before the process exits.
		SharedPreferences mySharedPreferences= forgetPasswordListener.activity.getSharedPreferences("State",MyCustomViewActivity.MODE_PRIVATE); 
		//实例化SharedPreferences.Editor对象  
		SharedPreferences.Editor editor = mySharedPreferences.edit();  
		//保存数据
		editor.putString("token",null);
		editor.putBoolean("isLock",false);  
		editor.putString("myPassword","");
		editor.putBoolean("needPassword",false);
		//提交当前数据  
		editor.commit(); 
		MyCustomViewActivity.toast.setText("取消成功，即将重启APP");
		MyCustomViewActivity.toast.show();
		// Starts the app's launch intent with CLEAR_TOP, then System.exit ends this process, so
		// the app comes back up and reads the cleared state.
		Intent i = forgetPasswordListener.activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(forgetPasswordListener.activity.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		forgetPasswordListener.activity.startActivity(i);
		System.exit(0);
	}
}
