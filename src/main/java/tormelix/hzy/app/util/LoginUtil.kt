package tormelix.hzy.app.util

import android.content.Context
import hzy.app.networklibrary.util.getUserId
import tormelix.hzy.app.login.LoginDealActivity

/**
 * True when a user is logged in; otherwise opens the log-in screen and answers false, so the
 * caller does not go on.
 */
fun Context.isNoLoginToLogin(): Boolean {
    // The function form: the compile SDK's Context has a hidden getUserId() member (the device
    // user), which a receiver call would reach instead of the logged-in user.
    if (getUserId(this) != 0) {
        return true
    }
    LoginDealActivity.newInstance(this)
    return false
}
