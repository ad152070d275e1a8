// What the retired kotlin-android-extensions plugin generated for layout manualtracking_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.manualtracking_activity

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrania.changers.R
import com.zenrania.changers.view.manualtracking.JourneyView

/**
 * These extensions exist on every Activity and call findViewById on each read; they find a view
 * only once the activity's content contains a layout with that id.
 */
val Activity.trackingactivity_countdownOverlay: FrameLayout get() = findViewById(R.id.trackingactivity_countdownOverlay)
val Activity.trackingactivity_countdownText: TextView get() = findViewById(R.id.trackingactivity_countdownText)
/**
 * JourneyView is an app class, and the cast needs that class or a subclass at this id.
 */
val Activity.trackingactivity_stats: JourneyView get() = findViewById(R.id.trackingactivity_stats)
val Activity.trackingactivity_tapToStart: TextView get() = findViewById(R.id.trackingactivity_tapToStart)
/**
 * The view_journey_* ids are read from the same activity hierarchy as the trackingactivity_* ones,
 * because the lookup searches the whole window and resolves them wherever they sit in the tree.
 */
val Activity.view_journey_debug: TextView get() = findViewById(R.id.view_journey_debug)
val Activity.view_journey_icon: ImageView get() = findViewById(R.id.view_journey_icon)
val Activity.view_journey_mapButton: ImageView get() = findViewById(R.id.view_journey_mapButton)
val Activity.view_journey_mapContainer: LinearLayout get() = findViewById(R.id.view_journey_mapContainer)
val Activity.view_journey_mapContainerResult: LinearLayout get() = findViewById(R.id.view_journey_mapContainerResult)
val Activity.view_journey_stopButton: Button get() = findViewById(R.id.view_journey_stopButton)
val Activity.view_journey_timeLabel: TextView get() = findViewById(R.id.view_journey_timeLabel)
