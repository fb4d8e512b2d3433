/*
 * Describes the dictionary table to the schema builder by giving its name, its content URI and a
 * map from column name to SQL type. The map holds an autoincrement _id, required type and name
 * text, and a status that defaults to 'normal'.
 */
package com.norronix.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DictionaryColumn extends DatabaseColumn {
	public static final String TABLE_NAME = "ts_dictionary";

	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String STATUS = "status";

	public static final Uri CONTENT_URI = Uri.parse("content://com.norronix.ejob_quick.app.provider/" + TABLE_NAME);

	private final static Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		// With autoincrement, SQLite does not reuse ids of deleted rows; each new id is one more
		// than the largest ever stored.
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(TYPE, "text not null");
		mColumnMap.put(NAME, "text not null");
		mColumnMap.put(STATUS, "text default 'normal'");
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}
	
	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

}
