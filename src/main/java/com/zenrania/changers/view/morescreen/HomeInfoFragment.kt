/*
 * Builds a help screen about CO2 that lists entries, each with a title, a unit-specific
 * description, a colour and an image. onCreate loads the entries from resource arrays into items,
 * choosing the description array by the app-wide weight and distance units. onViewCreated then
 * writes the intro text and title and inflates one row per entry into a linear layout. Because
 * items is filled in onCreate, that must run before the view is built. The nested holder binds
 * each row's text, colour and image, and onStart reports the screen to analytics on every start.
 */
package com.zenrania.changers.view.morescreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableTextView
import kotlinx.android.extensions.LayoutContainer

class HomeInfoFragment : ChallengeBaseFragment() {

    /**
     * Filled once per fragment instance in onCreate and read when the view is created; reading it
     * earlier throws because it is lateinit.
     */
    private lateinit var items: List<Item>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadInfoItems()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_info_home, container, false)
    }

    override fun onStart() {
        super.onStart()
        App.analytics.trackScreen("help.co2")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDescriptionAndItems()
        showTitle()
    }

    private fun loadInfoItems() {
        // Four description arrays cover the unit pairs: pound or gram, crossed with mile or km.
        // For example, LB with KM picks the pound_km array, and any weight unit other than LB
        // picks a gram array.
        val co2SavedAmountUnitDescription = if(App.weightUnit == WeightUnit.LB) {
            if(App.distanceUnit == DistanceUnit.MI ) {
                Applanga.getStringArray(resources, R.array.info_home_description_list_pound_mile)
            } else {
                Applanga.getStringArray(resources, R.array.info_home_description_list_pound_km)
            }
        } else {
            if(App.distanceUnit == DistanceUnit.MI ) {
                Applanga.getStringArray(resources, R.array.info_home_description_list_gram_mile)
            } else {
                Applanga.getStringArray(resources, R.array.info_home_description_list_gram_km)
            }
        }

        // Needs an attached activity, since the double-bang throws on null; fragments are attached
        // before onCreate runs.
        val titles = Applanga.getStringArray(getLifecycleActivity()!!.resources, R.array.info_home_title_list)
        val colors = getLifecycleActivity()!!.resources.getIntArray(R.array.info_home_color_list)
        // A typed array must be recycled after use, which the also block does once mapping has
        // finished.
        val drawables = getLifecycleActivity()!!.resources.obtainTypedArray(
                R.array.info_home_img_list)
        // The drawable array's length sets the entry count, so titles, colors and the chosen
        // description array need at least that many entries or indexing throws. Entry 2, for
        // example, pairs the third title, description, colour and image.
        items = (0 until drawables.length()).map { index ->
            val title = titles[index]
            val description = co2SavedAmountUnitDescription[index]
            // An entry with no resource id falls back to 0.
            val drawableRes = drawables.getResourceId(index, 0)
            val color = colors[index]
            Item(title, description, drawableRes, color)
        }.also { drawables.recycle() }
    }

    private fun showDescriptionAndItems() {
        val descriptionTextView =
                requireView().findViewById<StyleableTextView>(R.id.info_home_description)
        // The intro text varies only by weight unit: LB gets the pound string and every other unit
        // gets the kg one.
        Applanga.setText(descriptionTextView, ApplangaStrings.getString(getLifecycleActivity(),
                if(App.weightUnit == WeightUnit.LB) R.string.info_home_description_pound else R.string.info_home_description_kg))

        val layoutInflater = LayoutInflater.from(context)
        for(item in items) {
            val linearLayout =
                    requireView().findViewById<LinearLayout>(R.id.fragment_co2Balance_linearLayout)
            // Inflated against the container to get its layout params but not attached, then added
            // explicitly so the rows are appended in items order.
            val itemView = layoutInflater.inflate(R.layout.item_home_info, linearLayout, false)
            val itemViewHolder = InfoItemViewHolder(itemView)
            linearLayout.addView(itemView)
            itemViewHolder.bindItem(item)
        }
    }

    private fun showTitle() {
        val titleTextView = requireView().findViewById<StyleableTextView>(R.id.fragment_infoHome_title)
        Applanga.setText(titleTextView, ApplangaStrings.getString(context, R.string.info_home_title))
    }

    protected data class Item(
            val title: String,
            val description: String,
            @DrawableRes val drawable: Int,
            val color: Int)

    /**
     * Reuses the RecyclerView holder type only to wrap one inflated row; rows are bound directly,
     * with no adapter.
     */
    protected class InfoItemViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(item: Item) {
            Applanga.setText(containerView.findViewById<StyleableTextView>(R.id.info_home_item_title),
                    item.title)
            containerView.findViewById<StyleableTextView>(R.id.info_home_item_text)
                    .apply {
                        Applanga.setText(this, item.description)
                        setTextColor(item.color)
                    }
            containerView.findViewById<AppCompatImageView>(R.id.info_home_item_img)
                    .apply {
                        // The image load is queued asynchronously and lands in this view when
                        // done, with the drawable resource id as the request data.
                        Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).data(item.drawable).target(this).build())
                    }
        }
    }

    companion object {
        private val TAG = "HomeInfoFragment"

        protected fun getFragmentTag() = TAG
    }
}
