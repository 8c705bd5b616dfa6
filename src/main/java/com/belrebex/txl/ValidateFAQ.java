/*
 * Shows eight question rows as an accordion that keeps at most one answer open. Tapping question N
 * toggles answer N, flips its arrows and hides its divider line while open. Opening one answer
 * hides all other answers, but only rememberSelection restores the arrows and line of the row
 * tapped before. onCreate must call initViews before bindClickListeners, because the binding uses
 * the views that initViews looks up.
 */
package com.belrebex.txl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.base.BaseActivity;

public class ValidateFAQ extends BaseActivity implements View.OnClickListener {
	/**
	 * The index N ties each set together: questionN, answerN, downN, upN and lineN belong to the
	 * same FAQ row.
	 */
	RelativeLayout question1;
	RelativeLayout question2;
	RelativeLayout question3;
	RelativeLayout question4;
	RelativeLayout question5;
	RelativeLayout question6;
	RelativeLayout question7;
	RelativeLayout question8;
	LinearLayout answer1;
	LinearLayout answer2;
	LinearLayout answer3;
	LinearLayout answer4;
	LinearLayout answer5;
	LinearLayout answer6;
	LinearLayout answer7;
	LinearLayout answer8;
	Button btnLeft;
	TextView tvTitle;
	TextView mingTextView;
	TextView zhenTextView;
	TextView jianTextView;
	TextView zhiTextView;
	TextView yuTextView;
	TextView jinTextView;
	TextView zhuTextView;
	TextView zhuyiTextView;
	/**
	 * A down arrow marks a collapsed row and an up arrow an expanded one; exactly one of each pair
	 * is visible after any tap on that row.
	 */
	ImageView down1;
	ImageView down2;
	ImageView down3;
	ImageView down4;
	ImageView down5;
	ImageView down6;
	ImageView down7;
	ImageView down8;
	ImageView up1;
	ImageView up2;
	ImageView up3;
	ImageView up4;
	ImageView up5;
	ImageView up6;
	ImageView up7;
	ImageView up8;
	/**
	 * A row's divider is shown while it is collapsed and hidden while its answer is open.
	 */
	ImageView line1;
	ImageView line2;
	ImageView line3;
	ImageView line4;
	ImageView line5;
	ImageView line6;
	ImageView line7;
	ImageView line8;
	/**
	 * Resource id of the last row tapped; 0 until the first tap.
	 */
	int saveRowId = 0;
	/**
	 * True until the first row tap, so the first tap only records a row and has no previous row to
	 * collapse.
	 */
	boolean flag = true;

