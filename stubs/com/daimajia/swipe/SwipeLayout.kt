// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout, not served): the first child is the
// bottom view, shown above the surface (the last child) when the layout is open. A long press on the layout
// opens or closes it instead of a swipe gesture. Only the members the app calls, plus open().
package com.daimajia.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class Status { Middle, Open, Close }

    interface SwipeListener {
        fun onStartOpen(layout: SwipeLayout?)
        fun onOpen(layout: SwipeLayout?)
        fun onStartClose(layout: SwipeLayout?)
        fun onClose(layout: SwipeLayout?)
        fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int)
        fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float)
    }

    private val listeners = mutableListOf<SwipeListener>()

    var openStatus = Status.Close
        private set

    init {
        orientation = VERTICAL
        setOnLongClickListener { if (openStatus == Status.Open) close() else open(); true }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        getChildAt(0)?.visibility = View.GONE
    }

    fun addSwipeListener(listener: SwipeListener) {
        listeners += listener
    }

    fun removeSwipeListener(listener: SwipeListener) {
        listeners -= listener
    }

    fun open() {
        listeners.toList().forEach { it.onStartOpen(this) }
        openStatus = Status.Open
        getChildAt(0)?.visibility = View.VISIBLE
        listeners.toList().forEach { it.onOpen(this) }
    }

    fun close() {
        listeners.toList().forEach { it.onStartClose(this) }
        openStatus = Status.Close
        getChildAt(0)?.visibility = View.GONE
        listeners.toList().forEach { it.onClose(this) }
    }
}
