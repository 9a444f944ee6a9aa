/*
 * Maps each device model constant to a short string code kept in value.
 */
package cielo.orders.domain

enum class DeviceModel(internal var value: String) {
    LIO_V1("V1"), LIO_V2("V2")
}