	/**
	 * Only looks up views and sets the title; clicks are wired separately, so it must run after
	 * setContentView and before bindClickListeners.
	 */
	public void initViews(){
		btnLeft = (Button) findViewById(R.id.btnLeft);
		question1 = (RelativeLayout) findViewById(R.id.r01);
		question2 = (RelativeLayout) findViewById(R.id.r02);
		question3 = (RelativeLayout) findViewById(R.id.r03);
		question4 = (RelativeLayout) findViewById(R.id.r04);
		question5 = (RelativeLayout) findViewById(R.id.r05);
		question6 = (RelativeLayout) findViewById(R.id.r06);
		question7 = (RelativeLayout) findViewById(R.id.r07);
		question8 = (RelativeLayout) findViewById(R.id.r08);
		answer1 = (LinearLayout) findViewById(R.id.text_01);
		answer2 = (LinearLayout) findViewById(R.id.text_02);
		answer3 = (LinearLayout) findViewById(R.id.text_03);
		answer4 = (LinearLayout) findViewById(R.id.text_04);
		answer5 = (LinearLayout) findViewById(R.id.text_05);
		answer6 = (LinearLayout) findViewById(R.id.text_06);
		answer7 = (LinearLayout) findViewById(R.id.text_07);
		answer8 = (LinearLayout) findViewById(R.id.text_08);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mingTextView = (TextView) findViewById(R.id.mingcheng_text);
		zhenTextView = (TextView) findViewById(R.id.zhenzhuang_text);
		jianTextView = (TextView) findViewById(R.id.jiancha_text);
		zhiTextView = (TextView) findViewById(R.id.zhiliao_text);
		yuTextView = (TextView) findViewById(R.id.yufang_text);
		jinTextView = (TextView) findViewById(R.id.jinji_text);
		zhuTextView = (TextView) findViewById(R.id.zhucang_text);
		zhuyiTextView = (TextView) findViewById(R.id.zhuyi_text);
		down1 = (ImageView) findViewById(R.id.bangzhu_arrow_down01);
		down2 = (ImageView) findViewById(R.id.bangzhu_arrow_down02);
		down3 = (ImageView) findViewById(R.id.bangzhu_arrow_down03);
		down4 = (ImageView) findViewById(R.id.bangzhu_arrow_down04);
		down5 = (ImageView) findViewById(R.id.bangzhu_arrow_down05);
		down6 = (ImageView) findViewById(R.id.bangzhu_arrow_down06);
		down7 = (ImageView) findViewById(R.id.bangzhu_arrow_down07);
		down8 = (ImageView) findViewById(R.id.bangzhu_arrow_down08);
		up1 = (ImageView) findViewById(R.id.bangzhu_arrow_up01);
		up2 = (ImageView) findViewById(R.id.bangzhu_arrow_up02);
		up3 = (ImageView) findViewById(R.id.bangzhu_arrow_up03);
		up4 = (ImageView) findViewById(R.id.bangzhu_arrow_up04);
		up5 = (ImageView) findViewById(R.id.bangzhu_arrow_up05);
		up6 = (ImageView) findViewById(R.id.bangzhu_arrow_up06);
		up7 = (ImageView) findViewById(R.id.bangzhu_arrow_up07);
		up8 = (ImageView) findViewById(R.id.bangzhu_arrow_up08);
		line1 = (ImageView) findViewById(R.id.line_01);
		line2 = (ImageView) findViewById(R.id.line_02);
		line3 = (ImageView) findViewById(R.id.line_03);
		line4 = (ImageView) findViewById(R.id.line_04);
		line5 = (ImageView) findViewById(R.id.line_05);
		line6 = (ImageView) findViewById(R.id.line_06);
		line7 = (ImageView) findViewById(R.id.line_07);
		line8 = (ImageView) findViewById(R.id.line_08);
		tvTitle.setText("常见问题");
	}
	
