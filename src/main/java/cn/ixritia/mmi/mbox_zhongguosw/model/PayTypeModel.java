/*
 * Carries one payment option, a type number and three strings, parsed from JSON. It can be passed
 * on either as a Parcelable or through Java serialization.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeModel  implements Parcelable,Serializable{
	private static final long serialVersionUID = 1L;
	//支付类型
	public int paypalType;
	//支付账户
	public String accountNum;
	//身份ID
	public String identity;
	//公钥
	public String publicKey;
	
	/**
	 * Every key is required. A missing key throws JSONException. The merchant's secret keys stay on the server.
	 */
	public static PayTypeModel toPayTypeModel(JSONObject obj) throws JSONException{
		PayTypeModel payModel = new PayTypeModel();
		payModel.paypalType = obj.getInt("paypalType");
		payModel.accountNum = obj.getString("accountNum");
		payModel.identity = obj.getString("identity");
		payModel.publicKey = obj.getString("publicKey");
		return payModel;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes an int and then three strings. createFromParcel must read them back in exactly
		// this order and type, or every later field is misaligned.
		dest.writeInt(paypalType);
		dest.writeString(accountNum);
		dest.writeString(identity);
		dest.writeString(publicKey);
	}
	
	public static final Parcelable.Creator<PayTypeModel> CREATOR = new Parcelable.Creator<PayTypeModel>(){

		@Override
		public PayTypeModel createFromParcel(Parcel source) {
			// Reads back into a fresh instance in the same int, string, string, string order that
			// writeToParcel used.
			PayTypeModel p = new PayTypeModel();
			p.paypalType = source.readInt();
			p.accountNum = source.readString();
			p.identity = source.readString();
			p.publicKey = source.readString();
			
			return p;
		}

		@Override
		public PayTypeModel[] newArray(int size) {
			return new PayTypeModel[size];
		}
		
	}; 
}
