/*
 * Shows a camera preview that scans for QR codes and hands the first valid code's URL to
 * DeepLinkHandler. onStart checks the camera permission and either starts the camera or requests
 * the permission; onRequestPermissionsResult starts the camera when it is granted and otherwise
 * shows a snackbar. Starting creates a CameraSource, attaches a BarcodeScanProcessor wired to
 * barcodeListener and starts the preview, and onStop releases the source. The host hears of a scan
 * through listener.onScanned, which is called when a code is detected and again when the deep-link
 * flow is dismissed.
 */
package com.zenrania.changers.view.qrcode

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.DeepLinkHandler
import com.zenrania.changers.view.shared.SnackbarMessage
import com.google.firebase.ml.common.FirebaseMLException
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import java.io.IOException

class QrCodeScanFragment: Fragment() {

    interface ScanListener {
        fun onScanned()
    }

    /**
     * Set by the host and may be null, in which case scans are still handled but nobody is told.
     */
    var listener: ScanListener? = null

    // onRefereeRegistered keeps the interface's default behaviour.
    private val actionListener = object : DeepLinkHandler.DeepLinkListener {
        // Only dismissal is forwarded to the host. The already-logged-in and failure outcomes are
        // ignored here.
        override fun onAlreadyLoggedIn() {
        }

        override fun onFailure() {
        }

        override fun onDismissed() {
            listener?.onScanned()
        }

    }

    /**
     * Assigned in onViewCreated. startCameraSource and startPreview read these, so they must not
     * run before the view exists; onStart satisfies this because it comes after view creation.
     */
    private lateinit var firePreview: CameraSourcePreview
    private lateinit var fireFaceOverlay: GraphicOverlay
    private var cameraSource: CameraSource? = null

    private val barcodeListener = object : BarcodeScanProcessor.BarcodeListener {

        // The host is told before the link is handled. The link is handled only when the fragment
        // sits in an AppCompatActivity, and a blank URL is ignored completely.
        override fun onBarcodeDetected(barCode: FirebaseVisionBarcode) {
            val barCodeUrl = barCode.url?.url
            if (!barCodeUrl.isNullOrBlank()) {
                listener?.onScanned()

                (activity as? AppCompatActivity)?.let {
                    DeepLinkHandler(it).handleUriString(actionListener, barCodeUrl)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qrcode_scanner_fragment, container, false)
    }

    private fun hasCameraPermission(): Boolean {
        // firstOrNull looks for the first permission that is not granted, so the result is true
        // only when none is missing. A null context returns false from the whole method, because
        // the return inside the inline lambda is non-local.
        return (getRequiredPermissions().firstOrNull {
            context?.let { context ->
                !isPermissionGranted(context, it)
            } ?: return false
        } == null)
    }

    /**
     * An existing CameraSource is reused; onStop releases it, so each onStart makes a new one. Each
     * call attaches a new BarcodeScanProcessor, which starts with its found flag cleared.
     */
    private fun startCameraSource() {
        // Without an activity no source is created, and startPreview then finds cameraSource null
        // and does nothing.
        val activity = activity ?: return
        if (cameraSource == null) {
            cameraSource = CameraSource(activity, fireFaceOverlay)
        }

        try {
            AppLogger.logRaw(TAG, "Using Barcode Detector Processor")
            cameraSource?.setFrameProcessor(BarcodeScanProcessor(barcodeListener))
        } catch (e: FirebaseMLException) {
            AppLogger.logRaw(TAG, "can not create camera source")
        }
    }

    private fun getRequiredPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)


    private fun requestCameraPermission() {
        val activity = activity ?: return
        val permissionList = ArrayList<String>()
        getRequiredPermissions().forEach {
            if (!isPermissionGranted(context, it)) {
                permissionList.add(it)
            }
        }

        // Only missing permissions are requested, and nothing is requested when all are granted.
        if (!permissionList.isEmpty()) {
            val requiredPermissions = permissionList.toTypedArray()
            // Uses the fragment's own request, so the result comes back to this fragment's
            // onRequestPermissionsResult with CAMERA_PERMISSION_REQUEST.
            requestPermissions(requiredPermissions, CAMERA_PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                startCamera()
                return
            }
        }

        (activity as? BaseTrackingActivity)?.let {
            it.showMessage(SnackbarMessage(ApplangaStrings.getString(it, R.string.cannot_open_camera)))
        }
    }


    private fun startCamera() {
        startCameraSource()

        startPreview()
    }

    private fun startPreview() {
        // The permission callback can arrive when the fragment is no longer added. This check
        // skips the preview in that case.
        if(!isAdded){
            return
        }

        cameraSource?.let {
            try {
                firePreview.start(it, fireFaceOverlay)
            } catch (e: IOException) {
                AppLogger.logError(TAG, "Unable to start camera source.", e)
                // The failed source is released and cleared so the next start builds a fresh one.
                it.release()
                cameraSource = null
            }
        }
    }

    override fun onStart() {
        super.onStart()

        if (hasCameraPermission()) {
            startCamera()
        } else {
            requestCameraPermission()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firePreview = view.findViewById(R.id.activity_barcode_firePreview)
        fireFaceOverlay = view.findViewById(R.id.activity_barcode_fireFaceOverlay)
    }

    override fun onStop() {
        super.onStop()
        // Frees the camera whenever the fragment is not visible.
        cameraSource?.release()
        cameraSource = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "QrCodeScanFragment"
        private const val CAMERA_PERMISSION_REQUEST = 1

        /**
         * A null context counts as not granted, and each check logs its outcome.
         */
        private fun isPermissionGranted(context: Context?, permission: String): Boolean {
            context ?: return false
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                AppLogger.logRaw(TAG, "Permission granted: $permission")
                return true
            }
            AppLogger.logRaw(TAG, "Permission NOT granted: $permission")
            return false
        }
    }
}
