/*
 * Looks up the views of one third-party settings row once from the given item view, so callers
 * bind data without repeated lookups.
 */
package com.zenrania.changers.view.settings

import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zenrania.changers.R

class ThirdPartyViewHolder(val itemView: View) {
    val appName: TextView = itemView.findViewById(R.id.third_part_app_name)
    val description: TextView = itemView.findViewById(R.id.third_part_description)
    val checkBox: CheckBox = itemView.findViewById(R.id.third_part_checkbox)
    val infoButton: ImageButton = itemView.findViewById(R.id.third_part_info_icon)

    /**
     * Only these two are nullable, so a row layout may omit them and callers must null-check them.
     */
    val icon: ImageView? = itemView.findViewById(R.id.third_part_icon)
    val descriptionImage: ImageView? = itemView.findViewById(R.id.third_part_descriptionImage)
    val progressBar: ProgressBar = itemView.findViewById(R.id.third_part_progress)
}
