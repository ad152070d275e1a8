/*
 * A row view that inflates a fixed layout holding a label and a value text, then shows one
 * challenge figure: a distance, a CO2 weight or a coin count. Each figure has its own style class
 * and formatter. setLabel looks up a string resource through the localization helper and renders
 * it as spanned text. Each setData overload replaces the value's style classes before it sets the
 * text, so calling a different overload restyles the same view.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ActivityResourceProvider

class ChallengeResultsSeparator
@JvmOverloads
constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0)
    : ConstraintLayout(context, attributeSet, style) {

    private val labelView: StyleableTextView
    private val valueView: StyleableTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.home_challenge_results_separator, this, true)
        labelView = findViewById(R.id.view_challenge_separator_label)

        // The label style is set once here; only the value's style classes change between setData
        // calls.
        labelView.styleInfo.styleClasses = listOf(".challenge-widget-section-bar-title")

        valueView = findViewById(R.id.view_challenge_separator_value)
    }

    fun setData(distance: Distance) {
        valueView.styleInfo.styleClasses = listOf(".challenge-widget-section-bar-distance-em")

        Applanga.setText(valueView, ValueFormatter.formatDistance(context, distance))
    }

    fun setLabel(@StringRes labelRes: Int) {
        val labelText = ValueFormatter.toSpanned(LocalizedStrings.getString(context, labelRes))

        Applanga.setText(labelView, labelText)
    }

    fun setData(weight: Weight) {
        valueView.styleInfo.styleClasses = listOf(".challenge-widget-section-bar-co2-em")

        Applanga.setText(valueView, ValueFormatter.formatCo2WeightAmount(context, weight))

        // Negative kilograms count as emissions and get the emissions color, while zero and
        // positive weights get the savings color: -2.5 kg is emissions and 0 kg is savings.
        val color = if (weight.kg < 0) {
            ActivityResourceProvider.emissionsColor
        } else {
            ActivityResourceProvider.savingsColor
        }
        valueView.setTextColor(color)
    }

    // Only the weight overload sets a text color; this overload and the distance one leave
    // whatever color the value view already has.
    fun setData(recoins: Float) {
        valueView.styleInfo.styleClasses = listOf(".challenge-widget-section-bar-point-em")

        Applanga.setText(valueView, ValueFormatter.formatCoinsAbbreviated(context, recoins))
    }
}
