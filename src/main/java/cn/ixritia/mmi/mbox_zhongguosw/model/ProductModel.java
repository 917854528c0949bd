/*
 * Holds the list-level summary of a product: the same basic fields as ProductInfo, but without
 * images, attributes or properties. It is parsed from JSON and is Serializable. Each of its
 * fourteen keys is required, and a missing one throws JSONException.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String listImg;
	public String createTime;
	public String startTime;
	public String description;
	public int sequence;
	public String endTime;

	public String productUrl;
	public BigDecimal oldPrice;
	public BigDecimal price;
	public int siteId;
	public int type;
	public int typeId;

	public static ProductModel jsonToObject(JSONObject jsonObject)
			throws JSONException {
		ProductModel pm = new ProductModel();
		pm.id = jsonObject.getInt("id");
		pm.name = jsonObject.getString("name");
		pm.listImg = jsonObject.getString("listImg");
		pm.createTime = jsonObject.getString("createTime");

		pm.description = jsonObject.getString("description");
		pm.endTime = jsonObject.getString("endTime");

		// Blank prices fall back to 0.00, and both prices are rounded half up to two decimals, so
		// 5.005 becomes 5.01; non-numeric text throws NumberFormatException.
		String oldPrice = jsonObject.getString("oldPrice");
		if (StringUtil.isBlank(oldPrice)) {
			oldPrice = "0.00";
		}
		BigDecimal oldPriceD = new BigDecimal(oldPrice);
		pm.oldPrice = oldPriceD.setScale(2, BigDecimal.ROUND_HALF_UP);

		String price = jsonObject.getString("price");
		if (StringUtil.isBlank(price)) {
			price = "0.00";
		}
		BigDecimal priceD = new BigDecimal(price);
		pm.price = priceD.setScale(2, BigDecimal.ROUND_HALF_UP);

		pm.productUrl = jsonObject.getString("productUrl");
		pm.sequence = jsonObject.getInt("sequence");
		pm.siteId = jsonObject.getInt("siteId");
		pm.startTime = jsonObject.getString("startTime");

		pm.type = jsonObject.getInt("type");
		pm.typeId = jsonObject.getInt("typeId");
		return pm;
	}
}