	/**
	 * Resets a row's header to its collapsed look (down arrow and line shown, up arrow hidden)
	 * without touching its answer. The onClick branch that opened another row has already hidden
	 * that answer. Ids that match no row, including 0, fall to default and change nothing.
	 */
	public void collapseItem(int currentRowId){
		switch (currentRowId) {
		case R.id.r01:
			up1.setVisibility(View.GONE);
			down1.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			break;
		case R.id.r02:
			up2.setVisibility(View.GONE);
			down2.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			break;
		case R.id.r03:
			up3.setVisibility(View.GONE);
			down3.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			break;
		case R.id.r04:
			up4.setVisibility(View.GONE);
			down4.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			break;
		case R.id.r05:
			up5.setVisibility(View.GONE);
			down5.setVisibility(View.VISIBLE);
			line5.setVisibility(View.VISIBLE);
			break;
		case R.id.r06:
			up6.setVisibility(View.GONE);
			down6.setVisibility(View.VISIBLE);
			line6.setVisibility(View.VISIBLE);
			break;
		case R.id.r07:
			up7.setVisibility(View.GONE);
			down7.setVisibility(View.VISIBLE);
			line7.setVisibility(View.VISIBLE);
			break;
		case R.id.r08:
			up8.setVisibility(View.GONE);
			down8.setVisibility(View.VISIBLE);
			line8.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Answer panels are registered too, but their ids match no case in onClick, so tapping an
	 * answer reaches the default branch and changes nothing.
	 */
	public void bindClickListeners(){
		btnLeft.setOnClickListener(this);
		question1.setOnClickListener(this);
		question2.setOnClickListener(this);
		question3.setOnClickListener(this);
		question4.setOnClickListener(this);
		question5.setOnClickListener(this);
		question6.setOnClickListener(this);
		question7.setOnClickListener(this);
		question8.setOnClickListener(this);
		answer1.setOnClickListener(this);
		answer2.setOnClickListener(this);
		answer3.setOnClickListener(this);
		answer4.setOnClickListener(this);
		answer5.setOnClickListener(this);
		answer6.setOnClickListener(this);
		answer7.setOnClickListener(this);
		answer8.setOnClickListener(this);
	}
	
	// 记录当前点击的条目，并恢复上一个条目的箭头和分割线
	public void rememberSelection(int currentRowId){
		if(flag){
			saveRowId = currentRowId;
			flag = !flag;
		}else if(!flag && saveRowId != currentRowId){
			collapseItem(saveRowId);
			saveRowId = currentRowId;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each row case follows the same pattern: a visible answer is closed, while a GONE answer
		// is opened and the other seven are hidden. An answer left INVISIBLE matches neither
		// branch, so only rememberSelection runs.
		switch (v.getId()) {
		case R.id.r01: 
			if (answer1.getVisibility() == View.VISIBLE) {
				answer1.setVisibility(View.GONE);
				line1.setVisibility(View.VISIBLE);
				up1.setVisibility(View.GONE);
				down1.setVisibility(View.VISIBLE);
			} else if (answer1.getVisibility() == View.GONE) {
				answer1.setVisibility(View.VISIBLE);
				answer2.setVisibility(View.GONE);
				answer3.setVisibility(View.GONE);
				answer4.setVisibility(View.GONE);
				answer5.setVisibility(View.GONE);
				answer6.setVisibility(View.GONE);
				answer7.setVisibility(View.GONE);
				answer8.setVisibility(View.GONE);
				up1.setVisibility(View.VISIBLE);
				down1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
			// Runs after every toggle, including a close, so saveRowId always names the last row
			// tapped.
			rememberSelection(R.id.r01);
			break;
		case R.id.r02:
			if (answer2.getVisibility() == View.VISIBLE) {
				answer2.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				up2.setVisibility(View.GONE);
				down2.setVisibility(View.VISIBLE);
			} else if (answer2.getVisibility() == View.GONE) {
				answer2.setVisibility(View.VISIBLE); 
				answer1.setVisibility(View.GONE);
				answer3.setVisibility(View.GONE);
				answer4.setVisibility(View.GONE);
				answer5.setVisibility(View.GONE);
				answer6.setVisibility(View.GONE);
				answer7.setVisibility(View.GONE);
				answer8.setVisibility(View.GONE);
				up2.setVisibility(View.VISIBLE);
				down2.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}
			rememberSelection(R.id.r02);
			break;
		case R.id.r03: 
			if (answer3.getVisibility() == View.VISIBLE) {
				answer3.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);
				up3.setVisibility(View.GONE);
				down3.setVisibility(View.VISIBLE);
			} else if (answer3.getVisibility() == View.GONE) {
				answer3.setVisibility(View.VISIBLE);
				answer1.setVisibility(View.GONE);
				answer2.setVisibility(View.GONE);
				answer4.setVisibility(View.GONE);
				answer5.setVisibility(View.GONE);
				answer6.setVisibility(View.GONE);
				answer7.setVisibility(View.GONE);
				answer8.setVisibility(View.GONE);
				up3.setVisibility(View.VISIBLE);
				down3.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
			rememberSelection(R.id.r03);
			break;
		case R.id.r04:
			if (answer4.getVisibility() == View.VISIBLE) {
				answer4.setVisibility(View.GONE);
				line4.setVisibility(View.VISIBLE);
				up4.setVisibility(View.GONE);
				down4.setVisibility(View.VISIBLE);
			} else if (answer4.getVisibility() == View.GONE) {
				answer4.setVisibility(View.VISIBLE);
				answer1.setVisibility(View.GONE);
				answer2.setVisibility(View.GONE);
				answer3.setVisibility(View.GONE);
				answer5.setVisibility(View.GONE);
				answer6.setVisibility(View.GONE);
				answer7.setVisibility(View.GONE);
				answer8.setVisibility(View.GONE);
				up4.setVisibility(View.VISIBLE);
				down4.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
			}
			rememberSelection(R.id.r04);
			break;
		case R.id.r05:
			if (answer5.getVisibility() == View.VISIBLE) {
				answer5.setVisibility(View.GONE);
				line5.setVisibility(View.VISIBLE);
				up5.setVisibility(View.GONE);
				down5.setVisibility(View.VISIBLE);
			} else if (answer5.getVisibility() == View.GONE) {
				answer5.setVisibility(View.VISIBLE);
				answer1.setVisibility(View.GONE);
				answer2.setVisibility(View.GONE);
				answer3.setVisibility(View.GONE);
				answer4.setVisibility(View.GONE);
				answer6.setVisibility(View.GONE);
				answer7.setVisibility(View.GONE);
				answer8.setVisibility(View.GONE);
				up5.setVisibility(View.VISIBLE);
				down5.setVisibility(View.GONE);
				line5.setVisibility(View.GONE);
			}
			rememberSelection(R.id.r05);
			break;
		case R.id.r06: 
			if (answer6.getVisibility() == View.VISIBLE) {
				answer6.setVisibility(View.GONE);
				line6.setVisibility(View.VISIBLE);
				up6.setVisibility(View.GONE);
				down6.setVisibility(View.VISIBLE);
			} else if (answer6.getVisibility() == View.GONE) {
				answer6.setVisibility(View.VISIBLE);
				answer1.setVisibility(View.GONE);
				answer2.setVisibility(View.GONE);
				answer3.setVisibility(View.GONE);
				answer4.setVisibility(View.GONE);
				answer5.setVisibility(View.GONE);
				answer7.setVisibility(View.GONE);
				answer8.setVisibility(View.GONE);
				up6.setVisibility(View.VISIBLE);
				down6.setVisibility(View.GONE);
				line6.setVisibility(View.GONE);
			}
			rememberSelection(R.id.r06);
			break;
		case R.id.r07:
			if (answer7.getVisibility() == View.VISIBLE) {
				answer7.setVisibility(View.GONE);
				line7.setVisibility(View.VISIBLE);
				up7.setVisibility(View.GONE);
				down7.setVisibility(View.VISIBLE);
			} else if (answer7.getVisibility() == View.GONE) {
				answer7.setVisibility(View.VISIBLE);
				answer1.setVisibility(View.GONE);
				answer2.setVisibility(View.GONE);
				answer3.setVisibility(View.GONE);
				answer4.setVisibility(View.GONE);
				answer5.setVisibility(View.GONE);
				answer6.setVisibility(View.GONE);
				answer8.setVisibility(View.GONE);
				up7.setVisibility(View.VISIBLE);
				down7.setVisibility(View.GONE);
				line7.setVisibility(View.GONE);
			}
			rememberSelection(R.id.r07);
			break;
		// Same handling as the other rows, applied to the eighth row's views.
		case R.id.r08:
			if (answer8.getVisibility() == View.VISIBLE) {
				answer8.setVisibility(View.GONE);
				line8.setVisibility(View.VISIBLE);
				up8.setVisibility(View.GONE);
				down8.setVisibility(View.VISIBLE);
			} else if (answer8.getVisibility() == View.GONE) {
				answer8.setVisibility(View.VISIBLE);
				answer1.setVisibility(View.GONE);
				answer2.setVisibility(View.GONE);
				answer3.setVisibility(View.GONE);
				answer4.setVisibility(View.GONE);
				answer5.setVisibility(View.GONE);
				answer6.setVisibility(View.GONE);
				answer7.setVisibility(View.GONE);
				up8.setVisibility(View.VISIBLE);
				down8.setVisibility(View.GONE);
				line8.setVisibility(View.GONE);
			}
			rememberSelection(R.id.r08);
			break;
		case R.id.btnLeft:
			finish(); // 关闭本页面
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById returns null without it;
		// the listeners are bound only after every view has been found.
		setContentView(R.layout.activity_validate_faq);
		initViews();
		bindClickListeners();
	}
}
