/*
 * Shows the referral QR code invite screen and lets the user share the invite link, share the QR
 * image, or save the image to the public Downloads folder. Each onStart reads the profile, and
 * ProfileBinder then fills the views, wires the click listeners and stores the QR code address in
 * shareUri. Image actions go through loadQrCodeImage: Coil decodes the image, writeBitmapToCache
 * writes it as a PNG in the app cache, and the result is either sent with ACTION_SEND or copied
 * into Downloads. Saving first checks WRITE_EXTERNAL_STORAGE and, when it is missing, resumes in
 * onRequestPermissionsResult.
 */
package com.zenrania.changers.view.qrcode

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.google.android.material.snackbar.Snackbar

import coil.request.ImageRequest
import coil.target.Target

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QrCodeInviteFragment : ChallengeBaseFragment() {

    companion object {
        const val SAVE_REQUEST_CODE = 1123
        const val SHARE_REQUEST_CODE = 1127
    }

    private val TAG = "QrCodeInviteFragment"

    /**
     * Built once per fragment, so every profile read started in onStart reports to the same
     * ProfileBinder, which holds this fragment.
     */
    private val profileState = FunctionReadCallback<Profile>(ProfileBinder(this))

    /**
     * Names the cached PNG and also supplies the extension for the Downloads copy, giving
     * qrcode-invite.png.
     */
    private val IMAGE_FILE_NAME = "invite.png"

    // Uri of the QR code image, loaded when it is shared or saved
    internal var shareUri: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qrcode_invite_fragment, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Any WRITE_EXTERNAL_STORAGE denial reports an error and returns before the when, so no
        // image is loaded. With empty arrays, as when the request is interrupted, the loop does
        // nothing and the when still runs.
        permissions.forEachIndexed { i, p ->
            if (p == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                ErrorReporter.report( ErrorInfo(ApplangaStrings.getString(context, R.string.required_permissions_not_granted)))
                return
            }
        }

        // SAVE_REQUEST_CODE resumes with immediatePick false, which shares the image.
        // SHARE_REQUEST_CODE resumes with true, which saves it to Downloads; this is the code
        // DownloadClickListener uses. Other codes are ignored.
        when(requestCode) {
            SAVE_REQUEST_CODE -> {
                shareUri?.let { loadQrCodeImage(it, false)}
            }
            SHARE_REQUEST_CODE -> {
                shareUri?.let { loadQrCodeImage(it, true)}
            }
        }
    }

    /**
     * Reads the profile on every start, so returning to the screen binds the views again. Results
     * go to profileState and from there to ProfileBinder.
     */
    override fun onStart() {
        super.onStart()
        ReadProfile(profileState,
                    CoroutineScope(Dispatchers.IO),
                    lifecycleScope,
                    profileRepository,
                    LastSuccessTimeRepository,
                    LastFailureTimeRepository,
                    false).perform()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Labels are bound here because bindLabels reads views through view!!, which is only set
        // once onCreateView has returned.
        bindLabels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Exposes the protected repository to ProfileBinder
    internal fun referralRepository() = com.zenrania.changers.view.shared.AppModule.provideUserReferralRepository()

    private fun bindLabels() {
        com.applanga.android.Applanga.setText(view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_title), ApplangaStrings.getString(context, R.string.qrcode_invitefriends_title))
        com.applanga.android.Applanga.setText(view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_copy), ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.qrcode_invitefriends_copy)))
        com.applanga.android.Applanga.setText(view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_shareLink), ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.qrcode_invitefriends_sendinvitation)))
        view!!.findViewById<StyleableImageButton>(R.id.qrcodeinvite_downloadIcon).contentDescription = ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.qrcode_invitefriends_savetophotos))
        view!!.findViewById<StyleableImageButton>(R.id.qrcodeinvite_shareIcon).contentDescription = ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.qrcode_invitefriends_sendinvitation))
    }

    /**
     * Copies the cached invite.png into Downloads. It needs the cache file from
     * writeBitmapToCache, and it is only called from loadQrCodeImage after that write succeeds.
     */
    private fun saveQrCodeToDownloads() {
        val ctx = context ?: return

        // For example, this gives Downloads/qrcode-invite.png; each save targets that same file.
        val downloadFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), buildShareFileName(IMAGE_FILE_NAME))
        try {
            copyFile(cacheImageFile, downloadFile);
            AppLogger.logRaw(TAG, "COPY DONE: ${downloadFile.absolutePath}")
        } catch (x: Throwable) {
            // A failed copy is only logged here; the existence check below decides what the user
            // sees.
            AppLogger.logError(TAG, "COPY FAILED", x)
        }

        // Check if done
        if (downloadFile.exists()) {
            val lifecycleActivity = lifecycleActivity!!
            Snackbar.make(lifecycleActivity.findViewById(android.R.id.content),
                          ApplangaStrings.getString(ctx, R.string.invite_qrcode_saved_to_downloads_dir),
                          Snackbar.LENGTH_LONG).apply {
                setAction(ApplangaStrings.getString(ctx, R.string.action_open_file)) {
                    // Wraps the file in a content Uri from the app's FileProvider and grants read
                    // access so the viewer app can open it.
                    val dataUri = FileProvider.getUriForFile(ctx, "com.zenrania.changers.provider", downloadFile)
                    val openIntent =  Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        openIntent.setDataAndType(dataUri, "image/png")
                        startActivity(openIntent)
                    } catch (x: Throwable) {
                        // startActivity throws when no activity handles ACTION_VIEW for image/png,
                        // and that case is reported here.
                        ErrorReporter.report( ErrorInfo("No app can handle image/png") )
                    }
                }
            }.show()
            AppLogger.logRaw(TAG, "SUCCESS")
        } else {
            ErrorReporter.report( ErrorInfo("File cannot be saved: ${downloadFile.absolutePath}"))
            AppLogger.logRaw(TAG, "FAILURE")
        }

    }

    /**
     * With no context, the ?. call yields null, which is not PERMISSION_GRANTED, so the permission
     * counts as missing.
     */
    internal fun isStoragePermissionMissing(): Boolean {
        return (context?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
    }

    internal fun requestStoragePermission(requestCode: Int) {
        // Does nothing when no activity is available, so no permission result follows.
        val lifecycleActivity = lifecycleActivity ?: return

        ActivityCompat.requestPermissions(lifecycleActivity,
                                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                            requestCode)
    }

    private fun buildShareFileName(uri: String): String {
        // Keeps the extension from the last dot: invite.png gives lastDot 6, ext .png and the name
        // qrcode-invite.png. A name without a dot gives -1, and substring then throws.
        val lastDot = uri.lastIndexOf(".")
        val ext = uri.substring(lastDot)
        return "qrcode-invite$ext"
    }

    /**
     * Subdirectory of the app cache; writeBitmapToCache creates it before writing.
     */
    private val imageCacheDir: File
        get() = File(App.context.cacheDir, "images")

    /**
     * Fixed path shared by writeBitmapToCache, which writes it, and saveQrCodeToDownloads, which
     * copies it.
     */
    private val cacheImageFile: File
    get() = File(imageCacheDir, IMAGE_FILE_NAME)

    @Throws(IOException::class)
    fun copyFile( src: File?, dst: File?) {
        // use closes both streams even when read or write throws; an IOException propagates to the
        // caller.
        FileInputStream(src).use { input ->
            FileOutputStream(dst).use { output ->
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
                // file is copied as 1024, 1024 and 452 bytes.
                while (input.read(buf).also { len = it } > 0) {
                    output.write(buf, 0, len)
                }
            }
        }
    }

    /**
     * Sends the cached PNG through its content Uri, and the read grant lets the receiving app open
     * it. Unlike shareText, no chooser is built here.
     */
    private fun startImageShare(dataUri: Uri ) {
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_STREAM, dataUri)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.type = "image/png"
        startActivity(share)
    }

    /**
     * Writes the bitmap as invite.png under the cache images dir, replacing any earlier file, and
     * returns a FileProvider content Uri. It returns null without a context or after any failure,
     * and a failure is also reported to the user.
     */
    private fun writeBitmapToCache(resource: Bitmap) : Uri? {
        val ctx = context ?: return null

        val imageDir = imageCacheDir
        try {
            // Create the dir for images if not yet done
            imageDir.mkdirs()

            // Write file
            val storedImageFile = cacheImageFile
            val fos = FileOutputStream(storedImageFile )
            // PNG is lossless, so the quality value 90 does not change the output.
            resource.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()

            // Now convert to a content Uri
            return FileProvider.getUriForFile(ctx, "com.zenrania.changers.provider", storedImageFile)
        } catch (x: Throwable) {
            // Reports the failure with two localized strings, then returns null so loadQrCodeImage
            // neither saves nor shares.
            ErrorReporter.report( ErrorInfo(ApplangaStrings.getString(ctx, R.string.unable_to_share_voucher_qrcode),
                                            ApplangaStrings.getString(ctx, R.string.cannot_write_share_image)))

            return null
        }

    }

    /**
     * Loads the QR code with Coil and caches it as a PNG. It then saves it to Downloads when
     * immediatePick is true, or shares it otherwise. The progress overlay shown at the start is
     * hidden only after a successful cache write.
     */
    internal fun loadQrCodeImage(qrCodeUri: Uri, immediatePick: Boolean) {

        // Load QR-code from coil
        view!!.findViewById<FrameLayout>(R.id.qrcodeinvite_qrcode_shareProgress).visibility = View.VISIBLE
        val ctx = context ?: return

        val request = ImageRequest
                .Builder(ctx)
                .data(qrCodeUri)
                .allowHardware(false)
                .target(object: Target {
                    // Only success is handled; on a Coil error, no callback here runs and the
                    // overlay stays visible.
                    override fun onSuccess(result: Drawable) {
                        // The result must be a BitmapDrawable, or this cast throws.
                        // allowHardware(false) above asks Coil for a non-hardware bitmap whose
                        // pixels can be encoded.
                        val qrCodeBitmap = (result as BitmapDrawable).bitmap

                        // Save bitmap to our dir
                        val dataUri = writeBitmapToCache(qrCodeBitmap)
                        if (dataUri != null) {
                            // Hide shareProgress after image has been saved
                            view!!.findViewById<FrameLayout>(R.id.qrcodeinvite_qrcode_shareProgress).visibility = View.GONE

                            // Either "immediatePick" or ACTION_SEND
                            if (immediatePick) {
                                saveQrCodeToDownloads()
                            } else {
                                startImageShare(dataUri)
                            }
                        }
                    }
                })
                .build()

        // The request runs on an IO coroutine that is not tied to the fragment's lifecycle. The
        // context is read again inside because the fragment may have detached by then.
        CoroutineScope(Dispatchers.IO).launch {
            val currentContext = context ?: return@launch
            coil.Coil.imageLoader(currentContext).execute(request)
        }
    }

    /**
     * Shares the invite text, with the link inserted into a localized template, through a chooser
     * with no title.
     */
    internal fun shareText(link: String) {
        // Now share the link
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        val text = ApplangaStrings.getStringWithArgs(context, R.string.invite_friends_share_text, link)
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(sendIntent, null))
    }

}
