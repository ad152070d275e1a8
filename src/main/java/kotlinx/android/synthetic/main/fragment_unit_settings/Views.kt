// What the retired kotlin-android-extensions plugin generated for layout fragment_unit_settings: one accessor per id the app uses.
package kotlinx.android.synthetic.main.fragment_unit_settings

import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableCheckBox
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * Reads go through requireView(), which throws IllegalStateException when the fragment has no
 * view, and each read repeats the findViewById lookup.
 */
val Fragment.checkbox_kg: StyleableCheckBox get() = requireView().findViewById(R.id.checkbox_kg)
/**
 * The checkbox_* ids carry no layout prefix; findViewById searches only this fragment's view tree,
 * so the same id in another layout does not interfere.
 */
val Fragment.checkbox_km: StyleableCheckBox get() = requireView().findViewById(R.id.checkbox_km)
val Fragment.checkbox_miles: StyleableCheckBox get() = requireView().findViewById(R.id.checkbox_miles)
val Fragment.checkbox_pounds: StyleableCheckBox get() = requireView().findViewById(R.id.checkbox_pounds)
val Fragment.fragment_unitSettings_distanceSectionTitle: StyleableTextView get() = requireView().findViewById(R.id.fragment_unitSettings_distanceSectionTitle)
val Fragment.fragment_unitSettings_kgTextView: StyleableTextView get() = requireView().findViewById(R.id.fragment_unitSettings_kgTextView)
val Fragment.fragment_unitSettings_kmTextView: StyleableTextView get() = requireView().findViewById(R.id.fragment_unitSettings_kmTextView)
/**
 * The pounds label uses lb in its id, while its row and checkbox use pounds.
 */
val Fragment.fragment_unitSettings_lbTextView: StyleableTextView get() = requireView().findViewById(R.id.fragment_unitSettings_lbTextView)
val Fragment.fragment_unitSettings_mileTextView: StyleableTextView get() = requireView().findViewById(R.id.fragment_unitSettings_mileTextView)
val Fragment.fragment_unitSettings_weightSectionTitle: StyleableTextView get() = requireView().findViewById(R.id.fragment_unitSettings_weightSectionTitle)
/**
 * The unit_* rows are RelativeLayout containers with ids separate from their checkboxes and
 * labels, so code wiring a row must read the matching checkbox on its own, e.g. unit_distance_km
 * together with checkbox_km.
 */
val Fragment.unit_distance_km: RelativeLayout get() = requireView().findViewById(R.id.unit_distance_km)
val Fragment.unit_distance_mile: RelativeLayout get() = requireView().findViewById(R.id.unit_distance_mile)
val Fragment.unit_weight_kg: RelativeLayout get() = requireView().findViewById(R.id.unit_weight_kg)
val Fragment.unit_weight_pounds: RelativeLayout get() = requireView().findViewById(R.id.unit_weight_pounds)
