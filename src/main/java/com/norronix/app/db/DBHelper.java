/*
 * Keeps one shared SQLite helper for the app: it builds every table described by the classes that
 * DatabaseColumn.getSubClasses returns, seeds the dictionary table, and wraps insert, delete,
 * update and query calls. On first creation it creates each table and then fills the dictionary
 * rows. On a version change it drops each table and runs creation again, so stored rows are lost.
 * The db field is the open handle that all the wrappers share. onCreate stores the database the
 * framework passes in, each wrapper opens one only while the field is null, and closeDb clears it
 * so the next call reopens it.
 */
package com.norronix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Set in onCreate before initDictionary runs, so the seed inserts use the database being
	 * created; without it, insert would call getWritableDatabase during creation, which the
	 * framework rejects as a recursive open.
	 */
	private SQLiteDatabase db;
	/**
	 * Holds the single helper. The Context from the first getInstance call is the one kept; later
	 * calls ignore the context they pass.
	 */
	private static DBHelper mdbHelper = null;
	/* 获取实例 */
	public static DBHelper getInstance(Context context){
		if(null == mdbHelper) {
			mdbHelper = new DBHelper(context);
		}
		return mdbHelper;
	}
	/**
	 * Database file name passed to the framework.
	 */
	private static final String DB_NAME = "ejob_quick";
	/**
	 * Any change to this number makes the framework call onUpgrade, which drops and rebuilds every
	 * table; a move from 4 to 5, for example, wipes notifications and reseeds the dictionary.
	 */
	private static final int DB_VERSION = 5;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Lets a caller inside this class pass its own name, cursor factory and version instead of
	 * DB_NAME and DB_VERSION.
	 */
	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		// An empty action string selects CREATE in operateTable.
		operateTable(db, "");
		initDictionary();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any difference, upward or downward, takes the drop-and-recreate path; no data is
		// migrated.
		if (oldVersion != newVersion){
			// operateTable appends each table name to this prefix, giving for example "DROP TABLE
			// IF EXISTS ts_dictionary".
			operateTable(db, "DROP TABLE IF EXISTS ");
			onCreate(db);
		}
	}
	
	/**
	 * 建表或删表操作
	 * @param db 数据库
	 * @param actionString 操作字符串：为""或者null时创建表，否则删表
	 */
	public void operateTable(SQLiteDatabase db,String actionString){
		
		// Each class returned here must have a public no-argument constructor, because newInstance
		// below builds it.
		Class<? extends DatabaseColumn>[] columnsClasses = DatabaseColumn.getSubClasses();
			
		for (int i = 0; i < columnsClasses.length; i++) {
			// The try is inside the loop, so a failed instantiation or statement for one table is
			// printed and the loop goes on to the next table; the tables that were built stay in
			// place.
			try {
				DatabaseColumn columns = columnsClasses[i].newInstance();
				// A null or "" action runs each table's own create statement. Any other string is
				// used as an SQL prefix followed by the table name.
				if("".equals(actionString)||actionString==null){
					db.execSQL(columns.getTableCreateor());
				}else{
					db.execSQL(actionString + columns.getTableName());
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化字典表
	 */
	public void initDictionary() {
		// Only this first row gets an explicit _id. Since _id is autoincrement, the rows after it
		// get the next values, so the second row gets 201411102.
		ContentValues values = new ContentValues();
		values.put("_id", 201411101);
		values.put(DictionaryColumn.TYPE, "benifit");
		values.put(DictionaryColumn.NAME, "五险一金");
		insert(DictionaryColumn.TABLE_NAME, values);

		// values1 is reused for every later row; each put overwrites the same two keys, so each
		// insert sends only type and name, status takes its 'normal' default, and _id is assigned
		// by SQLite.
		ContentValues values1 = new ContentValues();
		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "包吃");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "包住");
		insert(DictionaryColumn.TABLE_NAME, values1);
		
		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "年底双薪");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "房补");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "话补");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "交补");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "饭补");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "加班补助");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "benifit");
		values1.put(DictionaryColumn.NAME, "每周双休");
		insert(DictionaryColumn.TABLE_NAME, values1);

		// Rows are grouped by the type string, which is what a lookup by type selects on.
		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "面议");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "1000");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "1000--2000");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "2000--3000");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "3000--5000");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "5000--8000");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "8000--12000");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "12000--15000");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "技工/普工/生产");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "销售/客服/跟单");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "司机/保安/后勤");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "服务员/营业员");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "物流/采购/仓储");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "餐饮/厨房");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "美容/美发/健身");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "汽车/电气");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "行政/财务/收银");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "positionType");
		values1.put(DictionaryColumn.NAME, "其它岗位");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "在读学生");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "应届毕业生");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "1年以上");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "2年以上");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "3年以上");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "5年以上");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "8年以上");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_seniority");
		values1.put(DictionaryColumn.NAME, "10年以上");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_status");
		values1.put(DictionaryColumn.NAME, "正在找工作");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_status");
		values1.put(DictionaryColumn.NAME, "考虑换工作");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "work_status");
		values1.put(DictionaryColumn.NAME, "不想找工作");
		insert(DictionaryColumn.TABLE_NAME, values1);

		// This salary row is inserted after the work_status rows, so its _id is higher than theirs
		// even though it belongs with the salary rows above.
		values1.put(DictionaryColumn.TYPE, "salary");
		values1.put(DictionaryColumn.NAME, "15000以上");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "authentication");
		values1.put(DictionaryColumn.NAME, "营业执照已认证");
		insert(DictionaryColumn.TABLE_NAME, values1);

		values1.put(DictionaryColumn.TYPE, "authentication");
		values1.put(DictionaryColumn.NAME, "营业执照未认证");
		insert(DictionaryColumn.TABLE_NAME, values1);
	}

	/**
	 * Opens a writable database only if none is cached, then returns the new row id, or -1 if
	 * SQLiteDatabase.insert fails.
	 */
	public long insert(String Table_Name,ContentValues values){
		if(db==null){
			db = this.getWritableDatabase();
		}
		return db.insert(Table_Name, null, values);
	}
	/**
	 * Deletes the row whose _id equals id and returns how many rows were removed, which is 0 when
	 * no row matches.
	 */
	public int delete(String Table_Name,int id){
		if(db==null){
			db = this.getWritableDatabase();
		}
		return db.delete(Table_Name, "_id=?", new String[]{String.valueOf(id)});
	}
	/**
	 * The ? placeholders in WhereClause are filled in order from whereArgs; a null clause updates
	 * every row. Returns the number of rows changed.
	 */
	public int update(String Table_Name,ContentValues values,String WhereClause,String[] whereArgs){
		if(db==null){
			db = this.getWritableDatabase();
		}
		return db.update(Table_Name, values, WhereClause, whereArgs);
	}
	/**
	 * Runs without grouping, having or ordering, so the row order is whatever SQLite returns; the
	 * caller owns the returned cursor and must close it.
	 */
	public Cursor query(String Table_Name,String[] columns,String whereStr,String[] whereArgs){
		if(db==null){
			db = this.getReadableDatabase();
		}
		return db.query(Table_Name, columns, whereStr, whereArgs, null, null, null);
	}
	
	/**
	 * args are bound to the ? placeholders in sql, left to right.
	 */
	public Cursor rawQuery(String sql,String[] args){
		if(db == null){
			db = this.getReadableDatabase();
		}
		return db.rawQuery(sql, args);
		
	}
	
	/**
	 * For statements that return no rows, such as DDL; nothing is returned and SQL errors are
	 * thrown to the caller.
	 */
	public void ExecSQL(String sql){
		if(db == null){
			db = this.getWritableDatabase();
		}
		db.execSQL(sql);
	}
	/**
	 * 以后不使用时关闭数据库
	 */
	public void closeDb(){
		// Clearing the field after closing makes the next wrapper call open the database again
		// instead of using a closed handle.
		if(db!=null){
			db.close();
			db=null;
		}
	}

}
