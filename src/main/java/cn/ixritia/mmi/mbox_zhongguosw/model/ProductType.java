/*
 * Holds a product category and its subcategories as a tree, parsed recursively from JSON and
 * passed between Android components as a Parcelable. Categories compare and hash by id alone, and
 * print as their name.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductType implements Parcelable{
	public int id;
	public String name;
	public ArrayList<ProductType> childTypes;

	public static ProductType jsonToObject(JSONObject jsonObject)
			throws JSONException {

		ProductType model = new ProductType();
		model.id = jsonObject.getInt("id");
		model.name = jsonObject.getString("name");

		// childTypes is a required key. Every node, leaf or not, gets a non-null list that is
		// empty when it has no children, and each child is parsed by this same method, so the
		// depth follows the JSON.
		JSONArray childType = jsonObject.getJSONArray("childTypes");
		model.childTypes = new ArrayList<ProductType>();
		if (childType != null && childType.length() > 0) {
			for (int i = 0; i < childType.length(); i++) {
				JSONObject obj = childType.getJSONObject(i);
				model.childTypes.add(jsonToObject(obj));
			}
		}
		return model;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Two types are equal when their ids match, and hash alike. The name and children are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ProductType) {
			ProductType m = (ProductType) o;
			result = (m.id == id);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		// writeList writes each child through its own writeToParcel, so the whole subtree is
		// written. The CREATOR reads it back with this class's loader, and an empty list stays
		// empty.
		dest.writeList(childTypes);
	}
	
	public static final Parcelable.Creator<ProductType> CREATOR = new Parcelable.Creator<ProductType>(){

		@Override
		public ProductType createFromParcel(Parcel source) {
			ProductType model = new ProductType();
			model.id = source.readInt();
			model.name = source.readString();
			model.childTypes = source.readArrayList(ProductType.class.getClassLoader());
			return model;
		}

		@Override
		public ProductType[] newArray(int size) {
			return new ProductType[size];
		}
		
	}; 
}
