package tormelix.hzy.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setUserInfo
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import server.BackendServer
import java.time.Duration

/** The backend stand-in, in-process on a free port; the app is pointed at it. */
object TestBackend {
    private var current: BackendServer? = null
    private var testApp: Any? = null
    val server: BackendServer get() = current ?: fresh()

    /** A new backend holding only the seed data. */
    fun fresh(): BackendServer {
        // Robolectric gives each test a new application. At a test's first call the screens of earlier tests,
        // still on the one EventBus, are dropped from it, so they do not answer this test's events.
        if (testApp !== RuntimeEnvironment.getApplication()) {
            testApp = RuntimeEnvironment.getApplication()
            val bus = EventBus.getDefault()
            val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
            (subscribers.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
            bus.removeAllStickyEvents()
        }
        // Each test's clock starts anew: a click time left by an earlier test must not block this test's clicks.
        AppUtil.isFastClick()
        BaseRequestUtil.init(RuntimeEnvironment.getApplication())
        current?.stop()
        return BackendServer().start(0).also {
            current = it
            System.setProperty("api.url", "http://localhost:${it.port}/")
        }
    }

    /** Logs [phone] in as the app's log-in screen does: the backend's user info goes to the user store. */
    fun login(phone: String = "13800000001", password: String = "123456") {
        server
        val info = BaseRequestUtil.getHttpApi().login(phone, password).blockingFirst().data!!
        RuntimeEnvironment.getApplication().setUserInfo(info)
    }
}

/** Runs the main looper until [done] holds (network answers arrive from other threads). */
fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("not reached in ${timeoutMs} ms")
        Thread.sleep(20)
    }
}

/** Moves the main looper's clock on, running what falls due (timers, delayed posts). */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The texts a user sees under [root]: every shown TextView's text, in layout order. */
fun visibleTexts(root: View): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}
