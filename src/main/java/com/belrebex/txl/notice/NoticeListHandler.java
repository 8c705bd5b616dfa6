/*
 * Turns the response to a notice list request into the Notice screen's data. It acts only on
 * messages with arg1 of 0 and checks the status in arg2. On 200 with a JSONArray, it rebuilds
 * newsList and topNewsList from the array, installs a new NoticeListAdapter on the list view and
 * ends the pull-to-refresh. On any other status, it shows a failure toast and ends the refresh,
 * leaving the previous list in place.
 */
package com.belrebex.txl.notice;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class NoticeListHandler extends Handler {
	
	final Notice notice;

	NoticeListHandler(Notice notice) {
		this.notice = notice;
	}

    @Override
    public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case 0:
                    // The loading dialog is dismissed before the status is checked, so it closes
                    // on success and on failure alike.
                    notice.loadingDialog.dismiss();
                    switch (msg.arg2) {
                    case 200:

                            // A 200 with no object leaves the old lists and the refresh indicator
                            // untouched.
                            if (msg.obj != null) {
                                    JSONArray listArray = (JSONArray) msg.obj;
                                    // New list objects replace the old ones, so anything still
                                    // holding the old lists keeps seeing stale data.
                                    notice.newsList = new ArrayList<NewsItem>();
                                    notice.topNewsList = new ArrayList<NewsItem>();
                                    notice.hotList = new ArrayList<NewsItem>();
                                    if (listArray.length() > 0) {
	                                    for (int i = 0; i < listArray.length(); i++) {
	                                            NewsItem newsItem = new NewsItem();
	                                            // Each array entry is parsed separately. If one
	                                            // field is missing or mistyped, that item is skipped
	                                            // from both lists and the rest still load.
	                                            try {
	                                            	newsItem.setTitle(listArray.getJSONObject(i).getString("newsTitle"));
	                                            	System.out.println("newsTitle === "+listArray.getJSONObject(i).getString("newsTitle"));
	                                            	newsItem.setId(listArray.getJSONObject(i).getInt("id")+"");
	                                            	newsItem.setIsHot(listArray.getJSONObject(i).getBoolean("isHot")+"");
	                                            	System.out.println("isHot === "+listArray.getJSONObject(i).getBoolean("isHot"));
	                                            	newsItem.setSendTime(listArray.getJSONObject(i).getString("sendTime"));
	                                            	newsItem.setContent(listArray.getJSONObject(i).getString("content"));
	                                            	newsItem.setImageUrl(listArray.getJSONObject(i).getString("newsURL"));
	                                            	newsItem.setRead("0");
	                                            	//设置热门公告
	                                            	if(notice.topNewsList.size()<3&&newsItem.getIsHot().equals("true")){
	                                            		notice.topNewsList.add(newsItem);
	                                            	}
	                                            	notice.newsList.add(newsItem);
	                                            } catch (JSONException e) {
	                                                    e.printStackTrace();
	                                            }
	                                    }
	                                    // With top news, the header is the gallery view from
	                                    // createHeaderView. Without it, an empty ImageView fills
	                                    // position 0, because the adapter always treats that slot
	                                    // as the header.
	                                    if(notice.topNewsList.size()>0){
	                                    	notice.adapter = new NoticeListAdapter(notice, notice.newsList, notice.createHeaderView());
	                                    	notice.listView.setAdapter(notice.adapter);
	                                    	notice.refreshList.onRefreshComplete();
	                                    }else{
	                                    	//无头部视图
	                                    	ImageView header = new ImageView(notice);
	                                    	notice.adapter = new NoticeListAdapter(notice, notice.newsList,header);
	                                    	notice.listView.setAdapter(notice.adapter);
	                                    	notice.refreshList.onRefreshComplete();
	                                    }
                                    }else{
                                    	ImageView header = new ImageView(notice);
                                    	notice.adapter = new NoticeListAdapter(notice, notice.newsList, header);
                                    	notice.listView.setAdapter(notice.adapter);
                                    	notice.refreshList.onRefreshComplete();
                                    	// An empty array still installs an empty adapter, then
                                    	// tells the user there are no new notices.
                                    	Toast.makeText(notice, "没有最新公告", Toast.LENGTH_SHORT).show();
                                    }
                            }
                            break;
                    case 500:
                            Toast.makeText(notice, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            notice.refreshList.onRefreshComplete();
                            break;
                    default:
                            Toast.makeText(notice, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            notice.refreshList.onRefreshComplete();
                    }
            }
    }
}
