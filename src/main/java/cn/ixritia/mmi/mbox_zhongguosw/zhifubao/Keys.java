package cn.ixritia.mmi.mbox_zhongguosw.zhifubao;

public class Keys {
	public static String DEFAULT_PARTNER;
	public static String DEFAULT_SELLER;
	public static String PUBLIC;

	/**
	 * All three fields stay null until this is called. Each call replaces them together. The private
	 * key that signs an order stays with the merchant's server.
	 */
	public static void setPayInfo(String default_parter, String default_seller,
			String publickey) {
		DEFAULT_PARTNER = default_parter;
		DEFAULT_SELLER = default_seller;
		PUBLIC = publickey;
	}
}
