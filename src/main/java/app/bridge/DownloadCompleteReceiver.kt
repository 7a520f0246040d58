/*
 * Reacts to the system's download-complete broadcast for the download the activity last started,
 * checks that download's status, and on success hands the saved APK to the package installer. It
 * shares state with MainActivity: downloadId filters the broadcasts and downloadFile gives the
 * path, so startDownload must set both before the broadcast arrives. Before installing, the
 * archive must exist and must carry this app's package name and signers; a file that fails this
 * check is deleted. On Android O and later without install permission, the user is sent to the
 * unknown-sources settings page instead.
 */
package app.bridge

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.FileProvider
import com.meltanor.hhhzds.MainActivity
import java.io.File

/**
 * 系统下载完成广播接收器，负责在下载完成后拉起安装页面。
 */
class DownloadCompleteReceiver(val activity: MainActivity) : BroadcastReceiver() {
    /**
     * 接收系统下载完成广播，并在校验下载结果成功后触发安装流程。
     */
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // DownloadManager broadcasts completion for every download, so only the id from the
        // activity's latest enqueue is handled and others are ignored.
        if (id != activity.downloadId) return
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // `use` closes the cursor; an empty cursor, for example a download that has already been
        // removed, yields false.
        val success = manager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
            if (!cursor.moveToFirst()) return@use false
            val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            // getColumnIndex returns -1 for a missing column, and the guard treats that as failure
            // instead of throwing; a STATUS_FAILED row also gives false and leads to the toast.
            statusIndex >= 0 && cursor.getInt(statusIndex) == DownloadManager.STATUS_SUCCESSFUL
        }
        if (success) {
            installDownloadedFile()
        } else {
            Toast.makeText(context, "更新包下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 校验下载文件后通过 FileProvider 打开系统安装程序。
     */
    private fun installDownloadedFile() {
        // Null when this activity instance never started a download, in which case nothing
        // happens.
        val file = activity.downloadFile ?: return
        if (!file.exists()) {
            Toast.makeText(activity, "更新包不存在，请重新下载", Toast.LENGTH_SHORT).show()
            return
        }
        if (!matchesInstalledSignature(file)) {
            // The rejected file is removed so it cannot be opened again, and runCatching ignores a
            // failed delete.
            runCatching { file.delete() }
            Toast.makeText(activity, "更新包校验失败，请重新下载", Toast.LENGTH_SHORT).show()
            return
        }
        // From API 26, installing APKs needs a per-app permission the user grants; without it, the
        // settings screen for this package is opened and the install is not attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}")).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            Toast.makeText(activity, "请允许安装未知来源应用后继续更新", Toast.LENGTH_LONG).show()
            activity.startActivity(settingsIntent)
            return
        }
        val uri = FileProvider.getUriForFile(activity, "com.meltanor.hhhzds.update.fileprovider", file)
        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The read grant lets the installer open the content URI without storage access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(installIntent)
    }

    /**
     * 确认安装包与当前应用包名一致，且由当前应用的签名证书签署。
     */
    @Suppress("DEPRECATION")
    private fun matchesInstalledSignature(file: File): Boolean {
        try {
            val pm = activity.packageManager
            // On API 28 and later, SigningInfo is used because it exposes the key-rotation
            // history.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val flags = PackageManager.GET_SIGNING_CERTIFICATES
                val archive = pm.getPackageArchiveInfo(file.absolutePath, flags) ?: return false
                if (archive.packageName != activity.packageName) return false
                val archiveInfo = archive.signingInfo ?: return false
                val installedSigners = pm.getPackageInfo(activity.packageName, flags).signingInfo?.apkContentsSigners ?: return false
                // The archive's current signers are joined with its rotation history. For example,
                // with the installed app signed by A and an update signed by B with history [A,
                // B], A is in the set and the check passes.
                val archiveSigners = archiveInfo.apkContentsSigners.orEmpty().toSet() + archiveInfo.signingCertificateHistory.orEmpty()
                // The emptiness test stops `all` from returning true on an empty installed list.
                return installedSigners.isNotEmpty() && installedSigners.all { it in archiveSigners }
            } else {
                val flags = PackageManager.GET_SIGNATURES
                val archive = pm.getPackageArchiveInfo(file.absolutePath, flags) ?: return false
                if (archive.packageName != activity.packageName) return false
                val archiveSigners = archive.signatures?.toSet() ?: return false
                val installedSigners = pm.getPackageInfo(activity.packageName, flags).signatures?.toSet() ?: return false
                // Before API 28, the two signature sets must be exactly equal.
                return archiveSigners.isNotEmpty() && archiveSigners == installedSigners
            }
        } catch (e: Exception) {
            // Parse failures or a missing package count as failed verification.
            return false
        }
    }
}
