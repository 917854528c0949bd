/*
 * Holds one product line of an order and builds it from a JSON object, copying each of its nine
 * keys into the public field of the same name.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetialProducts{
	
	public long id;
	public String productName;//商品名称
	public String productPrice;//商品价格
	public int productCount;//商品数量
	public String productProperty;//商品属性
	public String productType;//商品类型
	public String orderId;//订单id
	public String productId;//商品id
	public String img;//商品图片
	
	/**
	 * Every key is required: a missing key, or an id or productCount that is not a number, makes
	 * the JSONObject getter throw JSONException.
	 */
	public static OrderDetialProducts jsonToOrderProduct(JSONObject obj) throws JSONException
	{
		OrderDetialProducts orderProduct=new OrderDetialProducts();
		orderProduct.id=obj.getLong("id");
		orderProduct.productName=obj.getString("productName");
		orderProduct.productPrice=obj.getString("productPrice");
		orderProduct.productCount=obj.getInt("productCount");
		orderProduct.productProperty=obj.getString("productProperty");
		orderProduct.productType=obj.getString("productType");
		orderProduct.orderId=obj.getString("orderId");
		orderProduct.productId=obj.getString("productId");
		orderProduct.img=obj.getString("img");
		return orderProduct;		
	}
		
}
