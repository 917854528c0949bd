/*
 * Holds one reservation-service record built from a server JSON object by the static jsonToObject,
 * which reads every field by a fixed key and decodes the content field from Base64 before storing
 * it. The rest of the class is plain getters and setters over those fields. No field is validated
 * or checked against another, so flag, count and time values come through exactly as the JSON
 * supplied them.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.util.Base64;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveModel {

	/**
	 * All string fields keep the raw JSON text except content, which jsonToObject replaces with
	 * its decoded form, so the getters return decoded content but undecoded everything else.
	 */
	private String createTime;
	private int siteId;
	private String serviceName;
	private String content;
	private int bookServiceFlag;
	private int serviceCount;
	private int bookTimeFlag;
	private String bookTimeStart;
	private String bookTimeEnd;
	private String bookMHour;
	private String bookAHour;
	private int bookCountFlag;
	private int servicePerson;
	private int storeFlag;
	private String bookPic;
	private String services;
	private String summary;
	private int expired;

	/**
	 * Each key is required: a missing key, or a value getInt cannot turn into a number, makes the
	 * getter throw JSONException, so the method either returns a fully filled model or none at
	 * all, and the caller must handle the failure for the whole record.
	 */
	public static ReserveModel jsonToObject(JSONObject obj)
			throws JSONException {
		ReserveModel model = new ReserveModel();
		model.createTime = obj.getString("createTime");
		model.siteId = obj.getInt("siteId");
		model.serviceName = obj.getString("serviceName");
		model.content = obj.getString("content");
		// content arrives Base64-encoded
		if (StringUtil.isNotBlank(model.content)) {
			// Base64.DEFAULT accepts line breaks in the input; malformed Base64 throws
			// IllegalArgumentException, which is not a JSONException and so passes straight out of
			// jsonToObject.
			byte[] buf = Base64.decode(model.content, Base64.DEFAULT);
			// new String(buf) uses the platform default charset, which on Android is UTF-8, so the
			// server's encoded bytes must be UTF-8 text to read back correctly.
			model.content = new String(buf);
		}
		model.bookServiceFlag = obj.getInt("bookServiceFlag");
		model.serviceCount = obj.getInt("serviceCount");
		model.bookTimeFlag = obj.getInt("bookTimeFlag");
		model.bookTimeStart = obj.getString("bookTimeStart");
		model.bookTimeEnd = obj.getString("bookTimeEnd");
		model.bookMHour = obj.getString("bookMHour");
		model.bookAHour = obj.getString("bookAHour");
		model.bookCountFlag = obj.getInt("bookCountFlag");
		model.servicePerson = obj.getInt("servicePerson");
		model.storeFlag = obj.getInt("storeFlag");
		model.bookPic = obj.getString("bookPic");
		model.services = obj.getString("services");
		model.summary = obj.getString("summary");
		model.expired = obj.getInt("expired");
		return model;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Holds decoded text only when the model came from jsonToObject; setContent stores its
	 * argument as given, with no Base64 step in either direction.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getBookServiceFlag() {
		return bookServiceFlag;
	}

	public void setBookServiceFlag(int bookServiceFlag) {
		this.bookServiceFlag = bookServiceFlag;
	}

	public int getBookTimeFlag() {
		return bookTimeFlag;
	}

	public void setBookTimeFlag(int bookTimeFlag) {
		this.bookTimeFlag = bookTimeFlag;
	}

	public String getBookTimeStart() {
		return bookTimeStart;
	}

	public void setBookTimeStart(String bookTimeStart) {
		this.bookTimeStart = bookTimeStart;
	}

	public String getBookTimeEnd() {
		return bookTimeEnd;
	}

	public void setBookTimeEnd(String bookTimeEnd) {
		this.bookTimeEnd = bookTimeEnd;
	}

	public String getBookMHour() {
		return bookMHour;
	}

	public void setBookMHour(String bookMHour) {
		this.bookMHour = bookMHour;
	}

	public String getBookAHour() {
		return bookAHour;
	}

	public void setBookAHour(String bookAHour) {
		this.bookAHour = bookAHour;
	}

	public int getBookCountFlag() {
		return bookCountFlag;
	}

	public void setBookCountFlag(int bookCountFlag) {
		this.bookCountFlag = bookCountFlag;
	}

	public int getServicePerson() {
		return servicePerson;
	}

	public void setServicePerson(int servicePerson) {
		this.servicePerson = servicePerson;
	}

	public int getStoreFlag() {
		return storeFlag;
	}

	public void setStoreFlag(int storeFlag) {
		this.storeFlag = storeFlag;
	}

	public String getBookPic() {
		return bookPic;
	}

	public void setBookPic(String bookPic) {
		this.bookPic = bookPic;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getExpired() {
		return expired;
	}

	public void setExpired(int expired) {
		this.expired = expired;
	}

}
