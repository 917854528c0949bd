package cn.ixritia.mmi.mbox_zhongguosw.model;

public class Orderdeliverie {

	public long id;
	public String deliveryTime;//配送时间
	public String isPhone;//是否打电话
	public String consignee;//收货人
	public String address;//收货地址
	public String postcode;//邮编
	public String telphone;//电话
	public String email;//邮箱
	public String mark;//备注
	public String orderId;//订单id

	/**
	 * Only code in this package can construct one.
	 */
	Orderdeliverie() {}
}
