/*
 * Base for table descriptions: each subclass supplies a name and a column-to-type map, and
 * getTableCreateor turns that map into a CREATE TABLE statement.
 */
package com.norronix.app.db;

import android.net.Uri;

import java.util.Map;

/**
 * One table's columns; DBHelper creates and drops a table for each class in getSubClasses().
 */
public abstract class DatabaseColumn {

	@SuppressWarnings("unchecked")
	public static Class<? extends DatabaseColumn>[] getSubClasses() {
		return new Class[] { DictionaryColumn.class, NotificationColumn.class };
	}

	/**
	 * 根据getTableMap()生成建表语句
	 */
	public String getTableCreateor() {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + getTableName() + " (");
		for (Map.Entry<String, String> column : getTableMap().entrySet()) {
			sql.append(column.getKey()).append(" ").append(column.getValue()).append(",");
		}
		// Replaces the trailing comma with the closing parenthesis: a map of _id INTEGER and name
		// TEXT gives (_id INTEGER,name TEXT), with columns in the map's iteration order.
		sql.setCharAt(sql.length() - 1, ')');
		return sql.toString();
	}

	public abstract String getTableName();

	public abstract Uri getTableContent();

	protected abstract Map<String, String> getTableMap();
}
