/*
 * Binds kind rows for a RecyclerView through MainViewHolder, so each row's zuowei_tip_img selected
 * state mirrors the bean's isSelectBase flag.
 */
package tormelix.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.MainViewHolder

import tormelix.hzy.app.R

class MainKindAdapter(private val list: ArrayList<KindInfoBean>, layoutId: Int, data: MutableList<KindInfoBean>) : BaseRecyclerAdapter<KindInfoBean>(layoutId, data) {

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            // Reads from list, not the data given to the base class, so both must hold the same
            // items or position may fall out of range.
            val bean = list[position]
            itemView.findViewById<ImageView>(R.id.zuowei_tip_img).isSelected = bean.isSelectBase
        }
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }
}
