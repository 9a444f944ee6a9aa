/*
 * Bridges JavaScript calls to a LioPaymentManager that drives the payment SDK. execute reads
 * argument 0 as JSON and parses it into a request object for the action. Each handler then runs on
 * the Cordova thread pool and hands the request to the manager, which answers through the
 * callback. init creates the manager and replaces it on each later call unless it is bound; every
 * other action needs init first. placeOrder must store an order before checkout or confirmOrder
 * can find it by NSU.
 */
package com.belrelia.lio;

import cielo.orders.domain.Credentials;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Lio extends CordovaPlugin {
    private static final String INIT = "init";
    private static final String BIND = "bind";
    private static final String UNBIND = "unbind";
    private static final String IS_BOUND = "isBound";
    private static final String CHECKOUT = "checkout";
    private static final String PLACE_ORDER = "placeOrder";
    private static final String CONFIRM_ORDER = "confirmOrder";
    private static final String CANCEL_ORDER = "cancelOrder";
    /**
     * Null until init's pool task has run. requiresInit checks it when an action arrives, so an
     * action sent before that task finishes throws.
     */
    private LioPaymentManager lioPaymentManager;

    @Override
    public boolean execute(String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // Every action reads argument 0 as a JSON object, so even bind, unbind and isBound must be
        // passed one, or getJSONObject throws JSONException before dispatch.
        final JSONObject json = args.getJSONObject(0);

        if (INIT.equals(action)) {
            // Parsing happens here on the calling thread, so malformed arguments throw
            // JSONException out of execute instead of failing later on the pool.
            final InitRequest initRequest = InitRequest.fromJSONObject(json);
            init(initRequest, callbackContext);

            return true;
        } else if (BIND.equals(action)) {
            bind(callbackContext);

            return true;
        } else if (UNBIND.equals(action)) {
            unbind(callbackContext);

            return true;
        } else if (IS_BOUND.equals(action)) {
            isBound(callbackContext);

            return true;
        } else if (PLACE_ORDER.equals(action)) {
            final PlaceOrderRequest placeOrderRequest = PlaceOrderRequest.fromJSONObject(json);
            placeOrder(placeOrderRequest, callbackContext);

            return true;
        } else if (CHECKOUT.equals(action)) {
            final CheckoutRequest checkoutRequest = CheckoutRequest.fromJSONObject(json);
            checkout(checkoutRequest, callbackContext);

            return true;
        } else if (CONFIRM_ORDER.equals(action)) {
            final ConfirmOrderRequest confirmOrderRequest = ConfirmOrderRequest.fromJSONObject(json);
            confirmOrder(confirmOrderRequest, callbackContext);

            return true;
        } else if (CANCEL_ORDER.equals(action)) {
            final CancelOrderRequest cancelOrderRequest = CancelOrderRequest.fromJSONObject(json);
            cancelOrder(cancelOrderRequest, callbackContext);

            return true;
        }

        // Unknown actions return false, which Cordova reports as an invalid action.
        return false;
    }

    private void init(final InitRequest initRequest, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Re-initializing while bound is refused and reported through the error
                // callback.
                if (Lio.this.lioPaymentManager != null && Lio.this.lioPaymentManager.isBound()) {
                    callbackContext.error("unbind before re-initializing");
                    return;
                }

                Credentials credentials =
                        new Credentials(initRequest.getClientId(), initRequest.getToken());
                // A new manager is built on every init, so orders stored in the previous manager
                // are dropped with it.
                Lio.this.lioPaymentManager =
                        new LioPaymentManager(credentials, Lio.this.cordova.getActivity());

                callbackContext.success("SUCCESS");
            }
        });
    }

    private void bind(final CallbackContext callbackContext) {
        // requiresInit runs before scheduling, so a missing init throws IllegalStateException out
        // of execute and no callback is answered.
        requiresInit();

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The callback is answered later by the manager's bind listener, once the service
                // binds or fails to.
                Lio.this.lioPaymentManager.bind(callbackContext);
            }
        });
    }

    private void unbind(final CallbackContext callbackContext) {
        requiresInit();

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The manager's unbind throws when not bound, so SUCCESS is sent only after a
                // bound manager has actually unbound.
                Lio.this.lioPaymentManager.unbind();
                callbackContext.success("SUCCESS");
            }
        });
    }

    private void isBound(final CallbackContext callbackContext) {
        requiresInit();

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean bound = Lio.this.lioPaymentManager.isBound();
                // Both outcomes are normal answers: JavaScript tells them apart by success versus
                // error callback.
                if (bound) callbackContext.success("BOUND");
                else callbackContext.error("NOT_BOUND");
            }
        });
    }

    private void placeOrder(
            final PlaceOrderRequest placeOrderRequest,
            final CallbackContext callbackContext
    ) {
        requiresInit();

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Lio.this.lioPaymentManager.placeOrder(placeOrderRequest, callbackContext);
            }
        });
    }

    private void checkout(
            final CheckoutRequest checkoutRequest,
            final CallbackContext callbackContext
    ) {
        requiresInit();

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Lio.this.lioPaymentManager.checkout(checkoutRequest, callbackContext);
            }
        });
    }

    private void confirmOrder(
            final ConfirmOrderRequest confirmOrderRequest,
            final CallbackContext callbackContext
    ) {
        requiresInit();

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Lio.this.lioPaymentManager.confirmOrder(confirmOrderRequest, callbackContext);
            }
        });
    }

    private void cancelOrder(
            final CancelOrderRequest cancelOrderRequest,
            final CallbackContext callbackContext
    ) {
        requiresInit();

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Lio.this.lioPaymentManager.cancelOrder(cancelOrderRequest, callbackContext);
            }
        });
    }

    /**
     * Checks only that a manager exists, not that it is bound.
     */
    private void requiresInit() {
        if (lioPaymentManager == null) {
            throw new IllegalStateException("call init before calling other functions");
        }
    }
}
