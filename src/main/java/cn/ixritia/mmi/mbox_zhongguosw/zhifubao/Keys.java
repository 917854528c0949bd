package cn.ixritia.mmi.mbox_zhongguosw.zhifubao;

public class Keys {
	public static String DEFAULT_PARTNER;
	public static String DEFAULT_SELLER;
	public static String PRIVATE;
	public static String PUBLIC;

	/**
	 * All four fields stay null until this is called. Each call replaces them together.
	 */
	public static void setPayInfo(String default_parter, String default_seller,
			String privatekey, String publickey) {
		DEFAULT_PARTNER = default_parter;
		DEFAULT_SELLER = default_seller;
		PRIVATE = privatekey;
		PUBLIC = publickey;
	}
}
