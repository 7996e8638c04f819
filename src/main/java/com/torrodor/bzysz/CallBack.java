/*
 * Callback that receives a SQLiteDatabase, as used by IDatabase.transactionAround.
 */
package com.torrodor.bzysz;

import android.database.sqlite.SQLiteDatabase;

public interface CallBack {
	void doSomething(SQLiteDatabase db);
}
