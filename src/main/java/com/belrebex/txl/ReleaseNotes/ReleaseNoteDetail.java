/*
 * Shows a note the user published: its content and formatted time come from intent extras, and its
 * members, deduplicated from a JSON array extra, fill a grid. Grid taps, the close button and the
 * back button go to NoteMemberClickListener, CloseNoteClickListener and CloseDetailListener.
 * showCloseDialog offers a text dialog whose confirm button hands the entry field to
 * CloseNoteDialogListener. replyHandler holds a ReleaseNoteDetailHandler bound to this activity.
 */
package com.belrebex.txl.ReleaseNotes;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布的事项详情
 * 
 * 
 */
public class ReleaseNoteDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_note_detail);
		initViews();
		applyThemeIfNeeded();
	}

	private void initViews() {
		// If the array extra is not valid JSON, the exception fires before any view is bound, so
		// the rest of this method is skipped.
		try {
			Intent intent = getIntent();
			noteId = intent.getStringExtra("id");
			noteTime = intent.getStringExtra("time");
			members = ContactUtils.distinctMembers(new JSONArray(intent
					.getStringExtra("array")));

			backButton = (Button) findViewById(R.id.btnLeft);
			backButton.setOnClickListener(backClickListener);
			titleView = (TextView) findViewById(R.id.tvTitle);

			titleView.setText("我发布的详情");

			contentView = (TextView) findViewById(R.id.content);
			timeView = (TextView) findViewById(R.id.time);

			contentView.setText(intent.getStringExtra("content"));
			timeView.setText(ContactUtils.formatDateTime(noteTime));
			memberGrid = (GridView) findViewById(R.id.member_gridView);

			// The adapter is built from the deduplicated members parsed above, so that parse must
			// come first.
			memberGrid
					.setAdapter(new ShowAllMemberGridAdapter(
							ReleaseNoteDetail.this, members));
			memberGrid.setOnItemClickListener(memberClickListener);

			closeButton = (Button) findViewById(R.id.close);
			closeButton.setOnClickListener(closeClickListener);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Button backButton;
	private TextView titleView;
	private TextView contentView;
	String noteTime;
	private TextView timeView;
	private Button closeButton;
	private GridView memberGrid;
	String noteId;
	JSONArray members;

	Handler replyHandler=new ReleaseNoteDetailHandler(ReleaseNoteDetail.this);

	public void showCloseDialog() {
		LayoutInflater factory = LayoutInflater.from(ReleaseNoteDetail.this);
		// Uses the same send_receipt layout as the reply dialog in ReplyClickListener; each call
		// makes a fresh view and dialog.
		final View textEntryView = factory.inflate(R.layout.send_receipt, null);
		final EditText input = (EditText) textEntryView
				.findViewById(R.id.etAdd);

		new AlertDialog.Builder(ReleaseNoteDetail.this).setTitle("关闭事项 ")
				.setView(textEntryView)
				.setPositiveButton("确定发送", new CloseNoteDialogListener(this,input))
				.setNegativeButton("取消", new DismissDialogListener(this)).create().show();
	}

	private AdapterView.OnItemClickListener memberClickListener = new NoteMemberClickListener(this);

	private OnClickListener closeClickListener = new CloseNoteClickListener(this);


	private OnClickListener backClickListener = new CloseDetailListener(this);

	public void applyTheme() {
		RelativeLayout top = (RelativeLayout) findViewById(R.id.topBar);
		top.setBackgroundDrawable(CrashApplication.dingIcon);

		backButton.setBackgroundDrawable(CrashApplication.backBt);
		// Unlike ReceiveNoteDetail, the background goes to the rela RelativeLayout in the second
		// argument, with null in the third.
		ContactsApi.applyThemeBackground(ReleaseNoteDetail.this,
				(RelativeLayout) findViewById(R.id.rela),
				null);

	}

	/**
	 * Needs backButton, so onCreate calls this after initViews.
	 */
	public void applyThemeIfNeeded() {
		String theme = SharedPrefsUtil.getString(this, "whichThemeINeed",
				"whichThemeINeed", "");
		if (!theme.equals("jingdianzhuti"))
			applyTheme();
	}

}
