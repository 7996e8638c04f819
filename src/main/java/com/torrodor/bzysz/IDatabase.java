package com.torrodor.bzysz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IDatabase {
	
	/**
	 * Callers pass the database and table name to every operation.
	 */
	boolean add(SQLiteDatabase db, String table_name, String name, String area, long time);
	boolean delete(SQLiteDatabase db, String table_name, String sql);
	boolean deleteAll(SQLiteDatabase db, String table_name);
	boolean modify(SQLiteDatabase db, String table_name, String ori, String old_content, String new_content);
	Cursor getAll(SQLiteDatabase db, String table_name);
	boolean multiply(SQLiteDatabase db, String table_name, String sql);
	
	/**
	 * Takes no database itself; ca receives one.
	 */
	void transactionAround(boolean isTransaction, CallBack ca);
}
