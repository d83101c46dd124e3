package tormelix.hzy.app

import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import com.amap.api.track.AMapTrackClient
import com.amap.api.track.query.model.*
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener
import hzy.app.networklibrary.basbean.SearchAddressEvent
import mapstub.MapStubView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tormelix.hzy.app.main.HujiaodaijiaActivity
import tormelix.hzy.app.main.MainFragment
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class TmpMapScratchTest {
    class Catcher { val events = ArrayList<SearchAddressEvent>(); @Subscribe fun on(e: SearchAddressEvent) { events.add(e) } }

    @Test
    fun all() {
        TestBackend.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(1000)
        val mf = main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
        println("MAIN: " + visibleTexts(main.window.decorView))
        val map = mf.view!!.findViewById<MapStubView>(R.id.map_view)
        println("myloc " + map.myLocationMarker?.lat + " h=" + mf.view!!.findViewById<android.view.View>(R.id.map_layout).layoutParams.height)
        val catcher = Catcher(); EventBus.getDefault().register(catcher)
        mf.geoCoderLocation("x")
        println("geo: " + catcher.events.map { it.eventType + " " + it.addressName + " " + it.addressCity + " " + it.latitude })

        val s = Robolectric.buildActivity(SearchAddressActivity::class.java,
            Intent().putExtra("city", "杭州市").putExtra("eventType", "tagX")).setup().get()
        s.findViewById<EditText>(R.id.search_edit).setText("西湖")
        val lv = s.findViewById<ListView>(R.id.address_list)
        println("results " + lv.adapter.count)
        s.findViewById<EditText>(R.id.search_edit).setText("杭州")
        println("results " + lv.adapter.count + " " + (0 until lv.adapter.count).map { (lv.adapter.getItem(it) as mapstub.Place).name })
        lv.performItemClick(null, 1, 1)
        println("picked " + catcher.events.last().let { it.eventType + " " + it.addressName + " " + it.latitude } + " fin=" + s.isFinishing)
        EventBus.getDefault().unregister(catcher)

        val start = SearchAddressEvent().apply { addressName = "武林广场"; addressCity = "杭州市"; latitude = 30.2720; longitude = 120.1626 }
        val end = SearchAddressEvent().apply { addressName = "杭州东站"; addressCity = "杭州市"; latitude = 30.2906; longitude = 120.2127 }
        HujiaodaijiaActivity.newInstance(main, start, end, "", "", true)
        val intent = shadowOf(main).nextStartedActivity
        val h = Robolectric.buildActivity(HujiaodaijiaActivity::class.java, intent).setup().get()
        idleFor(2000)
        println("HUJIAO: " + visibleTexts(h.window.decorView))


        // in-progress bar
        val o = hzy.app.networklibrary.bean.OrderInfoBean().apply { id = "55"; type = 3; status = 1; orderDetail.startAddr = "武林广场"; orderDetail.startLat = 30.27; orderDetail.startLon = 120.16 }
        mf.initJinxingzhongLayout(android.view.View.VISIBLE, o)
        val bar = mf.view!!.findViewById<android.widget.TextView>(R.id.jinxingzhong_text)
        println("bar " + bar.visibility + " " + bar.text)
        shadowOf(main).nextStartedActivity
        bar.performClick()
        println("bar opens " + shadowOf(main).nextStartedActivity?.component?.className)
        // move
        val d = hzy.app.networklibrary.bean.OrderInfoBean.OrderDriverBean()
        d.driverInfo.lat = 30.27; d.driverInfo.lon = 120.16
        o.orderDriverList = listOf(d)
        mf.setOrderInfo(o)
        mf.initDriverRoute(start, end)
        mf.startMove(); idleFor(5000)
        println("moving " + map.isMoving + " driver " + map.driverMarker?.lat + "," + map.driverMarker?.lng)
        mf.stopMove(); mf.resetMarkerMove(); println("after reset " + map.driverMarker + " " + map.isMoving)
        // track
        val base = System.getProperty("api.url")
        for ((la, ln) in listOf(30.27 to 120.16, 30.28 to 120.17)) {
            val c = URL(base + "api/driver/action").openConnection() as HttpURLConnection
            c.requestMethod = "POST"; c.doOutput = true
            c.outputStream.use { it.write("action=position&driverId=7&lat=$la&lng=$ln".toByteArray()) }
            println("pos " + c.inputStream.bufferedReader().readText())
        }
        val client = AMapTrackClient(main)
        var tid = -1L; var lp: String? = null; var dist = -1.0
        client.queryTerminal(QueryTerminalRequest(1, "7"), object : SimpleOnTrackListener() {
            override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) { tid = queryTerminalResponse!!.tid; println("term " + queryTerminalResponse.isSuccess + " " + queryTerminalResponse.errorMsg) }
        })
        idleUntil { tid >= 0 }
        client.queryLatestPoint(LatestPointRequest(1, tid, -1, 0, null), object : SimpleOnTrackListener() {
            override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) { lp = "" + latestPointResponse!!.isSuccess + " " + latestPointResponse.latestPoint?.point?.lat }
        })
        idleUntil { lp != null }
        client.queryDistance(DistanceRequest(1, tid, 0, System.currentTimeMillis() + 1000, -1, 0, 0, 100), object : SimpleOnTrackListener() {
            override fun onDistanceCallback(distanceResponse: DistanceResponse?) { dist = distanceResponse!!.distance }
        })
        idleUntil { dist >= 0 }
        println("track tid=$tid lp=$lp dist=$dist")
    }
}
