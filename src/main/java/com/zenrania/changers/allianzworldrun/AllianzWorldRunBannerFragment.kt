/*
 * Shows a banner card bound to an AwrConnectViewModel and acts on that view model's events.
 * onCreateView inflates and keeps the binding. onViewCreated attaches the view model, asks it to
 * load, and collects its events: a website event opens the URL, and a connect-flow event adds an
 * AllianzWorldRunPromptFragment as a child fragment.
 */
package com.zenrania.changers.allianzworldrun

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.binding.HomeAwrBannerFragmentBinding
import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import com.zenrania.changers.view.shared.ViewUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(com.zenrania.changers.ui.base.ChallengeScreenFragment::class)

class AllianzWorldRunBannerFragment : Hilt_AllianzWorldRunBannerFragment() {


    val viewModel by viewModels<AwrConnectViewModel>()

    /**
     * Null until onCreateView runs, and getContentView depends on it being set by then.
     */
    private var binding: HomeAwrBannerFragmentBinding? = null

    interface Listener

    var listener: Listener? = null

    override fun getContentView(): View {
        // The !! throws if this is called before onCreateView has inflated the binding.
        return binding!!.viewAwrbannerCard
    }

    companion object {
        fun newInstance(info: AllianzWorldRunInfo) = AllianzWorldRunBannerFragment().apply {
            // The info is stored under the key "url".
            arguments = bundleOf("url" to info)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val inflated = HomeAwrBannerFragmentBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

       binding?.viewModel = viewModel
        viewModel.loadInfo()

       // Collecting in the view lifecycle scope ties the subscription to this view, so it is
       // cancelled when the view is destroyed and started again with the next view.
       viewModel.events.onEach { event ->

           when (event) {
               is AwrConnectViewModel.Event.LaunchWebsite -> {
                   // If the fragment is no longer attached to an activity, the URL is not opened.
                   getLifecycleActivity()?.let { ViewUtils.openUrl(it, event.url) }
               }
               is AwrConnectViewModel.Event.LaunchAwrConnectFlow -> {
                   // commitAllowingStateLoss lets the prompt be added even after state has been
                   // saved, though that add can then be lost on restore.
                   childFragmentManager
                       .beginTransaction()
                       .add(AllianzWorldRunPromptFragment.newInstance(event.info), "AllianzWorldRunPromptFragment")
                       .commitAllowingStateLoss()
           }
               else -> {

               }
           }

       }.launchIn(viewLifecycleOwner.lifecycleScope)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
