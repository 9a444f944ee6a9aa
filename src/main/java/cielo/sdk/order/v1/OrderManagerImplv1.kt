/*
 * Connects an app to the launcher's remote order service over AIDL and relays payment and
 * cancellation outcomes to listeners. bind first checks the credentials' access token over HTTP
 * with Retrofit and RxJava, stores the returned ApplicationInfo, and only then binds the service.
 * The broadcast receivers are registered and remoteOrderService is set only when the connection
 * arrives. Order operations convert domain Orders to Parcelable forms and push them through
 * remoteOrderService, while checkout starts a launcher activity whose outcome comes back as
 * broadcasts. Most calls depend on bind having succeeded, because appInfo and remoteOrderService
 * are filled only then.
 */
package cielo.sdk.order.v1

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import cielo.orders.aidl.IRemoteOrderService
import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.BaseOrderManager
import cielo.sdk.order.ServiceBindListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.repository.remote.retrofit.AccessTokenManagementApi
import cielo.sdk.repository.remote.retrofit.entity.ApplicationInfo
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.util.Date
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Keeps the binding, listeners and receivers as mutable state shared across calls; the constructor
 * context is replaced by the Activity passed to bind.
 */
open class OrderManagerImplv1(val credentials: Credentials, context: Context) : BaseOrderManager {


    /**
     * Called on disconnect, so broadcasts that still arrive afterwards reach null listeners and
     * are ignored through the ?. calls in the receivers.
     */
    private fun removeReferences() {
        paymentListener = null
        cancellationListener = null
    }

    /**
     * Runs from onServiceConnected, so cancellation broadcasts are handled only after a successful
     * bind.
     */
    private fun registerCancellationReceiver() {
        val filter = IntentFilter()
        filter.addAction("cielo.sdk.cancel.ON_SUCCESS")
        filter.addAction("cielo.sdk.cancel.ON_CANCELED")
        filter.addAction("cielo.sdk.cancel.ON_FAILED")
        context?.registerReceiver(cancellationBroadcastReceiver, filter)
        context = context
    }

    private fun registerPaymentReceiver() {
        val filter = IntentFilter()
        filter.addAction("cielo.sdk.PAYMENT_STARTED")
        filter.addAction("cielo.sdk.PAYMENT_FAILED")
        filter.addAction("cielo.sdk.PAYMENT_CANCELED")
        filter.addAction("cielo.sdk.ON_PAYMENT")
        filter.addAction("cielo.sdk.ORDER_CANCELED")
        context?.registerReceiver(paymentBroadcastReceiver, filter)
    }

    @Throws(RemoteException::class)
    override fun retrieveOrders(pageSize: Int, page: Int): ResultOrders? {
        throw UnsupportedOperationException()
    }

    /**
     * Creates a draft through the remote service, stamps it with appInfo.clientId and writes it
     * back before wrapping it. Needs a completed bind: order!! throws NullPointerException when
     * remoteOrderService is null, and appInfo is lateinit.
     */
    override fun createDraftOrder(reference: String): Order? {
        val order = remoteOrderService?.createDraftOrder(reference)
        order?.accessKey = appInfo.clientId
        order?.secretAccessKey = appInfo.clientId
        remoteOrderService?.update(order)
        return Order(order!!)
    }

