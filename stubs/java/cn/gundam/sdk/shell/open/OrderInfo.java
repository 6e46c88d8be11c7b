// Stand-in for the platform SDK's order description (cn.gundam.sdk.shell.open.OrderInfo).
package cn.gundam.sdk.shell.open;

/**
 * The order a pay call reports with events 7 (order created) and 8 (pay page closed).
 */
public class OrderInfo {

    private final String orderId;
    private final float orderAmount;
    private final int payWay;

    public OrderInfo(String orderId, float orderAmount, int payWay) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.payWay = payWay;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    /**
     * 0 when nothing was paid, otherwise the way the player paid.
     */
    public int getPayWay() {
        return payWay;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", orderAmount=" + orderAmount + ", payWay=" + payWay + "}";
    }
}
