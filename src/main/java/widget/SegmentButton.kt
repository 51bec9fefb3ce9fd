package widget

/** One segment of a segmented selector (se.melvenor.togo.view.SegmentedButton.setButtons): its text, sub-text and tap. */
class SegmentButton(val id: Int, val text: String, val subText: String? = null, val listener: (Int) -> Unit)
