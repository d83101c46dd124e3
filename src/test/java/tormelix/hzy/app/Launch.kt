package tormelix.hzy.app

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start here: the backend stand-in comes up, MainActivity is launched under Robolectric and
 * the texts of the screen it opens are printed. Run by the README's start command (not a test).
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        TestBackend.server
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(1000)
        println("==== ${activity.javaClass.simpleName} ====")
        visibleTexts(activity.window.decorView).forEach { println(it) }
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        idleFor(500)
        println("==== drawer ====")
        visibleTexts(activity.findViewById(R.id.drawer_content_layout)).forEach { println(it) }
    }
}
