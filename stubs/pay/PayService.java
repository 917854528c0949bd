package pay;

/**
 * Stand-in for the mobile payment service (the wallet client and its SDK) that zhifubao.PayUtil
 * hands an order to. It moves no money and calls no client: every order answers unpaid, unless a
 * test has itself called setAnswerPaid(true).
 */
public class PayService {

	private static boolean answerPaid = false;
	private static int trades = 0;

	/** Only a test's own call may make the service answer paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Takes an order string of key="value" pairs joined by '&' and answers with the trade number
	 * of the payment, or null when the order stays unpaid.
	 */
	public static synchronized String pay(String orderInfo) {
		if (!answerPaid || orderInfo == null || !orderInfo.contains("out_trade_no=")) {
			return null;
		}
		trades++;
		return "T" + System.currentTimeMillis() + trades;
	}
}
