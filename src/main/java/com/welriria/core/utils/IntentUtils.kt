/*
 * Launches outside activities (dialer, browser, mail, share sheet, file viewer, maps, settings,
 * image picker, camera) by building an implicit Intent. Nearly every public method checks
 * canOpenActivity first, then starts the intent directly or through an ActivityResultLauncher. It
 * returns true when it started something and false otherwise. The file methods first turn a File
 * into a content Uri through FileProvider and grant read access on it. openExternalApp is the
 * exception: it skips the resolve check and returns false on any exception thrown while parsing or
 * starting.
 */
package com.welriria.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.log.SundioLog
import java.io.File

object IntentUtils {
    
    private const val TAG = "IntentUtils"
    /**
     * Package name checked by isWhatsAppInstalled; openWhatsApp does nothing unless this package
     * is installed.
     */
    private const val WHATSAPP_PACKAGE = "com.whatsapp"
    
    /**
     * Delegates to isPackageInstalled, which logs and returns false when the package manager does
     * not know the package.
     */
    fun isWhatsAppInstalled(context: Context): Boolean {
        return isPackageInstalled(context, WHATSAPP_PACKAGE)
    }
    
    /**
     * Generates Java overloads so callers can omit packageName and get the calling app's own store
     * page.
     */
    @JvmOverloads
    fun openGooglePlayApp(context: Context, packageName: String = context.packageName): Boolean {
        // Goes through openWebBrowser, so the result is false when no activity can view this https
        // store URL.
        return openWebBrowser(context, "https://play.google.com/store/apps/details?id=$packageName")
    }
    
    fun openPhoneDialer(context: Context, phoneNumber: String): Boolean {
        // An empty number returns false without building an intent; passing the number as the
        // scheme-specific part of Uri.fromParts lets Uri encode characters such as '#'.
        if (!TextUtils.isEmpty(phoneNumber)) {
            val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
            if (phoneIntent.canOpenActivity(context)) {
                context.startActivity(phoneIntent)
                return true
            }
        }
        return false
    }
    
