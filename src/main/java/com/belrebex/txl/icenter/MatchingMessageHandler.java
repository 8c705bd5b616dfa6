/*
 * Handles replies for the intelligent-matching screen, choosing by request code in arg1 and status
 * in arg2. A match reply (code 1) is a JSON array of people; each is written to both the
 * business_card and call_record tables, and a non-empty logo URL starts an organisation-logo
 * download that replies as code 2 and is saved under the files directory. The result list is then
 * rebuilt from the whole call_record table.
 */
package com.belrebex.txl.icenter;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.adapter.MatchingAdapter;
import com.belrebex.txl.utils.ContactsApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class MatchingMessageHandler extends Handler {
	
	final IntelligentMatching matching;
	MatchingMessageHandler(IntelligentMatching matching){
		this.matching = matching;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		//获取图片返回的结果
		case 2: 
			switch (msg.arg2) {
			case 200:
				try {
					JSONObject json = (JSONObject)msg.obj;
					InputStream inputStream = (InputStream)json.get("inputStream");
					String fileName = (String)json.get("fileName");
					// The image is stored under the app's files directory as the given file name
					// plus ".png".
					String picpath = matching.getFilesDir() + "/" + fileName + ".png";
					BufferedOutputStream bof = new  BufferedOutputStream(new FileOutputStream (new File(picpath)));
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while((len=inputStream.read(buffer))!=-1)
					{
						bof.write(buffer,0,len);
					}
					bof.flush();
					bof.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			break;
	
		// 匹配返回结果
		case 1:
			switch (msg.arg2) {
			case 200:
				try {
					IntelligentMatching.logger.logInfo("msg = " + msg.obj.toString());
					JSONArray matchingJson = null;
					if (msg.obj != null) {
						matchingJson = (JSONArray) msg.obj;
					}
					IntelligentMatching.logger.logInfo("array = " + matchingJson.toString());

					// Each match produces two inserts with identical values, one per table, so it
					// appears both as a card and as a call record.
					for (int i = 0; i < matchingJson.length(); i++) {
						JSONObject temp = matchingJson.getJSONObject(i);
						String cellPhone = temp.optString("workCellPhone");
						String name = temp.optString("username");
						String company = temp.optString("orgName");
						String logoUrl = temp.optString("logoUrl");

						ContactDatabase.insertCardRecord(name, cellPhone,
								company, "", logoUrl, "business_card");
						ContactDatabase.insertCardRecord(name, cellPhone,
								company, "", logoUrl, "call_record");
						// Logos are only requested for entries with a non-empty URL; each such
						// entry issues its own download.
						if (!logoUrl.equals("")) {

							ContactsApi.downloadOrgLogo(logoUrl, company, matching.matchHandler, 2);

						}

					}
					// The adapter reads the full call_record table, so records saved before this
					// reply are listed alongside the new ones.
					matching.matchList.setAdapter(new MatchingAdapter(matching,
							ContactDatabase.getCardsFromTable("call_record")));
					matching.hideProgress();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 404:
				matching.hideProgress();
				// A 404 means the server found no matches.
				matching.showToast("未匹配到结果");
				break;

			case 403:
				// A 403 only hides the progress, with no message.
				matching.hideProgress();

				break;

			}
			break;
		}
	}
}
