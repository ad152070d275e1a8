/*
 * Shows a prompt dialog backed by AllianzWorldRunPromptViewModel through a data-bound layout. Once
 * the view exists, it hands the view model to the binding and calls loadInfo. It then listens for
 * one-off effects until the view is destroyed: Dismiss closes the dialog and LaunchWebsite opens
 * the effect's URL. Both effects wait until the fragment is resumed.
 */
package com.zenrania.changers.allianzworldrun

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.binding.AllianzWorldRunPromptBinding
import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import com.zenrania.changers.view.shared.ViewUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(com.zenrania.changers.view.manualtracking.prompts.BasePromptDialogFragment::class)
class AllianzWorldRunPromptFragment : Hilt_AllianzWorldRunPromptFragment() {
    /**
     * Null until onCreateView inflates the layout; onViewCreated uses safe calls on it.
     */
    private var binding: AllianzWorldRunPromptBinding? = null
    val viewModel: AllianzWorldRunPromptViewModel by viewModels()

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AllianzWorldRunPromptBinding.inflate(inflater, container, false)
        // The not-null assertion holds because binding was assigned on the line above.
        return binding!!.root
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.viewModel = viewModel
        // Runs again whenever the view is recreated, not only once per fragment instance.
        viewModel.loadInfo()
        // React to one-off effects while the view is alive.
        viewModel.events
            .onEach { effect: AllianzWorldRunPromptViewModel.PromptEffect ->
                when (effect) {
                    is AllianzWorldRunPromptViewModel.PromptEffect.Dismiss -> ViewUtils.runWhenResumed(
                        this
                    ) { dismiss() }

                    is AllianzWorldRunPromptViewModel.PromptEffect.LaunchWebsite -> ViewUtils.runWhenResumed(
                        this
                    ) {
                        // If the fragment has no activity at that moment, the URL is not opened.
                        lifecycleActivity?.let { activity ->
                            ViewUtils.openUrl(activity, effect.url)
                        }
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        fun newInstance(info: AllianzWorldRunInfo): AllianzWorldRunPromptFragment {
            val fragment = AllianzWorldRunPromptFragment()
            val args = Bundle()
            // Whatever reads this argument must use the same "info" key.
            args.putSerializable("info", info)
            fragment.setArguments(args)
            return fragment
        }
    }
}
