/*
 * Holds app-wide static state and runs start-up. onCreate stores the application context, sets the
 * data directory and registers the crash handler. It then reloads the saved skin APK into the
 * static Drawable fields through loadSkin, and wipes stored data when the installed version name
 * differs from the saved one. Last, it starts DatabaseInitTask on a new thread, so that work stays
 * off the main thread; the task object is built when the instance is constructed, before onCreate
 * runs. Other classes reach the phone-category lists, the phone database and the skin drawables
 * through these static fields.
 */
package com.belrebex.txl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import cn.jpush.android.b.f;

import com.belrebex.txl.alldepartment.NetworkUtils;
import com.belrebex.txl.contacts.ContactsCache;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.imageloader.MemoryCache;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class CrashApplication extends Application {
	/**
	 * Raw-typed lists of common phone numbers by category; each starts null, and no code in this
	 * class assigns any of them.
	 */
	public static ArrayList bankPhones = null;		// 常用电话：银行保险（bank）
	public static  ArrayList trainTicketPhones = null;		// 常用电话：铁路订票（bookticket）
	public static  ArrayList airTicketPhones = null;		// 常用电话：机票预订（bookticketAir）
	public static  ArrayList carrierPhones = null;		// 常用电话：通信运营商（communication）
	public static  ArrayList companyPhones = null;		// 常用电话：企业热线（company）
	public static  ArrayList complaintPhones = null;		// 常用电话：投诉举报（complaint）
	public static  ArrayList dailyLifePhones = null;		// 常用电话：日常生活（daily）
	public static  ArrayList expressPhones = null;		// 常用电话：快递服务（express）
	public static  ArrayList foodPhones = null;		// 常用电话：餐饮购物（food）
	public static ArrayList hotelPhones = null ;		// 常用电话：酒店预订（hotel）
	public static ArrayList travelPhones = null ;		// 常用电话：旅游预订（travel）
	
	public static ContactsCache dailyPhoneDb = null;							// 常用电话库 DailyUsePhone.db
	/**
	 * Created when the class loads, so it already exists before onCreate runs.
	 */
	public static MemoryCache configHelper = new MemoryCache();	// 全局配置helper对象
	
	/**
	 * 背景皮肤图片
	 */
	public static Resources resources;
	/**
	 * Each Drawable field below is assigned only by loadSkin in this class, so with the default
	 * theme (no saved name, or jingdianzhuti) all of them keep their null default.
	 */
	public static Drawable addBt;										// 添加按钮
	public static Drawable backBt;										// 返回按钮
	public static Drawable btnAddGroup;									// 增加组
	public static Drawable btnBianji;									// 编辑按钮
	public static Drawable btnDeleteLocation;							// 删除某地按钮
	public static Drawable btnSaveLocation;								// 保存到某地
	public static Drawable btnCancelUsual;								// 取消为常用部门
	public static Drawable btnSendCard;									// 发送为名片
	public static Drawable btnSetUsual;									// 设为常用
	public static Drawable btnGroupDelete;								// 删除分组
	public static Drawable btnGroupManage;								// 群组管理按钮
	public static Drawable sendMsgBt;									// 发校讯
	public static Drawable moreBt;										// 更多
	public static Drawable manageBt;									// 管理
	public static Drawable localChoiceBt;								// 本地选择
	public static Drawable sendBt;										// 发送按钮
	public static Drawable shareBt;										// 分享按钮
	public static Drawable addBtAlt;									// '+'按钮
	public static Drawable qunfaBtn;									// 群发按钮
	public static Drawable dingIcon;									// 校讯： 叮图标
	public static Drawable messageIcon;									// 校讯： 校讯短信图标
	public static Drawable starIcon;									// 校讯： 校讯收藏图标
	
	public static Drawable finishBt;									// 完成按钮
	public static Drawable bgJijian;									// 绿色即件、红色即件背景
	public static Drawable setBt;										// 设置按钮
	
	public static Drawable memberAvatar;								// 成员头像
	public static Drawable deptAvatar;									// 部门组头像
	
	public static Drawable avatar;										// 默认头像
	
	public static Drawable btnHuanfu;									// 列表项单项按钮背景
	public static Drawable btnEmail;									// email按钮背景
	
	public static Drawable newsNotice;									// 新闻公告背景
	public static Drawable btnSmartMatch;								// 智能匹配，写校讯
	public static Drawable btnBusinessCard;								// 名片选择，写校讯
	public static Drawable btnAdd;										// 添加
	public static Drawable btnRcManage;									// 日程管理
	public static Drawable btnSxManage;									// 事项管理
	
	public static Drawable btnEmptyBg;									// 空白备忘背景
	
	public static Drawable groupDeptBg;									// 群组本部门背景
	public static Drawable publicService;								// 公共服务背景
	public static Drawable allDeptBt;									// 所有部门背景
	public static Drawable groupImage;									// 群组图片
	public static Drawable groupBt;										// 群组按钮
	public static Drawable commonBt;									// 常用
	public static Drawable personalCenter;								// 个人中心
	public static Drawable groupFenzu;									// 群组分组按钮
	public static Drawable groupFenzuPress;								// 群组分组按钮按下
	public static Drawable allBt;										// 群组明细按钮
	public static Drawable allBtPress;									// 群组明细按钮按下
	public static Drawable wdydBtn;										// 我的讯道按钮
	
	
	public static Drawable emptyBigBtn;
	public static Drawable addShixiangBtn;
	/** context */
	public static Context appContext;
	
	/**
	 * 加载换肤包图片
	 * @param pkg 换肤包路径
	 */
	public static void loadSkin(String pkg) {
		// resources is replaced before any lookup, so a failure part-way leaves it pointing at the
		// new package while later Drawable fields still hold earlier values. appContext must
		// already be set, which onCreate does before calling this.
		resources = NetworkUtils.loadApkResources(appContext, pkg);
		
		// Every name is looked up under the "com.belrebex.txlskin" package. A name the skin lacks
		// makes getIdentifier return 0, and getDrawable then throws Resources.NotFoundException,
		// which leaves the remaining fields unchanged.
		addBt = resources.getDrawable(resources.getIdentifier("addbt", "drawable", "com.belrebex.txlskin"));
		backBt = resources.getDrawable(resources.getIdentifier("backbt", "drawable", "com.belrebex.txlskin"));
		btnAddGroup = resources.getDrawable(resources.getIdentifier("btn_add_group", "drawable", "com.belrebex.txlskin"));
		btnBianji = resources.getDrawable(resources.getIdentifier("btn_bianji", "drawable", "com.belrebex.txlskin"));
		btnDeleteLocation = resources.getDrawable(resources.getIdentifier("btn_delete_location", "drawable", "com.belrebex.txlskin"));
		btnSaveLocation = resources.getDrawable(resources.getIdentifier("btn_for_save_location", "drawable", "com.belrebex.txlskin"));
		btnCancelUsual = resources.getDrawable(resources.getIdentifier("btn_for_cancle_usual", "drawable", "com.belrebex.txlskin"));
		btnSendCard = resources.getDrawable(resources.getIdentifier("btn_for_send_card", "drawable", "com.belrebex.txlskin"));
		btnSetUsual = resources.getDrawable(resources.getIdentifier("btn_for_set_usual", "drawable", "com.belrebex.txlskin"));
		btnGroupDelete = resources.getDrawable(resources.getIdentifier("btn_group_delete", "drawable", "com.belrebex.txlskin"));
		btnGroupManage = resources.getDrawable(resources.getIdentifier("btn_group_guanli", "drawable", "com.belrebex.txlskin"));
		sendMsgBt = resources.getDrawable(resources.getIdentifier("fasongbt", "drawable", "com.belrebex.txlskin"));
		moreBt = resources.getDrawable(resources.getIdentifier("gengduobt", "drawable", "com.belrebex.txlskin"));
		manageBt = resources.getDrawable(resources.getIdentifier("guanlibt", "drawable", "com.belrebex.txlskin"));
		localChoiceBt = resources.getDrawable(resources.getIdentifier("localchoicebt", "drawable", "com.belrebex.txlskin"));
		sendBt = resources.getDrawable(resources.getIdentifier("sendbt", "drawable", "com.belrebex.txlskin"));
		shareBt = resources.getDrawable(resources.getIdentifier("sharebt", "drawable", "com.belrebex.txlskin"));
		
		// Looks up addbt again, the same entry as addBt, so both fields hold drawables from one
		// resource.
		addBtAlt = resources.getDrawable(resources.getIdentifier("addbt", "drawable", "com.belrebex.txlskin"));
		
		qunfaBtn = resources.getDrawable(resources.getIdentifier("qunfa_btn", "drawable", "com.belrebex.txlskin"));
		dingIcon = resources.getDrawable(resources.getIdentifier("ding", "drawable", "com.belrebex.txlskin"));
		
		finishBt = resources.getDrawable(resources.getIdentifier("finishbt", "drawable", "com.belrebex.txlskin"));
		bgJijian = resources.getDrawable(resources.getIdentifier("bg_jijian", "drawable", "com.belrebex.txlskin"));
		setBt = resources.getDrawable(resources.getIdentifier("setbt", "drawable", "com.belrebex.txlskin"));
		
		memberAvatar = resources.getDrawable(resources.getIdentifier("chengyuantouxiang", "drawable", "com.belrebex.txlskin"));
		deptAvatar = resources.getDrawable(resources.getIdentifier("bumentouxiang", "drawable", "com.belrebex.txlskin"));
		
		avatar = resources.getDrawable(resources.getIdentifier("touxiang", "drawable", "com.belrebex.txlskin"));
		
		btnHuanfu = resources.getDrawable(resources.getIdentifier("btn_huanfu", "drawable", "com.belrebex.txlskin"));
		btnEmail = resources.getDrawable(resources.getIdentifier("btn_email", "drawable", "com.belrebex.txlskin"));
		
		newsNotice = resources.getDrawable(resources.getIdentifier("xinwengonggao", "drawable", "com.belrebex.txlskin"));
		btnSmartMatch = resources.getDrawable(resources.getIdentifier("btn_zhinengpipei", "drawable", "com.belrebex.txlskin"));
		btnBusinessCard = resources.getDrawable(resources.getIdentifier("btn_mingpian", "drawable", "com.belrebex.txlskin"));
		btnAdd = resources.getDrawable(resources.getIdentifier("btn_tianjia", "drawable", "com.belrebex.txlskin"));
		btnRcManage = resources.getDrawable(resources.getIdentifier("btn_rcgl", "drawable", "com.belrebex.txlskin"));
		btnSxManage = resources.getDrawable(resources.getIdentifier("btn_sxgl", "drawable", "com.belrebex.txlskin"));
		btnEmptyBg = resources.getDrawable(resources.getIdentifier("btn_empty_background", "drawable", "com.belrebex.txlskin"));
		
		groupDeptBg = resources.getDrawable(resources.getIdentifier("qunzubenbumen", "drawable", "com.belrebex.txlskin"));
		publicService = resources.getDrawable(resources.getIdentifier("gonggongfuwu", "drawable", "com.belrebex.txlskin"));
		groupImage = resources.getDrawable(resources.getIdentifier("group_qunzu_image", "drawable", "com.belrebex.txlskin"));
		messageIcon = resources.getDrawable(resources.getIdentifier("message", "drawable", "com.belrebex.txlskin"));
		starIcon = resources.getDrawable(resources.getIdentifier("star", "drawable", "com.belrebex.txlskin"));
		
		allDeptBt = resources.getDrawable(resources.getIdentifier("suoyoubumen", "drawable", "com.belrebex.txlskin"));
		groupBt = resources.getDrawable(resources.getIdentifier("qunzubt", "drawable", "com.belrebex.txlskin"));
		commonBt = resources.getDrawable(resources.getIdentifier("changyong", "drawable", "com.belrebex.txlskin"));
		personalCenter = resources.getDrawable(resources.getIdentifier("btn_gerenzhongxin", "drawable", "com.belrebex.txlskin"));
		groupFenzu = resources.getDrawable(resources.getIdentifier("mpj_fenzu", "drawable", "com.belrebex.txlskin"));
		groupFenzuPress = resources.getDrawable(resources.getIdentifier("mpj_fenzu_press", "drawable", "com.belrebex.txlskin"));
		allBt = resources.getDrawable(resources.getIdentifier("mpj_quanbu", "drawable", "com.belrebex.txlskin"));
		allBtPress = resources.getDrawable(resources.getIdentifier("mpj_quanbu_press", "drawable", "com.belrebex.txlskin"));
		
		
		emptyBigBtn = resources.getDrawable(resources.getIdentifier("btn_empty_backgroun_big_btn", "drawable", "com.belrebex.txlskin"));
		addShixiangBtn = resources.getDrawable(resources.getIdentifier("btn_sxgl_addshixiang", "drawable", "com.belrebex.txlskin"));
		wdydBtn = resources.getDrawable(resources.getIdentifier("btn_wdyd", "drawable", "com.belrebex.txlskin"));
		
	}
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String getAppVersion() {
		// Reads the versionName of this package; if the lookup throws NameNotFoundException, it
		// prints the trace and returns null.
		String versionName=null;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 清除应用数据
	 */
	public void clearAppData(){
		// Hard-coded paths under /data/data/com.belrebex.txl: the shared_prefs directory, the
		// tongxunludb database with its journal, and a .png and .apk pair for each of six themes.
		// The .apk names match the files onCreate loads skins from.
		String path = "/data/data/com.belrebex.txl/shared_prefs";
		String path3 = "/data/data/com.belrebex.txl/tongxunludb.db";
		String path4 = "/data/data/com.belrebex.txl/tongxunludb.db-journal";
		String path5 = "/data/data/com.belrebex.txl/files/jingdianzhuti.png";
		String path6 = "/data/data/com.belrebex.txl/files/jingdianzhuti.apk";
		String path7 = "/data/data/com.belrebex.txl/files/langmanfennen.png";
		String path8 = "/data/data/com.belrebex.txl/files/langmanfennen.apk";
		String path9 = "/data/data/com.belrebex.txl/files/shuimozhongguo.png";
		String path10 = "/data/data/com.belrebex.txl/files/shuimozhongguo.apk";
		String path11 = "/data/data/com.belrebex.txl/files/jijiankuhei.png";
		String path12 = "/data/data/com.belrebex.txl/files/jijiankuhei.apk";
		String path13 = "/data/data/com.belrebex.txl/files/gonghexinchun.png";
		String path14 = "/data/data/com.belrebex.txl/files/gonghexinchun.apk";
		String path15 = "/data/data/com.belrebex.txl/files/fugufengyun.png";
		String path16 = "/data/data/com.belrebex.txl/files/fugufengyun.apk";
		
		
		try {
			File shared_prefsDir = new File(path);
			File dbFile = new File(path3);
			File dbFile2 = new File(path4);
			File backGroundImageFile = new File(path5);
			File backGroundImageApkFile = new File(path6);
			File backGroundImageFile2 = new File(path7);
			File backGroundImageApkFile2 = new File(path8);
			File backGroundImageFile3 = new File(path9);
			File backGroundImageApkFile3 = new File(path10);
			File backGroundImageFile4 = new File(path11);
			File backGroundImageApkFile4 = new File(path12);
			File backGroundImageFile5 = new File(path13);
			File backGroundImageApkFile5 = new File(path14);
			File backGroundImageFile6 = new File(path15);
			File backGroundImageApkFile6 = new File(path16);
			// Each file goes through deleteFile, which skips missing ones, so a device with only
			// some theme files raises no error.
			deleteFile(dbFile);
			deleteFile(dbFile2);
			deleteFile(backGroundImageFile);
			deleteFile(backGroundImageApkFile);
			deleteFile(backGroundImageFile2);
			deleteFile(backGroundImageApkFile2);
			deleteFile(backGroundImageFile3);
			deleteFile(backGroundImageApkFile3);
			deleteFile(backGroundImageFile4);
			deleteFile(backGroundImageApkFile4);
			deleteFile(backGroundImageFile5);
			deleteFile(backGroundImageApkFile5);
			deleteFile(backGroundImageFile6);
			deleteFile(backGroundImageApkFile6);
			// The prefs directory is handled last and only if it exists. Only these commons-io
			// calls can throw the IOException caught below, and by then the files above are
			// already gone.
			if (shared_prefsDir.exists()){
				FileUtils.cleanDirectory(shared_prefsDir);
				FileUtils.deleteDirectory(shared_prefsDir);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * The boolean from delete is ignored, so a file that cannot be removed stays in place without
	 * any signal.
	 */
	public void deleteFile(File file){
		if (file.exists()){
			file.delete();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// appContext is set first because loadSkin and the SharedPrefsUtil calls below read it.
		appContext = getApplicationContext();
		// 数据库放在本应用的数据目录
		StoragePaths.DATA_DIR = getApplicationInfo().dataDir;
		
		CrashHandler crashHandler = CrashHandler.getInstance();  
		// 注册crashHandler  
		crashHandler.init(getApplicationContext()); 
		
		// ======================= JPush STARTS ======================
		f.a(true);
		f.a(this);
		// ======================= JPush ENDS =======================
		
		// 如果设置了非默认主题，加载对应的换肤包
		String themeName = SharedPrefsUtil.getString(CrashApplication.appContext,
				"whichThemeINeed", "whichThemeINeed", "");
		// An empty saved name or jingdianzhuti means the built-in look, so no skin is loaded; any
		// other name, such as shuimozhongguo, loads filesDir/shuimozhongguo.apk. Only
		// Resources.NotFoundException is caught here, so any other failure from loadSkin
		// propagates out of onCreate.
		if (!(themeName.equals("")) && !(themeName.equals("jingdianzhuti"))) {
			try {
				CrashApplication.loadSkin(CrashApplication.appContext.getFilesDir()+"/"
						+ themeName + ".apk");
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// 判断是否需要重新保存应用数据 如果需要 则删除后重建
		String myAppVersion = SharedPrefsUtil.getString(appContext,
				"myAppVersion", "myAppVersion", "");
		// On first launch the saved value is the default "", which differs from any real version
		// name, so the wipe also runs then. The skin step above has already run, so on a version
		// change the theme APK it read is deleted afterwards.
		if (!(getAppVersion().equals(myAppVersion))){
			clearAppData();
			// The new version is stored only after the wipe, so the next launch with the same
			// version skips clearAppData.
			SharedPrefsUtil.putString(appContext,
					"myAppVersion", "myAppVersion", getAppVersion());
		}
		
		// 初始化常用电话数据库(各分类列表) 避免阻塞主进程 现使用一个新线程来实现
		new Thread(backgroundTask).start();
		
	}
	
	
	
	/**
	 *  后台线程 读取常用电话各分类列表(DailyUsePhone.db)
	 */
	Runnable backgroundTask = new DatabaseInitTask(this);
	
}
