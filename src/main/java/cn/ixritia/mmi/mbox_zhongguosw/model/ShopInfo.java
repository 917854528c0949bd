/*
 * Turns one shop-info JSON object into public fields through the static jsonToObject, reading each
 * of the ten keys by its exact name; nothing is validated afterwards.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo {

	public long id;
	public String name;
	public int nameEnable;
	public String header;
	public int headerEnable;
	public String img;
	public int imgEnable;
	public int infoEnable;
	public int listStyle;
	public int moduleId;

	/**
	 * id is read with getLong, so ids past int range survive; any missing key throws JSONException
	 * before the item is returned.
	 */
	public static ShopInfo jsonToObject(JSONObject json) throws JSONException {
		ShopInfo item = new ShopInfo();
		item.id = json.getLong("id");
		item.name = json.getString("name");
		item.nameEnable = json.getInt("nameEnable");
		item.header = json.getString("header");
		item.headerEnable = json.getInt("headerEnable");
		item.img = json.getString("img");
		item.imgEnable = json.getInt("imgEnable");
		item.infoEnable = json.getInt("infoEnable");
		item.listStyle = json.getInt("listStyle");
		item.moduleId = json.getInt("moduleId");
		return item;
	}
}
