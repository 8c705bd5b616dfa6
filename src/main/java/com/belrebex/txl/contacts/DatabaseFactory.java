/*
 * Makes a database shipped as an asset usable by copying it once into the app's files directory
 * and opening it from that path. The opened handle is returned and also kept in the static
 * currentDatabase for other code to reach.
 */
package com.belrebex.txl.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseFactory {

	public static SQLiteDatabase currentDatabase;

	public static SQLiteDatabase createDatabase(String fileName, Context context) {
		SQLiteDatabase db = null;
		String sdcardPath = context.getFilesDir().getPath() + "/";
		try {
			File file = new File(sdcardPath + fileName);
			// The existence check uses fileName within the files directory, so the copy is
			// made only once.
			if (!file.exists()) {
				InputStream input = context.getResources().getAssets().open(fileName);
				FileOutputStream output = new FileOutputStream(sdcardPath + fileName);
				byte[] buffer = new byte[1024];
				int offset;

				// read returns -1 at end of stream, so the > 0 test ends the copy.
				while ((offset = input.read(buffer)) > 0) {
					output.write(buffer, 0, offset);
				}

				output.close();
				input.close();
			}

			// On an IOException this line is skipped: the method returns null and currentDatabase
			// keeps its previous value.
			db = currentDatabase = SQLiteDatabase.openOrCreateDatabase(sdcardPath + fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return db;
	}
	
	
}
