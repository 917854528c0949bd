/*
 * Keeps one writable SQLite database, "mbox.db", whose tab and address tables are created from the
 * SQL strings the models supply. The first getInstance(Context) opens the database while
 * constructing the singleton, and the no-argument getInstance returns null until that call. Reads
 * collect every matching row through the models' cursorToObject, inserts go through
 * toContentValue, and update rewrites the address fields of the row with a matching _id. close()
 * closes the shared handle, and nothing here reopens it.
 */
package cn.ixritia.mmi.mbox_zhongguosw.app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;

import java.util.ArrayList;

public class DBManager {
	
	public final static String TAG = DBManager.class.getSimpleName();
	
	private static DBManager mInstance;
	private DBHelper mDHelper;
	private SQLiteDatabase db;
	
	/**
	 * onCreate runs only when the database file does not exist yet. onUpgrade runs only when
	 * DATABASE_VERSION is raised above the version stored on the device.
	 */
	class DBHelper extends SQLiteOpenHelper {

		static final String DATABASE_NAME = "mbox.db";
		static final int DATABASE_VERSION = 1;

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TabModel.getTable_SQL());
			db.execSQL(AddressModel.getTable_SQL());
			Log.d(TAG, TabModel.getTable_SQL());
			Log.d(TAG, AddressModel.getTable_SQL());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS tab");
			db.execSQL("DROP TABLE IF EXISTS "+AddressModel.getTable_SQL());
		}

	}
	
	private DBManager(Context context) {
		if (mDHelper == null) {
			mDHelper = new DBHelper(context);
			// Opens or creates the file on the calling thread, and on first run this triggers
			// DBHelper.onCreate to build both tables.
			db = mDHelper.getWritableDatabase();
		}
	}

	public synchronized static DBManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBManager(context);
		}
		return mInstance;
	}
	
	
	public synchronized static DBManager getInstance() {
		return mInstance;
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	
	/**
	 * The table name is put into the SQL unchanged, so it must be an exact table name. Every row
	 * is deleted, and the table itself stays.
	 */
	public void clearDatas(String tableName) {
		db.execSQL("delete from "+tableName);
		Log.d(TAG, "delete from "+tableName);
	}
	
	///////////////////////////////////////  Tab 
	public void insertTab(TabModel tab) {
		db.insert("tab", null, tab.toContentValue());
	}
	
	/**
	 * Null columns and null order mean all columns in storage order. An empty table gives an empty
	 * list, never null.
	 */
	public ArrayList<TabModel> getAllTabs() {
		ArrayList<TabModel> data = new ArrayList<TabModel>();
		Cursor c = db.query("tab", null, null, null, null, null,
				null);
		while (c.moveToNext()) {
			TabModel tab = TabModel.cursorToObject(c);
			data.add(tab);
		}
		c.close();
		return data;
	}
	
	///////////////////////////////////////  Address
	
	public void insertAdd(AddressModel add) {
		db.insert("address", null, add.toContentValue());
	}

	public ArrayList<AddressModel> getAllAdd() {
		ArrayList<AddressModel> data = new ArrayList<AddressModel>();
		Cursor c = db.query("address", null, null, null, null,
				null, null);
		while (c.moveToNext()) {
			AddressModel address = AddressModel.cursorToObject(c);
			data.add(address);
		}
		c.close();
		return data;
	}
	
	/**
	 * Matches on the addressId column, not _id, and returns the first matching row, or null when
	 * none matches.
	 */
	public AddressModel findById(int id) {
		AddressModel model = null;
		Cursor cursor = db.rawQuery("select * from address where addressId = " + id,
				null);
		if (cursor.moveToNext()) {
			model = AddressModel.cursorToObject(cursor);
		} else {
			cursor.close();
		}

		return model;

	}

	/**
	 * isdefault is compared with the string '1', and the first such row is returned, or null when
	 * no address is marked default.
	 */
	public AddressModel findDefault() {
		AddressModel model = null;
		Cursor cursor = db.rawQuery("select * from address where isdefault = '1'",null);
		if (cursor.moveToNext()) {
			model = AddressModel.cursorToObject(cursor);
		} else {
			cursor.close();
		}

		return model;

	}
	
	/**
	 * Only contact, area, address, phone and postCode are written, for the row whose _id equals
	 * model.id. The return value is the number of rows changed, 0 when no row has that id.
	 */
	public int update(AddressModel model){
		
		ContentValues cv = new ContentValues();
		cv.put("contact", model.contact);
		cv.put("area", model.area);
		cv.put("address", model.address);
		cv.put("phone", model.phone);
		cv.put("postCode", model.postCode);
		String[] args = { String.valueOf(model.id) };
		return db.update("address", cv, "_id=?", args);
		
	}

}
