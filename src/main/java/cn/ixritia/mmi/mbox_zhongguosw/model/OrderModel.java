/*
 * Holds one order, with its money fields as BigDecimal, and builds orders and their delivery
 * records from JSON objects. Both order parsers read the same fourteen keys and turn a blank price
 * or freight string into zero at two decimals. The display getters build text either from a
 * product line passed in or from the delivery record. getOrderAddress and getOrderMark work only
 * after a delivery record has been assigned to orderdeliverie.
 */
package cn.ixritia.mmi.mbox_zhongguosw.model;

import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order. Neither parser fills oderDetialProduct or orderdeliverie, so they stay null until assigned
 * elsewhere.
 */
public class OrderModel{

	public long id;
	public long siteId;
	public long userId;
	public String orderNum;//订单编号
	public int orderCount;//商品数量
	public BigDecimal orderPrice;//订单金额
	public BigDecimal freight;//运费
	public String createTime;//创建时间
	public String modifyTime;//修改时间
	public int orderStatus;//订单状态
	public String expressNo;//物流单号
	public String expressName;//物流公司名称
	public String paymentType;//支付类型
	public String paymentTradeNo;//支付交易号
	public List<OrderDetialProducts> oderDetialProduct;
	public Orderdeliverie orderdeliverie;


	/**
	 * Orders compare by id alone, so two copies of the same order parsed at different times are
	 * equal even when their status or express fields differ.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			OrderModel m = (OrderModel) o;
			result = (id == m.id);
		}
		return result;
	}

	/** Equal orders (same id) hash alike. */
	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high and low halves; for id 4294967297
		// (2^32+1) that gives 4294967296, which casts to 0.
		return (int) (id ^ (id >>> 32));
	}

	public static OrderModel jsonToListModel(JSONObject obj) throws JSONException
	{
		OrderModel model=new OrderModel();
		model.id=obj.getLong("id");
		model.userId=obj.getLong("userId");	
		model.siteId=obj.getLong("siteId");
		model.orderNum=obj.getString("orderNum");
		model.orderCount=obj.getInt("orderCount");
		// A blank orderPrice becomes 0.00; any other text must be a decimal number, or the
		// BigDecimal constructor throws NumberFormatException.
		String price=obj.getString("orderPrice");
		if(StringUtil.isBlank(price))
		{
			price="0.00";
		}
		BigDecimal price_BigDecimal=new BigDecimal(price);
		// Rounds half up to two decimals, so 12.345 becomes 12.35 and 7 becomes 7.00.
		model.orderPrice=price_BigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		// Freight follows the same blank-to-zero and two-decimal rule as the price.
		String freight_price=obj.getString("freight");
		if(StringUtil.isBlank(freight_price))
		{
			freight_price="0.00";
		}
		BigDecimal freight_price_BigDecimal=new BigDecimal(freight_price);
		model.freight=freight_price_BigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		model.createTime=obj.getString("createTime");
		model.modifyTime=obj.getString("modifyTime");
		model.orderStatus=obj.getInt("orderStatus");
		model.expressNo=obj.getString("expressNo");
		model.expressName=obj.getString("expressName");
		model.paymentType=obj.getString("paymentType");
		model.paymentTradeNo=obj.getString("paymentTradeNo");
		return model;
	}
	public String getOrderProductName(OrderDetialProducts oderDetialProduct){
		//获取商品名称
		return oderDetialProduct.productName;
	}
	public String getOrderProductImage(OrderDetialProducts oderDetialProduct){
		//获取商品图片
		return oderDetialProduct.img;
	}
	/**
	 * Returns the order-level expressName; the product passed in is not read.
	 */
	public String getFreightCompanyName(OrderDetialProducts oderDetialProduct){
		return expressName;
	}
	
	/**
	 * Joins the property and the price with a newline: property 红色 and price 9.90 give 红色, a line
	 * break, then 商品价格:9.90. A null productPrice throws NullPointerException.
	 */
	public String getOrderProductInfo(OrderDetialProducts oderDetialProduct) {
		//返回商品属性 商品价格
		return oderDetialProduct.productProperty + "\n商品价格:" + oderDetialProduct.productPrice.toString();
	}
	/*
	 * 获取订单收货人的地址
	 */
	public String getOrderAddress() {
		// orderdeliverie must be set first, or this throws NullPointerException.
		return orderdeliverie.consignee + ","
				+ orderdeliverie.address + "\n联系电话:"
				+ orderdeliverie.telphone + ",邮编:"
				+ orderdeliverie.postcode;
	}

	/**
	 * Like getOrderAddress, this needs orderdeliverie to be assigned first.
	 */
	public String getOrderMark() {
		return orderdeliverie.mark;
	}
	
	/**
	 * Reads the same keys with the same blank-to-zero price rounding as jsonToListModel, so both
	 * parsers give equal results for the same object.
	 */
	public static OrderModel jsonToDetial(JSONObject obj) throws JSONException{
		
		OrderModel model=new OrderModel();
		model.id=obj.getLong("id");
		model.siteId=obj.getLong("siteId");
		model.userId=obj.getLong("userId");
		model.orderNum=obj.getString("orderNum");
		model.orderCount=obj.getInt("orderCount");
		String price=obj.getString("orderPrice");
		if(StringUtil.isBlank(price))
		{
			price="0.00";
		}
		BigDecimal Deciprice=new BigDecimal(price);
		model.orderPrice = Deciprice.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		String freightStr=obj.getString("freight");
		if(StringUtil.isBlank(freightStr))
		{
			freightStr="0.00";
		}
		BigDecimal freightDeci = new BigDecimal(freightStr);
		model.freight=freightDeci.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		model.createTime=obj.getString("createTime");
		model.modifyTime=obj.getString("modifyTime");
		model.orderStatus=obj.getInt("orderStatus");
		model.expressNo=obj.getString("expressNo");
		model.expressName=obj.getString("expressName");
		model.paymentType=obj.getString("paymentType");
		model.paymentTradeNo=obj.getString("paymentTradeNo");
		return model;
	}
	
	
	/**
	 * Builds the delivery record here, which works because Orderdeliverie's constructor is
	 * package-private and this class is in the same package; all ten keys are required, and a
	 * missing one throws JSONException.
	 */
	public static Orderdeliverie jsonToOrderdeliverie(JSONObject obj) throws JSONException{
		
		Orderdeliverie orderdeliverie=new Orderdeliverie();
		orderdeliverie.id=obj.getLong("id");
		orderdeliverie.deliveryTime=obj.getString("deliveryTime");
		orderdeliverie.isPhone=obj.getString("isPhone");
		orderdeliverie.consignee=obj.getString("consignee");
		orderdeliverie.address=obj.getString("address");
		orderdeliverie.postcode=obj.getString("postcode");
		orderdeliverie.telphone=obj.getString("telphone");
		orderdeliverie.email=obj.getString("email");
		orderdeliverie.mark=obj.getString("mark");
		orderdeliverie.orderId=obj.getString("orderId");		
		return orderdeliverie;		
	}
	
	
}
