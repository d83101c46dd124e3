/*
 * Wraps the default EventBus instance: plain and sticky posting, clearing sticky events, and
 * registration guarded so that repeated or needless calls do nothing.
 */
package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object EventBusUtil {

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** Registers [subscriber] when its class, or a superclass, declares @Subscribe methods. */
    @JvmStatic
    fun register(subscriber: Any) {
        // EventBus.register throws for a class with no @Subscribe methods and for an object
        // already registered, so both are checked first.
        if (hasSubscribeMethod(subscriber.javaClass) && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    private fun hasSubscribeMethod(clazz: Class<*>): Boolean {
        var current: Class<*>? = clazz
        // The walk stops at framework classes, so @Subscribe methods are looked for only in app
        // classes, such as an Activity subclass and its own bases.
        while (current != null && !current.name.startsWith("android.") && !current.name.startsWith("java.")) {
            if (current.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
                return true
            }
            current = current.superclass
        }
        return false
    }
}
