/*
 * Wraps the SDK OrderManager. It binds to the payment service, builds and places draft orders,
 * checks them out, marks them paid and cancels their payments. Orders live in orderMap under their
 * NSU from placeOrder until confirmOrder or a finished cancellation removes them, and checkout and
 * confirmOrder throw when the NSU has no entry. Results reach JavaScript through the
 * CallbackContext, either right after SDK calls whose result is read at once or from the listener
 * classes the SDK calls back. The bound flag is set and cleared by LioBindListener and cleared by
 * unbind.
 */
package com.belrelia.lio;

import android.app.Activity;
import android.util.Log;

import cielo.orders.domain.Credentials;
import cielo.orders.domain.Order;
import cielo.orders.domain.Status;
import cielo.sdk.order.OrderManager;
import cielo.sdk.order.ServiceBindListener;
import cielo.sdk.order.cancellation.CancellationListener;
import cielo.sdk.order.payment.Payment;
import cielo.sdk.order.payment.PaymentCode;
import cielo.sdk.order.payment.PaymentError;
import cielo.sdk.order.payment.PaymentListener;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

class LioPaymentManager {
    private final Activity context;
    private final OrderManager orderManager;
    /**
     * NSU's value-based equals and hashCode let a fresh NSU from a later request find the order
     * stored under the same string.
     */
    private final Map<NSU, Order> orderMap;
    /**
     * Becomes true only in LioBindListener.onServiceBound, so it is still false right after bind
     * returns.
     */
    private AtomicBoolean bound;

    LioPaymentManager(Credentials credentials, Activity context) {
        this.orderMap = new HashMap<>();
        this.orderManager = new OrderManager(credentials, context);
        this.context = context;
        this.bound = new AtomicBoolean(false);
    }

    final void bind(CallbackContext callbackContext) {
        if (isBound()) {
            throw new IllegalStateException("LioPaymentManager is bound");
        }

        // Binding completes asynchronously, and the callback is answered by LioBindListener.
        orderManager.bind(context, new LioBindListener(callbackContext));
    }

    final void unbind() {
        if (!isBound()) {
            throw new IllegalStateException("LiopaymentManager is not bound");
        }

        orderManager.unbind();
        bound.set(false);
    }

    final boolean isBound() {
        return bound.get();
    }

    final void placeOrder(PlaceOrderRequest placeOrderRequest, CallbackContext callbackContext) {
        final NSU nsu = placeOrderRequest.getNsu();
        Order order = orderManager.createDraftOrder(nsu.getValue());
        addItems(order, placeOrderRequest.getProductList());

        // The status is read right after placeOrder returns. Only an ENTERED order is stored, so a
        // failed place leaves nothing to check out, and placing an existing NSU again replaces its
        // stored order.
        orderManager.placeOrder(order);

        if (order.getStatus().equals(Status.ENTERED)) {
            orderMap.put(nsu, order);
            callbackContext.success("PLACE_ORDER_SUCCESS");
        } else {
            callbackContext.error("PLACE_ORDER_ERROR");
        }
    }

    final void checkout(CheckoutRequest checkoutRequest, CallbackContext callbackContext) {
        final NSU nsu = checkoutRequest.getNsu();
        final Order order = getOrder(nsu);
        final String orderId = order.getId();
        final long amount = checkoutRequest.getAmount();
        final int paymentMethod = checkoutRequest.getPaymentMethod();
        final PaymentListener paymentListener = new LioPaymentListener(nsu, callbackContext);

        // Bit 0x10 marks a single-payment code and bit 0x20 an installment code. For example,
        // DEBIT 0x111 & 0x10 = 0x10 goes to checkoutOrder with DEBITO_AVISTA.
        // CREDIT_INSTALLMENTS_STORE 0x222 has 0x10 clear and 0x20 set, so it goes to
        // checkoutOrderStore.
        if ((paymentMethod & 0x10) == 0x10) {
            // The result reaches JavaScript later through LioPaymentListener.
            orderManager.checkoutOrder(orderId, amount, parsePaymentCode(paymentMethod), paymentListener);
        } else if ((paymentMethod & 0x20) == 0x20) {
            final int installments = checkoutRequest.getInstallments();

            switch (paymentMethod) {
                case PaymentMethod.CREDIT_INSTALLMENTS_STORE:
                    orderManager.checkoutOrderStore(orderId, amount, installments, paymentListener);
                    break;
                case PaymentMethod.CREDIT_INSTALLMENTS_ADM:
                    orderManager.checkoutOrderAdm(orderId, amount, installments, paymentListener);
                    break;
                // Inside the installment branch only the two installment codes are handled; any
                // other code with bit 0x20 set throws here on the pool thread.
                default:
                    throw new RuntimeException("Payment method not implemented");
            }
        } else {
            throw new RuntimeException("Payment method not implemented");
        }
    }

