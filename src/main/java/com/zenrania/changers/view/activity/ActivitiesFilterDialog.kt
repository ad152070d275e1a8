/*
 * Shows a dialog where the user picks which activity kinds to show: mobility transaction types,
 * custom categories, vouchers, trees and, when enabled, kudos and referrals. newInstance packs the
 * starting checked states into fragment arguments, onCreate reads them back into maps and nullable
 * flags, and onCreateView builds one checkbox row per entry. Each row writes its state back
 * through a callback. A header checkbox shows whether every row is checked, and clicking it sets
 * every row. When done is chosen, the host activity, which must implement Listener, gets the
 * selection; if nothing is checked, everything selectable is reported as selected.
 */
package com.zenrania.changers.view.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.applanga.android.Applanga
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class ActivitiesFilterDialog : DialogFragment() {

    /**
     * Assigned in onAttach from the host activity; the toolbar close button, home and done all
     * report through it.
     */
    var listener: Listener? = null
    private lateinit var layout: LinearLayout

    private lateinit var selectAll: AppCompatCheckBox
    /**
     * Each row's checkbox, in the order addFilterRow adds it; the header checkbox reads and writes
     * this list.
     */
    private val checkBoxes = ArrayList<CheckBox>()

    /**
     * Assigned only by readArguments when arguments exist, so the dialog must be built through
     * newInstance or reading these throws.
     */
    private lateinit var checkedMobility: MutableMap<TransactionType, Boolean>
    private lateinit var checkedCustom: MutableMap<String, Boolean>
    /**
     * Null means the key was missing from the arguments; rows and isNoneChecked treat null as
     * unchecked, and the enabled flags decide whether the kudos and referral rows exist at all.
     */
    private var voucherFilter: Boolean? = null
    private var treeFilter: Boolean? = null
    private var kudosFilterEnabled: Boolean? = null
    private var kudosFilterChecked: Boolean? = null
    private var referralFilterEnabled: Boolean? = null
    private var referralFilterChecked: Boolean? = null

    //region Fragment - lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called and the done checkmark to appear.
        setHasOptionsMenu(true)
        // Must run before onCreateView, whose row builders read the maps and flags set here.
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_filter, container, false)

        bindViews(view)
        // Rows appear in the layout in the order of these calls.
        addMobilityRows()
        addCustomCategoryRows()
        addKudosRow()
        addTreeRow()
        addReferralRow()
        addVoucherRow()

        // Runs after all rows exist so the header starts checked only if every initial row is
        // checked.
        updateSelectAll()
        // Uses a click listener, so setting the header in code from updateSelectAll does not push
        // its state back onto the rows.
        bindSelectAll()

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops any items the host put in the menu, leaving only the checkmark.
        menu.clear()
        val menuInflater = Applanga.getMenuInflater(inflater)
        menuInflater.inflate(R.menu.menu_checkmark_white, menu)
        Applanga.localizeMenu(menuInflater, R.menu.menu_checkmark_white, menu)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ViewUtils.findHostActivity(context)?.apply host@{
            (findViewById<View>(R.id.toolbar_title) as? TextView)?.apply {
                Applanga.setText(this, ApplangaStrings.getString(activity, R.string.filter_activities_title))
            }

            val toolbar = findViewById<View>(R.id.toolbar) as? Toolbar
            val titleHost = activity as? AppCompatActivity

            titleHost?.supportActionBar?.apply {
                // Swaps the up arrow for a tinted close icon, since home here means cancel.
                setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this@host, R.drawable.ic_ab_close_white, ".topnav"))
            }

            toolbar?.apply {
                // Tapping the toolbar navigation icon cancels without applying anything.
                setNavigationOnClickListener {
                    listener?.onCancelled()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done, android.R.id.home -> {

                // Home shares this branch with done but cancels before any selection is built.
                if (item.itemId == android.R.id.home) {
                    listener?.onCancelled()
                    return true
                }

                // With types A true and B false, this yields [A]; if nothing at all is checked,
                // every key passes, so an empty choice means show everything.
                val selectedMobilityTypes = checkedMobility.filter { isNoneChecked() || it.value }.map { it.key }
                val selectedCustomCategories = checkedCustom.filter { isNoneChecked() || it.value }.map { it.key }

                // Kudos and referrals are reported false whenever their enabled flag is not true,
                // even when nothing is checked.
                listener?.onFiltersApplied(
                        selectedMobilityTypes,
                        selectedCustomCategories,
                        (voucherFilter ?: false) || isNoneChecked(),
                        (treeFilter ?: false) || isNoneChecked(),
                        if (referralFilterEnabled == true) (referralFilterChecked ?: false) || isNoneChecked() else false,
                        if (kudosFilterEnabled == true) (kudosFilterChecked ?: false) || isNoneChecked() else false)

                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement Listener.
        listener = activity as Listener
    }

    //endregion
    //region Bindings

    private fun bindViews(view: View) {
        layout = view.findViewById(R.id.dialog_filter_layout)
        selectAll = view.findViewById(R.id.dialog_filter_headercheckbox)

        Applanga.setText(selectAll, ApplangaStrings.getString(context, R.string.filter_activities_select_all))
    }

    private fun bindSelectAll() {
        selectAll.setOnClickListener {
            // Setting isChecked fires each row's change listener, whose callback updates the
            // matching map entry or flag.
            checkBoxes.forEach { it.isChecked = selectAll.isChecked }
        }
    }

    //endregion

    //region Rows
    private fun addMobilityRows() {
        // Without a context no rows are added.
        val context = this.context ?: return
        val inflater = LayoutInflater.from(context)

        // The sorted copy only sets display order; each callback writes back to checkedMobility by
        // key.
        val map = checkedMobility.toSortedMap(ViewUtils.activityTypeComparator())

        for ((type, checked) in map) {
            val icon = ActivityResourceProvider.getActivityIcon(context, type)
            val activityResources = ActivityResourceProvider.findActivityResources(type)
            // Falls back to the enum name, lowercased with its first character titlecased, so
            // ABC_DEF becomes Abc_def.
            val name = activityResources?.nameOfTrack?.let { ApplangaStrings.getString(context, it) } ?: type.name.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) }
            addFilterRow(inflater, name, checked, icon) { checkedMobility[type] = it }
        }
    }

    private fun addCustomCategoryRows() {
        val context = this.context ?: return
        val inflater = LayoutInflater.from(context)

        val map = checkedCustom.toSortedMap(ViewUtils.categoryComparator())

        AppLogger.logRaw(ActivitiesFilterDialog::class.simpleName, map.toString())

        for ((slug, checked) in map) {
            val icon = ActivityResourceProvider.getSlugIcon(context, slug)
            val activityType = ActivityResourceProvider.findCustomActivityTypeBySlug(slug)
            // Shows the raw slug when no custom type matches it.
            val name = activityType?.name?.let { ApplangaStrings.getString(context, it) } ?: slug
            addFilterRow(inflater, name, checked, icon) { checkedCustom[slug] = it }
        }
    }

    private fun addVoucherRow() {
        val context = this.context ?: return
        val inflater = LayoutInflater.from(context)

        val text = ApplangaStrings.getString(context, R.string.filter_vouchers)
        val drawable = ContextCompat.getDrawable(context, ActivityResourceProvider.voucherIcon)

        addFilterRow(inflater, text, voucherFilter ?: false, drawable) { voucherFilter = it }
    }

    private fun addReferralRow() {
        // Shown only when the build flag is on and the arguments marked referrals enabled.
        if (BuildConfig.INVITE_FRIENDS_ENABLED && referralFilterEnabled == true) {
            val context = this.context ?: return
            val inflater = LayoutInflater.from(context)

            val text = ApplangaStrings.getString(context, R.string.filter_referrals)
            val drawable = ContextCompat.getDrawable(context, ActivityResourceProvider.referralIcon)

            addFilterRow(inflater, text, referralFilterChecked ?: false, drawable) { referralFilterChecked = it }
        }
    }

    private fun addTreeRow() {
        val context = this.context ?: return
        val inflater = LayoutInflater.from(context)

        val text = ApplangaStrings.getString(context, R.string.filter_trees)
        val drawable = ContextCompat.getDrawable(context, ActivityResourceProvider.treesIcon)

        addFilterRow(inflater, text, treeFilter ?: false, drawable) { treeFilter = it }
    }

    private fun addKudosRow() {
        // Shown only when the build flag is on and the arguments marked kudos enabled.
        if (BuildConfig.ENABLE_KUDOS && kudosFilterEnabled == true) {
            val context = this.context ?: return
            val inflater = LayoutInflater.from(context)

            val text = ApplangaStrings.getString(context, R.string.filter_kudos)
            val drawable = ContextCompat.getDrawable(context, ActivityResourceProvider.kudosIcon)

            addFilterRow(inflater, text, kudosFilterChecked ?: false, drawable) { kudosFilterChecked = it }
        }
    }
    //endregion

    //region Create views

    private fun addFilterRow(inflater: LayoutInflater, text: String, checked: Boolean, drawable: Drawable?, callback: (Boolean) -> Unit) {
        // Not attached here; the row is added below with explicit full-width parameters.
        val view = inflater.inflate(R.layout.item_filter, layout, false)
        val checkBox: CheckBox = view.findViewById(R.id.item_filter_checkBox)
        // Every row shares this view ID, so the row's state is set from its arguments rather than
        // restored by ID.
        checkBox.isSaveEnabled = false
        val icon: ImageView = view.findViewById(R.id.item_filter_icon)

        // If the context is gone the row is inflated but never added or registered.
        val context = this.context ?: return

        Applanga.setText(checkBox, text)
        icon.setImageDrawable(drawable)

        // Tapping the icon acts like tapping the checkbox; toggle also fires the change listener,
        // so the callback may run twice with the same value.
        icon.setOnClickListener {
            checkBox.toggle()
            updateSelectAll()
            callback(checkBox.isChecked)
        }
        // Set before the change listener is attached so the initial value does not call the
        // callback.
        checkBox.isChecked = checked
        // Catches changes made in code, such as by the header checkbox, which do not go through
        // the click listener below.
        checkBox.setOnCheckedChangeListener { _, isChecked -> callback(isChecked) }
        // Only user clicks refresh the header; the change listener above does not, so bulk updates
        // from the header never loop back.
        checkBox.setOnClickListener { updateSelectAll(); callback(checkBox.isChecked) }

        val rowParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.addView(view, rowParams)
        checkBoxes += checkBox

        val dividerView = View(context)
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_20p))

        // A 1 dp divider follows every row, including the last.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 1))
        layout.addView(dividerView, params)
    }

    //endregion

    private fun updateSelectAll() {
        // True only when every row is checked; an empty list also gives true.
        selectAll.isChecked = checkBoxes.all { it.isChecked }
    }

    private fun readArguments() {
        val args = arguments

        if (args != null) {
            voucherFilter = if (args.containsKey(ARG_VOUCHER_FILTER)) args.getBoolean(ARG_VOUCHER_FILTER) else null
            referralFilterEnabled = if (args.containsKey(ARG_REFERRAL_FILTER_ENABLED)) args.getBoolean(ARG_REFERRAL_FILTER_ENABLED) else null
            referralFilterChecked = if (args.containsKey(ARG_REFERRAL_FILTER_CHECKED)) args.getBoolean(ARG_REFERRAL_FILTER_CHECKED) else null
            treeFilter = if (args.containsKey(ARG_TREE_FILTER)) args.getBoolean(ARG_TREE_FILTER) else null
            kudosFilterEnabled = if (args.containsKey(ARG_KUDOS_FILTER_ENABLED)) args.getBoolean(ARG_KUDOS_FILTER_ENABLED) else null
            kudosFilterChecked = if (args.containsKey(ARG_KUDOS_FILTER_CHECKED)) args.getBoolean(ARG_KUDOS_FILTER_CHECKED) else null

            // Keys are type codes stored as strings; a code fromCode does not recognize is
            // dropped, and a non-numeric key throws NumberFormatException. Values are parsed with
            // toBoolean, so only "true", ignoring case, counts as checked.
            val map = (args.getSerializable(ARG_MOBILITY_TYPE_FILTER) as HashMap<String, String>)
                    .map { entry ->
                        val type = TransactionType.fromCode(entry.key.toInt())
                        type?.let { type to entry.value.toBoolean() }
                    }.filterNotNull()
            checkedMobility = map.toMap().toMutableMap()

            // Category slugs are kept as-is, with the same true-or-false parsing.
            val map2 = (args.getSerializable(ARG_CUSTOM_CATEGORY_FILTER) as HashMap<String, String>)
                    .map { it.key to it.value.toBoolean() }
            checkedCustom = map2.toMap().toMutableMap()
        }
    }

    fun isNoneChecked(): Boolean {
        // Kudos and referrals count as checked only when their enabled flag is also true; a null
        // voucher or tree flag counts as unchecked.
        val isNoneChecked = checkedMobility.values.none { it } && checkedCustom.values.none { it } &&
                voucherFilter != true && treeFilter != true &&
                (kudosFilterEnabled != true || kudosFilterChecked != true) &&
                (referralFilterEnabled != true || referralFilterChecked != true)

        // Logs on every call; applying the filters can call this several times.
        AppLogger.logRaw("ActivitiesActivity", "None checked? $isNoneChecked")

        return isNoneChecked
    }

    interface Listener {
        /**
         * Lists contain only the kept keys; each flag is already combined with the none-checked
         * rule.
         */
        fun onFiltersApplied(mobilityTypes: List<TransactionType>, customActivityCategories: List<String>, voucherFilter: Boolean, treeFilter: Boolean, referralFilter: Boolean, kudosFilter: Boolean)
        /**
         * Called for the close button, the home item and toolbar navigation alike.
         */
        fun onCancelled()
    }

    companion object {

        private const val ARG_MOBILITY_TYPE_FILTER = "MOBILITY_TYPE_FILTER"
        private const val ARG_CUSTOM_CATEGORY_FILTER = "CUSTOM_CATEGORY_FILTER"
        private const val ARG_VOUCHER_FILTER = "VOUCHER_FILTER"
        private const val ARG_TREE_FILTER = "TREE_FILTER"
        private const val ARG_KUDOS_FILTER_ENABLED = "KUDOS_FILTER_ENABLED"
        private const val ARG_KUDOS_FILTER_CHECKED = "KUDOS_FILTER_CHECKED"
        private const val ARG_REFERRAL_FILTER_ENABLED = "REFERRAL_FILTER_ENABLED"
        private const val ARG_REFERRAL_FILTER_CHECKED = "REFERRAL_FILTER_CHECKED"

        /**
         * The Pair arguments hold enabled first and checked second.
         */
        fun newInstance(mobilityFilter: Map<TransactionType, Boolean> = mapOf(),
                        categoryFilter: Map<String, Boolean> = mapOf(),
                        voucherFilter: Boolean,
                        treeFilter: Boolean,
                        kudosFilter: Pair<Boolean, Boolean>,
                        referralFilter: Pair<Boolean, Boolean>): ActivitiesFilterDialog {
            val bundle = Bundle()
            // Filters are stored as string maps keyed by type code / category slug
            bundle.putSerializable(ARG_MOBILITY_TYPE_FILTER, HashMap<String, String>().apply {
                // A type with code 3 that is checked is stored as "3" to "true"; readArguments
                // reverses this.
                mobilityFilter.forEach { (type, checked) -> put(type.code.toString(), checked.toString()) }
            })
            bundle.putSerializable(ARG_CUSTOM_CATEGORY_FILTER, HashMap<String, String>().apply {
                // map is used only to run put on each entry; its result is discarded.
                categoryFilter.map { put(it.key, it.value.toString()) }
            })
            bundle.putBoolean(ARG_VOUCHER_FILTER, voucherFilter)
            bundle.putBoolean(ARG_TREE_FILTER, treeFilter)
            val (kudosEnabled, kudosChecked) = kudosFilter
            bundle.putBoolean(ARG_KUDOS_FILTER_ENABLED, kudosEnabled)
            bundle.putBoolean(ARG_KUDOS_FILTER_CHECKED, kudosChecked)
            val (referralEnabled, referralChecked) = referralFilter
            bundle.putBoolean(ARG_REFERRAL_FILTER_ENABLED, referralEnabled)
            bundle.putBoolean(ARG_REFERRAL_FILTER_CHECKED, referralChecked)
            return ActivitiesFilterDialog().apply {
                arguments = bundle
            }
        }
    }
}
