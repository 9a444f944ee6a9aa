/*
 * Parses a cancellation response, given as a flat JSON object of string values, into a read-only
 * Serializable record. The constructor reads the JSON once into a string map, then copies a fixed
 * set of keys into named fields.
 */
package cielo.sdk.order.cancellation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.lang.reflect.Type
import java.util.HashMap

class CanceledPayment(jsonString: String) : Serializable {

    val responseCode: String
    val authCode: String
    val primaryCode: String
    val primaryCodeName: String
    val secondaryCode: String
    val secondaryCodeName: String
    val requestDate: String
    val serverDate: String
    val merchantCode: String
    val transactionId: String
    val cieloCode: String
    val reference: String
    val value: String

    init {
        // The TypeToken subclass keeps the generic HashMap<String, String> type at runtime, so
        // Gson builds a map of strings rather than a raw Map.
        val mapType: Type = object : TypeToken<HashMap<String, String>>() {}.type
        val map : HashMap<String, String> = Gson().fromJson(jsonString, mapType)

        // Any key that is absent from the JSON becomes an empty string, so every field is
        // non-null. For example, {"nsu":"123"} gives cieloCode "123" and "" for all the others.
        this.responseCode         = map["retornoAplicacao"] ?: ""
        this.authCode             = map["codAutorizacao"] ?: ""
        this.primaryCode          = map["codProdutoMatriz"] ?: ""
        this.primaryCodeName      = map["nomeProdutoMatriz"] ?: ""
        this.secondaryCode        = map["codProdutoSecundario"] ?: ""
        this.secondaryCodeName    = map["nomeProdutoSecundario"] ?: ""
        this.requestDate          = map["dataRequisicao"] ?: ""
        this.serverDate           = map["dataServidor"] ?: ""
        this.merchantCode         = map["estVenda"] ?: ""
        this.transactionId        = map["idTransacao"] ?: ""
        this.cieloCode            = map["nsu"] ?: ""
        this.reference            = map["referencia"] ?: ""
        this.value                = map["valor"] ?: ""
    }
}
