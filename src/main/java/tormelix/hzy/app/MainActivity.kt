package tormelix.hzy.app

import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout

import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.main.MainFragment
import tormelix.hzy.app.mine.MineDrawFragment

/**
 * The launcher: the main page (MainFragment 0) with the user's drawer (MineDrawFragment).
 */
class MainActivity : AppBaseActivity() {

    /**
     * The driver the user's orders are to go to (intent extra "zhidingDriverId"); 0 names none.
     */
    var zhidingDriverId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        zhidingDriverId = intent.getIntExtra("zhidingDriverId", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_main

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.root_layout, MainFragment.newInstance(0))
            .replace(R.id.drawer_content_layout, MineDrawFragment.newInstance())
            .commit()
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        super.onBackPressed()
    }
}
