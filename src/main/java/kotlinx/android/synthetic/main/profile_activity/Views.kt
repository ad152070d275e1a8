// What the retired kotlin-android-extensions plugin generated for layout profile_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.profile_activity

import android.app.Activity
import android.widget.ProgressBar
import com.zenrania.changers.R

val Activity.viewProfileActivity_loading: ProgressBar get() = findViewById(R.id.viewProfileActivity_loading)
