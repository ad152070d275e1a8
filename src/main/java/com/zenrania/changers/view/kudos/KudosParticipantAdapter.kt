/*
 * Shows a filterable list of kudos participants and lets the user pick at most one of them. The
 * filter copies matches from participants into filteredParticipants, and only that filtered list
 * drives the row count and binding. Each row's click handler toggles selectedId, redraws the row
 * that held the old selection and reports the new id or null to listener. Binding reads the
 * checked state from selectedId, so one selection survives scrolling and refiltering.
 */
package com.zenrania.changers.view.kudos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.AvatarView
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class KudosParticipantAdapter(
    list: List<KudosParticipant> = emptyList()
) : RecyclerView.Adapter<KudosParticipantAdapter.ParticipantViewHolder>(), Filterable {

    /**
     * Full source list. Changing it does not refresh the rows until the filter runs again.
     */
    var participants: List<KudosParticipant> = list

    /**
     * Starts empty, so no rows appear until getFilter().filter(...) publishes results, even when a
     * list was passed to the constructor.
     */
    var filteredParticipants = emptyList<KudosParticipant>()
        private set

    var listener: OnParticipantSelectedListener? = null
    /**
     * Id of the single chosen participant, or null. Only a row click changes it.
     */
    var selectedId: Long? = null
        private set

    override fun getItemCount() = filteredParticipants.size

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val item = filteredParticipants[position]
        // The checked state comes from selectedId and not from the view, so a recycled row never
        // keeps another participant's tick.
        holder.bind(item, checked = selectedId == item.id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        return ParticipantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.organisationareamember_item, parent, false))
    }

    inner class ParticipantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.name)
        val emailView: TextView = view.findViewById(R.id.email)
        val avatarView: AvatarView = view.findViewById(R.id.avatar)
        val checkBox: CheckBox = view.findViewById(R.id.checkbox)
        val clickGuard = AtomicBoolean(false) // guard against double-click on item

        fun bind(item: KudosParticipant, checked: Boolean) {
            // Cleared first so that a recycled row shows no old avatar, including when item.image
            // is null and no new image is set.
            avatarView.clearImage()
            checkBox.isChecked = checked

            // This symbol replaces a missing first name or email. A missing last name becomes an
            // empty string instead.
            val na = ApplangaStrings.getString(nameView.context, R.string.value_not_available_symbol)
            Applanga.setText(
                    nameView,
                    ApplangaStrings.getStringWithArgs(nameView.context, R.string.s_s, item.firstname ?: na, item.lastname ?: "")
            )

            Applanga.setText(emailView, item.email ?: na)

            avatarView.setFallbackText(item.firstname)
            item.image?.let {
                avatarView.setImageUrl(it)
            }

            // The listener captures item, so every rebind points a recycled row at its current
            // participant.
            itemView.setOnClickListener {
                if (clickGuard.getAndSet(true)) {
                    return@setOnClickListener
                }

                // uncheck currently selected
                val positionOfCurrentlySelectedParticipant = filteredParticipants.indexOfFirst { it.id != null && it.id == selectedId }

                // Tapping the selected row clears the selection, and tapping any other row selects
                // it. For example, with selectedId 5, a tap on id 7 gives 7 and the row holding 5
                // is redrawn unchecked.
                selectedId = if (selectedId == item.id) {
                    AppLogger.logRaw("OrganisationAreaMemberAdapter", "unckeck")
                    checkBox.isChecked = false
                    null
                } else {
                    AppLogger.logRaw("OrganisationAreaMemberAdapter", "ckeck")
                    checkBox.isChecked = true
                    item.id
                }
                AppLogger.logRaw("OrganisationAreaMemberAdapter", "selected = $selectedId ")
                clickGuard.set(false) // clickGuard should be reseted before list item notifications

                // The index was taken before selectedId changed, so it points at the previous
                // pick. That row is redrawn unless it is the tapped row, whose checkbox was
                // already set directly. An index of -1 means nothing was selected or the old pick
                // is filtered out.
                if (positionOfCurrentlySelectedParticipant >= 0 && positionOfCurrentlySelectedParticipant != bindingAdapterPosition) {
                    notifyItemChanged(positionOfCurrentlySelectedParticipant)
                }
                // Receives the new id, or null after a deselection.
                listener?.onParticipantSelected(selectedId)
            }
        }

        /**
         * Returns the row to a blank state and removes its click listener.
         */
        fun unbind() {
            checkBox.isChecked = false
            Applanga.setText(nameView, "")
            Applanga.setText(emailView, "")
            avatarView.clearImage()
            itemView.setOnClickListener(null)
        }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes an empty string, and a blank query keeps the full list
            // unfiltered.
            val charString = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val filteredResults = if (charString.isBlank()) {
                participants
            } else {
                // Case-insensitive substring match on email, first name or last name, with missing
                // fields treated as empty. For example, "ann" matches a first name "Anna" or any
                // email containing "ann".
                participants.filter { profile ->
                    val firstname = profile.firstname?.lowercase(Locale.getDefault()) ?: ""
                    val lastname = profile.lastname?.lowercase(Locale.getDefault()) ?: ""
                    val email = profile.email?.lowercase(Locale.getDefault()) ?: ""

                    // search for email first
                    email.contains(charString) || firstname.contains(charString) || lastname.contains(charString)
                }
            }
            return FilterResults().apply { values = filteredResults }
        }

        override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
            // Falls back to the full list when the results are null or are not a list.
            filteredParticipants = filterResults?.values as? List<KudosParticipant> ?: participants
            // The whole list is redrawn because the filtered set can change in any way.
            notifyDataSetChanged()
        }
    }

    /**
     * Called after every row click with the selected id or null.
     */
    interface OnParticipantSelectedListener {
        fun onParticipantSelected(selectedId: Long?)
    }
}
