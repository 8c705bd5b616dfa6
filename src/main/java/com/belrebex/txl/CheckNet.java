/*
 * Runs a network check screen as a chain of blocking calls. pingNet pings testHost, then checkType
 * reads the carrier and location from a web page and falls back to checkShineType on a non-200
 * reply or any exception; both paths end in pingShine, which pings nameServerHost. Each step only
 * records its outcome in the netState, typeName, location and shineState fields. onRetry later
 * reads those fields to swap the start panel for the result panel and colour each result, so it
 * has to run after the chain finishes. Hosts, processes and the progress dialog are inherited from
 * ReportBase.
 */
package com.belrebex.txl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.common.ReportBase;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckNet extends ReportBase {

	private TextView tvTitle = null;

	private TextView tvType = null;

	private TextView tvNetResult = null;

	private TextView tvTypeResult = null;

	private TextView tvShineResult = null;

	TextView tvPhoneNum = null;

	private TextView tvNetResultState = null;

	private TextView tvTypeResultState = null;

	private TextView tvShineResultState = null;

	private TextView tvErrorInfo = null;

	private TextView tvSupport = null;

	private ImageView ivCall = null;

	private ImageView ivCheck = null;

	private ImageView ivCheckExit = null;

	private ImageView ivExit = null;

	private ImageView ivFeedBack = null;

	private RelativeLayout rlCheckStart = null;

	private RelativeLayout rlCheckEnd = null;

	private HttpURLConnection typeConnection = null;

	private HttpURLConnection shineConnection = null;
	String location = "";
	/**
	 * Checked in array order against the extracted carrier text; checkType explains why the
	 * earliest listed name that is found wins.
	 */
	private String carrierNames[] = { "电信", "华数", "移动", "铁通", "联通", "网通",
	"教育网", "长城", "卫通" };
	/**
	 * These result fields start as "" and are never reset in this class, so a later run keeps an
	 * earlier value for any step that throws before assigning its field.
	 */
	String netState = "";

	String typeName = "";
	String shineState = "";
	String remark = "";

	/**
	 * Binds the views of activity_checknet; only ivCheck and ivCheckExit get listeners here, and
	 * the result-panel listeners are attached in onRetry.
	 */
	private void initViews() {
		tvType = (TextView) findViewById(R.id.tvType);
		tvNetResult = (TextView) findViewById(R.id.tvNetResult);
		tvTypeResult = (TextView) findViewById(R.id.tvTypeResult);
		tvShineResult = (TextView) findViewById(R.id.tvShineResult);
		ivCheck = (ImageView) findViewById(R.id.ivCheck);
		ivCheck.setOnClickListener(new NetCheckStartListener(this));

		rlCheckStart = (RelativeLayout) findViewById(R.id.rlCheckStart);
		rlCheckEnd = (RelativeLayout) findViewById(R.id.rlCheckEnd);

		tvNetResultState = (TextView) findViewById(R.id.tvNetResultState);
		tvTypeResultState = (TextView) findViewById(R.id.tvTypeResultState);
		tvShineResultState = (TextView) findViewById(R.id.tvShineResultState);
		tvErrorInfo = (TextView) findViewById(R.id.tvErrorInfo);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
		tvSupport = (TextView) findViewById(R.id.tvSupport);
		ivCall = (ImageView) findViewById(R.id.ivCall);
		ivFeedBack = (ImageView) findViewById(R.id.ivFeedBack);
		ivExit = (ImageView) findViewById(R.id.ivExit);
		ivCheckExit = (ImageView) findViewById(R.id.ivCheck_exit);
		ivCheckExit.setOnClickListener(new FinishClickListener(this));

	}

	/**
	 * A single ping exiting with code 0 marks the link 正常 and any other code marks it 异常.
	 * checkType runs next whatever the result, so the carrier lookup is tried even when the ping
	 * fails. An exception from exec or waitFor is swallowed and skips the rest of the chain.
	 */
	final void pingNet() {
		try {
			pingProcess = Runtime.getRuntime().exec(
					"ping -c 1 " + testHost);
			int result = pingProcess.waitFor();
			if (result == 0) {
				netState = "正常";
			} else {
				netState = "异常";
			}
			
			checkType();
			
			// BufferedReader读取ping结果
			String str = new String();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					pingProcess.getInputStream()));
			while ((str = in.readLine()) != null) {
				str = str + "\r\n";
			}

		} catch (Exception e) {
		}
	}

	private void checkType() {
		System.out.println("checkType");
		try {
			typeConnection = (HttpURLConnection) new URL(
	                "http://iframe.ip138.com/ic.asp").openConnection();
			
			// A non-200 reply or any exception, such as a network failure or a substring call on a
			// page without the expected markers, falls through to checkShineType; only the success
			// path calls pingShine directly.
			if (typeConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream is = typeConnection 
				  .getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;

				while ((i = is.read()) != -1)
				{
				baos.write(i);
				}

				byte[] arr = baos.toByteArray();
				// The body is decoded as GB2312; location is the text between the first [ and the
				// next ], and typeName runs from 来自： up to </center>. If 来自： or </center> is
				// absent, indexOf returns -1 and substring throws, which sends control to the
				// fallback.
				String response = new String(arr, "gb2312");
				int sub_index = response.indexOf( "["); 
				location = response.substring( sub_index +1,  response.indexOf( "]",  sub_index +1)); 
				typeName = response.substring(response.indexOf("来自："), response.indexOf("</center>"));
				System.out.println("type"+typeName+"/"+location);
				//匹配 接入商
				for (int i1 = 0; i1 < carrierNames.length; i1++) {
					if(typeName.indexOf(carrierNames[i1])!=-1){
						typeName = carrierNames[i1];
					}
				}
				pingShine();
					
			} else{
				checkShineType();
			}
			

		} catch (Exception e) {
			checkShineType();
		} 
	    // typeConnection is shared with checkShineType, which reassigns and clears the field when
	    // it runs as the fallback before this check.
	    if(typeConnection != null) 
		 {
		  typeConnection.disconnect();
		  typeConnection = null;
		 }
	}
	
	

	/**
	 * Uses the same parsing as checkType but against ipToolsHost. Success, a non-200 reply and an
	 * exception all end in pingShine, so the server ping runs whenever this step is reached.
	 */
	private void checkShineType() {
		System.out.println("checkShineType");
		try {
			

			typeConnection = (HttpURLConnection) new URL(
					"http://" + ipToolsHost).openConnection();

			if (typeConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = typeConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;

				while ((i = is.read()) != -1) {
					baos.write(i);
				}

				byte[] arr = baos.toByteArray();
				String response = new String(arr, "gb2312");
				int sub_index = response.indexOf("[");
				location = response.substring(sub_index + 1, response.indexOf(
						"]", sub_index + 1));
				typeName = response.substring(response.indexOf("来自："), response.indexOf("</center>"));
				// 匹配 接入商
				for (int i1 = 0; i1 < carrierNames.length; i1++) {
					if (typeName.indexOf(carrierNames[i1]) != -1) {
						typeName = carrierNames[i1];
					}
				}
				pingShine();

			} else {
				pingShine();
			}

		} catch (Exception e) {
			pingShine();
		}
		if (typeConnection != null) {
			typeConnection.disconnect();
			typeConnection = null;
		}
	}

	/**
	 * 检测服务器连通性
	 */
	private void pingShine() {
		System.out.println("pingShine");
		try {

			traceProcess = Runtime.getRuntime().exec(
					"ping -c 1 " + nameServerHost);
			// Exit code 0 gives 正常 and any other code gives 异常; an exception leaves shineState at
			// its previous value.
			int result = traceProcess.waitFor();
			if (result == 0) {
				shineState = "正常";
			} else {
				shineState = "异常";
			}

			String str = new String();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					traceProcess.getInputStream()));
			while ((str = in.readLine()) != null) {
				str = str + "\r\n";
			}

		} catch (Exception e) {
    		}
	}

	@Override
	protected void onRetry(){
		// Dismisses the inherited progress dialog before swapping the start panel for the result
		// panel.
		progressDialog.dismiss();



		rlCheckStart.setVisibility(View.GONE);
		rlCheckEnd.setVisibility(View.VISIBLE);

		tvTypeResultState.setText(typeName);
		// A netState of "" (the ping never completed) is not 正常, so it is also shown as 异常.
		if (netState.equals("正常")) {
			tvNetResultState.setTextColor(getResources().getColor(
					R.color.normal));
			tvNetResultState.setText("正常");
		} else {
			tvNetResultState.setTextColor(getResources().getColor(
					R.color.error));
			tvNetResultState.setText("异常");
			tvErrorInfo.setText(getResources().getString(
					R.string.checknet_error));
			ivFeedBack.setImageResource(R.drawable.feedback1);
		}
		// This runs after the network branch, so when the server check fails its error text
		// replaces the network one in tvErrorInfo.
		if (shineState.equals("正常")) {
			tvShineResultState.setTextColor(getResources().getColor(
					R.color.normal));
			tvShineResultState.setText("正常");
		} else {
			tvShineResultState.setTextColor(getResources().getColor(
					R.color.error));
			tvShineResultState.setText("异常");
			tvErrorInfo.setText(getResources().getString(
					R.string.checknet_shine_error));
			ivFeedBack.setImageResource(R.drawable.feedback1);
		}
		// Both states must equal 异常 exactly; a state left at "" shows in red but does not trigger
		// this combined message.
		if (netState.equals("异常") && shineState.equals("异常")) {
			tvErrorInfo.setText("网络情况异常，请检查您的手机网络或拨打集团号簿服务电话");
			ivFeedBack.setImageResource(R.drawable.feedback1);
		}
		// The result-panel buttons are wired only here, so they have no listeners until the first
		// result has been shown.
		ivExit.setOnClickListener(new RetryClickListener(this));
		ivFeedBack.setOnClickListener(new FeedbackClickListener(this));
		ivCall.setOnClickListener(new QueryClickListener(this));
		tvPhoneNum.setOnClickListener(new SearchClickListener(this));

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checknet);
		initViews();
	}

}
