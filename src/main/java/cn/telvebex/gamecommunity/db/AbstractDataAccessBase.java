/*
 * Runs single-table SQLite reads and writes on a database the caller passes in, using a table
 * name, primary key and default sort order that subclasses fix through the constructors. Each id
 * overload builds a "<primary key>=?" clause with the id as its only bound argument, then
 * delegates to the condition overload. Exceptions are caught and turned into return values, -1 for
 * writes and null for queries, so callers must check them. The object holds no connection, and any
 * returned Cursor is the caller's to close.
 */
package cn.telvebex.gamecommunity.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

public abstract class AbstractDataAccessBase implements IDataAccess {

	/**
	 * Every constructor overwrites these initial values, so only the constructor arguments decide
	 * them.
	 */
	private String _tableName = "";
	private String _primaryKey= "_id";
	private String _defaultSortOrder= _primaryKey + " desc";
	
	public AbstractDataAccessBase(String tableName)
	{	
		setTableName(tableName);
		setPrimaryKey("_id");
		// This runs after setPrimaryKey, so the default order is built from the key just set:
		// "_id" gives "_id desc".
		setDefaultSortOrder(getPrimaryKey() + " desc");
	}
	
	public AbstractDataAccessBase(String tableName, String defaultSortOrder)
	{
		setTableName(tableName);		
		setPrimaryKey("_id");
		setDefaultSortOrder(defaultSortOrder);	
	}
	
	public AbstractDataAccessBase(String tableName,String primaryKey,String defaultSortOrder)
	{
		setTableName(tableName);		
		setPrimaryKey(primaryKey);
		setDefaultSortOrder(defaultSortOrder);
	}	
	
	/*
	 * 删除单条记录
	 * @param database DB入口
	 * @param id 删除记录的ID号
	 * @return 删除的记录数，失败返回-1
	 */
	
	public int delete(SQLiteDatabase database, String id) {
		// Example: id "5" on the default key becomes delete(database, "_id=?", {"5"}).
		return delete(database,getPrimaryKey() +"=?", new String[]{id});
	}
	
	/*
	 * 按条件删除记录
	 * @param database DB入口
	 * @param where 删除条件
	 * @param whereArgs 参数
	 * @return 删除的记录数，失败返回-1
	 */	
	public int delete(SQLiteDatabase database, String where, String[] whereArgs) {
		
		// This stays -1 only when the delete throws; otherwise it holds SQLiteDatabase's count of
		// deleted rows.
		int ret=-1;
		
		try{
			ret = database.delete(getTableName(), where, whereArgs);
		}
		catch(Exception ex){
			Log.e(TableFields.TAG, ex.getMessage());
		}
		
		return ret; 
	}

	public String getDefaultSortOrder() {
		return _defaultSortOrder;
	}
	
	public String getPrimaryKey() {
		return _primaryKey;
	}

	public String getTableName() {
		return _tableName;
	}
	
	/*
	 * 插入记录
	 * @param database DB入口
	 * @param initialValues 插入数据
	 * @return 新记录的行号，无数据返回0，失败返回-1
	 */	
	public long insert(SQLiteDatabase database, ContentValues initialValues) {
		
		// This stays 0 when values are null or empty, so no insert is attempted and 0 is returned
		// rather than a row id.
		long ret=0;
		
		if(initialValues != null && initialValues.size() > 0){
			try{
				ret = database.insert(getTableName(), null, initialValues);
			}
			catch(Exception ex){
				Log.e(TableFields.TAG, ex.getMessage());
				ex.printStackTrace();
				ret = - 1;
			}
		}
		
		return ret;
	}
	
	public Cursor query(SQLiteDatabase database, String[] projection, String id) {		
		// The empty sort order selects the default order, and -1 turns paging off.
		return query(database,projection,getPrimaryKey()+"=?", new String[]{id},"",-1,-1);
	}
	
	public Cursor query(SQLiteDatabase database, String[] projection, String where, String[] whereArgs, String sortOrder)
	{
		return query(database,projection,where,whereArgs,sortOrder,-1,-1);
	}
	