    final void confirmOrder(ConfirmOrderRequest confirmOrderRequest, CallbackContext callbackContext) {
        final NSU nsu = confirmOrderRequest.getNsu();
        final Order order = getOrder(nsu);
        // The order is marked paid locally and then pushed to the SDK. It is forgotten only if its
        // status then reads PAID; otherwise it stays stored under its NSU.
        order.markAsPaid();

        orderManager.updateOrder(order);

        if (Status.PAID.equals(order.getStatus())) {
            orderMap.remove(nsu);
            callbackContext.success("ORDER_CONFIRMATION_SUCCESS");
        } else {
            callbackContext.error("ORDER_STATUS_UPDATE_ERROR");
        }
    }

    final void cancelOrder(CancelOrderRequest cancelOrderRequest, CallbackContext callbackContext) {
        // Cancels each payment of the order through the SDK, then the order itself; success is
        // reported even when no order had this NSU.
        final NSU nsu = cancelOrderRequest.getNsu();
        // An unknown NSU is treated as already cancelled.
        final Order order = orderMap.get(nsu);
        if (order == null) {
            callbackContext.success("ORDER_CANCELLATION_SUCCESS");
            return;
        }
        // Starts the chain by calling onSuccess directly with the stored order. Each onSuccess
        // pops one payment and asks the SDK to cancel it, passing a new listener that shares the
        // same deque, and once the deque is empty the order itself is cancelled. With two
        // payments: cancel p1, SDK success, cancel p2, SDK success, cancel the order. The
        // ArrayDeque is a copy, so popping never changes the order's own payment list.
        new LioCancellationListener(nsu, new ArrayDeque<>(order.getPayments()), callbackContext)
                .onSuccess(order);
    }

    private Order getOrder(NSU nsu) {
        final Order order = orderMap.get(nsu);
        if (order == null) {
            throw new IllegalArgumentException("There is no order with the following nsu = " + nsu.getValue());
        }

        return order;
    }

    /**
     * Maps each PaymentMethod code to its SDK PaymentCode; any other value throws.
     */
    private PaymentCode parsePaymentCode(int paymentMethod) {
        switch (paymentMethod) {
            case PaymentMethod.DEBIT:
                return PaymentCode.DEBITO_AVISTA;
            case PaymentMethod.POST_DATED_DEBIT:
                return PaymentCode.DEBITO_PREDATADO;
            case PaymentMethod.PRE_AUTHORIZED:
                return PaymentCode.PRE_AUTORIZACAO;
            case PaymentMethod.CREDIT:
                return PaymentCode.CREDITO_AVISTA;
            case PaymentMethod.FOOD_VOUCHER:
                return PaymentCode.VOUCHER_ALIMENTACAO;
            case PaymentMethod.MEAL_VOUCHER:
                return PaymentCode.VOUCHER_REFEICAO;
            case PaymentMethod.CREDIT_INSTALLMENTS_STORE:
                return PaymentCode.CREDITO_PARCELADO_LOJA;
            case PaymentMethod.CREDIT_INSTALLMENTS_ADM:
                return PaymentCode.CREDITO_PARCELADO_ADM;
            default:
                throw new RuntimeException("Payment method not supported");
        }
    }

    /**
     * Items are added in request order, and an empty list leaves the draft order without items.
     */
    private void addItems(Order order, List<Product> products) {
        for (Product product: products) {
            addItem(order, product);
        }
    }

    private void addItem(Order order, Product product) {
        final Price price = product.getPrice();
        order.addItem(
                product.getSku(),
                product.getName(),
                price.getUnitPrice(),
                price.getQuantity(),
                price.getUnityOfMeasure()
        );
    }

