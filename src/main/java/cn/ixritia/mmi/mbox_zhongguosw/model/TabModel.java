/*
 * Describes one app tab and moves it among three forms: parsed from server JSON by jsonToObject,
 * written to and read back from the SQLite table made by getTable_SQL through toContentValue and
 * cursorToObject, and passed between components as a Parcelable. The column-name constants tie the
 * schema, the ContentValues keys and the cursor lookups together, so renaming a column means
 * changing only its constant. _id is filled only by cursorToObject; JSON parsing and parceling
 * leave it at 0.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TabModel implements Parcelable {
	public int _id;
	public String name;
	public String icon;
	public String link;
	public int type;
	public int moduleId;
	public int templateId;

	/**
	 * These type codes are not contiguous, and jsonToObject stores whatever number arrives, so a
	 * tab may carry a type matching none of them.
	 */
	public static final int TYPE_RSS = 2;
	public static final int TYPE_IMAGE_SET = 3;
	public static final int TYPE_LINK = 4;
	public static final int TYPE_CUSTOM = 5;
	public static final int TYPE_PRODUCT = 6;
	public static final int TYPE_COMPOENT = 7;
	public static final int TYPE_ABOUT = 9;
	public static final int TYPE_PERSIONAL_CENTER = 10;
	public static final int TYPE_CART = 13;

	public static final String TABLE_NAME = "tab";
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String ICON = "icon";
	public static final String LINK = "link";
	public static final String TYPE = "type";
	public static final String MODULEID = "module_id";
	public static final String TEMPLETEUID = "templete_id";

	/**
	 * Produces "CREATE TABLE tab (_id INTEGER PRIMARY KEY AUTOINCREMENT,name varchar,icon
	 * varchar,link varchar,type INTEGER,module_id INTEGER,templete_id INTEGER);"; it has no IF NOT
	 * EXISTS, so running it against a database that already has the table fails.
	 */
	public static String getTable_SQL() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder
				.append("CREATE TABLE ")
				.append(TABLE_NAME)
				.append(" (")
				.append(_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(NAME)
				.append(" varchar,")
				.append(ICON)
				.append(" varchar,")
				.append(LINK)
				.append(" varchar,")
				.append(TYPE)
				.append(" INTEGER,")
				.append(MODULEID)
				.append(" INTEGER,")
				.append(TEMPLETEUID)
				.append(" INTEGER")
				.append(");");
		return sbBuilder.toString();
	}

	public static TabModel jsonToObject(JSONObject obj) throws JSONException {
		TabModel tab = new TabModel();
		tab.name = obj.getString("name");
		tab.icon = obj.getString("icon");
		tab.link = obj.getString("link");
		tab.type = obj.getInt("type");
		tab.moduleId = obj.getInt("moduleId");
		tab.templateId = obj.getInt("templateId");
		return tab;
	}

	/**
	 * _id is left out so an insert lets SQLite's AUTOINCREMENT assign it.
	 */
	public ContentValues toContentValue() {
		ContentValues cv = new ContentValues();
		cv.put(NAME, name);
		cv.put(ICON, icon);
		cv.put(LINK, link);
		cv.put(TYPE, type);
		cv.put(MODULEID, moduleId);
		cv.put(TEMPLETEUID, templateId);
		return cv;
	}

	/**
	 * The cursor must already sit on a row and project all seven columns; getColumnIndex returns
	 * -1 for an absent column, and reading index -1 fails.
	 */
	public static TabModel cursorToObject(Cursor cursor) {
		TabModel tab = new TabModel();
		tab._id = cursor.getInt(cursor.getColumnIndex(_ID));
		tab.name = cursor.getString(cursor.getColumnIndex(NAME));
		tab.icon = cursor.getString(cursor.getColumnIndex(ICON));
		tab.link = cursor.getString(cursor.getColumnIndex(LINK));
		tab.type = cursor.getInt(cursor.getColumnIndex(TYPE));
		tab.moduleId = cursor.getInt(cursor.getColumnIndex(MODULEID));
		tab.templateId = cursor.getInt(cursor.getColumnIndex(TEMPLETEUID));
		return tab;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes name, icon, link, type, moduleId, templateId in exactly the order createFromParcel
	 * reads them back; _id is not written, so a parceled tab loses its database id.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(link);
		dest.writeInt(type);
		dest.writeInt(moduleId);
		dest.writeInt(templateId);
	}

	public static final Parcelable.Creator<TabModel> CREATOR = new Creator<TabModel>() {

		@Override
		public TabModel[] newArray(int size) {
			return new TabModel[size];
		}

		@Override
		public TabModel createFromParcel(Parcel source) {
			TabModel tab = new TabModel();
			tab.name = source.readString();
			tab.icon = source.readString();
			tab.link = source.readString();
			tab.type = source.readInt();
			tab.moduleId = source.readInt();
			tab.templateId = source.readInt();
			return tab;
		}
	};
}
