/*
 * Stores favourites and history as rows of two tables with the same columns in one SQLite
 * database. Each public method wraps one or two of the IDatabase primitives in a CallBack and
 * hands it to transactionAround, which opens the writable database and runs the callback, inside a
 * transaction for writes. Results leave the callbacks through one-element arrays, because
 * anonymous classes may only capture final locals. The cursors from getAllFavorites and
 * getAllHistories are handed to the caller open.
 */
package com.torrodor.bzyzs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrodor.bzysz.CallBack;
import com.torrodor.bzysz.IDatabase;

/**
 * Favourites and history, kept in SQLite. Every public method runs through the IDatabase methods.
 */
public class FavAndHisManager implements IDatabase {
	/**
	 * These names must match the tables created in onCreate.
	 */
	private static final String FAVORITES = "favorites";
	private static final String HISTORY = "history";
	private final SQLiteOpenHelper helper;

	public FavAndHisManager(Context context) {
		// Version 1 with an empty onUpgrade: raising the version would leave existing tables as
		// they are.
		helper = new SQLiteOpenHelper(context, "bzysc.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// date is set from System.currentTimeMillis() for favourites, but taken from the
				// caller for history.
				db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, date INTEGER)");
				db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, date INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Adds the favourite unless its url is one already. */
	public void addFavorite(final String name, final String url) {
		// The url check and the insert commit together in one transaction.
		transactionAround(true, new CallBack() {
			public void doSomething(SQLiteDatabase db) {
				if (!exists(db, FAVORITES, url)) {
					add(db, FAVORITES, name, url, System.currentTimeMillis());
				}
			}
		});
	}

	public void addHistory(final String name, final String url, final long date) {
		transactionAround(true, new CallBack() {
			public void doSomething(SQLiteDatabase db) {
				add(db, HISTORY, name, url, date);
			}
		});
	}

	public Cursor getAllFavorites() {
		return all(FAVORITES);
	}

	public Cursor getAllHistories() {
		return all(HISTORY);
	}

	public boolean modifyFavorite(final String id, final String name, final String url) {
		// Set inside the callback; if the callback throws, the exception propagates and this value
		// is never returned.
		final boolean[] done = new boolean[1];
		transactionAround(true, new CallBack() {
			public void doSomething(SQLiteDatabase db) {
				done[0] = modify(db, FAVORITES, id, name, url);
			}
		});
		return done[0];
	}

	public boolean deleteFavorite(String id) {
		return deleteRow(FAVORITES, id);
	}

	public boolean deleteHistory(String id) {
		return deleteRow(HISTORY, id);
	}

	public boolean deleteAllHistory() {
		final boolean[] done = new boolean[1];
		transactionAround(true, new CallBack() {
			public void doSomething(SQLiteDatabase db) {
				done[0] = deleteAll(db, HISTORY);
			}
		});
		return done[0];
	}

	private Cursor all(final String table) {
		final Cursor[] cursor = new Cursor[1];
		// No transaction for a plain query; the returned cursor outlives this call, and the caller
		// must close it.
		transactionAround(false, new CallBack() {
			public void doSomething(SQLiteDatabase db) {
				cursor[0] = getAll(db, table);
			}
		});
		return cursor[0];
	}

	private boolean deleteRow(final String table, final String id) {
		final boolean[] done = new boolean[1];
		transactionAround(true, new CallBack() {
			public void doSomething(SQLiteDatabase db) {
				done[0] = delete(db, table, id);
			}
		});
		return done[0];
	}

	/** Adds a row: name, url and time. */
	@Override
	public boolean add(SQLiteDatabase db, String table_name, String name, String url, long time) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("date", time);
		// insert returns -1 on failure, so true means a row id was assigned.
		return db.insert(table_name, null, values) != -1;
	}

	/** Deletes the row whose _id is id. */
	@Override
	public boolean delete(SQLiteDatabase db, String table_name, String id) {
		// False when no row has that id, for example when it was already deleted.
		return db.delete(table_name, "_id = ?", new String[] { id }) > 0;
	}

	@Override
	public boolean deleteAll(SQLiteDatabase db, String table_name) {
		// Reports true whatever the row count, so clearing an empty history also succeeds.
		db.delete(table_name, null, null);
		return true;
	}

	/** Gives the row whose _id is id the name and the url. */
	@Override
	public boolean modify(SQLiteDatabase db, String table_name, String id, String name, String url) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		// The date column is left unchanged; false when no row has the id.
		return db.update(table_name, values, "_id = ?", new String[] { id }) > 0;
	}

	/** All rows, newest first. */
	@Override
	public Cursor getAll(SQLiteDatabase db, String table_name) {
		// AUTOINCREMENT ids grow with each insert, so this orders rows by insertion, not by the
		// date column: a history row added later with an older date still comes first.
		return db.query(table_name, new String[] { "_id", "name", "url", "date" }, null, null, null, null, "_id DESC");
	}

	/** Whether a row with the url is already there. */
	@Override
	public boolean exists(SQLiteDatabase db, String table_name, String url) {
		Cursor cursor = db.query(table_name, new String[] { "_id" }, "url = ?", new String[] { url }, null, null, null);
		// The cursor is closed here, because only its count is needed.
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/** Hands the database to ca, inside a transaction when isTransaction is set. */
	@Override
	public void transactionAround(boolean isTransaction, CallBack ca) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!isTransaction) {
			ca.doSomething(db);
			return;
		}
		// If ca throws, setTransactionSuccessful is skipped, so endTransaction rolls the changes
		// back and the exception propagates to the caller.
		db.beginTransaction();
		try {
			ca.doSomething(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
