// What the retired kotlin-android-extensions plugin generated for layout home_manualentry_page: one accessor per id the app uses.
package kotlinx.android.synthetic.main.home_manualentry_page.view

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.zenrania.changers.R

/**
 * These are extensions on any View. Each read calls that view's findViewById, which searches the
 * view and its descendants, so the receiver must be the inflated page root or an ancestor of the
 * id. Nothing is cached and no lifecycle check runs.
 */
val View.manual_entry_addButton: Button get() = findViewById(R.id.manual_entry_addButton)
val View.manual_entry_co2: TextView get() = findViewById(R.id.manual_entry_co2)
val View.manual_entry_co2Label: TextView get() = findViewById(R.id.manual_entry_co2Label)
val View.manual_entry_departureDate: TextView get() = findViewById(R.id.manual_entry_departureDate)
val View.manual_entry_departureDateLayout: LinearLayout get() = findViewById(R.id.manual_entry_departureDateLayout)
val View.manual_entry_departureLabel: TextView get() = findViewById(R.id.manual_entry_departureLabel)
val View.manual_entry_distance: TextView get() = findViewById(R.id.manual_entry_distance)
val View.manual_entry_distanceLabel: TextView get() = findViewById(R.id.manual_entry_distanceLabel)
/**
 * manual_entry_from and manual_entry_to are the only EditTexts here, while values such as distance
 * and co2 are declared as TextViews.
 */
val View.manual_entry_from: EditText get() = findViewById(R.id.manual_entry_from)
val View.manual_entry_itineraryLabel: TextView get() = findViewById(R.id.manual_entry_itineraryLabel)
/**
 * Each read returns the live widget, so its checked state, like that of manual_entry_returnSwitch,
 * is always current.
 */
val View.manual_entry_onlineMeetingCheckbox: CheckBox get() = findViewById(R.id.manual_entry_onlineMeetingCheckbox)
/**
 * The return date has both a value view and a LinearLayout container, as the departure date does.
 */
val View.manual_entry_returnDate: TextView get() = findViewById(R.id.manual_entry_returnDate)
val View.manual_entry_returnDateLayout: LinearLayout get() = findViewById(R.id.manual_entry_returnDateLayout)
val View.manual_entry_returnLabel: TextView get() = findViewById(R.id.manual_entry_returnLabel)
val View.manual_entry_returnRemove: TextView get() = findViewById(R.id.manual_entry_returnRemove)
val View.manual_entry_returnSwitch: SwitchCompat get() = findViewById(R.id.manual_entry_returnSwitch)
val View.manual_entry_seeAll: TextView get() = findViewById(R.id.manual_entry_seeAll)
/**
 * Paired with manual_entry_seekBarLabel by name only, since nothing in this file links the two.
 */
val View.manual_entry_seekBar: SeekBar get() = findViewById(R.id.manual_entry_seekBar)
val View.manual_entry_seekBarLabel: TextView get() = findViewById(R.id.manual_entry_seekBarLabel)
val View.manual_entry_to: EditText get() = findViewById(R.id.manual_entry_to)
