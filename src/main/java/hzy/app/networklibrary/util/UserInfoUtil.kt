package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The logged-in user, kept in SharedPreferences; user id 0 means nobody is logged in.
 * (The Context extensions of the same store are in UserInfoExt.kt.)
 */
internal fun userPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("user_info", Context.MODE_PRIVATE)

fun getUserId(context: Context): Int = userPreferences(context).getInt("userId", 0)

/** The member level's name: 1 青铜, 2 白银, 3 黄金, 4 钻石; other levels have none. */
fun getVipText(level: Int): String = when (level) {
    1 -> "青铜会员"
    2 -> "白银会员"
    3 -> "黄金会员"
    4 -> "钻石会员"
    else -> ""
}
