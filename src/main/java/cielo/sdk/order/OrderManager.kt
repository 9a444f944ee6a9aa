/*
 * Picks one BaseOrderManager implementation when it is constructed, based on the installed
 * "cielo.launcher" package's version code. It then forwards every interface call unchanged to that
 * implementation. If the version is below every threshold, no implementation is chosen. Every call
 * then quietly does nothing: methods that return values give null, and retrievePaymentType gives
 * an empty list. The version code is also stored in a companion field that all instances share,
 * and each new OrderManager overwrites it.
 */
package cielo.sdk.order

import android.app.Activity
import android.content.Context
import android.os.RemoteException

import cielo.orders.domain.Credentials
import cielo.orders.domain.LauncherVersionCode
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v1.OrderManagerImplv1
import cielo.sdk.order.v2.OrderManagerImplv2
import cielo.sdk.order.v3.OrderManagerImplv3
import cielo.sdk.order.v4.OrderManagerImplv4
import cielo.sdk.order.v5.OrderManagerImplv5
import cielo.sdk.order.v5.OrderManagerImplv6
import cielo.sdk.order.v7.OrderManagerImplv7

class OrderManager(val credentials: Credentials, var context: Context) : BaseOrderManager {

    /**
     * Set once in init and never reassigned. It stays null when the launcher version meets no
     * threshold.
     */
    private var orderManagerImpl: BaseOrderManager? = null

    init {
        // Android's getPackageInfo throws NameNotFoundException when the package is not installed,
        // so construction fails rather than leaving a null implementation. The static versionCode
        // is written before any implementation is built.
        versionCode = context.packageManager.getPackageInfo("cielo.launcher", 0).versionCode
        // The first branch whose threshold is met wins, so branches are checked top to bottom. For
        // example, a version that meets checkoutWithEmail but neither multiMerchantCode nor
        // paymentCodes gets OrderManagerImplv5. With no else branch, a version below sdkRelease
        // leaves orderManagerImpl null.
        when{
            versionCode >= LauncherVersionCode.paymentCodes -> orderManagerImpl = OrderManagerImplv7(credentials, this.context)
            versionCode >= LauncherVersionCode.multiMerchantCode -> orderManagerImpl = OrderManagerImplv6(credentials, this.context)
            versionCode >= LauncherVersionCode.checkoutWithEmail -> orderManagerImpl = OrderManagerImplv5(credentials, this.context)
            versionCode >= LauncherVersionCode.cieloIntegration -> orderManagerImpl = OrderManagerImplv4(credentials, this.context)
            versionCode >= LauncherVersionCode.getOrdersRelease -> orderManagerImpl = OrderManagerImplv3(credentials, this.context)
            versionCode >= LauncherVersionCode.newPaymentTypesRelease -> orderManagerImpl = OrderManagerImplv2(credentials, this.context)
            versionCode >= LauncherVersionCode.sdkRelease -> orderManagerImpl = OrderManagerImplv1(credentials, this.context)
        }
    }

    companion object {
        @JvmStatic
        var versionCode: Int = 0
    }

    /**
     * The default reference comes from the interface declaration. The result is null both when the
     * implementation returns null and when none was chosen.
     */
    override fun createDraftOrder(reference: String): Order? = orderManagerImpl?.createDraftOrder(reference)

    /**
     * This context parameter shadows the class's context property. The Activity given here, not
     * the constructor's Context, is what reaches the implementation.
     */
    override fun bind(context: Activity, bindListener: ServiceBindListener?) {
        orderManagerImpl?.bind(context, bindListener)
    }

    override fun unbind() {
        orderManagerImpl?.unbind()
    }

    /**
     * A null result can mean either that no implementation exists or that the implementation
     * returned null. Callers cannot tell these apart.
     */
    override fun updateOrder(order: Order): Boolean? = orderManagerImpl?.updateOrder(order)

    override fun placeOrder(order: Order): Boolean? = orderManagerImpl?.placeOrder(order)