    /**
     * Serves both as the starter of the cancellation chain and as the SDK's callback for each
     * payment cancellation.
     */
    private final class LioCancellationListener implements CancellationListener {
        private final NSU nsu;
        private final CallbackContext callbackContext;
        private final Deque<Payment> paymentDeque;

        private LioCancellationListener(NSU nsu, Deque<Payment> paymentDeque, CallbackContext callbackContext) {
            this.nsu = nsu;
            this.paymentDeque = paymentDeque;
            this.callbackContext = callbackContext;
        }

        @Override
        public void onCancel() {
            Log.e("LIO", "PAYMENT_CANCELLATION_CANCELLED");
            // A cancel or error ends the chain. Payments already cancelled stay cancelled, and the
            // order remains stored as the SDK last returned it.
            callbackContext.error("PAYMENT_CANCELLATION_CANCELLED");
        }

        @Override
        public void onError(PaymentError error) {
            Log.e("LIO", error.getDescription());
            callbackContext.error(error.getDescription());
        }

        @Override
        public void onSuccess(Order order) {
            // Stores the order the SDK returned after each cancelled payment, so the map holds the
            // latest state even if a later step fails.
            orderMap.put(nsu, order);

            if (paymentDeque.isEmpty()) {
                order.cancel();
                orderManager.updateOrder(order);

                // The order is removed only if its status reads CANCELED after the update.
                if (Status.CANCELED.equals(order.getStatus())) {
                    orderMap.remove(nsu);
                    callbackContext.success("ORDER_CANCELLATION_SUCCESS");
                } else {
                    callbackContext.error("ORDER_STATUS_UPDATE_ERROR");
                }
            } else {
                // pop takes from the head, so payments are cancelled in the order of the order's
                // payment list.
                final Payment payment = paymentDeque.pop();
                orderManager.cancelOrder(context, order.getId(), payment,
                        new LioCancellationListener(nsu, paymentDeque, callbackContext));
            }
        }
    }

    private final class LioPaymentListener implements PaymentListener {
        private final NSU nsu;
        private final CallbackContext callbackContext;

        private LioPaymentListener(NSU nsu, CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
            this.nsu = nsu;
        }

        @Override
        public void onCancel() {
            callbackContext.error("PAYMENT_CANCELLED");
        }

        @Override
        public void onError(PaymentError error) {
            Log.e("LIO", error.getDescription());
            callbackContext.error(error.getDescription());
        }

        @Override
        public void onPayment(Order order) {
            // Takes the last entry of the order's payment list as the payment just made.
            final Payment payment = order.getPayments().get(order.getPayments().size() - 1);

            try {
                final JSONObject response = new JSONObject();
                // Response keys are in the format the JavaScript side reads. CodigoAutorizacao and
                // IndiceCodigoBandeira are constants, NumeroCartao is the "pan" payment field, NSU
                // carries the auth code and NSURede the getCieloCode value.
                response.accumulate("NumeroParcelas", payment.getInstallments());
                response.accumulate("NomeBandeiraCartao", payment.getBrand());
                response.accumulate("CodigoAutorizacao", 125);
                response.accumulate("NumeroCartao", payment.getPaymentFields().get("pan"));
                response.accumulate("NSU", payment.getAuthCode());
                response.accumulate("NSURede", payment.getCieloCode());
                response.accumulate("IndiceCodigoBandeira", 0);

                // The paid order returned by the SDK replaces the stored one, so confirmOrder and
                // cancelOrder work on it.
                orderMap.put(nsu, order);
                callbackContext.success(response);
            } catch (JSONException e) {
                Log.e("LIO", e.getMessage(), e);
                callbackContext.error("PAYMENT_PARSE_RET_ERROR");
            }
        }

        @Override
        public void onStart() {
            Log.d("LIO", "PAYMENT_STARTED");
        }
    }

    private final class LioBindListener implements ServiceBindListener {
        private final CallbackContext callbackContext;

        private LioBindListener(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        public void onServiceBound() {
            // The only place bound becomes true; unbind, bind errors and service loss set it back
            // to false.
            bound.set(true);
            callbackContext.success("SUCCESS");
        }

        @Override
        public void onServiceBoundError(Throwable throwable) {
            bound.set(false);
            callbackContext.error(throwable.getMessage());
        }

        @Override
        public void onServiceUnbound() {
            bound.set(false);
        }
    }
}
