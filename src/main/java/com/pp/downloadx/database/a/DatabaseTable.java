/*
 * Base for each table's data-access object: keeps the Context and reaches the shared database
 * through DownloadDbHelper, while the helper calls onCreate and onUpgrade with its own handle.
 */
package com.pp.downloadx.database.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseTable {
	
	private Context context;
	
	DatabaseTable(Context context){
		this.context=context;
	}
	
	Context getContext() {
		return context;
	}

	SQLiteDatabase getDatabase(){
		return DownloadDbHelper.getDatabase(getContext());
	}
	
	/**第一次创建时调用*/
	abstract void onCreate(SQLiteDatabase db);
	
	/**版本升级时调用*/
	abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
