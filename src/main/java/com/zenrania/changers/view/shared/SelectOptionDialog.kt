/*
 * Shows a list of strings in a bottom sheet. When a row is tapped, it reports the row's index and
 * text to listener and closes. The options go in through newInstance as fragment arguments and are
 * read in onCreate, before onViewCreated builds the list adapter from them.
 */
package com.zenrania.changers.view.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.zenrania.changers.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectOptionDialog : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_OPTIONS = "options"
        fun newInstance(options: ArrayList<String>): SelectOptionDialog {
            val selectOptionDialog = SelectOptionDialog()
            val arguments = Bundle()
            // Keeping the list in the arguments bundle lets it survive fragment recreation, which
            // the listener field does not.
            arguments.putStringArrayList(ARG_OPTIONS, options)
            selectOptionDialog.arguments = arguments
            return selectOptionDialog
        }
    }

    private lateinit var listView: ListView
    private lateinit var options: ArrayList<String>
    var listener: OptionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments are missing, the list is empty and the sheet shows no rows.
        options = arguments?.getStringArrayList(ARG_OPTIONS) ?: ArrayList()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.selectoption_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.select_list)
        // The adapter and click handler are set up only while a context is available; without one
        // the list stays empty.
        context?.let {
            val adapter = ArrayAdapter(
                    it, R.layout.selectoption_item, R.id.selectoption_item_text, options
            )
            listView.adapter = adapter
            listView.setOnItemClickListener { _, _, position, _ ->
                listener?.onOptionSelected(position, options[position])
                dismiss()
            }
        }
    }

    interface OptionListener {
        fun onOptionSelected(index: Int, option: String)
    }
}
