// What the retired kotlin-android-extensions plugin generated for layout fragment_previouschallenges: one accessor per id the app uses.
package kotlinx.android.synthetic.main.fragment_previouschallenges

import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.R

val Fragment.fragment_previousChallenges_emptyView: TextView get() = requireView().findViewById(R.id.fragment_previousChallenges_emptyView)
val Fragment.fragment_previousChallenges_loading: ProgressBar get() = requireView().findViewById(R.id.fragment_previousChallenges_loading)
val Fragment.fragment_previousChallenges_recyclerView: RecyclerView get() = requireView().findViewById(R.id.fragment_previousChallenges_recyclerView)
