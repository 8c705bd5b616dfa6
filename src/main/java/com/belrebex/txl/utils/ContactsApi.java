/*
 * Sends the app's contacts-server requests and applies the saved colour theme to views. Each
 * request method puts a session token (usually Validate.token) into a JSONObject of params or
 * headers. Post methods also build a form-style body string. The method hands these to
 * HttpClient's async get or post call with a caller-chosen requestFlag and Handler, so results
 * arrive through that Handler rather than a return value. Most endpoint URLs are the static
 * constants below; getBaseUrl instead reads the host saved in preferences at call time. The theme
 * methods read one saved theme name and map each of five known names to fixed colours or
 * resources, leaving views untouched for any other name.
 */
package com.belrebex.txl.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.http.HttpClient;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsApi {
	
	public static String getBaseUrl(Context context ){
		 String baseUrl = "https://" + SharedPrefsUtil.getString(context,
				 "saveHost", "HOST", "");
		 return baseUrl;
	}

    //分组管理
	public static final String createGroupUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/group/creategroup";
    /**
     * These constants concatenate MainActivity.hostName once, when the class is first loaded. If
     * the host was not bound yet, HttpClient puts the bound host in at request time.
     */
    public static final String obtainGroupsUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/group/obtaingroups";
    public static final String obtainUsersUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/group/obtainusers";
    public static final String addUsersUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/group/addusers";
    public static final String removeGroupUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/group/removegroup";
    public static final String removeUserUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/group/removeuser";
    public static final String renameGroupUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/group/renamegroup";    
    
    
    //换肤
    public static final String skinListUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/skin/skinList";
    public static final String downloadSkinUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/skin/downLoadForSkin";

    
    //中台名片
    public static final String createNameCardUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/nameCard/createNameCard";
    public static final String removeNameCardUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/nameCard/removeNameCard";
    public static final String addPersonsUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/nameCard/addPersons";
    public static final String removePersonsUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/nameCard/removePersons";
    public static final String downloadOrgLogoUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/nameCard/downLoadOrgLogo";
    public static final String getAllNameCardUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/nameCard/getAllNameCard";
    public static final String createTaskUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/task/createTask";
    public static final String closeTaskUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/task/closeTask";
    
    //任务
    public static final String getAllTaskUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/task/getAllTask";
    public static final String getNewTaskUrl =  "https://"+ MainActivity.hostName + ":8089/contacts/api/task/getNewTask";
    public static final String readTaskUrl =  "https://"+ MainActivity.hostName + ":8089/contacts/api/task/readTask";
    public static final String refuseTaskUrl =  "https://"+ MainActivity.hostName + ":8089/contacts/api/task/refuseTask";
    public static final String phonesUnreadUrl =  "https://"+ MainActivity.hostName + ":8089/contacts/api/task/phonesUnread";
    public static final String setPriorityAndAlertUrl =  "https://"+ MainActivity.hostName + ":8089/contacts/api/task/setPriorityAndAlert";
    public static final String receiverDelTaskAttUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/task/receiverDelTaskAtt";
    
    
    public static final String getPersonalCentralListUrl = "https://"+ MainActivity.hostName + ":8089/contacts/api/nameCard/getPersonalCentralList";
    public static final String cacheMsgUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/im/cacheMsg";
    public static final String chatUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/im/chat";
    public static final String msgAfterNotifyUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/im/msgAfterNotify";
    
    
    /**
     * Only the token goes into params. The reply reaches handler tagged with requestFlag, like
     * every request method here that takes one.
     */
    public static void getAllTasks(int requestFlag,Handler handler){
    	 try {
             JSONObject params = new JSONObject();
             
             params.put("token", Validate.token);
             
             HttpClient.getAsync(getAllTaskUrl, params, requestFlag, handler);
         } catch (JSONException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace(); 
         }
    }
    
    public static void getNewTasks(Context context,int requestFlag,Handler handler){
   	 try {
         JSONObject params = new JSONObject();
         
         // Empty on first use, when nothing has been saved under lastTime in the dowhat
         // preferences. The value is sent exactly as stored, so the code that saves it decides its
         // format.
         String lastUpdateTime = SharedPrefsUtil.getString(context, "dowhat", "lastTime", "");
         Log.i("tu", "lastTime = " + lastUpdateTime);
         params.put("token", Validate.token);
         params.put("lastUpdateTime", lastUpdateTime);
         
         HttpClient.getAsync(getNewTaskUrl, params, requestFlag, handler);
     } catch (JSONException e) {
         e.printStackTrace();
     } catch (Exception e) {
         e.printStackTrace(); 
     }
   }
    
    public static void getMyManagerList(Context context,Handler handler,int requestFlag){
    	 try {
             JSONObject params = new JSONObject();
             
             params.put("token", Validate.token);
             
             HttpClient.getAsync(ContactsApi.getBaseUrl(context) + ":8089/contacts/api/nameCard/myManager", params, requestFlag, handler);
         } catch (JSONException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace(); 
         }
    }
    
    /**
     * The background is set to CrashApplication.emptyBigBtn for every theme name, even an unknown
     * one. Only the text colour depends on the theme, and an unknown or empty name keeps the
     * button's current text colour.
     */
    public static void applyThemeButton(Context context,Button btn){
    	String themeName = SharedPrefsUtil.getString(context, "whichThemeINeed", "whichThemeINeed", "");
        btn.setBackgroundDrawable(CrashApplication.emptyBigBtn);
        if(themeName.equals("jingdianzhuti")){
        	btn.setTextColor(Color.parseColor("#ffffff"));
        }else if(themeName.equals("jijiankuhei")){
        	btn.setTextColor(Color.parseColor("#ffffff"));
        }else if(themeName.equals("shuimozhongguo")){
        	btn.setTextColor(Color.parseColor("#0d3767"));
        }else if(themeName.equals("langmanfennen")){
        	btn.setTextColor(Color.parseColor("#793743"));
        }else if(themeName.equals("gonghexinchun")){
        	btn.setTextColor(Color.parseColor("#780b04"));
        }
    }
    
    /**
     * Colours only one layout: the RelativeLayout when it is non-null, otherwise the LinearLayout.
     * Passing both leaves llLayout unchanged. The first three themes share #f4f4f4, and an
     * unrecognised name changes nothing.
     */
    public static void applyThemeBackground(Context context,RelativeLayout lrLayout,LinearLayout llLayout){
    	String themeName = SharedPrefsUtil.getString(context, "whichThemeINeed", "whichThemeINeed", "");
        if(themeName.equals("jingdianzhuti")){
           if(lrLayout != null){
        	   lrLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
           }else if(llLayout != null){
        	   llLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
           }
        }else if(themeName.equals("jijiankuhei")){
           if(lrLayout != null){
        	   lrLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
           }else if(llLayout != null){
        	   llLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
           }
        }else if(themeName.equals("shuimozhongguo")){
	        if(lrLayout != null){
	     	   lrLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
	        }else if(llLayout != null){
	     	   llLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
	        }
        }else if(themeName.equals("langmanfennen")){
	        if(lrLayout != null){
	     	   lrLayout.setBackgroundColor(Color.parseColor("#fee8ea"));
	        }else if(llLayout != null){
	     	   llLayout.setBackgroundColor(Color.parseColor("#fee8ea"));
	        }
        }else if(themeName.equals("gonghexinchun")){
	        if(lrLayout != null){
	     	   lrLayout.setBackgroundColor(Color.parseColor("#fef8e0"));
	        }else if(llLayout != null){
	     	   llLayout.setBackgroundColor(Color.parseColor("#fef8e0"));
	        }
        }
    }
    
    
    /**
     * Takes colours from resources rather than literal hex values. lrLayout is optional. A
     * non-null phoneName switches on the text group, and positionName, orgNama and star are then
     * used without null checks, so callers pass all four views or set phoneName to null.
     */
    @SuppressLint("NewApi")
	public static void applyThemeColors(Context context,RelativeLayout lrLayout,TextView phoneName,
    		TextView positionName,TextView orgNama,ImageView star){
    	String themeName = SharedPrefsUtil.getString(context, "whichThemeINeed", "whichThemeINeed", "");
    	Resources r = context.getResources();
        if(themeName.equals("jingdianzhuti")){
           if(lrLayout != null){
        	   lrLayout.setBackgroundColor(r.getColor(R.color.jingdianzhuti));
           }
           if(phoneName != null){
        	   phoneName.setTextColor(r.getColor(R.color.jingdianzhutiText));
        	   positionName.setTextColor(r.getColor(R.color.jingdianzhutiText));
        	   orgNama.setTextColor(r.getColor(R.color.jingdianzhutiText));
        	   // Only this theme sets the star from a drawable resource. The other four share the
        	   // drawable held in CrashApplication.starIcon.
        	   star.setBackgroundResource(R.drawable.star);
           }
        }else if(themeName.equals("jijiankuhei")){
           if(lrLayout != null){
        	   lrLayout.setBackgroundColor(r.getColor(R.color.jijiankuhei));
           }
           if(phoneName != null){
        	   // The name and position lines reuse the classic text colour, and only the
        	   // organisation line gets this theme's own colour. The langmanfennen branch follows
        	   // the same pattern.
        	   phoneName.setTextColor(r.getColor(R.color.jingdianzhutiText));
        	   positionName.setTextColor(r.getColor(R.color.jingdianzhutiText));
        	   orgNama.setTextColor(r.getColor(R.color.jijiankuheiText));
        	   star.setBackgroundDrawable(CrashApplication.starIcon);
           }
        }else if(themeName.equals("shuimozhongguo")){
	        if(lrLayout != null){
	     	   lrLayout.setBackgroundColor(r.getColor(R.color.shuimozhongguo));
	        } 
	        if(phoneName != null){
	        	phoneName.setTextColor(r.getColor(R.color.datecolor));
	        	positionName.setTextColor(r.getColor(R.color.datecolor));
	        	orgNama.setTextColor(r.getColor(R.color.shuimozhongguoText));
	        	star.setBackgroundDrawable(CrashApplication.starIcon);
	        }
        }else if(themeName.equals("langmanfennen")){
	        if(lrLayout != null){
	     	   lrLayout.setBackgroundColor(r.getColor(R.color.langmanfennen));
	        }
	        if(phoneName != null){
		        phoneName.setTextColor(r.getColor(R.color.jingdianzhutiText));
		        positionName.setTextColor(r.getColor(R.color.jingdianzhutiText));
		        orgNama.setTextColor(r.getColor(R.color.langmanfennenText));
		        star.setBackgroundDrawable(CrashApplication.starIcon);
		   }
        }else if(themeName.equals("gonghexinchun")){
	        if(lrLayout != null){
	     	   lrLayout.setBackgroundColor(r.getColor(R.color.gonghexinchun));
	        }
	        if(phoneName != null){
		        phoneName.setTextColor(r.getColor(R.color.gonghexinchunText));
		        positionName.setTextColor(r.getColor(R.color.gonghexinchunText));
		        orgNama.setTextColor(r.getColor(R.color.gonghexinchunText));
		        star.setBackgroundDrawable(CrashApplication.starIcon);
		    }
        }
    }
       
    /**
     * Uses the same colour mapping as applyThemeBackground on a single ScrollView. scrollView must
     * be non-null whenever the saved name is one of the five themes.
     */
    public static void applyThemeScroll(Context context,ScrollView scrollView){
    	String themeName = SharedPrefsUtil.getString(context, "whichThemeINeed", "whichThemeINeed", "");
        if(themeName.equals("jingdianzhuti")){
        	scrollView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }else if(themeName.equals("jijiankuhei")){
        	scrollView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }else if(themeName.equals("shuimozhongguo")){
        	scrollView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }else if(themeName.equals("langmanfennen")){
        	scrollView.setBackgroundColor(Color.parseColor("#fee8ea"));
        }else if(themeName.equals("gonghexinchun")){
        	scrollView.setBackgroundColor(Color.parseColor("#fef8e0"));
        }
    }
    
    
    //上报常用手机号
    public static void getFrequentPhones(Handler handler, String phones) {
        // Posts to AllDept.frequentUserUrl with the fixed request code 2017, so the receiving
        // Handler has to recognise that code. phones is appended to the body as given.
        try {
            JSONObject headers = new JSONObject();
            headers.put("token", Validate.token);

            String bodyTxt = "frequentPhone=" + phones;
            HttpClient.postAsync(AllDept.frequentUserUrl, headers, bodyTxt,
                    2017, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Wraps the single task in a one-element JSON array before posting. For example, taskId t1,
     * priority 2 and alert 1 give the body
     * priorityAndAlert=[{"taskId":"t1","priority":2,"alert":1}].
     */
    public static void setTaskPriority(String taskId,int priority,int alert,int requestFlag,Handler handler){
    	try {
	        JSONObject params = new JSONObject();
	        params.put("token", Validate.token);
	
	        JSONObject task = new JSONObject();
	        task.put("taskId", taskId);
	        task.put("priority", priority);
	        task.put("alert", alert);
	
	        JSONArray result = new JSONArray();
	        result.put(task);
	        String bodyTxt = "priorityAndAlert="
	                + result.toString();
	        HttpClient
	                .postAsync(setPriorityAndAlertUrl, params,
	                		bodyTxt, requestFlag, handler);
	
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
    }
    
    /**
     * taskIds goes into the body as given, so it must already be in the form the endpoint expects.
     */
    public static void readTask(String taskIds,int requestFlag,Handler handler){
    	 try {
             JSONObject params = new JSONObject();
             
             params.put("token", Validate.token);
             String bodyTxt = "taskIds=" + taskIds;
             HttpClient
                     .postAsync(readTaskUrl, params, bodyTxt, requestFlag, handler);
         } catch (JSONException e) {
             e.printStackTrace();
         }
    }
    
    /**
     * The fixed request code 2013 identifies the reply. The body value comes from
     * ContactUtils.buildEncodedDeptPath for deptId, and a content-type entry sits in the headers
     * object next to the token.
     */
    public static void getFrequentDepts(String deptId, Handler handler) {
        try {
            JSONObject headers = new JSONObject();
            headers.put("token", Validate.token);
            headers.put("Context-Type", "application/x-www-form-urlencoded");

            String bodyTxt = "frequentDept=" + ContactUtils.buildEncodedDeptPath(deptId);
            HttpClient.postAsync(AllDept.frequentDeptUrl, headers,
                    bodyTxt, 2013, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The token argument is not put in the headers; it becomes the extra argument of
     * getAsyncWithExtra, while the header token is Validate.token. The logo url is URL-encoded as
     * UTF-8 into a header, and the broad catch also covers the encoding exception.
     */
    public static void downloadLogo(String url,Handler handler,String token,int requestFlag) {
        try {
            JSONObject headers = new JSONObject();
            headers.put("token", Validate.token);
            headers.put("url", URLEncoder.encode(url, "UTF-8"));

            HttpClient.getAsyncWithExtra(ContactsApi.downloadOrgLogoUrl, headers, requestFlag, handler, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Expects the phones already joined into one string, whereas addPersons joins them from a JSON
     * array itself.
     */
    public static void addCardPersons(String holderId,String phones,int requestFlag,Handler handler){
    	 try {
	        JSONObject headers = new JSONObject();
	        headers.put("token", Validate.token);
	        
	        
	        String body = "holderId="+holderId
	        		+"&cellPhones="+phones;
	
	        HttpClient
	                .postAsync(ContactsApi.addPersonsUrl, headers,
	                		body, requestFlag, handler);
	
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    }
    
    /**
     * Uses a fixed absolute URL instead of the hostName-based constants or getBaseUrl. It takes
     * its token from the caller, and the token and phone numbers both travel in the params object.
     */
    public static void checkNameCards(String phoneNums,String token,Handler handler,int requestFlag){
    	 try {
             JSONObject headers = new JSONObject();
             headers.put("token", token);
             headers.put("cellPhones",phoneNums);

             HttpClient.getAsync("https://s1.central-contacts.example:8089/central/api/namecard/checkAndReturnNameCards", headers, requestFlag, handler);
         } catch (Exception e) {
             e.printStackTrace();
         }
    }
    /**
     * holderId and holderName go into the headers and also into the body. A null jsonArray still
     * sends the cardArray key with an empty value; otherwise the array's JSON text follows the
     * key.
     */
    public static void createNameCard(String holderName, String holderId,String token,Handler handler,int requestFlag,JSONArray jsonArray){
    	try {
            JSONObject headers = new JSONObject();
            headers.put("token", token);
            headers.put("holderId",holderId);
            headers.put("holderName",holderName);
            String body;
            if(jsonArray == null){
            	body = "holderId="+holderId+"&holderName="+holderName+"&cardArray=";
            }else{
            	 body = "holderId="+holderId+"&holderName="+holderName+"&cardArray="+jsonArray.toString();
            }
            
            HttpClient.postAsync(createNameCardUrl, headers,
                    body, requestFlag, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends each element's workCellPhone followed by a comma. Two entries 111 and 222 give
     * cellPhones=111,222, and an element lacking the field adds only a comma, since optString
     * returns an empty string. A non-object element makes getJSONObject throw, which the catch
     * below prints.
     */
    public static void addPersons(String holderId,JSONArray result,int requestFlag,Handler handler) {
        try {
            JSONObject headers = new JSONObject();
            headers.put("token", Validate.token);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < result.length(); i++) {
                JSONObject json = result.getJSONObject(i);
                sb.append(json.optString("workCellPhone") + ",");
            }

            String body = "holderId=" + holderId
                    + "&cellPhones=" + sb.toString();
            Log.i("tu", "body = " + body);
            HttpClient.postAsync(addPersonsUrl, headers, body,
                    requestFlag, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the attendee object keyed by phone number with the full name as value, so two entries
     * with the same number keep only the later name. Only JSONException is caught, so a null
     * result throws to the caller.
     */
    public static void createTask(JSONArray result,String hostName,String content,String time,int requestFlag,Handler reqHandler,boolean isCry) {
        try {
            JSONObject phones = new JSONObject();

            for (int i = 0; i < result.length(); i++) {
                JSONObject json = result.getJSONObject(i);
                String fullname = json.optString("fullname");
                String workcell ;
                // When isCry is set, the stored number is passed through
                // NumberConfusedUtil.decryptIfValid before it becomes a key. Otherwise it is used
                // as read.
                if(isCry){
               	 workcell = json.optString("workcell");
               	 workcell  = NumberConfusedUtil.decryptIfValid(workcell);
                }else{
               	 workcell = json.optString("workcell");
                }
                phones.put(workcell, fullname);
            }

            JSONObject params = new JSONObject();
            params.put("token", Validate.token);

            // Body fields are hostName, content, attend as the JSON text of phones, taskTime, and
            // remarks, which is always sent empty.
            String bodyTxt = "hostName=" + hostName + "&content="
                    + content + "&attend=" + phones.toString()
                    + "&taskTime=" + time + "&remarks=";

            HttpClient.postAsync(ContactsApi.createTaskUrl, params,
                    bodyTxt, requestFlag, reqHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
 }

 /**
  * Takes the unread ids from ContactDatabase and asks the server about them. Only an empty id
  * string stops the request, so a single id such as "5" is still sent. The params are filled
  * before the check and are simply dropped when it returns.
  */
 public static void getUnreadTaskCount(Context context,int requestFlag,Handler handler){
     try {
         JSONObject params = new JSONObject();
         String phones = ContactDatabase.getUnreadNoteIds();
         String token = Validate.token;
         params.put("token", token);
         params.put("taskIds", phones);
         if (phones.length() < 2 && phones.equals(""))
             return;
         HttpClient.getAsync(phonesUnreadUrl, params, requestFlag, handler);
     } catch (JSONException e) {
         e.printStackTrace();
     } catch (Exception e) {
         e.printStackTrace(); 
     }
 }

 /**
  * Uses the same taskIds body as readTask but posts it to the receiver attachment-delete endpoint.
  */
 public static void deleteTaskAttachments(String taskIds,int requestFlag,Handler handler){
	 try {
         JSONObject params = new JSONObject();
         
         params.put("token", Validate.token);
         
         String bodyTxt = "taskIds="+taskIds;

         HttpClient.postAsync(receiverDelTaskAttUrl, params, bodyTxt, requestFlag, handler);
     } catch (JSONException e) {
         e.printStackTrace();
     }
 }
 
 /**
  * Takes the phones already joined into one string, like addCardPersons, and posts them with the
  * holder id to removePersonsUrl.
  */
 public static void removePersons(String holderId,String cellPhones,int requestFlag,Handler handler){
	 try {
	        JSONObject headers = new JSONObject();
	        headers.put("token", Validate.token);
	        
	        
	        String body = "holderId="+holderId
	        		+"&cellPhons="+cellPhones;
	
	        HttpClient
	                .postAsync(ContactsApi.removePersonsUrl, headers,
	                		body, requestFlag, handler);
	
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
 }
 
 /**
  * Takes its token from the caller rather than Validate.token, and only holderId goes into the
  * body.
  */
 public static void removeNameCard(String holderId,String token,Handler handler,int requestFlag){
	 try {
         JSONObject headers = new JSONObject();
         headers.put("token", token);
         
         String body = "holderId="+holderId;

         HttpClient.postAsync(removeNameCardUrl, headers,body,requestFlag, handler);
     } catch (Exception e) {
         e.printStackTrace();
     }
 }
 
 /**
  * lastUpdateTime comes from the caller, unlike getNewTasks, which reads its own saved value.
  */
 public static void getPersonalCentralList(String lastUpdateTime,int requestFlag,Handler handler){
	 try {
         JSONObject params = new JSONObject();
         
         params.put("token", Validate.token);
         params.put("lastUpdateTime", lastUpdateTime);
         HttpClient.getAsync(getPersonalCentralListUrl, params, requestFlag, handler);
     } catch (JSONException e) {
         e.printStackTrace();
     } catch (Exception e) {
         e.printStackTrace();
     }
 }
 
 /**
  * closeTask and refuseTask build the same taskId and reason body and differ only in endpoint.
  * reason is appended as given.
  */
 public static void closeTask(String taskId,String reason,int requestFlag,Handler handler){
	 try {
         JSONObject params = new JSONObject();
         
         params.put("token", Validate.token);
         
         String bodyTxt = "taskId=" + taskId + "&reason=" + reason;

         HttpClient.postAsync(closeTaskUrl, params, bodyTxt, requestFlag, handler);
         
     } catch (JSONException e) {
         e.printStackTrace();
     }
 }
 
 /**
  * Sends nothing for an empty orgLogoUrl. A null one throws inside the try and is only printed.
  * hostName goes as the extra argument of getAsyncWithExtra.
  */
 public static void downloadOrgLogo(String orgLogoUrl,String hostName,Handler handler,int requestFlag){
	 try {
         if (!orgLogoUrl.equals("")) {
             JSONObject headers = new JSONObject();
             headers.put("token", Validate.token);
             headers.put("url",
                     URLEncoder.encode(orgLogoUrl, "UTF-8"));
             HttpClient.getAsyncWithExtra(
            		 ContactsApi.downloadOrgLogoUrl, headers,
                     requestFlag, handler, hostName);
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
 }
 
 /**
  * Builds the same body as closeTask and posts it to refuseTaskUrl.
  */
 public static void refuseTask(String taskId,String reason,int requestFlag,Handler handler){
	 try {
         JSONObject params = new JSONObject();
         
         params.put("token", Validate.token);
         
         String bodyTxt = "taskId=" + taskId + "&reason=" + reason;
         
         HttpClient.postAsync(refuseTaskUrl, params, bodyTxt, requestFlag, handler);
         
     } catch (JSONException e) {
         e.printStackTrace();
     }
 }
 
 
}