    /**
     * Binding has two stages. The token check runs on the io scheduler and its callbacks run on
     * the main thread, so bindService is called asynchronously after bind has already returned. On
     * a successful check the Activity replaces the stored context, and the receivers and the
     * service connection are then registered against it.
     */
    override fun bind(context: Activity, bindListener: ServiceBindListener?) {
        validateCredentials({
            appInfo = it
            this.context = context
            this.bindListener = bindListener
            // Setting the package makes the intent explicit, which Android requires for
            // bindService since API 21.
            Intent("cielo.launcher.REMOTE_ORDER").also { intent ->
                intent.`package` = "cielo.launcher"
                // Records whether bindService accepted the request; unbind checks this flag before
                // calling unbindService.
                isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }, {
            // A timeout is reported with its own message; any other failure, such as a rejected
            // token or no network, gets a generic hint about credentials and permission.
            val message = when (it) {
                is SocketTimeoutException -> "java.net.SocketTimeoutException: failed to connect to sensedia API"
                else -> "Make sure you have the right credentials and the INTERNET permission"
            }
            bindListener?.onServiceBoundError(Throwable(message))
        })
    }

    /**
     * Undoes what bind and onServiceConnected set up. Any exception, for example from
     * unregistering a receiver that was never registered, is logged and not rethrown.
     */
    override fun unbind() {
        try {
            context?.unregisterReceiver(paymentBroadcastReceiver)
            context?.unregisterReceiver(cancellationBroadcastReceiver)
            if (isBound) {
                context?.unbindService(serviceConnection)
                isBound = false
            }
        } catch (e: Exception) {
            Log.e("OrderManager", "Error -> ${e.message}")
        }
    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; most uses go through ?.,
     * so calls made while unbound do nothing and return null.
     */
    protected var remoteOrderService: IRemoteOrderService? = null
    /**
     * Set in the bind success callback. checkoutOrder and both receivers read clientId from it, so
     * using them before that callback throws UninitializedPropertyAccessException.
     */
    lateinit var appInfo: ApplicationInfo
    protected var context: Context = context
    private var isBound = false
    protected var bindListener: ServiceBindListener? = null
    /**
     * Only one listener of each kind is held, so a new checkout replaces the previous payment
     * listener.
     */
    protected var paymentListener: PaymentListener? = null
    protected var cancellationListener: CancellationListener? = null

    private var paymentBroadcastReceiver = PaymentBroadcastReceiver()
    private var cancellationBroadcastReceiver = CancellationBroadcastReceiver()
    private val serviceConnection = object : ServiceConnection {

        // The service is stored before onServiceBound is called, so the listener can call order
        // methods from inside that callback.
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            remoteOrderService = IRemoteOrderService.Stub.asInterface(iBinder)
            bindListener?.onServiceBound()
            registerCancellationReceiver()
            registerPaymentReceiver()
        }

        // Listeners are cleared here, so after a reconnect the client must pass a listener again
        // through checkoutOrder.
        override fun onServiceDisconnected(componentName: ComponentName) {
            remoteOrderService = null
            bindListener?.onServiceUnbound()
            removeReferences()
        }
    }

    /**
     * Builds the parcel from the domain order but takes licenseCode and accessToken from
     * credentials. Returns null when the service is not bound.
     */
    override fun updateOrder(order: Order): Boolean? {
        val (parcelableItems, parcelableTransactions) = prepareOrderToUpdate(order)
        val parcelableOrder = ParcelableOrder(
                id = order.id,
                number = order.number,
                reference = order.reference,
                status = order.status,
                licenseCode = credentials.clientID,
                accessToken = credentials.accessToken,
                createdAt = order.createdAt,
                releaseDate = order.releaseDate,
                updatedAt = order.updatedAt,
                items = parcelableItems,
                notes = order.notes,
                transactions = parcelableTransactions,
                price = order.price,
                pendingAmount = order.pendingAmount,
                paidAmount = order.paidAmount,
                orderType = order.type
        )
        // Refreshes updatedAt on the caller's object; the parcel above was already built with the
        // previous value.
        order.updatedAt = Date()
        return remoteOrderService?.update(parcelableOrder)
    }

    /**
     * Calls place() on the order, registers for payment broadcasts, then persists it. A null
     * result from updateOrder while unbound becomes false.
     */
    override fun placeOrder(order: Order): Boolean {
        order.place()
        registerPaymentReceiver()
        return updateOrder(order) ?: false
    }

    /**
     * Delegates with an amount of 0.
     */
    override fun checkoutOrder(orderId: String, paymentListener: PaymentListener) {
        checkoutOrder(
                orderId, 0, paymentListener
        )
    }

    /**
     * Starts the launcher's checkout activity with the order id, amount, client id and caller
     * package. The result arrives later through PaymentBroadcastReceiver. The listener is stored
     * before the activity starts, so even an early broadcast finds it.
     */
    override fun checkoutOrder(
        orderId: String, value: Long,
            paymentListener: PaymentListener)
    {

        Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", value)
            putExtra("CLIENT_ID", appInfo.clientId)
            this@OrderManagerImplv1.paymentListener = paymentListener
            context?.let {
                putExtra("CALLER_ID", it.packageName)
                `package` = "cielo.launcher"
                it.startActivity(this)
            }
        }
    }

