/*
 * Base activity with shortcuts for starting activities, centered toasts, and a single progress
 * dialog held in progressDialog. Both showProgress and showLoading create that dialog only when
 * the field is null, and cancelling it posts message 1 to handler, which calls hideProgress to
 * dismiss it and clear the field so the next call can show a fresh one.
 */
package com.belrebex.txl.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrebex.txl.feedback.LoadingDialog;

public class BaseActivity extends Activity {


	public ProgressDialog progressDialog = null;
	
	public void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * 简化activity的启动方式。
	 * 
	 */
	public void openActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	public void openActivityWithEvent(Context context, Class<?> cls,
			boolean event, String page, String label) {
		// The analytics event is recorded only when event is true; the activity starts either way.
		if (event) {
			com.analytics.agent.Analytics.onEvent(context, page, label);
		}

		startActivity(new Intent(context, cls));
	}
	
	public void showProgress(String tipInfo) {
		// While a dialog is already showing, a second call is ignored, so its message text is not
		// displayed.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(tipInfo);
			progressDialog.show();
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		}
	}

	private Toast toast = null;

	/**
	 * Each call builds a new short toast centered on screen; the toast field is left untouched.
	 */
	public void showToast(String message) {
		Toast toast=Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
	}

	private RelativeLayout rootLayout = null;

	private View contentView = null;

	protected Button firstButton = null;

	protected Button secondButton = null;

	public TextView messageView = null;

	protected LoadingDialog sharedLoadingDialog = LoadingDialog.getInstance();

	public ProgressDialog loadingDialog = null;

	public void showLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载数据，请稍候...");
			progressDialog.show();
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new LoadingCancelListener(this));
		}
	}

	Handler handler = new DismissHandler(this);
	public void hideProgress() {
        if (progressDialog != null) {  
            progressDialog.dismiss(); 
            progressDialog = null;
        } 
	}
}
