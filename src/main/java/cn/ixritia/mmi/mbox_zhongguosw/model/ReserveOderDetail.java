/*
 * Builds a read-only booking detail from one server JSON object through jsonToObject and exposes
 * each field through a getter. The numeric people count is turned into display text once, at parse
 * time. Every key is required: a missing key makes getString or getInt throw JSONException, so no
 * partly filled detail is returned.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One booking's detail, filled from a server JSON object whose keys follow the saveBook form.
 * bookCount is the number sent there: 0 when not asked, 11 for "10人以上", else n people.
 */
public class ReserveOderDetail {

	private String serviceName;
	private String bookingName;
	private String phone;
	private String bookCountStr;
	private String bookingTime;
	private String storeName;
	private String storeAddress;
	private String storePhone;
	private String bookingDes;
	private String services;
	private int status;

	public static ReserveOderDetail jsonToObject(JSONObject obj) throws JSONException {
		ReserveOderDetail model = new ReserveOderDetail();
		model.serviceName = obj.getString("serviceName");
		// The server key clientName is stored as bookingName; the other string fields keep their
		// key names, apart from bookingDescription, which becomes bookingDes.
		model.bookingName = obj.getString("clientName");
		model.phone = obj.getString("phone");
		int count = obj.getInt("bookCount");
		// For example, 0 or a negative count gives "", 3 gives "3人", and 11 or 25 gives "10人以上".
		model.bookCountStr = count <= 0 ? "" : (count > 10 ? "10人以上" : count + "人");
		model.bookingTime = obj.getString("bookingTime");
		model.storeName = obj.getString("storeName");
		model.storeAddress = obj.getString("storeAddress");
		model.storePhone = obj.getString("storePhone");
		model.bookingDes = obj.getString("bookingDescription");
		model.services = obj.getString("services");
		model.status = obj.getInt("status");
		return model;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getBookingName() {
		return bookingName;
	}

	public String getPhone() {
		return phone;
	}

	public String getBookCountStr() {
		return bookCountStr;
	}

	public String getBookingTime() {
		return bookingTime;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public String getBookingDes() {
		return bookingDes;
	}

	public String getServices() {
		return services;
	}

	public int getStatus() {
		return status;
	}
}
