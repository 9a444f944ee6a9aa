package cielo.sdk.order.payment

/** This class holds the payment Methods identification codes available in the @property primaryCode and  @property secondaryCode */
data class PaymentMethod(var primaryCode:String = "",
                         var secondaryCode:String = ""){

}
