/*
 * Describes the notification table by giving its name, its content URI and a map from column name
 * to SQL type. Its key column is named id, not _id, and has no autoincrement. Title, content, send
 * time and user key are all required, and the read flag starts at 0.
 */
package com.norronix.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class NotificationColumn extends DatabaseColumn {

	public static final String TABLE_NAME = "ts_notification";

	public static final String NOTI_ID = "id";
	public static final String CONTENT = "content";
	public static final String SENDTIME = "sendtime";
	public static final String TITILE = "title";
	public static final String USER_KEY = "USER_KEY";
	public static final String READ_STATUS = "readFlag";


	public static final Uri CONTENT_URI = Uri.parse("content://com.norronix.ejob_quick.app.provider/" + TABLE_NAME);

	private final static Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		// A plain integer primary key: SQLite assigns the next rowid when none is given.
		// DBHelper.delete filters on _id, so rows here must be matched on id through update,
		// rawQuery or ExecSQL.
		mColumnMap.put(NOTI_ID, "integer primary key");
		mColumnMap.put(CONTENT, "text not null");
		mColumnMap.put(SENDTIME, "text not null");
		mColumnMap.put(TITILE, "text not null");
		mColumnMap.put(USER_KEY, "text not null");
		// Rows inserted without this column start as 0.
		mColumnMap.put(READ_STATUS, "integer default 0");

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