    fun openWebBrowser(context: Context, url: String): Boolean {
        if (URLUtil.isValidUrl(url) && url.contains("http")) {
            val openURL = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }
            if (openURL.canOpenActivity(context)) {
                context.startActivity(openURL)
                return true
            }
        }
        return false
    }
    
    fun openWhatsApp(context: Context, phoneNumber: String): Boolean {
        return if (isWhatsAppInstalled(context)) {
            // phoneNumber is put into the query as given; the link is then handled by whatever
            // activity resolves it in openWebBrowser.
            val url = Uri.parse("https://api.whatsapp.com/send?phone=$phoneNumber").toString()
            openWebBrowser(context, url)
        } else {
            false
        }
    }
    
    fun openMail(
        context: Context,
        recipients: List<String>,
        recipientsCC: List<String> = emptyList(),
        recipientsCCO: List<String> = emptyList(),
        subject: String? = null,
        text: String? = null
    ): Boolean {
        // SENDTO with a bare mailto: URI limits resolution to mail handlers; each list and text
        // extra is attached only when non-empty or non-blank, so omitted arguments add no extras.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // Set data/datatype to only mail apps
            data = Uri.parse("mailto:")
            
            // TO
            if (recipients.isNotEmpty())
                putExtra(Intent.EXTRA_EMAIL, recipients.toTypedArray())
            
            // CC
            if (recipientsCC.isNotEmpty())
                putExtra(Intent.EXTRA_CC, recipientsCC.toTypedArray())
            
            // BCC
            if (recipientsCCO.isNotEmpty())
                putExtra(Intent.EXTRA_BCC, recipientsCCO.toTypedArray())
            
            // Subject
            if (!subject.isNullOrBlank())
                putExtra(Intent.EXTRA_SUBJECT, subject)
            
            // Text
            if (!text.isNullOrBlank())
                putExtra(Intent.EXTRA_TEXT, text)
        }
        return if (intent.canOpenActivity(context)) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }
    
    fun shareText(context: Context, text: String, textPreview: String? = null): Boolean {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
            // EXTRA_TITLE supplies the preview text shown by the share sheet; it is added only
            // when given.
            if (textPreview != null)
                putExtra(Intent.EXTRA_TITLE, textPreview)
        }
        return if (shareIntent.canOpenActivity(context)) {
            // The resolve check runs on the unwrapped intent; wrapping it in a chooser with a null
            // title makes the system show its picker every time.
            context.startActivity(Intent.createChooser(shareIntent, null))
            true
        } else {
            false
        }
    }
    
    fun shareFile(
        context: Context,
        file: File,
        fileProviderAuthority: String,
        text: String? = null,
        textPreview: String? = null
    ): Boolean {
        var uri: Uri? = null
        try {
            // getUriForFile throws IllegalArgumentException when the file is outside the paths
            // configured for the authority; that is logged, uri stays null and the method returns
            // false.
            uri = FileProvider.getUriForFile(context, fileProviderAuthority, file)
        } catch (e: java.lang.IllegalArgumentException) {
            SundioLog.e(TAG, "The selected file can't be shared: ${file.absolutePath}", true)
        }
        if (uri != null) {
            // The read grant lets the receiving app open the content Uri; for a FileProvider the
            // resolver derives the MIME type from the file extension.
            val shareIntent = Intent()
                .setAction(Intent.ACTION_SEND)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setDataAndType(uri, context.contentResolver.getType(uri))
                .putExtra(Intent.EXTRA_STREAM, uri)
            if (text != null)
                shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            if (textPreview != null)
                shareIntent.putExtra(Intent.EXTRA_TITLE, textPreview)
            
            if (shareIntent.canOpenActivity(context)) {
                context.startActivity(Intent.createChooser(shareIntent, null))
                return true
            }
        }
        return false
    }
    
    fun openFile(context: Context, file: File, fileProviderAuthority: String): Boolean {
        var uri: Uri? = null
        try {
            uri = FileProvider.getUriForFile(context, fileProviderAuthority, file)
        } catch (e: java.lang.IllegalArgumentException) {
            SundioLog.e(TAG, "The selected file can't be shared: ${file.absolutePath}", true)
        }
        if (uri != null) {
            // The extension comes from the Uri string, e.g. ".../report.pdf" gives "pdf", which
            // maps to application/pdf; an unknown extension gives a null type and falls back to a
            // plain VIEW intent.
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            val mimeOpenIntent =
                MimeTypeMap
                    .getSingleton()
                    .getMimeTypeFromExtension(fileExtension)
                    .let { mimeType ->
                        if (mimeType != null)
                            Intent().setAction(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                        else Intent(Intent.ACTION_VIEW, uri)
                    }
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (mimeOpenIntent.canOpenActivity(context)) {
                context.startActivity(mimeOpenIntent)
                return true
            }
        }
        return false
    }
    
    fun openMaps(
        context: Context,
        label: String,
        latitude: Double,
        longitude: Double
    ): Boolean {
        var result = false
        // Example: latitude 40.5, longitude -3.7, label "Office" gives
        // "geo:0,0?q=40.5,-3.7(Office)", a query search with a pin label; the label passes through
        // getOrDefault first.
        val uri = String.format(
            "geo:0,0?q=%s,%s(%s)",
            latitude.toString(),
            longitude.toString(),
            label.getOrDefault()
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        if (intent.canOpenActivity(context)) {
            context.startActivity(intent)
            result = true
        }
        return result
    }
    
    fun openMaps(
        context: Context,
        address: String
    ): Boolean {
        // The address text becomes the q parameter exactly as given.
        val uri = String.format(
            "geo:0,0?q=%s",
            address
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        return if (intent.canOpenActivity(context)) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }
    
    fun openAppSettings(context: Context): Boolean =
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${context.packageName}")
        ).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK allows starting from a non-Activity context; NO_HISTORY and
            // EXCLUDE_FROM_RECENTS keep the settings screen off the back stack and the recents
            // list.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            if (canOpenActivity(context)) {
                context.startActivity(this)
                // This return leaves the whole function with true; when nothing resolves, the
                // trailing let discards the intent and yields false.
                return true
            }
        }.let { false }
    
    fun openLocationSettings(context: Context): Boolean =
        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).let { intent ->
            if (intent.canOpenActivity(context)) {
                context.startActivity(intent)
                return true
            } else{
                return false
            }
        }
    
    fun openFileImagePicker(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>
    ): Boolean =
        getFileImagePickerIntent().also { intent ->
            if (intent.canOpenActivity(fragment.requireContext())) {
                // The picked image arrives through the callback registered with resultLauncher;
                // the return exits with true, otherwise the trailing let returns false.
                resultLauncher.launch(intent)
                return true
            }
        }.let { return false }
    
    fun openFileImagePicker(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<Intent>
    ): Boolean =
        getFileImagePickerIntent().also { intent ->
            if (intent.canOpenActivity(activity)) {
                resultLauncher.launch(intent)
                return true
            }
        }.let { return false }
    
    private fun getFileImagePickerIntent() =
        Intent(Intent.ACTION_GET_CONTENT).apply {
            // OPENABLE limits choices to content that can be opened as a stream, and the type
            // filter accepts any image MIME type.
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
    
    fun openCamera(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<Intent>,
        photoUri: Uri
    ): Boolean =
        getCameraIntent(photoUri).also { intent ->
            if (intent.canOpenActivity(activity)) {
                // The capture result arrives through resultLauncher's callback, and the image is
                // written to photoUri rather than returned in the result.
                resultLauncher.launch(intent)
                return true
            }
        }.let { return false }
    
    fun openCamera(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        photoUri: Uri
    ): Boolean =
        getCameraIntent(photoUri).also { intent ->
            if (intent.canOpenActivity(fragment.requireContext())) {
                resultLauncher.launch(intent)
                return true
            }
        }.let { return false }
    
    fun openExternalApp(
        activity: Activity,
        url: String
    ) =
        try {
            // Parses an intent: URI string; clearing component and selector and adding BROWSABLE
            // means only activities that accept browsable intents can handle it, never a class
            // named in the string.
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let {
                activity.startActivity(it)
                true
            }
        } catch (e: Exception) {
            // Any exception, such as a malformed URI or ActivityNotFoundException from
            // startActivity, yields false; the inferred return type is Boolean.
            false
        }
    
    private fun getCameraIntent(photoUri: Uri) =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            // Assigning flags replaces any flags already set with this single grant.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
    
    /**
     * True when the package manager resolves some activity for this intent; which activities it
     * can see depends on the platform's package visibility rules for this app.
     */
    private fun Intent.canOpenActivity(context: Context) =
        resolveActivity(context.packageManager) != null
    
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val pm: PackageManager = context.packageManager
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is logged and turned into false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            SundioLog.e(TAG, e, false)
            false
        }
    }
}
