package se.melvenor.togo.network.plantripmodel

/**
 * Threshold above which a color counts as bright.
 */
internal const val BRIGHT_THRESHOLD = 715

/** A line of public transport, with its colours as the planner gives them (#rrggbb). */
class Line(
    val gid: String?,
    val name: String?,
    val shortName: String?,
    val transportMode: TransportMode,
    val isPublicTransport: Boolean?,
    val wheelchairAccessible: Boolean?,
    val foregroundColor: String?,
    val backgroundColor: String?
) : java.io.Serializable {
    /** The text colour and the background colour. */
    val colors: Pair<Int, Int>
        get() = android.graphics.Color.parseColor(foregroundColor ?: "#ffffff") to android.graphics.Color.parseColor(backgroundColor ?: "#333333")

    fun applyStyleOn(view: android.widget.TextView) {
        view.text = shortName ?: name
        view.setTextColor(colors.first)
        view.setBackgroundColor(colors.second)
    }

    /** A badge of the line, as the trip list shows it. */
    fun createView(context: android.content.Context, parent: android.view.ViewGroup): android.view.View =
        android.view.LayoutInflater.from(context).inflate(se.melvenor.togo.R.layout.line_badge, parent, false)
            .also { applyStyleOn(it as android.widget.TextView) }
}
