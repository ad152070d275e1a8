/*
 * Shows the tracking-source settings screen, binds it to a view model and reacts to the model's
 * events. A RequestPermissions event goes to requestTracking, which either reports an immediate
 * grant or launches the system request and parks the source and types in pendingRequest. The
 * launcher's callback then resolves them in handlePermissionResult. Confirmation events open a
 * dialog whose buttons run the event's callbacks.
 */
package com.zenrania.changers.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.binding.TrackingSourcesFragmentBinding
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.settings.TrackingSourcesViewModel.Event2 as Event
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TrackingSourcesFragment : ChallengeBaseFragment() {
    companion object {
        private const val TAG = "TrackingSourcesFragment"
    }

    val viewModel: TrackingSourcesViewModel by viewModels()

    private var binding: TrackingSourcesFragmentBinding? = null

    /**
     * Source and types awaiting the asynchronous permission result; handlePermissionResult reads
     * them after the launcher returns.
     */
    private var pendingRequest: Pair<TrackingSource, List<TransactionType>>? = null
    /**
     * Set after the one retry request and not cleared in this class, so that retry happens at most
     * once per fragment instance.
     */
    private var permissionRequested: Boolean = false

    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val permissionsGranted = result.all { it.value == true }

        handlePermissionResult(permissionsGranted)
    }

    /**
     * Skips the system dialog when the source's permissions are already held; does nothing if the
     * fragment has no activity.
     */
    private fun requestTracking(source: TrackingSource, types: List<TransactionType>) {
        activity?.let { activity ->
            if (PermissionManager.hasPermissions(activity, source)) {
                viewModel.onPermissionsGranted(source, types)
            } else {
                PermissionManager.launchPermissionRequest(activity, permissionLauncher, source)
                pendingRequest = source to types
            }
        }
    }

    private fun handlePermissionResult(allGranted: Boolean) {
        AppLogger.logRaw(
            TAG,
            "allGranted? $allGranted, source? ${pendingRequest?.first}}, types? ${pendingRequest?.second}}"
        )

        pendingRequest?.let { pendingData ->
            val source = pendingData.first
            val types = pendingData.second

            activity?.let { activity ->
                if (allGranted && PermissionManager.hasPermissions(activity, source)) {
                    AppLogger.logRaw(TAG, "GOT ALL PERMISSIONS")
                    viewModel.onPermissionsGranted(source, types)
                } else {
                    // Example: an all-granted result while the source check still fails triggers
                    // one more request; a second such result, or any denial, reaches the error
                    // path.
                    if (!permissionRequested && allGranted) {
                        AppLogger.logRaw(TAG, "ALL GRANTED BUT SOMETHING MISSING")

                        PermissionManager.launchPermissionRequest(
                            activity,
                            permissionLauncher,
                            source
                        )
                        permissionRequested = true
                    } else {
                        AppLogger.logRaw(TAG, "DENIED")
                        showPermissionDeniedError(source, types)
                        viewModel.refreshToggles(source, types)
                    }
                }
            }
        }
    }

    private fun showDialog(event: Event.RequestConfirmation) {
        val alertDialogWrapperContext =
            ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)
        // The builder calls are nested from the inside out: title, non-cancelable, message,
        // negative button, then positive button, and the result is shown.
        Applanga.setPositiveButton(
            Applanga.setNegativeButton(
                Applanga.setMessage(
                    Applanga.setTitle(AlertDialog.Builder(alertDialogWrapperContext), event.title)
                        .setCancelable(false),
                    event.text
                ),
                event.negative
            ) { dialog, _ ->
                dialog?.dismiss()
                event.negativeCallback()
            },
            event.positive
        ) { dialog, _ ->
            dialog?.dismiss()
            event.positiveCallback()
        }.show()
    }

    private fun showPermissionDeniedError(source: TrackingSource, types: List<TransactionType>) {
        ErrorReporter.report(
            ErrorInfo(
                ApplangaStrings.getString(context, R.string.required_permissions_not_granted),
                ApplangaStrings.getString(context, R.string.background_location_needed),
                ApplangaStrings.getString(context, R.string.go_to_settings),
                {
                    // Runs when the report's action is chosen; ignored if the fragment has left
                    // its activity by then.
                    activity?.let { ViewUtils.openAppSettings(it) }
                }
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TrackingSourcesFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->
            binding.settings = viewModel
        }

        // Runs on every view creation, including a return from the back stack.
        viewModel.loadTrackingSources()
        // Collection is bound to the view lifecycle scope, so it stops when the view is destroyed
        // and starts again with the next view.
        viewModel.events.onEach { event ->
            AppLogger.logRaw(TAG, "GOT EVENT ${event}")

            when (event) {
                is Event.ShowInfo -> {
                    ErrorReporter.report(ErrorInfo("NOT IMPLEMENTED"))
                }

                is Event.RequestPermissions -> {
                    requestTracking(event.source, event.types)
                }

                is Event.RequestConfirmation -> {
                    showDialog(event)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here rather than keeping
        // the destroyed view hierarchy.
        binding = null
    }
}
