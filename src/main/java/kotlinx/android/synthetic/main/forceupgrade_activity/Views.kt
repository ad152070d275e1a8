// What the retired kotlin-android-extensions plugin generated for layout forceupgrade_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.forceupgrade_activity

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.zenrania.changers.R

val Activity.activity_forceUpgrade_button: Button get() = findViewById(R.id.activity_forceUpgrade_button)
val Activity.activity_forceUpgrade_message1: TextView get() = findViewById(R.id.activity_forceUpgrade_message1)
val Activity.activity_forceUpgrade_title: TextView get() = findViewById(R.id.activity_forceUpgrade_title)
