/*
 * Reads and writes notification rows through DBHelper, building every WHERE clause from NOTI_ID
 * and USER_KEY. The secretKey is fetched from UserInfoMng on each call rather than held in a
 * field, so signing in as another account changes which rows later calls touch without recreating
 * this shared instance. MainActivity reads the list to decide whether to show the new-message
 * mark.
 */
package com.norronix.app.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norronix.app.UserInfoMng;
import com.norronix.app.db.DBHelper;
import com.norronix.app.db.NotificationColumn;
import com.norronix.app.model.NotifyMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications kept on the device; every row belongs to the user signed in when it was stored
 * (USER_KEY is his secretKey), and each call sees only the current user's rows.
 */
public class NotificationDao {
	private static NotificationDao sNotificationDao;
	private DBHelper mDBHelper;
	private UserInfoMng mUserInfoMng;

	private NotificationDao(Context context) {
		mDBHelper = DBHelper.getInstance(context);
		mUserInfoMng = UserInfoMng.getInstance(context);
	}

	public static NotificationDao getInstance(Context context) {
		if (sNotificationDao == null) {
			sNotificationDao = new NotificationDao(context);
		}
		return sNotificationDao;
	}

	/**
	 * 当前用户的通知，最新的在前
	 */
	public List<NotifyMessage> getNotificationList() {
		List<NotifyMessage> list = new ArrayList<NotifyMessage>();
		// SELECT * is used, so columns are found by name with getColumnIndex rather than by
		// position; ordering by id descending puts the highest id first.
		Cursor cursor = mDBHelper.rawQuery("SELECT * FROM " + NotificationColumn.TABLE_NAME + " WHERE "
				+ NotificationColumn.USER_KEY + " = ? ORDER BY " + NotificationColumn.NOTI_ID + " DESC",
				new String[] { mUserInfoMng.getSecretKey() });
		while (cursor.moveToNext()) {
			NotifyMessage message = new NotifyMessage();
			message.setId(cursor.getInt(cursor.getColumnIndex(NotificationColumn.NOTI_ID)));
			message.setTitle(cursor.getString(cursor.getColumnIndex(NotificationColumn.TITILE)));
			message.setContent(cursor.getString(cursor.getColumnIndex(NotificationColumn.CONTENT)));
			message.setSendtime(cursor.getString(cursor.getColumnIndex(NotificationColumn.SENDTIME)));
			message.setReadFlag(cursor.getInt(cursor.getColumnIndex(NotificationColumn.READ_STATUS)));
			list.add(message);
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存通知：当前用户已有该id时更新，否则新增。readFlag只会被置为已阅读，再次收到的通知仍保持已阅读
	 */
	public void createOrUpdate(NotifyMessage message) {
		ContentValues values = new ContentValues();
		values.put(NotificationColumn.TITILE, message.getTitle());
		values.put(NotificationColumn.CONTENT, message.getContent());
		values.put(NotificationColumn.SENDTIME, message.getSendtime());
		// Leaving READ_STATUS out of the values keeps the stored flag on update: a row with id 7
		// marked 1 that arrives again with readFlag 0 gets the new title, content and sendtime but
		// stays 1.
		if (message.getReadFlag() > 0) {
			values.put(NotificationColumn.READ_STATUS, message.getReadFlag());
		}
		String[] args = new String[] { String.valueOf(message.getId()), mUserInfoMng.getSecretKey() };
		// Update first; a count of 0 means this user has no row with this id yet, so the key
		// columns are added and the row is inserted.
		if (mDBHelper.update(NotificationColumn.TABLE_NAME, values, NotificationColumn.NOTI_ID + " = ? AND "
				+ NotificationColumn.USER_KEY + " = ?", args) == 0) {
			values.put(NotificationColumn.NOTI_ID, message.getId());
			values.put(NotificationColumn.USER_KEY, mUserInfoMng.getSecretKey());
			mDBHelper.insert(NotificationColumn.TABLE_NAME, values);
		}
	}

	public void deleteNotify(int id) {
		// Matching on the user key as well leaves another account's row with the same id in place.
		mDBHelper.getWritableDatabase().delete(NotificationColumn.TABLE_NAME, NotificationColumn.NOTI_ID + " = ? AND "
				+ NotificationColumn.USER_KEY + " = ?", new String[] { String.valueOf(id), mUserInfoMng.getSecretKey() });
	}

	/**
	 * 删除当前用户的全部通知
	 */
	public void clearAllNotify() {
		mDBHelper.getWritableDatabase().delete(NotificationColumn.TABLE_NAME, NotificationColumn.USER_KEY + " = ?",
				new String[] { mUserInfoMng.getSecretKey() });
	}
}
