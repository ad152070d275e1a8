/*
 * Shows a searchable list of airports in a RecyclerView. The filter method lowercases and trims
 * the query. When the query has at least two characters, it scans the full airport list off the
 * main thread, keeping airports whose city, keywords, name or IATA code contain the query. It then
 * publishes the result on the main thread only if the query is still unchanged. Each bound row
 * shows the name and code on one line, and the city plus one location code on the next; row taps
 * go to the listener.
 */
package com.zenrania.changers.view.manualentry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.manualentry.Airport

import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AirportAdapter(listener: AirportSelectionListener?, val airports: List<Airport>) :
    RecyclerView.Adapter<AirportAdapter.AirportViewHolder>() {

    interface AirportSelectionListener {
        fun onAirportSelected(airport: Airport)
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener is collected,
     * a click does nothing.
     */
    val listenerRef = WeakReference(listener)

    /**
     * Lowercased, trimmed form of the latest filter input; matches compares against it, and the
     * main-thread callback uses it to discard stale results.
     */
    var query = ""
        private set
    var filteredAirports = emptyList<Airport>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirportViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_airport_search, parent, false)
        return AirportViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        // getOrNull leaves the row unbound instead of throwing when the position is past the end
        // of the list.
        val airport: Airport? = filteredAirports.getOrNull(position)
        airport?.let {
            val name = airport.name ?: ""
            val iataCode = airport.iataCode
            // For example, name "Heathrow" with code "LHR" gives "Heathrow (LHR)"; if only one of
            // them is present, that one is shown alone, and if neither is present the line is
            // empty.
            val lin1 = when {
                name.isNotBlank() && !iataCode.isNullOrBlank() ->
                    "$name ($iataCode)"
                name.isNotBlank() -> name
                !iataCode.isNullOrBlank() -> iataCode
                else -> ""
            }
            Applanga.setText(holder.primaryLine,  lin1)

            val sb = StringBuilder()
            val hasCity = !airport.municipality.isNullOrBlank()
            if (hasCity) {
                sb.append(airport.municipality).append(", ")
            }
            // Only the first non-blank value among region, country and local code is shown, such
            // as a city followed by its region.
            val added = when {
                !airport.isoRegion.isNullOrBlank() -> {
                    sb.append(airport.isoRegion)
                    true
                }
                !airport.isoCountry.isNullOrBlank() -> {
                    sb.append(airport.isoCountry)
                    true
                }
                !airport.localCode.isNullOrBlank() -> {
                    sb.append(airport.localCode)
                    true
                }
                else -> false
            }
            // Drop the trailing ", " when nothing followed the city
            if (hasCity && !added) {
                // Removes the two characters of the separator appended after the city.
                sb.setLength(sb.length - 2)
            }
            Applanga.setText(holder.secondaryLine, sb.toString())

            holder.itemView.setOnClickListener {
                listenerRef.get()?.onAirportSelected(airport)
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredAirports.size
    }

    class AirportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.item_airportSearch_icon)
        val primaryLine: TextView = itemView.findViewById(R.id.item_airportSearch_line1)
        val secondaryLine: TextView = itemView.findViewById(R.id.item_airportSearch_line2)
    }

    fun filter(query: String) {
        // Recorded before clearing so that an already empty list does not trigger a redundant
        // refresh.
        val emptyBefore = filteredAirports.isEmpty()
        this.query = query.lowercase(Locale.getDefault()).trim()
        // After trimming, queries shorter than two characters clear the list instead of starting a
        // search.
        if (this.query.isNotBlank() && this.query.length >= 2) {
            val current = this.query
            GlobalScope.launch(Dispatchers.Default) {
                val list: List<Airport> = airports.filter { airport ->
                    matches(airport.municipality) ||
                            matches(airport.keywords) ||
                            matches(airport.name) ||
                            matches(airport.iataCode)
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // Any newer filter call has already replaced query, so results from an older
                    // search are dropped here.
                    if (current == this@AirportAdapter.query) {
                        filteredAirports = list
                        notifyDataSetChanged()
                    }
                }
            }
        } else {
            filteredAirports = emptyList()
            if (!emptyBefore) notifyDataSetChanged()
        }
    }

    /**
     * Case-insensitive substring test; a null field never matches.
     */
    private fun matches(text: String?): Boolean =
        text != null && text.lowercase(Locale.getDefault()).contains(query)

}
