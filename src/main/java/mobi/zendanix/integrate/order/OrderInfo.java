/*
 * Immutable holder of the order_id from the portal's order answer, which pay passes on to
 * startPay.
 */
package mobi.zendanix.integrate.order;

/** An order the portal created for a payment. */
public class OrderInfo {
	private final String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
