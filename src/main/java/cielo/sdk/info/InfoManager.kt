/*
 * Reads device information: merchant settings from a content provider, the model from isLioV2, and
 * the battery charge from the sticky battery broadcast. Each method works on its own and keeps no
 * state between calls.
 */
package cielo.sdk.info

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.BatteryManager

import cielo.orders.domain.DeviceModel
import cielo.orders.domain.Settings
import cielo.orders.domain.extension.build
import cielo.sdk.order.utils.isLioV2

class InfoManager {

    fun getSettings(context: Context): Settings? {

        val CONTENT_URI: Uri = Uri.parse("content://com.m4u.cielomobile.provider/" + "aplicativo")
        // If the query returns a null cursor, the method returns null.
        val cursor: Cursor? = context.contentResolver.query(CONTENT_URI, null, null, null, null)

        cursor?.let {
            // Moves to the first row, which build reads; an empty result keeps the Settings
            // defaults.
            it.moveToFirst()

            val settings = Settings()
            settings.build(it)

            // Moves the cursor past the remaining rows before closing it
            while (it.moveToNext()) {
            }

            it.close()

            return settings

        }
        return null

    }

    fun getDeviceModel(): DeviceModel {
        return when (isLioV2()) {

            true -> DeviceModel.LIO_V2
            false -> DeviceModel.LIO_V1
        }
    }

    fun getBatteryLevel(context: Context): Float {

        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Passing a null receiver registers nothing and only returns the last sticky battery
        // intent.
        val batteryStatus = context.registerReceiver(null, ifilter)

        // Dividing level by scale gives a fraction; for example, 45 of 100 yields 0.45.
        return batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()
    }

}
