package tormelix.hzy.app.util

import android.content.Context
import hzy.app.networklibrary.util.getUserId
import tormelix.hzy.app.login.LoginDealActivity

/**
 * True when a user is logged in; otherwise opens the log-in screen and answers false, so the
 * caller does not go on.
 */
fun Context.isNoLoginToLogin(): Boolean {
    if (getUserId() != 0) {
        return true
    }
    LoginDealActivity.newInstance(this)
    return false
}
