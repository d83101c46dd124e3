/*
 * Drives the main map page in Robolectric against TestBackend. It checks that start and end
 * addresses picked in the search screen reach the panel text, the map markers and the call screen.
 * It also checks that a position given by the "location" system property becomes a start address
 * and a city. pickPanelAddress taps a panel row and runs the started SearchAddressActivity by
 * hand. Meanwhile it takes the main activity through stop and restart, so that the main screen's
 * resume handling runs with the picked address.
 */
package tormelix.hzy.app.main

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getLatitude
import mapstub.MapStubView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import tormelix.hzy.app.MainActivity
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil

/** Taps [layoutId] on the main panel, searches [keyword] in the address screen it opens and picks [name]. */
fun pickPanelAddress(main: ActivityController<MainActivity>, layoutId: Int, keyword: String, name: String) {
    // Gives the main screen 600 ms of looper time before the tap, the same wait the click helpers
    // in the other tests of this package use.
    idleFor(600)
    main.get().findViewById<View>(layoutId).performClick()
    val intent = shadowOf(main.get()).nextStartedActivity
    assertEquals(SearchAddressActivity::class.java.name, intent.component!!.className)
    // The main activity is paused and stopped while the search screen runs, as it would be behind
    // a started activity, so the restart and resume below go through its return path.
    main.pause().stop()
    val search = Robolectric.buildActivity(SearchAddressActivity::class.java, intent).setup().get()
    search.findViewById<EditText>(R.id.search_edit).setText(keyword)
    val list = search.findViewById<ListView>(R.id.address_list)
    // Index of the first row whose text1 equals name; first throws NoSuchElementException when no
    // row matches, which fails the test.
    val pos = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).findViewById<TextView>(android.R.id.text1).text == name }
    list.performItemClick(list.adapter.getView(pos, null, list), pos, pos.toLong())
    // Picking a row must close the search screen; the main screen sees nothing of the pick until
    // it is restarted and resumed below.
    assertTrue(search.isFinishing)
    main.restart().resume()
    idleFor(100)
}

@RunWith(RobolectricTestRunner::class)
class MapPageTest {
    @Before
    fun setUp() {
        // System properties are shared by the whole JVM, so "location" is cleared before and after
        // each test to keep a position set by one test out of the next.
        TestBackend.fresh()
        System.clearProperty("location")
    }

    @After
    fun tearDown() {
        System.clearProperty("location")
    }

    /**
     * Throws if the activity holds no MainFragment; map() further needs that fragment's view to
     * exist, or view!! fails.
     */
    private fun mainFragment(a: MainActivity) = a.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
    private fun map(a: MainActivity) = mainFragment(a).view!!.findViewById<MapStubView>(R.id.map_view)
    private fun startText(a: MainActivity) = a.findViewById<TextView>(R.id.chufadi_text).text.toString()

    @Test
    fun pickedStartAndEndReachPanelMapAndCallScreen() {
        // No "location" property is set here, so the page starts at its default position.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(1000)
        pickPanelAddress(main, R.id.chufadi_layout, "东站", "杭州东站")
        // the picked start stays after the page resumes at the default position
        assertEquals("你将从 杭州东站 出发", startText(main.get()))
        assertEquals("杭州东站", map(main.get()).startMarker!!.name)

        pickPanelAddress(main, R.id.mudidi_layout, "断桥", "断桥残雪")
        assertEquals("断桥残雪", main.get().findViewById<TextView>(R.id.mudidi_text).text.toString())
        assertEquals("杭州东站", map(main.get()).startMarker!!.name)
        assertEquals("断桥残雪", map(main.get()).endMarker!!.name)

        // Picking the end makes the main screen start HujiaodaijiaActivity, and the test builds
        // that screen from the recorded intent.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(HujiaodaijiaActivity::class.java.name, intent.component!!.className)
        val call = Robolectric.buildActivity(HujiaodaijiaActivity::class.java, intent).setup().get()
        val text = { call.findViewById<TextView>(R.id.juli_time_text).text.toString() }
        // The distance and time line fills only after an asynchronous answer, so the test waits
        // for non-empty text before comparing.
        idleUntil { text().isNotEmpty() }
        assertEquals("全程6.82公里，预计14分钟到达", text())
        assertEquals("杭州东站", call.findViewById<TextView>(R.id.chufadi_text).text.toString())
        assertEquals("断桥残雪", call.findViewById<TextView>(R.id.mudidi_text).text.toString())
    }

    @Test
    fun geoCoderPostsNearestPlaceAndUpdatesUntilStartPicked() {
        // The property is set before the activity is built so that the first location the page
        // reads is this one.
        System.setProperty("location", "30.2905,120.2125")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(1000)
        assertEquals("你将从 杭州东站 出发", startText(main.get()))
        // The latitude the app stores must equal the one given in the property, within 1e-9.
        assertEquals(30.2905, getLatitude(main.get()).toDouble(), 1e-9)
        assertEquals("杭州市", getCityLocation(main.get()))

        // a new position replaces the located start when the page comes back
        System.setProperty("location", "31.2401,121.4905")
        // Only the full pause, stop, restart and resume cycle makes the page read the new
        // position; the start was located, not picked, so it is replaced.
        main.pause().stop().restart().resume()
        idleFor(100)
        assertEquals("你将从 外滩 出发", startText(main.get()))
        assertEquals("上海市", getCityLocation(main.get()))
    }
}
