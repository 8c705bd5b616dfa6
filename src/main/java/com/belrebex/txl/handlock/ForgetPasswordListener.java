/*
 * Click handler for the forgot-password text. It builds a confirm dialog whose positive button
 * uses ConfirmResetListener to wipe the lock and whose negative button uses CancelResetListener,
 * passing itself so both listeners can reach the activity.
 */
package com.belrebex.txl.handlock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class ForgetPasswordListener implements View.OnClickListener{
     final MyCustomViewActivity activity;
    ForgetPasswordListener(MyCustomViewActivity _activity){
    	activity = _activity;
    }
	@Override
	public void onClick(View v) {
		/*唤醒一个ALERTDIALOG提示用户*/
		ConfirmResetListener ml = new ConfirmResetListener(this);
		CancelResetListener ml2 = new CancelResetListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		Dialog dialog = builder.setTitle("请选择")//设置对话框标题
		 		  .setMessage("确定取消绑定？")//设置显示的内容
		 		  .setPositiveButton("确定",ml)//添加确定按钮
		 		  .setNegativeButton("取消",ml2)//添加取消按钮
		 		  .create();
		 		dialog.show();
	}
}
