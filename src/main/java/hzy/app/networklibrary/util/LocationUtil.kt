package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The device's last known place, kept in SharedPreferences by the map page.
 */
private fun locationPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("location_info", Context.MODE_PRIVATE)

fun saveLocation(context: Context, lat: Double, lng: Double, province: String?, city: String?, district: String?) {
    locationPreferences(context).edit()
        .putString("latitude", lat.toString())
        .putString("longitude", lng.toString())
        .putString("province", province ?: "")
        .putString("city", city ?: "")
        .putString("district", district ?: "")
        .apply()
}

/** The latitude, or the Int 0 while no place is known (callers test `== 0`). */
fun getLatitude(context: Context): Number =
    locationPreferences(context).getString("latitude", null)?.toDoubleOrNull() ?: 0

fun getProvinceLocation(context: Context): String = locationPreferences(context).getString("province", "") ?: ""

fun getCityLocation(context: Context): String = locationPreferences(context).getString("city", "") ?: ""

fun getDistrictLocation(context: Context): String = locationPreferences(context).getString("district", "") ?: ""
