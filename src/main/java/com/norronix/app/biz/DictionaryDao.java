/*
 * Reads id and name pairs from the dictionary table through the shared DBHelper, either all rows
 * of one type or one row by id. Both lookups build a fresh list through the private query helper.
 */
package com.norronix.app.biz;

import android.content.Context;
import android.database.Cursor;

import com.norronix.app.db.DBHelper;
import com.norronix.app.db.DictionaryColumn;
import com.norronix.app.model.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the dictionary rows DBHelper seeds.
 */
public class DictionaryDao {
	private static DictionaryDao sDictionaryDao;
	private DBHelper mDBHelper;

	private DictionaryDao(Context context) {
		mDBHelper = DBHelper.getInstance(context);
	}

	public static DictionaryDao getInstance(Context context) {
		if (sDictionaryDao == null) {
			sDictionaryDao = new DictionaryDao(context);
		}
		return sDictionaryDao;
	}

	/**
	 * 按类型获取字典列表，按_id排序；返回新的列表，调用者可以修改
	 */
	public List<Dictionary> getDictionaryByType(String type) {
		// The type goes in as a bound argument, not pasted into the SQL; an unknown type yields an
		// empty list.
		return query("SELECT _id, name FROM " + DictionaryColumn.TABLE_NAME + " WHERE type = ? ORDER BY _id",
				new String[] { type });
	}

	/**
	 * 按_id获取字典项，没有时返回null
	 */
	public Dictionary getDictionaryById(int id) {
		List<Dictionary> list = query("SELECT _id, name FROM " + DictionaryColumn.TABLE_NAME + " WHERE _id = ?",
				new String[] { String.valueOf(id) });
		// Only the first matching row is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Reads columns by position, so every SQL passed here must select _id first and name second.
	 */
	private List<Dictionary> query(String sql, String[] args) {
		List<Dictionary> list = new ArrayList<Dictionary>();
		Cursor cursor = mDBHelper.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Dictionary dictionary = new Dictionary();
			dictionary.setId(cursor.getInt(0));
			dictionary.setName(cursor.getString(1));
			list.add(dictionary);
		}
		cursor.close();
		return list;
	}
}
