/*
 * Loads undefined journeys once the view exists, keeps them in journeys, and shows only those
 * whose ids are not in selectedIds. The host activity implements
 * OnUndefinedJourneyInteractionListener. It receives every tap, every swipe-menu choice and the
 * accept-all definitions, and it sends hidden ids back through setSelectedIdsAndFilter.
 * showJourneys is the only place that updates the adapter list and the visibility of the empty and
 * list views.
 */
package com.zenrania.changers.view.undefinedjourneys

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.binding.FragmentUndefinedJourneyListBinding
import com.zenrania.changers.binding.JourneyItemBinding
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.tracking.ReadUndefinedJourneys
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.UndefinedJourney
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The list in UndefinedListActivity (declared in undefinedlist_activity). Journeys whose ids are
 * selected (defined or discarded, waiting for the undo snackbar) are hidden. A tap opens the
 * details, the left menu accepts the best guess, the right menu picks a type or discards.
 */
class UndefinedJourneyFragment : ChallengeBaseFragment() {

    /**
     * Each call forwards one user choice. The fragment does not change its own list in response;
     * the host hides rows by passing their ids to setSelectedIdsAndFilter.
     */
    interface OnUndefinedJourneyInteractionListener {
        fun onTrackingDefinitions(definitions: List<ITrackingApi.DefineJourneysRequestData.JourneyDefinition>)
        fun onJourneyDiscarded(journey: UndefinedJourney)
        fun onTransactionClicked(journey: UndefinedJourney, transactionType: TransactionType)
        fun onJourneySelected(item: UndefinedJourney)
    }

    private var binding: FragmentUndefinedJourneyListBinding? = null
    private var listener: OnUndefinedJourneyInteractionListener? = null
    private var journeys: List<UndefinedJourney> = emptyList()
    /**
     * Replaced wholesale by setSelectedIdsAndFilter, never merged with earlier ids.
     */
    private var selectedIds: List<Long> = emptyList()
    private val adapter = JourneyAdapter()

    fun getSelectedJourneyIds(): List<Long> = selectedIds

    /**
     * Redraws at once; passing an empty list shows every loaded journey again.
     */
    fun setSelectedIdsAndFilter(ids: List<Long>) {
        selectedIds = ids
        showJourneys()
    }

    /**
     * Accept all: every shown journey with a best guess is defined as that guess.
     */
    fun sendTrackingDefinitions() {
        // Shown journeys without a best guess are skipped. The result can therefore be shorter
        // than the visible list, or empty, and the listener is still called with it.
        val definitions = visibleJourneys().mapNotNull { journey ->
            journey.bestGuess?.let { ITrackingApi.DefineJourneysRequestData.JourneyDefinition(journey.id, it.code) }
        }
        listener?.onTrackingDefinitions(definitions)
    }

    /**
     * Computed again on each call, so it always reflects the latest journeys and selectedIds.
     */
    private fun visibleJourneys() = journeys.filter { it.id !in selectedIds }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and every tap and
        // menu action then does nothing.
        listener = context as? OnUndefinedJourneyInteractionListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentUndefinedJourneyListBinding.inflate(inflater, container, false)
        binding = b
        b.listView.layoutManager = LinearLayoutManager(inflater.context)
        b.listView.adapter = adapter
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadJourneys()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun loadJourneys() {
        // The loading view stays visible until one of the callbacks below hides it.
        binding?.loadingBinding?.root?.visibility = View.VISIBLE
        // A single request is made with 0 and PAGE_SIZE; this class loads no further page.
        ReadUndefinedJourneys(
            object : ReadEntity.EntityCallback<List<UndefinedJourney>> {
                override fun onError(error: Throwable) {
                    binding?.loadingBinding?.root?.visibility = View.GONE
                    binding?.errorView?.visibility = View.VISIBLE
                }

                // A cached copy after a failure is handled as a success, so the error view stays
                // hidden and the cached journeys are listed.
                override fun onErrorWithCached(error: Throwable, cachedVersion: List<UndefinedJourney>) = onSuccess(cachedVersion)

                override fun onSuccess(entity: List<UndefinedJourney>) {
                    binding?.loadingBinding?.root?.visibility = View.GONE
                    journeys = entity
                    showJourneys()
                }
            },
            CoroutineScope(Dispatchers.IO),
            viewLifecycleOwner.lifecycleScope,
            AppModule.provideUndefinedJourneysRepository(),
            0,
            PAGE_SIZE,
            LastSuccessTimeRepository,
            LastFailureTimeRepository
        ).perform()
    }

    private fun showJourneys() {
        // Callbacks that arrive after onDestroyView still store journeys but draw nothing.
        val b = binding ?: return
        val visible = visibleJourneys()
        adapter.items = visible
        // The whole list is rebound, because items is replaced by a newly filtered list.
        adapter.notifyDataSetChanged()
        b.emptyLayout.visibility = if (visible.isEmpty()) View.VISIBLE else View.GONE
        b.listView.visibility = if (visible.isEmpty()) View.GONE else View.VISIBLE
    }

    private inner class JourneyHolder(val item: JourneyItemBinding) : RecyclerView.ViewHolder(item.root)

    private inner class JourneyAdapter : RecyclerView.Adapter<JourneyHolder>() {
        var items: List<UndefinedJourney> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            JourneyHolder(JourneyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: JourneyHolder, position: Int) {
            val journey = items[position]
            val item = holder.item
            val context = item.root.context
            item.distance.text = ValueFormatter.formatDistance(context, journey.distance)
            // A journey without a period shows an empty duration.
            item.duration.text = journey.period()?.let { ValueFormatter.formatDuration(it.toStandardDuration().millis) } ?: ""
            // When no resources are found for the best guess, the icon and line colour are not set
            // in this call.
            ActivityResourceProvider.findActivityResources(journey.bestGuess)?.let {
                item.icon.setImageDrawable(ContextCompat.getDrawable(context, it.drawResActivity))
                item.lineColor.setBackgroundColor(ContextCompat.getColor(context, it.colorBackground))
            }
            item.contentView.setOnClickListener { listener?.onJourneySelected(journey) }
            item.arrow.setOnClickListener { listener?.onJourneySelected(journey) }
            item.menuViewLeft.acceptButton.setOnClickListener {
                // The swipe menu is closed before the listener is called, so the row is not left
                // open.
                item.swipeMenuLayout.close()
                // Accepting does nothing when the journey has no best guess.
                journey.bestGuess?.let { listener?.onTransactionClicked(journey, it) }
            }
            val menu = item.menuViewRight
            // Each right-menu button is bound to its fixed transaction type, and every one closes
            // the menu before reporting.
            mapOf(
                menu.menuCar to TransactionType.ACTIVITY_CAR,
                menu.menuCycling to TransactionType.ACTIVITY_CYCLING,
                menu.menuFlight to TransactionType.ACTIVITY_AIRPLANE,
                menu.menuPublicTransport to TransactionType.ACTIVITY_PUBLIC_TRANSPORT
            ).forEach { (button, type) ->
                button.setOnClickListener {
                    item.swipeMenuLayout.close()
                    listener?.onTransactionClicked(journey, type)
                }
            }
            menu.menuDiscard.setOnClickListener {
                item.swipeMenuLayout.close()
                listener?.onJourneyDiscarded(journey)
            }
        }
    }

    companion object {
        /**
         * The number of journeys asked for in the single read made by loadJourneys.
         */
        private const val PAGE_SIZE = 100
    }
}
