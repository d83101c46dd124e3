/*
 * Lets the user look up a place by keyword within a city given by the caller, and hands the picked
 * place back by event. newInstance puts the city and a tag into the Intent. onCreate reads them
 * before the base class builds the screen, and initView wires the list and the search box. Each
 * text change calls search to refill mList, and a tap on a row goes to selectPlace, which posts a
 * SearchAddressEvent carrying the tag and closes the screen.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.LayoutHeader
import mapstub.Place
import mapstub.PlaceSearchStub
import tormelix.hzy.app.R

/**
 * 搜索地址
 * 在给定城市内按关键字搜索地点，点选的地点以调用方的 eventType 发出 SearchAddressEvent 后关闭
 */
class SearchAddressActivity : BaseActivity() {

    private var city = ""
    private var eventType = ""
    /**
     * Backing list shared by mAdapter and the row click listener; search refills it in place, so
     * the adapter keeps pointing at the same list.
     */
    private val mList = ArrayList<Place>()
    private lateinit var mAdapter: ArrayAdapter<Place>

    companion object {
        fun newInstance(mContext: Context, city: String, eventType: String) {
            mContext.startActivity(
                Intent(mContext, SearchAddressActivity::class.java)
                    .putExtra("city", city)
                    .putExtra("eventType", eventType)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.gaode_activity_search_address
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, because the base onCreate runs initView, which shows city; a
        // missing extra becomes an empty string.
        city = intent.getStringExtra("city") ?: ""
        eventType = intent.getStringExtra("eventType") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("搜索地址")
        findViewById<TextView>(R.id.city_text).text = city
        // The ArrayAdapter fills text1 of simple_list_item_2 itself; getView then overwrites text1
        // with the name and puts province, city and district run together into text2, so province
        // "A", city "B" and district "C" read "ABC".
        mAdapter = object : ArrayAdapter<Place>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mList) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val place = mList[position]
                view.findViewById<TextView>(android.R.id.text1).text = place.name
                view.findViewById<TextView>(android.R.id.text2).text = place.province + place.city + place.district
                return view
            }
        }
        val listView = findViewById<ListView>(R.id.address_list)
        listView.adapter = mAdapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            selectPlace(mList[position])
        }
        findViewById<EditText>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Searches on every edit, so typing or deleting a single character refreshes the
                // list at once.
                search(s?.toString() ?: "")
            }
        })
    }

    /**
     * 关键字为空时不搜索
     */
    private fun search(keyword: String) {
        // Cleared first in both branches, so a blank keyword empties the list with the hint
        // hidden, while a keyword with zero results shows empty_text.
        mList.clear()
        if (keyword.isBlank()) {
            findViewById<TextView>(R.id.empty_text).visibility = View.GONE
        } else {
            mList.addAll(PlaceSearchStub.search(keyword, city))
            findViewById<TextView>(R.id.empty_text).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun selectPlace(place: Place) {
        val event = SearchAddressEvent()
        event.eventType = eventType
        event.addressName = place.name
        event.addressCity = place.city
        event.latitude = place.lat
        event.longitude = place.lng
        EventBusUtil.post(event)
        finish()
    }
}
