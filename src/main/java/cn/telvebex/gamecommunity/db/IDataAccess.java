/*
 * Defines the single-table operations that AbstractDataAccessBase implements. Delete, update and
 * query each come as an id overload matched on the primary key and as a where/whereArgs overload,
 * and there is one insert.
 */
package cn.telvebex.gamecommunity.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IDataAccess {

	public int delete(SQLiteDatabase database, String where, String[] whereArgs);
	public int delete(SQLiteDatabase database, String id);	
	
	/**
	 * The two update overloads order their arguments differently: values come before id here but
	 * last in the condition overload.
	 */
	public int update(SQLiteDatabase database, ContentValues values, String id);
	public int update(SQLiteDatabase database, String where, String[] whereArgs, ContentValues values);
	
	public Cursor query(SQLiteDatabase database, String[] projection, String id);
	public Cursor query(SQLiteDatabase database, String[] projection, String where, String[] whereArgs, String sortOrder);
	public Cursor query(SQLiteDatabase database, String[] projection, String where, String[] whereArgs, String sortOrder,int startIndex,int maxCount);
	
	public long insert(SQLiteDatabase database, ContentValues initialValues);	
	
}
