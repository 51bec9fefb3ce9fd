package com.lorrovia.sdk.ubform.sdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import com.lorrovia.sdk.ubform.Logger
import java.io.ByteArrayOutputStream

/**
 * Class containing the data required to send a screenshot to the SDK. This screenshot wrapper allows you
 * to create a wrapper directly from a base64 image value or from the uri of an image.
 *
 * To calculate a base64 image, you must call:
 * encodeToBase64(context : Context)
 * This function will then calculate a base64 image from the uri you passed earlier.
 *
 * If you already have a base64 image, it is returned as it is.
 *
 * @param type The enum for the screenshot type
 * @param imageSource BASE64 or URI as String
 */
open class UBScreenshot(private val imageSource: String, private val type: ScreenshotSource.SourceType) : Parcelable {

    /**
     * Fixed at construction because type never changes.
     */
    private val base64: Boolean = type == ScreenshotSource.SourceType.BASE64

    /**
     * Determines whether the screenshot is calculated from a BASE64 file or not (otherwise from a file uri)
     *
     * @return true if it's a base64 image, false if it's an uri
     */
    val isBase64: Boolean
        get() = base64

    /**
     * Load Bitmap for usage of a base64 or uri
     * @param context the android context
     */
    fun loadBitmap(context: Context): Bitmap? {
        return when (type) {
            ScreenshotSource.SourceType.BASE64 -> {
                val decodedImage = Base64.decode(imageSource, Base64.DEFAULT)
                // A string that decodes to no image yields null instead of a bitmap.
                BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.size) ?: return null
            }
            ScreenshotSource.SourceType.URI -> {
                val uri = Uri.parse(imageSource)
                loadBitmapFromUri(context, uri)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageSource)
        // Stored by ordinal, so reordering SourceType entries breaks reading parcels written
        // before the change.
        dest.writeInt(type.ordinal)
    }

    /**
     * Creates the base64 for the screenshot thanks to the uri of the screenshot stored in the object.
     *
     * @param context the android context
     * @return the base64 of the screenshot, null if something failed.
     */
    fun encodeToBase64(context: Context): String? {
        return when (type) {
            // A base64 source is returned as given, without checking that it decodes.
            ScreenshotSource.SourceType.BASE64 -> imageSource
            ScreenshotSource.SourceType.URI -> {
                try {
                    ByteArrayOutputStream().use {
                        val uri = Uri.parse(imageSource)
                        // Returns null straight from the function when the uri cannot be loaded,
                        // skipping the error log.
                        val bitmap = loadBitmapFromUri(context, uri) ?: return null
                        // PNG is lossless, so the quality value 100 has no effect here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
                    }
                } catch (e: Exception) {
                    // The log includes the full source value, which for a uri is the image
                    // location.
                    Logger.logError("Error encoding screenshot to base64. Type:${type.name}, Value:$imageSource")
                    null
                }
            }
        }
    }

    private fun getScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()

        display.getSize(size)

        return size
    }

    private fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        //To calculate the image size that we want to output (sampling), we must read the file twice.
        try {
            context.contentResolver.openInputStream(uri).use { stream ->
                val screenSize: Point = getScreenSize(context)
                val outputOptions: BitmapFactory.Options = BitmapFactory.Options()
                //Only decode the image bounds in this first pass
                outputOptions.inJustDecodeBounds = true
                outputOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                // With inJustDecodeBounds only outWidth and outHeight are filled in; no bitmap is
                // returned.
                BitmapFactory.decodeStream(stream, null, outputOptions)
                val sampleSize: Int = calculateInSampleSize(outputOptions, screenSize)
                val sampledOutputOptions: BitmapFactory.Options = BitmapFactory.Options()
                sampledOutputOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                sampledOutputOptions.inSampleSize = sampleSize
                sampledOutputOptions.inScaled = true
                // inDensity and inTargetDensity scale the decode so the image's short side matches
                // the screen's short side; e.g. a 2000x3000 image on a 1080-wide screen is scaled
                // by 1080/2000.
                sampledOutputOptions.inDensity = Math.min(outputOptions.outWidth, outputOptions.outHeight)
                sampledOutputOptions.inTargetDensity = Math.min(screenSize.x, screenSize.y)

                //The first stream was consumed by the bounds pass, so a new one is opened for the actual decode
                context.contentResolver.openInputStream(uri).use { inputStream ->
                    val sampledBitmap: Bitmap = BitmapFactory.decodeStream(inputStream, null, sampledOutputOptions)!!
                    // Any failure in either pass, including the null decode assertion, is caught
                    // below and leaves bitmap null.
                    bitmap = resizeBitmap(sampledBitmap, Math.min(screenSize.x, screenSize.y))
                }
            }
        } catch (e: Exception) {
            Logger.logError("Create bitmap from URI exception " + Log.getStackTraceString(e))
        }
        return bitmap
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, screenSize: Point): Int {
        // Both dimensions are compared with the screen height, so an image that fits within that
        // height on both sides is decoded at full size.
        if (options.outHeight <= screenSize.y && options.outWidth <= screenSize.y) {
            return 1
        }

        val heightRatio = screenSize.y.toDouble() / Math.max(options.outHeight, options.outWidth)

        // Picks the power of two that brings the longer side to at most the screen height. For a
        // 4000px side and an 1800px screen, the ratio is 0.45, log base 0.5 of that is about 1.15,
        // its ceiling is 2, giving a sample size of 4.
        return Math.pow(2.0, (Math.ceil(Math.log(heightRatio) / Math.log(.5))).toInt().toDouble()).toInt()
    }

    private fun resizeBitmap(sampledBitmap: Bitmap, maxWidth: Int): Bitmap {
        // The height keeps the aspect ratio at the given width, e.g. 1000x1500 at width 1080 gives
        // 1620. Integer division truncates, and a zero width throws.
        val bitmap: Bitmap = ThumbnailUtils.extractThumbnail(sampledBitmap, maxWidth, maxWidth * sampledBitmap.height / sampledBitmap.width)
        return roundCorners(bitmap)
    }

    private fun roundCorners(thumbnail: Bitmap): Bitmap {
        val output: Bitmap = Bitmap.createBitmap(thumbnail.width, thumbnail.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Any opaque colour works here, because only the alpha of the rounded rectangle is kept by
        // SRC_IN.
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, thumbnail.width, thumbnail.height)
        val rectF = RectF(rect)
        val roundPx = 20f

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // SRC_IN keeps the image pixels only where the rounded rectangle was drawn, which cuts the
        // corners with a radius of 20px.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(thumbnail, rect, rect, paint)

        return output
    }

    /**
     * Fields are read in the same order writeToParcel writes them; an ordinal out of range throws.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            ScreenshotSource.SourceType.values()[source.readInt()]
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UBScreenshot> = object : Parcelable.Creator<UBScreenshot> {
            override fun createFromParcel(source: Parcel): UBScreenshot = UBScreenshot(source)
            override fun newArray(size: Int): Array<UBScreenshot?> = arrayOfNulls(size)
        }
    }
}
