package com.lorrovia.sdk.ubform.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A frame around one seek-like view that is read out as a whole, by its description. */
abstract class AccessibilitySeekView<T : View>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract val view: T
    abstract val descriptionString: String
}
