/*
 * Lists business cards from a JSON array. Each row shows the card name, the organization name, and
 * that organization's logo when a cached image file for it exists. Rows are recycled, and each
 * bind rewrites all three views.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private JSONArray cards;
	Context context;
	
	public CardListAdapter(Context ctx, JSONArray cards) {
		inflater = LayoutInflater.from(ctx);
		context = ctx;
		this.cards = cards;
	}
	
	@Override
	public int getCount() {
		// One row per card; getItem and getItemId return placeholders, so rows are addressed only
		// by index.
		return cards.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Recycled rows have their logo cleared when no file exists for this organization, so the
	 * previous logo is not shown.
	 */
	@Override
	public View getView(int index, View convert, ViewGroup parent){
		if(convert == null) {
			convert = inflater.inflate(R.layout.lit_card_show, null);
		}
		
		try {
			JSONObject card = cards.getJSONObject(index);
			
			TextView cardName = (TextView)convert.findViewById(R.id.card_name);
			TextView orgName = (TextView) convert.findViewById(R.id.orgName);
			ImageView imageview = (ImageView) convert.findViewById(R.id.head_image);
			// optString returns an empty string for a missing key, so a card without these fields
			// still renders.
			String name = card.optString("name");
			String org = card.optString("orgName");
			cardName.setText(name);
			orgName.setText(org);
			// The organization logo is cached as <orgName>.png in the app's files dir
			String filePath = context.getFilesDir() + "/" + org + ".png";
			// For org "Acme" the path is the files directory followed by "/Acme.png".
			File file = new File(filePath);
			if (file.exists()) {
            	// The bitmap is decoded from the file on every bind; nothing is cached between
            	// calls.
            	Bitmap bmImg = BitmapFactory.decodeFile(filePath);
            	BitmapDrawable drawBitmap = new BitmapDrawable(bmImg);
                imageview.setImageDrawable(drawBitmap);
            } else {
                imageview.setImageDrawable(null);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convert;
	}

}