    override fun checkoutOrder(orderId: String, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, paymentListener)
    }

    override fun checkoutOrder(orderId: String, value: Long, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, value, paymentListener)
    }

    @Throws(UnsupportedOperationException::class)
    @Deprecated(message = "Este método será descontinuado nas próximas versões do SDK", replaceWith = ReplaceWith("checkoutOrder(orderId: String, value: Long, paymentCode: PaymentCode, paymentListener: PaymentListener)"), level = DeprecationLevel.WARNING)
    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, value, primaryCode, secondaryCode, paymentListener)
    }

    /**
     * The suggested replacement splits this call into checkoutOrderStore or checkoutOrderAdm,
     * depending on the case.
     */
    @Throws(UnsupportedOperationException::class)
    @Deprecated(message = "Este método será descontinuado nas próximas versões do SDK", replaceWith = ReplaceWith("checkoutOrderStore(orderId: String, value: Long, installments: Long, paymentListener: PaymentListener) ou checkoutOrderAdm(orderId: String, value: Long, installments: Long, paymentListener: PaymentListener)"), level = DeprecationLevel.WARNING)
    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, installments: Long, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, value, primaryCode, secondaryCode, installments, paymentListener)
    }

    @Throws(UnsupportedOperationException::class)
    @Deprecated(message = "Este método será descontinuado nas próximas versões do SDK", replaceWith = ReplaceWith("checkoutOrder(orderId: String, value: Long, paymentCode: PaymentCode, installments: Long, email: String, ec: String, paymentListener: PaymentListener)"), level = DeprecationLevel.WARNING)
    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, installments: Long, email: String, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, value, primaryCode, secondaryCode, installments, email, paymentListener)
    }

    @Deprecated(message = "Este método será descontinuado nas próximas versões do SDK", replaceWith = ReplaceWith("checkoutOrder(orderId: String, value: Long, paymentCode: PaymentCode, installments: Long, email: String, ec: String, paymentListener: PaymentListener)"), level = DeprecationLevel.WARNING)
    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, installments: Long, email: String, ec: String, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, value, primaryCode, secondaryCode, installments, email, ec, paymentListener)
    }

    override fun checkoutOrder(orderId: String, value: Long, paymentCode: PaymentCode, installments: Long, email: String, ec: String, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, value, paymentCode, installments, email, ec, paymentListener)
    }

    override fun checkoutOrder(orderId: String, value: Long, paymentCode: PaymentCode, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, value, paymentCode, paymentListener)
    }

    override fun checkoutOrderStore(orderId: String, value: Long, installments: Long, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrderStore(orderId, value, installments, paymentListener)
    }

    override fun checkoutOrderAdm(orderId: String, value: Long, installments: Long, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrderAdm(orderId, value, installments, paymentListener)
    }

    /**
     * The elvis operator turns a missing implementation into an empty list. So this method never
     * returns null, unlike retrieveOrders.
     */
    @Throws(UnsupportedOperationException::class)
    override fun retrievePaymentType(context: Context): List<PrimaryProduct> =
        orderManagerImpl?.retrievePaymentType(context) ?: listOf()


    /**
     * Declares both RemoteException and UnsupportedOperationException for Java callers. A missing
     * implementation yields null here rather than an empty result.
     */
    @Throws(UnsupportedOperationException::class, RemoteException::class)
    override fun retrieveOrders(pageSize: Int, page: Int): ResultOrders? =
        orderManagerImpl?.retrieveOrders(pageSize, page)


    /**
     * Forwards the caller's Context rather than the one the manager was built with. The outcome
     * arrives only through the listener, and no callback follows if there is no implementation.
     */
    @Throws(UnsupportedOperationException::class)
    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        cancellationListener: CancellationListener
    ) {
        orderManagerImpl?.cancelOrder(context, orderId, payment, cancellationListener)
    }

    /**
     * Same forwarding as the overload above, with value passed through unchanged.
     */
    @Throws(UnsupportedOperationException::class)
    override fun cancelOrder(
            context: Context,
            orderId: String,
            payment: Payment,
            value: Long,
            cancellationListener: CancellationListener
    ) {
        orderManagerImpl?.cancelOrder(context, orderId, payment, value, cancellationListener)
    }

}
