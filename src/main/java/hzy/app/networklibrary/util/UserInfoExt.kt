package hzy.app.networklibrary.util

import android.content.Context
import hzy.app.networklibrary.basbean.PersonInfoBean

fun Context.getName(): String = userPreferences(this).getString("nickname", "") ?: ""

fun Context.getUrl(): String = userPreferences(this).getString("headIcon", "") ?: ""

fun Context.getPhone(): String = userPreferences(this).getString("phone", "") ?: ""

/** Stores [info] as the logged-in user (a log-in, or fresher data of the same user). */
fun Context.setUserInfo(info: PersonInfoBean) {
    userPreferences(this).edit()
        .putInt("userId", info.id)
        .putString("nickname", info.nickname)
        .putString("phone", info.phone)
        .putString("headIcon", info.headIcon)
        .putInt("level", info.level)
        .apply()
}

/** Logs the user out. */
fun Context.clearUserInfo() {
    userPreferences(this).edit().clear().apply()
}
