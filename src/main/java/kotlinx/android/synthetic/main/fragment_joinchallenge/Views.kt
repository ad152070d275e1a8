// What the retired kotlin-android-extensions plugin generated for layout fragment_joinchallenge: one accessor per id the app uses.
package kotlinx.android.synthetic.main.fragment_joinchallenge

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenrania.changers.R

/**
 * Reads go through requireView(), which throws IllegalStateException when the fragment has no
 * view, and each read repeats findViewById from that root.
 */
val Fragment.fragment_joinChallenge_cancelButton: Button get() = requireView().findViewById(R.id.fragment_joinChallenge_cancelButton)
/**
 * Declared as TextView, which an EditText at this id also satisfies; calls specific to editing
 * need a further cast.
 */
val Fragment.fragment_joinChallenge_credentialsEditText: TextView get() = requireView().findViewById(R.id.fragment_joinChallenge_credentialsEditText)
/**
 * Written fully qualified because TextInputLayout is not imported in this file.
 */
val Fragment.fragment_joinChallenge_credentialsLayout: com.google.android.material.textfield.TextInputLayout get() = requireView().findViewById(R.id.fragment_joinChallenge_credentialsLayout)
val Fragment.fragment_joinChallenge_disclaimer: TextView get() = requireView().findViewById(R.id.fragment_joinChallenge_disclaimer)
val Fragment.fragment_joinChallenge_joinButton: Button get() = requireView().findViewById(R.id.fragment_joinChallenge_joinButton)
val Fragment.fragment_joinChallenge_message: TextView get() = requireView().findViewById(R.id.fragment_joinChallenge_message)
/**
 * Cast to ProgressBar, so the view at this id must be one.
 */
val Fragment.fragment_joinChallenge_progressBar: ProgressBar get() = requireView().findViewById(R.id.fragment_joinChallenge_progressBar)
val Fragment.fragment_joinChallenge_title: TextView get() = requireView().findViewById(R.id.fragment_joinChallenge_title)
