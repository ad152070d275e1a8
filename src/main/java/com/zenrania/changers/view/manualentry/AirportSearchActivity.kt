/*
 * Builds its screen in code, with a search field above a list. The airports are read from the
 * asset on the IO dispatcher inside lifecycleScope. Only once they arrive is the adapter attached
 * and the text watcher added. The adapter reports a tapped airport back through onAirportSelected,
 * which returns it to the caller.
 */
package com.zenrania.changers.view.manualentry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.domain.model.manualentry.Airport
import com.zenrania.changers.view.shared.SimpleTextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Airport search for a plane trip: typing filters the airports (AirportAdapter), a tap returns the
 * airport in EXTRA_AIRPORT. The airports come from the asset airports.json (a list of Airport).
 */
class AirportSearchActivity : BaseTrackingActivity(), AirportAdapter.AirportSelectionListener {

    companion object {
        const val EXTRA_AIRPORT = "AIRPORT"
        private const val AIRPORTS_ASSET = "airports.json"

        /**
         * The operator lets callers write AirportSearchActivity[context] to get the launch intent,
         * which carries no extras.
         */
        operator fun get(context: Context): Intent = Intent(context, AirportSearchActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val search = EditText(this)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@AirportSearchActivity) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(list)
        })
        // The watcher is added after loading. Text typed before the list arrives is not applied
        // until the next edit.
        lifecycleScope.launch {
            val airports = withContext(Dispatchers.IO) { loadAirports() }
            val adapter = AirportAdapter(this@AirportSearchActivity, airports)
            list.adapter = adapter
            search.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    adapter.filter(s?.toString().orEmpty())
                }
            })
        }
    }

    /**
     * Any exception, such as a missing asset or malformed JSON, gives an empty list, so the screen
     * shows no rows instead of crashing.
     */
    private fun loadAirports(): List<Airport> = runCatching {
        assets.open(AIRPORTS_ASSET).reader().use {
            Gson().fromJson<List<Airport>>(it, object : TypeToken<List<Airport>>() {}.type)
        }
    }.getOrDefault(emptyList())

    override fun onAirportSelected(airport: Airport) {
        // Leaving by back skips this, so the caller gets the default RESULT_CANCELED with no
        // airport.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_AIRPORT, airport))
        finish()
    }
}
