// What the retired kotlin-android-extensions plugin generated for layout kudos_selectrecipients_fragment: one accessor per id the app uses.
package kotlinx.android.synthetic.main.kudos_selectrecipients_fragment

import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.R

/**
 * Reads go through requireView(), which throws IllegalStateException when the fragment has no
 * view, so they are valid only while the view exists; each read repeats findViewById.
 */
val Fragment.kudos_selectrecipients_emptyView: TextView get() = requireView().findViewById(R.id.kudos_selectrecipients_emptyView)
val Fragment.kudos_selectrecipients_filterEditText: EditText get() = requireView().findViewById(R.id.kudos_selectrecipients_filterEditText)
val Fragment.kudos_selectrecipients_message: TextView get() = requireView().findViewById(R.id.kudos_selectrecipients_message)
/**
 * Cast to RecyclerView, and the lookup repeats on every read, so frequently called code pays for
 * it each time.
 */
val Fragment.kudos_selectrecipients_peopleRecyclerView: RecyclerView get() = requireView().findViewById(R.id.kudos_selectrecipients_peopleRecyclerView)
val Fragment.kudos_selectrecipients_progress: ProgressBar get() = requireView().findViewById(R.id.kudos_selectrecipients_progress)
val Fragment.kudos_selectrecipients_title: TextView get() = requireView().findViewById(R.id.kudos_selectrecipients_title)
