/*
 * Keeps per-day step records in a StepsDocumentMapper store and reads the hardware step sensor
 * through a StepCounterListener that shares the same store. Daily totals are looked up by the id
 * that StepsData.toDateId derives from a date. dirtySteps first clears the dirty flag on records
 * with zero steps, then returns the records still marked dirty. startListening attaches the
 * listener only when the device reports step sensors and a SensorManager is available.
 */
package com.zenrania.changers.service.stepcounter

import android.content.Context
import android.hardware.SensorManager
import com.zenrania.changers.stepcounter.store.StepsDocumentMapper
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.UiUtils
import org.joda.time.LocalDate

class StepCounterDataService(private val stepsDatabase: StepsDocumentMapper) {
    private var listener = StepCounterListener(stepsDatabase)

    fun todaySteps(): Long {
        // A missing record gives 0, and Float steps are truncated by toLong, so 1234.9 becomes
        // 1234.
        return loadStepsFor(LocalDate.now())?.steps?.toLong() ?: 0
    }

    private fun loadStepsFor(date: LocalDate): StepsData? {
        val dataId = StepsData.toDateId(date)
        return stepsDatabase.findById(dataId)
    }

    fun dirtySteps(): List<StepsData> {
        val data = stepsDatabase.findAll().filter { it.isDirtyFlag }
        // Dirty entries without any steps are marked clean so they are not submitted
        data.forEach {
            if (it.steps == 0F && it.isDirtyFlag) {
                val cleanData = it.copy(isDirtyFlag = false)
                stepsDatabase.insert(cleanData)
            }
        }
        // The store is queried again instead of reusing the earlier list, so the result reflects
        // the records just written back as clean.
        return stepsDatabase.findAll().filter { it.isDirtyFlag }
    }

    fun save(stepsData: StepsData) {
        stepsDatabase.insert(stepsData)
    }

    fun sensorCount(): Float {
        // Returns 0 until the listener has produced a reading.
        return listener.currentData?.sensorRead ?: 0F
    }

    fun startListening(context: Context) {
        if (!UiUtils.hasStepSensors(context)) {
            return
        }
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

        sensorManager?.let {
            listener.startListening(it)
        } ?: AppLogger.logDebug("NULL_SENSOR_MANAGER_ON_REGISTER_PEDOMETER_LISTENER")
    }
}
