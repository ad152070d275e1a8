// What the retired kotlin-android-extensions plugin generated for layout fragment_title_and_web_contents: one accessor per id the app uses.
package kotlinx.android.synthetic.main.fragment_title_and_web_contents

import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * Reads go through requireView(), which throws IllegalStateException when the fragment has no
 * view, and each read repeats findViewById from that root.
 */
val Fragment.title_and_web_close: StyleableImageButton get() = requireView().findViewById(R.id.title_and_web_close)
val Fragment.title_and_web_image: AppCompatImageView get() = requireView().findViewById(R.id.title_and_web_image)
val Fragment.title_and_web_progress: ProgressBar get() = requireView().findViewById(R.id.title_and_web_progress)
val Fragment.title_and_web_title: StyleableTextView get() = requireView().findViewById(R.id.title_and_web_title)
/**
 * findViewById returns the existing WebView, so settings applied to it persist between reads while
 * the view lives.
 */
val Fragment.title_and_web_webview: WebView get() = requireView().findViewById(R.id.title_and_web_webview)
