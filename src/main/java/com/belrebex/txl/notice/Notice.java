/*
 * Displays the notice list in a pull-to-refresh list whose header is a gallery of up to three hot
 * notices. On resume, if nothing is in memory, it reads a JSON cache kept per phone number in a
 * preferences file named with the "GONGGAO" prefix; an empty cache starts an asynchronous fetch
 * with request code 0 to NoticeListHandler, otherwise the cached items fill the list directly. On
 * pause, at most the first 20 items of newsList are written back to that cache. A "pushMsg"
 * broadcast receiver is registered on the first resume and removed on destroy.
 */
package com.belrebex.txl.notice;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.LoadingDialog;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告
 */
public class Notice extends Activity {

	TextView titleText;
	public LoadingDialog loadingDialog;
	/**
	 * Null until the cache is read or a fetch reply fills it; onPause and onResume both treat null
	 * as nothing loaded yet.
	 */
	List<NewsItem> newsList;
	PullToRefreshListView refreshList;
	ListView listView;
	NoticeListAdapter adapter;
	private NoticeReceiver pushReceiver;
	ImageView dingImage;
	private ImageView dotImage;
	ImageView[] dotImages;
	/**
	 * Holds at most three hot items; the header gallery's dots are sized from it.
	 */
	List<NewsItem> topNewsList;
	List<NewsItem> pendingNews;
	List<NewsItem> hotList;
	String laterUrl = "https://" + MainActivity.hostName
			+ ":8089/contacts/api/laterMessage";
	String earlyUrl = "https://" + MainActivity.hostName
			+ ":8089/contacts/api/contacts/40000000000000/earlyMessage/20";
	
	private boolean loaded = true;
	
