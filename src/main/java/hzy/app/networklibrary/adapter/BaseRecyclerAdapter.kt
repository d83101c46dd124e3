/*
 * Binds rows of a RecyclerView and routes taps on them to one listener. onCreateViewHolder
 * inflates the row layout and hands it to the subclass's getViewHolder. onBindViewHolder lets
 * initView fill the row, then sets the click handlers again on every bind, so a recycled row acts
 * for its current item.
 */
package hzy.app.networklibrary.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A list adapter over [mData] whose rows are inflated from [layoutId]. Subclasses make the
 * ViewHolder ([getViewHolder]) and fill a row ([initView]). A tap on a row reaches
 * [OnItemClickListener.onItemClickListener]; a long press reaches
 * [OnItemClickListener.onItemLongClickListener] once [setIsLongClick] is on.
 */
abstract class BaseRecyclerAdapter<T>(
    private val layoutId: Int,
    protected val mData: MutableList<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)

        /**
         * Has an empty default body, so a listener that needs only taps implements just
         * onItemClickListener.
         */
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {}
    }

    private var onItemClickListener: OnItemClickListener? = null
    private var isLongClick = false

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setIsLongClick(longClick: Boolean) {
        isLongClick = longClick
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return getViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        initView(holder, position)
        holder.itemView.setOnClickListener {
            // Read when the tap happens, not captured at bind time, so a row moved since binding
            // reports where it is now; NO_POSITION means the row is leaving and the tap is
            // dropped.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClickListener(pos, holder)
            }
        }
        if (isLongClick) {
            holder.itemView.setOnLongClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClickListener?.onItemLongClickListener(pos, holder)
                }
                // Returning true consumes the long press, so no tap follows it.
                true
            }
        } else {
            holder.itemView.setOnLongClickListener(null)
            // Setting a long-click listener marks the view long-clickable even when the listener
            // is null, so the flag is cleared after it.
            holder.itemView.isLongClickable = false
        }
    }
}
