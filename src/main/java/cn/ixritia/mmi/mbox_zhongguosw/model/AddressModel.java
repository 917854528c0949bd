/*
 * Holds a shipping address and moves it between three forms: a JSON object from the server, a row
 * of the local SQLite table named by TABLE_NAME, and an Android Parcel. getTable_SQL,
 * toContentValue and cursorToObject share the column-name constants, so renaming a constant
 * changes the schema, the writes and the reads together. id is the local row key and addressid is
 * the server's id; only cursorToObject fills id.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应地址的JSON信息对象
 */
public class AddressModel implements Parcelable {

	public static final String TABLE_NAME = "address";

	public static final String _ID = "_id";
	public static final String ADDRESSID = "addressId";
	public static final String CONTACT = "contact";
	public static final String AREA = "area";
	public static final String ADDRESS = "address";
	public static final String POSTCODE = "postCode";
	public static final String PHONE = "phone";
	public static final String ISDEFAULT = "isdefault";

	public int id;
	public int addressid;
	public String contact;
	public String area;
	public String address;
	public String postCode;
	public String phone;
	public String isdefault;

	/**
	 * Returns addressid as a decimal string; for example, 42 becomes "42".
	 */
	public String getAddressId() {
		return addressid + "";
	}

	/**
	 * The JSON key id goes into addressid, not id, and the JSON key isDefault (capital D) fills
	 * isdefault. id stays 0 on a model built here.
	 */
	public static AddressModel toAddressModel(JSONObject obj) throws JSONException {
		AddressModel model = new AddressModel();

		model.addressid = obj.getInt("id");
		model.contact = obj.getString("contact");
		model.area = obj.getString("area");
		model.address = obj.getString("address");
		model.postCode = obj.getString("postCode");
		model.phone = obj.getString("phone");
		model.isdefault = obj.getString("isDefault");

		return model;
	}

	/**
	 * Builds the CREATE TABLE statement. _id is an autoincrement key, so rows get their local id
	 * from SQLite on insert.
	 */
	public static String getTable_SQL() {
		StringBuilder buffer = new StringBuilder();

		buffer.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		buffer.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		buffer.append(ADDRESSID).append(" INTEGER,");
		buffer.append(CONTACT).append(" varchar,");
		buffer.append(AREA).append(" varchar,");
		buffer.append("city").append(" varchar,");
		buffer.append(ADDRESS).append(" varchar,");
		buffer.append(POSTCODE).append(" varchar,");
		buffer.append(PHONE).append(" varchar,");
		buffer.append(ISDEFAULT).append(" varchar");
		buffer.append(");");

		return buffer.toString();
	}

	/**
	 * Leaves out _id so that an insert lets SQLite assign the key; the id field of this object is
	 * not stored.
	 */
	public ContentValues toContentValue() {
		ContentValues values = new ContentValues();

		values.put(ADDRESSID, addressid);
		values.put(CONTACT, contact);
		values.put(AREA, area);
		values.put(ADDRESS, address);
		values.put(POSTCODE, postCode);
		values.put(PHONE, phone);
		values.put(ISDEFAULT, isdefault);

		return values;
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
	 * first. Columns are looked up by the same constants the table was built with.
	 */
	public static AddressModel cursorToObject(Cursor cursor) {
		AddressModel add = new AddressModel();

		add.id = cursor.getInt(cursor.getColumnIndex(_ID));
		add.addressid = cursor.getInt(cursor.getColumnIndex(ADDRESSID));
		add.contact = cursor.getString(cursor.getColumnIndex(CONTACT));
		add.area = cursor.getString(cursor.getColumnIndex(AREA));
		add.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
		add.postCode = cursor.getString(cursor.getColumnIndex(POSTCODE));
		add.phone = cursor.getString(cursor.getColumnIndex(PHONE));
		add.isdefault = cursor.getString(cursor.getColumnIndex(ISDEFAULT));

		return add;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that createFromParcel must read back in the same
		// order and types. id is not part of the parcel, so it is 0 after unparceling.
		dest.writeInt(addressid);
		dest.writeString(contact);
		dest.writeString(area);
		dest.writeString(address);
		dest.writeString(postCode);
		dest.writeString(phone);
		dest.writeString(isdefault);
	}

	public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
		@Override
		public AddressModel createFromParcel(Parcel source) {
			AddressModel model = new AddressModel();
			model.addressid = source.readInt();
			model.contact = source.readString();
			model.area = source.readString();
			model.address = source.readString();
			model.postCode = source.readString();
			model.phone = source.readString();
			model.isdefault = source.readString();
			return model;
		}

		@Override
		public AddressModel[] newArray(int size) {
			return new AddressModel[size];
		}
	};
}
