package emergencyimage

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.lifecycle.LiveData

/** The picture shown with an emergency notice: a plain warning-red disc (placeholder art). */
class EmergencyNoticeSource : LiveData<Drawable>(GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setColor(Color.rgb(0xD0, 0x02, 0x1B))
})
