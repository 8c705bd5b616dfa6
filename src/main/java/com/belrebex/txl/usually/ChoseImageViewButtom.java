/*
 * Lets the user pick a photo action and returns the choice to the caller, then finishes. Taking a
 * photo returns result code 80 with a "photo" extra. The gallery returns 90 with "gallery", and
 * delete returns 70 with "delete". Cancel finishes without setting a result. The delete button is
 * shown only when the launching intent carries "flag" as true.
 */
package com.belrebex.txl.usually;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;

public class ChoseImageViewButtom extends BaseActivity implements OnClickListener{

	private Button btnTakePhoto;
	private Button btnGetGallery;
	private Button btnCancel;
	private Button btnDeletePhoto;

	/**
	 * 关闭
	 */
	public void close() {
		ChoseImageViewButtom.this.finish();
	}

	@Override
	public void onClick(View v) {
		// Every choice gets a fresh intent with a single boolean extra that names the choice,
		// alongside a distinct result code.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.btnTakePhoto: //拍照
			i.putExtra("photo", true);
			setResult(80, i);
			close();
			break;

		case R.id.btnGetGallery://从相册获得
			i.putExtra("gallery", true);
			setResult(90, i);
			close();
			break;

		// No setResult here, so the caller gets the activity's default canceled result.
		case R.id.btnCancel:
			close();
			break;
			
		case R.id.btnDeletePhoto:
			i.putExtra("delete", true);
			setResult(70, i);
			close();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_image);
		btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
		btnGetGallery = (Button) findViewById(R.id.btnGetGallery);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDeletePhoto=(Button) findViewById(R.id.btnDeletePhoto);
		btnDeletePhoto.setOnClickListener(this);
		btnTakePhoto.setOnClickListener(this);
		btnGetGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		Intent intent=getIntent();
		// An absent "flag" reads as false, which hides the delete option.
		boolean isDeletePhoto=intent.getBooleanExtra("flag", false);
		if(!isDeletePhoto){
			//隐藏删除头像按钮
			btnDeletePhoto.setVisibility(View.GONE);
		}
	}

	
}