    /**
     * The overloads with codes, installments, email or ec, the store and adm checkouts, both
     * cancelOrder variants and retrievePaymentType all throw UnsupportedOperationException in this
     * class; only the orderId and value checkout is implemented.
     */
    override fun checkoutOrder(
        orderId: String,
            value: Long, primaryCode: String, secondaryCode: String, paymentListener: PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String,
            value: Long, primaryCode: String, secondaryCode: String, installments:
            Long, paymentListener: PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String,
            value: Long, primaryCode: String, secondaryCode: String, installments:
            Long, email: String, paymentListener: PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String,
            value: Long, primaryCode: String, secondaryCode: String, installments:
            Long, email: String, ec: String, paymentListener:
            PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(
        orderId: String,

            value: Long, paymentCode: PaymentCode, installments: Long,
            email: String, ec: String, paymentListener: PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(
        orderId: String,
            value: Long,  paymentCode: PaymentCode, paymentListener: PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderStore(
        orderId: String, value:
        Long, installments: Long, paymentListener: PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderAdm(
        orderId: String,
        value: Long,
        installments: Long,
        paymentListener: PaymentListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun cancelOrder(
        context: Context, orderId: String, payment: Payment, cancellationListener:
        CancellationListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        value: Long, cancellationListener: CancellationListener
    ) {
        throw UnsupportedOperationException()
    }

    override fun retrievePaymentType(context: Context): List<PrimaryProduct> {
        throw UnsupportedOperationException()
    }

    /**
     * Copies each item and payment field by field into its parcelable form and keeps the list
     * order; an order with no items or payments yields empty lists.
     */
    private fun prepareOrderToUpdate(order: Order): Pair<List<ParcelableItem>, List<ParcelableTransaction>> {
        val items = mutableListOf<ParcelableItem>()
        val transactions = mutableListOf<ParcelableTransaction>()
        order.items.forEach {
            items.add(
                    ParcelableItem(
                            id = it.id,
                            sku = it.sku,
                            name = it.name,
                            description = it.description,
                            unitPrice = it.unitPrice,
                            amount = it.amount,
                            quantity = it.quantity,
                            unitOfMeasure = it.unitOfMeasure,
                            details = it.details,
                            reference = it.reference
                    )
            )
        }
        order.payments.forEach {
            transactions.add(
                    ParcelableTransaction(
                            id = it.id,
                            externalId = it.externalId,
                            description = it.description,
                            cieloCode = it.cieloCode,
                            authCode = it.authCode,
                            brand = it.brand,
                            mask = it.mask,
                            terminal = it.terminal,
                            amount = it.amount,
                            accessKey = it.accessKey

                    )
            )
        }

        return Pair(items, transactions)
    }

    /**
     * Builds a fresh Gson, OkHttp client and Retrofit instance on every call. The base URL comes
     * from the cielo.api.url system property when it is set. The returned subscription is not
     * kept, so the request cannot be cancelled from here.
     */
    private fun validateCredentials(
            callbackSuccess: (applicationInfo: ApplicationInfo) -> Unit, callbackError: (throwable: Throwable) -> Unit
    ) {
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create()

        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        val httpClient = OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(object : Interceptor {
                    // Adds the Access-Token header from credentials to every request made by this
                    // client.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val original = chain.request()

                        val request = original.newBuilder()
                                .addHeader("Access-Token", credentials.accessToken)
                                .build()
                        return chain.proceed(request)
                    }
                })
                .build()

        Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .baseUrl(System.getProperty("cielo.api.url", "https://api.payments.example/order-management-SDK/v1/"))
                .build()
                .create(AccessTokenManagementApi::class.java)
                .accessTokenValidation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Replaces clientId in the returned info with the configured
                    // credentials.clientID before handing it to bind.
                    it?.apply {
                        clientId = credentials.clientID
                    }
                    callbackSuccess(it)
                }, {
                    callbackError(it)
                })
    }
    /**
     * Sets appInfo.clientId as the accessKey of the transaction with the newest requestDate, then
     * pushes the whole order back to the remote service. sortedWith returns the same transaction
     * objects, so the parcel is changed in place and the caller's later Order conversion sees the
     * new key.
     */
    private fun updateLastTransactionWithAccessKey(parcelableOrder: ParcelableOrder) {
        parcelableOrder.apply {
            val sortedTransactions = orderTransactionsByRequestDate(this)
            if (sortedTransactions.isNotEmpty()) {
                sortedTransactions[0].accessKey = appInfo.clientId
            }
            remoteOrderService?.update(this)
        }
    }

    /**
     * The comparator reads o2 first and o1 second, so the sort is descending: with requestDate
     * values 100 and 200, the 200 transaction comes first. A missing requestDate counts as 0 and
     * sorts last. paymentFields must be JSON text and requestDate a numeric string, otherwise
     * JSONException or NumberFormatException propagates into the receiver.
     */
    private fun orderTransactionsByRequestDate(parcelableOrder: ParcelableOrder): List<ParcelableTransaction> {
        return parcelableOrder.transactions.sortedWith(Comparator { o1, o2 ->
            val jsonObject1 = JSONObject(o2.paymentFields)
            val date1 = if (jsonObject1.has("requestDate")) {
                jsonObject1.getString("requestDate")
            } else {
                "0"
            }

            val jsonObject2 = JSONObject(o1.paymentFields)
            val date2 = if (jsonObject2.has("requestDate")) {
                jsonObject2.getString("requestDate")
            } else {
                "0"
            }

            date1.toLong().compareTo(date2.toLong())
        })
    }

    /**
     * Maps each payment broadcast action to one PaymentListener callback; all calls go through ?.,
     * so nothing happens once the listener is cleared.
     */
    inner class PaymentBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "cielo.sdk.PAYMENT_STARTED" -> {
                    paymentListener?.onStart()
                }
                "cielo.sdk.PAYMENT_FAILED" -> {
                    // Uses the broadcast's MESSAGE extra and falls back to a fixed message when it
                    // is absent.
                    val message = intent.getStringExtra("MESSAGE") ?: "Não foi possível concluir o processo de pagamento"
                    val error = PaymentError(message)
                    paymentListener?.onError(error)
                }
                "cielo.sdk.PAYMENT_CANCELED" -> {
                    paymentListener?.onCancel()
                }
                "cielo.sdk.ON_PAYMENT" -> {
                    // An ON_PAYMENT broadcast must carry a PAYMENT parcel, or !! throws. The
                    // access key is stamped before conversion, so the Order given to the listener
                    // already has it.
                    val parcelableOrder: ParcelableOrder = intent.getParcelableExtra<ParcelableOrder>("PAYMENT")!!
                    updateLastTransactionWithAccessKey(parcelableOrder)
                    val order = Order(parcelableOrder)
                    paymentListener?.onPayment(order)
                }
            }
        }
    }

    /**
     * Mirrors the payment receiver for cancellation outcomes, reading the order from the
     * CANCELLATION extra on success.
     */
    inner class CancellationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {

                "cielo.sdk.cancel.ON_CANCELED" -> {
                    cancellationListener?.onCancel()
                }
                "cielo.sdk.cancel.ON_SUCCESS" -> {
                    // get parcelableOrder from intent
                    val parcelableOrder: ParcelableOrder = intent.getParcelableExtra<ParcelableOrder>("CANCELLATION")!!
                    updateLastTransactionWithAccessKey(parcelableOrder)
                    // convert to domain instance
                    val order = Order(parcelableOrder)
                    // send to listener
                    cancellationListener?.onSuccess(order)
                }
                "cielo.sdk.cancel.ON_FAILED" -> {
                    // Uses the broadcast's MESSAGE extra, with a fixed fallback when it is absent,
                    // and reports it as a PaymentError.
                    val message = intent.getStringExtra("MESSAGE") ?: "Não foi possível concluir o processo de cancelamento"
                    val error = PaymentError(message)
                    cancellationListener?.onError(error)
                }
            }
        }
    }
    val OPERATION_TIMED_OUT = "OPERATION_TIMED_OUT"
}
