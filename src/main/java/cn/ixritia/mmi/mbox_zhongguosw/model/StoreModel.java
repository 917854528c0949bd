/*
 * Parses one store from a server JSON object with toStoreModel and exposes its fields through
 * getters. The raw images text is kept, and it is also split once into the logos array, so callers
 * never need to re-parse it. Any missing key throws JSONException before the object is returned.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store (门店), filled from a server JSON object. latitude and longitude stay decimal text,
 * because the map page reads them as String extras. images is a comma-separated list of URLs; the
 * store page's logo pager shows each of them.
 */
public class StoreModel {

	private int id;
	private String name;
	private String description;
	private String address;
	private String cellphone;
	private String telephone;
	private String latitude;
	private String longitude;
	private String images;
	private String[] logos;

	public static StoreModel toStoreModel(JSONObject obj) throws JSONException {
		StoreModel model = new StoreModel();
		model.id = obj.getInt("id");
		model.name = obj.getString("name");
		model.description = obj.getString("description");
		model.address = obj.getString("address");
		model.cellphone = obj.getString("cellphone");
		model.telephone = obj.getString("telephone");
		model.latitude = obj.getString("latitude");
		model.longitude = obj.getString("longitude");
		model.images = obj.getString("images");
		// Collects the usable URLs first, because the number of non-blank entries is only known
		// after the split.
		List<String> urls = new ArrayList<String>();
		// For example, images "a.jpg, b.jpg" gives the logos "a.jpg" and "b.jpg", with the leading
		// space trimmed. Pieces that StringUtil.isNotBlank rejects are dropped rather than kept as
		// empty URLs.
		for (String url : model.images.split(",")) {
			if (StringUtil.isNotBlank(url)) {
				urls.add(url.trim());
			}
		}
		// logos ends up as an empty array, never null, when no entry survives.
		model.logos = urls.toArray(new String[urls.size()]);
		return model;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getImages() {
		return images;
	}

	public String[] getLogos() {
		return logos;
	}
}