	/**
	 * Reply target for every list request made here, always with request code 0.
	 */
	Handler handler = new NoticeListHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		loadingDialog = new LoadingDialog();
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pull-to-refresh callbacks go to NoticeRequester, which receives this activity.
		refreshList.setOnRefreshListener(new NoticeRequester(this));
		listView = refreshList.getRefreshableView();
		listView.setOnItemClickListener(new NoticeItemClickListener(this));
		dingImage = (ImageView) findViewById(R.id.imageView1);
		dingImage.setOnClickListener(new BackClickListener(this));
		applyThemeIfNeeded();
	}

	/**
	 * request the gonggao data for the list
	 */
	final void fetchNotices(String bz) {
	
		// Sends the same early-message request as onResume, with the token as the only parameter
		// and request code 0, so the reply goes through NoticeListHandler.
		JSONObject params = new JSONObject();
		try {
			params.put("user_token", Validate.token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			HttpClient.getAsync(earlyUrl, params, 0, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires topNewsList to be non-null, since the dot array and loop are sized from it.
	 */
	final View createHeaderView() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		ViewGroup mainView = (ViewGroup) layoutInflater.inflate(
				R.layout.main1, null);
		UGallery gallery = (UGallery) mainView.findViewById(R.id.gly_images);
		LinearLayout dotGroup = (LinearLayout) mainView.findViewById(R.id.viewGroup);
		LinearLayout titleLayout = (LinearLayout) mainView.findViewById(R.id.title_layout);
		GalleryAdapter adapter = new GalleryAdapter(this, this);
		gallery.setAdapter(adapter);
		// One dot per top item, e.g. three hot notices give three dots with the first marked as
		// the current page.
		dotImages = new ImageView[topNewsList.size()];
		titleText = new TextView(this);
		titleText.setPadding(25, 0, 0, 0);
		titleLayout.addView(titleText);

		for (int i = 0; i < topNewsList.size(); i++) {
			dotImage = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins on LayoutParams are in pixels, so the dots are spaced 5 pixels apart.
			lp.leftMargin = 5;
			dotImage.setLayoutParams(lp);
			dotImages[i] = dotImage;
			if (i == 0) {
				dotImages[i].setBackgroundResource(R.drawable.page_now);
			} else {
				dotImages[i].setBackgroundResource(R.drawable.page);
			}
			dotGroup.addView(dotImage);
		}

		gallery.setOnItemClickListener(new GalleryItemClickListener(this));

		// Selection changes go to GalleryPageSelectedListener, which receives this activity and so
		// can reach dotImages and titleText.
		gallery.setOnItemSelectedListener(new GalleryPageSelectedListener(this));
		return mainView;
	}

		// 监听发推送消息广播的receiver
		public void registerPushReceiver() {
			// Called from onResume only while pushReceiver is null, so the receiver is registered
			// once per activity instance.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("pushMsg");
			pushReceiver = new NoticeReceiver(this);
			registerReceiver(pushReceiver, intentFilter);
		}

	public void applyTheme() {
		dingImage.setBackgroundDrawable(CrashApplication.backBt);
		ImageView topImage = (ImageView) findViewById(R.id.ding);
		topImage.setBackgroundDrawable(CrashApplication.dingIcon);
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
		ContactsApi.applyThemeBackground(this, null, linear);	
	}
	
	public void applyThemeIfNeeded() {
		String whichThemeINeed = SharedPrefsUtil.getString(this,
				"whichThemeINeed", "whichThemeINeed", "");

		// Same rule as the detail screen: only the default theme keeps the layout's own
		// backgrounds.
		if (!whichThemeINeed.equals("jingdianzhuti")) {

			applyTheme();
		}
	}
	
	// 在此方法里保存数据和缓存
		@Override
		protected void onPause() {
			// newsList is null if the first fetch has not returned; there is nothing to cache then.
			super.onPause();
			if (newsList == null) {
				return;
			}
			// 通知公告限制20条
						JSONArray array;
						// Only the first 20 items are cached, e.g. 35 items store indices 0 to 19
						// in order; both branches write the same seven keys that onResume reads
						// back.
						if (newsList.size() > 20) {
							array = new JSONArray();
							for (int i = 0; i < 20; i++) {
								JSONObject obj = new JSONObject();
								try {
									obj.put("sendTime", newsList.get(i)
											.getSendTime());
									obj.put("newsURL", newsList.get(i)
											.getImageUrl());
									obj.put("newsTitle", newsList.get(i)
											.getTitle());
									obj.put("isHot",
											newsList.get(i).getIsHot());
									obj.put("content",
											newsList.get(i).getContent());
									obj.put("id",
											newsList.get(i).getId());
									obj.put("isread", newsList.get(i).getRead());
									array.put(obj);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							array = new JSONArray();
							for (Iterator iterator = newsList.iterator(); iterator.hasNext();) {
								NewsItem newsitem = (NewsItem) iterator.next();
								JSONObject obj = new JSONObject();
								try {
									obj.put("sendTime", newsitem.getSendTime());
									obj.put("newsURL", newsitem.getImageUrl());
									obj.put("newsTitle", newsitem.getTitle());
									obj.put("isHot", newsitem.getIsHot());
									obj.put("content", newsitem.getContent());
									obj.put("id", newsitem.getId());
									obj.put("isread", newsitem.getRead());
									array.put(obj);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
				
			// The preferences file name includes the saved phone number, so each account keeps its
			// own cache; commit writes synchronously before returning.
			SharedPreferences preferences = getSharedPreferences("GONGGAO" + SharedPrefsUtil.getString(this, "phoneNum", "phoneNum", ""), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("gonggao", array.toString());
			editor.commit();
		}

		// 获取缓存和显示
		@Override
		protected void onResume() {
			super.onResume();
			
			if (pushReceiver == null)
				registerPushReceiver();
			// 显示公告列表
			if (newsList == null) {
				// Reads the same per-phone file that onPause writes.
				SharedPreferences preferences = getSharedPreferences("GONGGAO" + SharedPrefsUtil.getString(this, "phoneNum", "phoneNum", ""), Context.MODE_PRIVATE);
				String cacheString = preferences.getString("gonggao", "");

				// 用缓存的作为公告显示数据
				if (cacheString.equals("")) {
					try {

						// 显示提示对话框
						loadingDialog.show("正在获取公告，请稍后...", this);
						JSONObject params = new JSONObject();
						params.put("user_token", Validate.token);
						HttpClient.getAsync(earlyUrl, params, 0, handler);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The lists are created fresh before parsing, so items are never added twice
					// on a later resume.
					newsList = new ArrayList();
					topNewsList = new ArrayList();
					pendingNews = new ArrayList();

					JSONArray cachedArray;
					try {
						cachedArray = new JSONArray(cacheString);
						if (cachedArray.length() > 0) {
							for (int index = 0; index < cachedArray.length(); ++index) {
								NewsItem item = new NewsItem();
								try {
									// getString throws JSONException for a missing key, which
									// skips only that item while the rest still load.
									item.setIsHot(cachedArray.getJSONObject(index).getString("isHot"));
									item.setContent(cachedArray
											.getJSONObject(index).getString("content"));
									item.setTitle(cachedArray
											.getJSONObject(index)
											.getString("newsTitle").toString());
									// The id is read as an int and turned into text, e.g. 42
									// becomes "42"; a non-numeric id throws and skips the item.
									item.setId(new Integer(cachedArray
											.getJSONObject(index).getInt("id"))
											.toString());
									item.setSendTime(cachedArray
											.getJSONObject(index).getString("sendTime")
											.toString());
									item.setImageUrl(cachedArray
											.getJSONObject(index).getString("newsURL"));
									item.setRead(cachedArray
											.getJSONObject(index).getString("isread"));
									
									// The first three items whose isHot is the string "true"
									// become gallery items, in cache order.
									if (topNewsList.size() < 3
											&& item.getIsHot().equals("true"))
										topNewsList.add(item);

									newsList.add(item);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// The header is built after the loop so the gallery and dots are sized
							// from the final topNewsList.
							adapter = new NoticeListAdapter(this,newsList,
									createHeaderView());
							listView.setAdapter(adapter);
						}else{
							// 显示提示对话框
							loadingDialog.show("正在获取公告，请稍后...", this);
							JSONObject params = new JSONObject();
							params.put("user_token", Validate.token);
							try {
								HttpClient.getAsync(earlyUrl, params, 0, handler);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

			} else {
				// With the list already in memory, for example after returning from a detail
				// screen, the rows are only redrawn.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Guards against unregistering when onResume never ran and the receiver was never
			// registered.
			if (pushReceiver != null)
				unregisterReceiver(pushReceiver);
		}
}
