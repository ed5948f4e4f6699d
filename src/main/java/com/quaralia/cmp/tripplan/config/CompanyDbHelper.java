/*
 * Opens the local database "companydb" at version 1 and creates its single code_items table of
 * five text columns when the database is first created. onUpgrade is empty, so a raised version
 * leaves the table as it is.
 */
package com.quaralia.cmp.tripplan.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CompanyDbHelper extends SQLiteOpenHelper
{

	public CompanyDbHelper(Context context)
	{
		super(context, "companydb", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table code_items(ItemValue text,ItemText text,ItemID text,CodeID text,CodeName text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
