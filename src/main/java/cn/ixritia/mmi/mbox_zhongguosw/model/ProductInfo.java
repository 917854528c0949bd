/*
 * Holds the full detail of one product, parsed from JSON and passed between Android components as
 * a Parcelable. The detail includes its images, a tree of attributes and a map from extra
 * properties to prices. jsonToObject fills only some fields; limit, status, memo, operator, iftop,
 * feedbackNum, commentNum, ifbanner and bannerUrl keep their defaults. writeToParcel and the
 * CREATOR must handle the same fields in the same order, and writing needs price and oldPrice to
 * be non-null.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo implements Parcelable {

	public int id;
	public int siteId;
	public String name;
	public int typeId;
	public int type;
	public BigDecimal price;
	public BigDecimal oldPrice;
	public String startTime;
	public String endTime;
	public String description;
	public String limit;
	public int status;// 状态
	public String listImg;// '列表图片',
	public String memo;// '备注',
	public int operator;// '操作人Id',
	public int iftop;// '是否首页推荐',
	public int feedbackNum;// '回复数',
	public int commentNum;// '评论数',
	public String createTime;
	public int sequence;
	public int ifbanner;// 是否为图片新闻
	public String bannerUrl;// 图片新闻图片地址
	public String productUrl;

	public String[] detailImgs;
	public ArrayList<Attr> attrs;
	/**
	 * One attribute and its options. jsonToObject builds the top level and jsonToAttrChild builds
	 * the children, which get no children of their own, so a tree built from JSON is at most two
	 * levels deep.
	 */
	public static class Attr implements Parcelable{
		public long id;
		public String name;
		public ArrayList<Attr> child;
		public static Attr jsonToObject(JSONObject obj) throws JSONException{
			Attr attr = new Attr();
			attr.id = obj.getLong("id");
			attr.name = obj.getString("name");
			// productAtts is required by getJSONArray; an empty array leaves child null rather
			// than an empty list.
			JSONArray atts = obj.getJSONArray("productAtts");
			if (atts != null) {
				int childLength = atts.length();
				if (childLength > 0) {
					attr.child = new ArrayList<Attr>();
					for (int i = 0; i < childLength; i++) {
						attr.child.add(jsonToAttrChild(atts.getJSONObject(i)));
					}
				}
			}
			return attr;
		}
		
		public static Attr jsonToAttrChild(JSONObject obj) throws JSONException {
			Attr attr = new Attr();
			attr.id = obj.getLong("id");
			attr.name = obj.getString("name");
			return attr;
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(name);
			// writeList stores each child as a Parcelable, and the CREATOR reads them back with
			// Attr's class loader; a null child list comes back null.
			dest.writeList(child);
		}
		public static final Parcelable.Creator<Attr> CREATOR = new Parcelable.Creator<Attr>(){

			@Override
			public Attr createFromParcel(Parcel source) {
				Attr attr = new Attr();
				attr.id = source.readLong();
				attr.name = source.readString();
				attr.child = source.readArrayList(Attr.class.getClassLoader());
				return attr;
			}

			@Override
			public Attr[] newArray(int size) {
				return new Attr[size];
			}
			
		}; 
	}
	//商品附加属性及其价格
	public Map<String, BigDecimal> propertes;

	public static ProductInfo jsonToObject(JSONObject jsonObject)
			throws JSONException {
		ProductInfo pm = new ProductInfo();
		pm.id = jsonObject.getInt("id");
		pm.siteId = jsonObject.getInt("siteId");
		pm.name = jsonObject.getString("name");
		pm.typeId = jsonObject.getInt("typeId");
		pm.type = jsonObject.getInt("type");
		// Blank prices become 0.00, and every price is rounded half up to two decimals, so 3.456
		// becomes 3.46.
		String strPrice=jsonObject.getString("price");
		if(StringUtil.isBlank(strPrice))
		{
			strPrice="0.00";
		}
		BigDecimal  price=new BigDecimal(strPrice);
		pm.price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
		String oldStrPrice=jsonObject.getString("oldPrice");
		if(StringUtil.isBlank(oldStrPrice))
		{
			oldStrPrice="0.00";
		}
		BigDecimal  oldPrice=new BigDecimal(oldStrPrice);
		pm.oldPrice = oldPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
		pm.startTime = jsonObject.getString("startTime");
		pm.endTime = jsonObject.getString("endTime");
		pm.description = jsonObject.getString("description");
		pm.listImg = jsonObject.getString("listImg");
		pm.createTime = jsonObject.getString("createTime");
		pm.sequence = jsonObject.getInt("sequence");
		pm.productUrl = jsonObject.getString("productUrl");

		// detailImgs is always set, possibly to an empty array, while attrs and propertes below
		// stay null when their arrays are empty; all three arrays are required keys.
		JSONArray imgs = jsonObject.getJSONArray("detailImgs");
		int length = imgs.length();
		pm.detailImgs = new String[length];
		for (int i = 0; i < length; i++) {
			pm.detailImgs[i] = imgs.getString(i);
		}

		JSONArray attrs = jsonObject.getJSONArray("atts");
		int attrLength = attrs.length();
		if (attrLength > 0) {
			pm.attrs = new ArrayList<Attr>();
			for (int i = 0; i < attrLength; i++) {
				JSONObject obj = attrs.getJSONObject(i);
				pm.attrs.add(Attr.jsonToObject(obj));
			}
		}

		JSONArray propertes = jsonObject.getJSONArray("propertes");
		attrLength = propertes.length();
		if (attrLength > 0) {
			pm.propertes = new HashMap<String, BigDecimal>();
			for (int i = 0; i < attrLength; i++) {
				JSONObject pObj = propertes.getJSONObject(i);
				String	currentPrice=pObj.getString("price");
				if(StringUtil.isBlank(currentPrice))
				{
					currentPrice="0.00";
				}
				BigDecimal Price=new BigDecimal(currentPrice);
				// Each entry maps its key to its rounded price; if two entries share a key, the
				// later one replaces the earlier in the HashMap.
				pm.propertes.put(pObj.getString("key"), Price.setScale(2, BigDecimal.ROUND_HALF_UP));
			}
		}
		return pm;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(siteId);
		dest.writeString(name);
		dest.writeInt(typeId);
		dest.writeInt(type);
		// Prices travel as their string form and are rebuilt with new BigDecimal in the CREATOR; a
		// null price throws NullPointerException here.
		dest.writeString(price.toString());
		dest.writeString(oldPrice.toString());
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(description);
		dest.writeString(listImg);
		dest.writeString(createTime);
		dest.writeInt(sequence);
		// bannerUrl holds whatever was assigned elsewhere, or null, and keeps this fixed place in
		// the sequence.
		dest.writeString(bannerUrl);
		dest.writeString(productUrl);
		
		// A null array and an empty one both write 0, and the reader then leaves detailImgs null,
		// so an empty array from JSON comes back as null.
		if (detailImgs == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(detailImgs.length);
		}
		
		// the reader only reads the array when the length is positive
		if (detailImgs != null && detailImgs.length > 0) {
			dest.writeStringArray(detailImgs);
		}
		// always written so the reader stays aligned; null is read back as null
		dest.writeList(attrs);
		// writeMap stores the BigDecimal values as Serializable values; a null map comes back null
		// from readHashMap.
		dest.writeMap(propertes);
	}

	public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {

		@Override
		public ProductInfo createFromParcel(Parcel source) {
			ProductInfo info = new ProductInfo();
			info.id = source.readInt();
			info.siteId = source.readInt();
			info.name = source.readString();
			info.typeId = source.readInt();
			info.type = source.readInt();
			String price=source.readString();

			// Rebuilding from the string keeps the scale that was written, so 12.30 stays 12.30
			// with two decimals.
			info.price = new BigDecimal(price);
			String oldPrice=source.readString();
			info.oldPrice =new BigDecimal(oldPrice);
			info.startTime = source.readString();
			info.endTime = source.readString();
			info.description = source.readString();
			info.listImg = source.readString();
			info.createTime = source.readString();
			info.sequence = source.readInt();
			info.bannerUrl = source.readString();
			info.productUrl = source.readString();
			
			String[] imgs = null;
			int length = source.readInt();
			if (length > 0) {
				imgs = new String[length];
				source.readStringArray(imgs);
			}
			info.detailImgs = imgs;

			info.attrs = source.readArrayList(Attr.class.getClassLoader());

			info.propertes = source.readHashMap(Map.class.getClassLoader());
			return info;
		}

		@Override
		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}

	};
}
