/*
 * Holds view and device helpers: one sets the medium font on tab titles, the other checks for step
 * sensors.
 */
package com.zenrania.changers.shared.formatting

import android.content.Context
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.TextView
import com.zenrania.changers.view.shared.AppFonts
import com.google.android.material.tabs.TabLayout

object UiUtils {
	/**
	 * Walks TabLayout's internal views, taking the first child as the strip of tab views. A
	 * different layout there makes a cast throw ClassCastException.
	 */
	fun applyTypeface(tabLayout: TabLayout) {
		val tabStrip = tabLayout.getChildAt(0) as ViewGroup
		for (tabIndex in 0 until tabStrip.childCount) {
			val tabView = tabStrip.getChildAt(tabIndex) as ViewGroup
			for (childIndex in 0 until tabView.childCount) {
				val tabViewChild = tabView.getChildAt(childIndex)
				if (tabViewChild is TextView) {
					tabViewChild.typeface = AppFonts.medium
				}
			}
		}
	}

	/**
	 * Returns true only when the device reports both a step counter and a step detector. A null
	 * context or package manager gives false.
	 */
	fun hasStepSensors(context: Context?): Boolean {
		context?.let {
			val packageManager = it.packageManager
			val hasStepCounter: Boolean = packageManager?.let {
				packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) &&
						packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)
			} == true
			return hasStepCounter
		} ?: return false
	}
}
