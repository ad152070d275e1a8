package com.zenrania.changers.view.customviews

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.widget.EditText
import android.widget.NumberPicker
import com.zenrania.changers.R
import com.zenrania.changers.view.shared.ViewUtils
import java.lang.reflect.Field

/**
 * Change the text style of a NumberPicker.
 *
 * @param textSize the size of the text in sp.
 * @param typeface the typeface for the text
 * @param color ARGB value for the text
 */
fun NumberPicker.changeText(textSize: Float?, typeface: Typeface?, color: Int?) {

    // The selector wheel paint is a private NumberPicker field that can only be reached by
    // reflection. If the field is missing or inaccessible, the remaining steps are skipped.
    try {
        val selectorWheelPaintField: Field = javaClass.getDeclaredField("mSelectorWheelPaint")
        selectorWheelPaintField.isAccessible = true

        val paint = selectorWheelPaintField.get(this) as Paint

        if (textSize != null) {
            // The paint needs pixels while the EditText children take sp, so only the paint size
            // is converted.
            paint.textSize = ViewUtils.spToPx(this.context, textSize).toFloat()
            for (i in 0 until this.childCount) {
                val child = this.getChildAt(i)
                if (child is EditText) {
                    child.setTextSize(COMPLEX_UNIT_SP, textSize)
                }
            }
            val view = this.findViewById<StyleableTextView>(R.id.text1)
            view.textSize = textSize
        }

        if (color != null) {
            paint.color = color
            this.findViewById<StyleableTextView>(R.id.text1).setTextColor(color)
        }

        if(typeface != null) {
            paint.typeface = typeface
            this.findViewById<StyleableTextView>(R.id.text1).typeface = typeface
        }
    } catch (nfe: NoSuchFieldException) {
        // Reflection failures are ignored; the picker keeps whatever style it has.
    } catch (e: IllegalAccessException) {
    } catch (e: IllegalArgumentException) {
    }
    // Runs even after a caught failure, so any changes already made are redrawn.
    this.invalidate()
}
