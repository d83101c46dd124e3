package tormelix.hzy.app.base

import hzy.app.networklibrary.base.BaseActivity

/**
 * The app's base screen. Everything its screens use comes from [BaseActivity].
 */
abstract class AppBaseActivity : BaseActivity()
