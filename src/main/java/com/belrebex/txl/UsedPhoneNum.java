package com.belrebex.txl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.PhoneCategoryAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

/** 
 * 类说明：常用电话主界面
 */
public class UsedPhoneNum extends BaseActivity {
	
    private TextView   titleText    = null;        //标题信息
    private Button     leftButton   = null;        //左键（返回）
    private ImageView  iconView     = null;        //ICON视图
    
    private ListView phoneList = null;
    
    //初始化View
    private void initViews() {
        Intent intent = getIntent();
        
        messageView = (TextView)findViewById(R.id.tvTitle);
        messageView.setText(intent.getStringExtra("groupName"));
        
        leftButton = (Button)findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new UsedPhoneClickListener(this));
        
        //初始化ListView
        phoneList = (ListView)findViewById(R.id.lvMainList_categary);
        phoneList.setAdapter(new PhoneCategoryAdapter(this));
        phoneList.setOnItemClickListener(new UsedPhoneItemClickListener(this));
    }
    
	//加载主题的顶部栏、返回按钮和背景
	public void applyTheme() {
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.topBar);
		rl.setBackgroundDrawable(CrashApplication.dingIcon);
		
		leftButton.setBackgroundDrawable(CrashApplication.backBt);
		
		ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.rela), null);
	}
	
	public void applyThemeIfNeeded() {
		String whichThemeINeed = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		
		if (!whichThemeINeed.equals("jingdianzhuti")) {//jingdianzhuti 经典主题
			applyTheme();
		}
	    
	}
    
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usedphonenum);
        initViews();
        applyThemeIfNeeded();
    }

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
