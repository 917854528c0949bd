/*
 * Parses one reservation list row from a server JSON object with jsonToObject and exposes the five
 * fields through getters. A missing key throws JSONException, so the caller gets either a whole
 * row or an exception.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of "my reservations", filled from a server JSON object. The id is kept as text, because
 * the detail page reads it back as a String extra.
 */
public class ReserverOrderModel {

	private String id;
	private String serviceName;
	private String bookingTime;
	private String bookPic;
	private int status;

	public static ReserverOrderModel jsonToObject(JSONObject obj) throws JSONException {
		ReserverOrderModel model = new ReserverOrderModel();
		// getString also accepts a numeric id and stores its text form.
		model.id = obj.getString("id");
		model.serviceName = obj.getString("serviceName");
		model.bookingTime = obj.getString("bookingTime");
		model.bookPic = obj.getString("bookPic");
		model.status = obj.getInt("status");
		return model;
	}

	public String getId() {
		return id;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getBookingTime() {
		return bookingTime;
	}

	public String getBookPic() {
		return bookPic;
	}

	public int getStatus() {
		return status;
	}
}
