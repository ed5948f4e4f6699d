/*
 * Keeps one process-wide manager sharing a single writable database. initializeInstance must run
 * before getInstance, and later calls keep the first helper. Each openDatabase must be matched by
 * closeDatabase, counted by refCount: the first open opens the database and the matching last
 * close closes it.
 */
package com.quaralia.cmp.tripplan.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager
{
	private static DbManager instance;
	private static SQLiteOpenHelper helper;
	private AtomicInteger refCount = new AtomicInteger();
	private SQLiteDatabase database;

	public static synchronized DbManager getInstance()
	{
		if (DbManager.instance == null)
		{
			// Calling before initializeInstance fails fast instead of returning null.
			throw new IllegalStateException(DbManager.class.getSimpleName() + "没有实例化，请先调用initializeInstance方法");
		}
		return DbManager.instance;
	}

	public static synchronized void initializeInstance(SQLiteOpenHelper helper)
	{
		if (DbManager.instance == null)
		{
			DbManager.instance = new DbManager();
			DbManager.helper = helper;
		}
	}

	/**
	 * 获得数据库操作对象
	 * 可循环调用，调用后需要调用closeDatabase方法
	 */
	public synchronized SQLiteDatabase openDatabase()
	{
		// Only the call that raises the count to 1 opens the database. Two opens followed by one
		// close keep it open, and the second close closes it.
		if (refCount.incrementAndGet() == 1)
		{
			database = helper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * 释放数据库操作对象
	 */
	public synchronized void closeDatabase()
	{
		if (refCount.decrementAndGet() == 0)
		{
			database.close();
		}
	}
}
