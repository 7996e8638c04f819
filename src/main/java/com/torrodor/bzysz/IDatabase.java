/*
 * Contract for adding, deleting, modifying, listing and checking rows in a named table, with each
 * operation given the database explicitly and most returning a boolean result; transactionAround
 * hands work to a CallBack, with an isTransaction flag.
 */
package com.torrodor.bzysz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IDatabase {
	
	boolean add(SQLiteDatabase db, String table_name, String name, String url, long time);
	boolean delete(SQLiteDatabase db, String table_name, String id);
	boolean deleteAll(SQLiteDatabase db, String table_name);
	boolean modify(SQLiteDatabase db, String table_name, String id, String name, String url);
	Cursor getAll(SQLiteDatabase db, String table_name);
	boolean exists(SQLiteDatabase db, String table_name, String url);
	
	void transactionAround(boolean isTransaction, CallBack ca);
}