	public Cursor query(SQLiteDatabase database, String[] projection, String where, String[] whereArgs, String sortOrder,int startIndex,int maxCount)
	{
		 Cursor ret=null;
		 
		 try{
			 
			 String fieldNames="";
			 
			 if(projection == null || projection.length == 0){
				 fieldNames = "*";
			 }
			 else{
				 
				 StringBuilder fieldNameSb=new StringBuilder();
				 for(int i=0;i < projection.length;i++){
					 // Joins the names with commas, and the trailing comma is dropped below:
					 // {"name","uid"} gives "name,uid".
					 fieldNameSb.append(projection[i] + ",");
				 }
				 
				 if(fieldNameSb.length() > 0){
					 fieldNames = fieldNameSb.delete(fieldNameSb.length()-1, fieldNameSb.length()).toString();
				 }
				 else{
					 fieldNames="*";
				 }	
			 }
			 
			 String order = "";
			 
			 if(TextUtils.isEmpty(sortOrder) == true){
				 order= getDefaultSortOrder();
			 }
			 else
			 {
				 order=sortOrder;
			 }
			 
			 
			 String limitSql="";
			 String[] tempwhereArgs=whereArgs;
			 
			 // Paging is on only when startIndex >= 0, and maxCount is ignored otherwise. SQLite
			 // reads "limit a,b" as offset a, count b. The two values go after the where arguments
			 // because the limit placeholders come last in the SQL. Example: whereArgs {"7"},
			 // startIndex 20 and maxCount 10 give {"7","20","10"}.
			 if(startIndex > -1){
				 
				 limitSql = "limit ?,?";
				 
				 tempwhereArgs=new String[(whereArgs == null ? 0 : whereArgs.length)+2];
				 
				 int j=0;
				 
				 for(j=0;whereArgs != null && j < whereArgs.length;j++){
					 tempwhereArgs[j] = whereArgs[j];
				 }
				 
				 tempwhereArgs[j] = String.valueOf(startIndex);
				 tempwhereArgs[j+1]  = String.valueOf(maxCount);	
				 
			 }
			 
			 // A condition that is always true keeps the WHERE clause valid when no filter is
			 // given.
			 if(where == null || TextUtils.isEmpty(where) == true){
				 where=" 1=1 ";
			 }
			 
			 
			 // Columns, table, condition and order are pasted in as raw SQL text; only the values
			 // in tempwhereArgs are bound.
			 String sql = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s %s",fieldNames,getTableName(),where,order,limitSql);
			 ret = database.rawQuery(sql, tempwhereArgs);
			 
		 }
		 catch(Exception ex){
			 ex.printStackTrace();
			 // Any failure, including a SQL syntax error, yields null instead of a Cursor.
			 ret=null;
		 }
		 
		 return ret;
	}
	
	public void setDefaultSortOrder(String _defaultSortOrder) {
		this._defaultSortOrder = _defaultSortOrder;
	}

	public void setPrimaryKey(String _primaryKey) {
		this._primaryKey = _primaryKey;
	}

	public void setTableName(String _tableName) {
		this._tableName = _tableName;
	}
	
	/*
	 * 更新单条记录
	 * @param database DB入口 
	 * @param values 更新数据
	 * @param id 需要更新的记录Id
	 * @return 更新的记录数，失败返回-1
	 */
	public int update(SQLiteDatabase database, ContentValues values, String id) {
		// Note the argument order: the condition overload takes values last, after where and
		// whereArgs.
		return update(database,getPrimaryKey()+"=?", new String[]{id}, values);
	}

	/*
	 * 按条件更新记录
	 * @param database DB入口 
	 * @param where 更新条件
	 * @param whereArgs 参数
	 * @param values 更新数据
	 * @return 更新的记录数，失败返回-1
	 */
	public int update(SQLiteDatabase database, String where, String[] whereArgs, ContentValues values) {
		
		int ret=-1;
		
		try{
			ret=database.update(getTableName(), values, where, whereArgs);
		}
		catch(Exception ex){
			Log.e(TableFields.TAG, ex.getMessage());
			ex.printStackTrace();
			ret=-1;
		}
		
		return ret;
	}


}
