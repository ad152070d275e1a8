package zzlibstubscheck

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Menu
import android.view.MenuInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.applanga.android.Applanga
import com.applanga.android.ApplangaCallback
import com.applanga.android.ApplangaContextWrapper
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

object AppFonts { val bold: Typeface = Typeface.DEFAULT_BOLD; val regular: Typeface = Typeface.DEFAULT }

object TranslationsListener : ApplangaCallback {
    override fun onLocalizeFinished(success: Boolean) {}
}

class App2 : com.applanga.android.ApplangaApplication()

fun check(context: Context?, tv: TextView, menu: Menu?, inflater: MenuInflater, vararg args: String) {
    val c = Applanga.wrap(context!!)
    ApplangaContextWrapper.wrap(c)
    Applanga.update(TranslationsListener)
    Applanga.setLanguage("de-de");
    val s: String? = Applanga.getStringNoDefaultValue(context, 1)
    Applanga.getStringNoDefaultValue(context, 1, "a", "b")
    Applanga.getStringNoDefaultValue(context.resources, 1, "a", s ?: "x")
    Applanga.getStringNoDefaultValue(context, 1, *args)
    Applanga.getString(1, "d"); Applanga.getString("k", "d"); Applanga.getString(1, "d", *args); Applanga.getString("k", "d", *args)
    Applanga.getQuantityString(1, "d", 2); Applanga.getQuantityString("k", "d", 2, *args)
    Applanga.getQuantityStringNoDefaultValue(context.resources, 1, 2); Applanga.getQuantityStringNoDefaultValue(context.resources, 1, 2, *args)
    val arr: Array<String> = Applanga.getStringArray(context.resources, 1)
    Applanga.setText(tv, "x"); Applanga.setText(tv, 12); Applanga.setHint(tv, "h")
    val b = Applanga.setNegativeButton(Applanga.setPositiveButton(Applanga.setMessage(Applanga.setTitle(AlertDialog.Builder(context), 3), "m"), "ok") { _, _ -> }, "no", null)
    Applanga.setPositiveButton(Applanga.setTitle(b, "t"), "ok")
    Applanga.setNegativeButton(b, "x", DialogInterface.OnClickListener { d, _ -> d.dismiss() })
    val mi = Applanga.getMenuInflater(Applanga.getMenuInflater(context, inflater))
    Applanga.localizeMenu(mi, 1, menu); Applanga.localizeMenu(1, menu!!)

    val chart = BarChart(context)
    val rightAxis = chart.axisRight
    val leftAxis = chart.axisLeft
    val xAxis = chart.xAxis
    chart.setDrawValueAboveBar(true)
    chart.legend.isEnabled = false
    chart.setDrawMarkers(false)
    chart.description.isEnabled = false
    chart.setDrawBorders(false)
    chart.setDrawGridBackground(false)
    chart.setTouchEnabled(false)
    xAxis.setDrawGridLines(false); xAxis.setDrawAxisLine(false); xAxis.setDrawLabels(false); xAxis.setValueFormatter(null)
    leftAxis.setAxisMinimum(0f); rightAxis.setAxisMinimum(0f)
    rightAxis.setDrawZeroLine(false); rightAxis.removeAllLimitLines(); rightAxis.isEnabled = false; leftAxis.setEnabled(false)
    chart.setViewPortOffsets(0F, 0F, 0F, 0F); chart.setExtraOffsets(0F, 0F, 0F, 0F)
    val dataSet = BarDataSet(listOf(BarEntry(0f, 1f), BarEntry(1f, floatArrayOf(1f, 2f))), "")
    dataSet.setColors(listOf(1, 2)); dataSet.setDrawValues(false)
    val ds2 = BarDataSet(listOf(BarEntry(0f, 1f)), "").apply { setColors(listOf(1, 2)); setDrawValues(false) }
    chart.data = BarData(dataSet)
    chart.data = BarData(ds2)
    chart.invalidate()
    chart.animateY(150)
}
