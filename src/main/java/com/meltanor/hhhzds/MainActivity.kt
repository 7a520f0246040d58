/*
 * Holds the per-screen state that the bridge classes read: the session and permission request
 * created when the engine is configured, and the download id, target file and receiver used by the
 * update flow. configureFlutterEngine wires two named channels to their handlers, and onDestroy
 * unwires them and fails any outstanding permission callback so the caller is not left waiting.
 * startDownload enqueues an APK download and registers DownloadCompleteReceiver once; that
 * receiver later reads downloadId and downloadFile. onRequestPermissionsResult turns the system
 * result for request code 7101 into a status map for the stored callback.
 */
package com.meltanor.hhhzds

import android.app.ActivityManager
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import app.bridge.DownloadCompleteReceiver
import app.bridge.MainActivityRefresher
import app.bridge.MethodCallHandler
import app.bridge.PendingSession
import app.bridge.PermissionRequest
import app.bridge.ReceiverCompat
import app.bridge.shouldShowRationale
import channel.Codec
import core.SharedChannel
import engine.BaseActivity
import plugins.PluginHost
import plugins.Reply
import plugins.Session
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 主页面：处理权限请求结果、任务标题和更新包下载。
 */
class MainActivity : BaseActivity() {
    /**
     * Set in configureFlutterEngine and cleared in onDestroy.
     */
    var pendingSession: PendingSession? = null

    /** 当前正在等待 Android 系统权限结果的请求。 */
    var permissionRequest: PermissionRequest? = null

    /** 当前调用系统下载管理器返回的下载任务 ID。 */
    var downloadId = -1L

    /** 负责接收下载完成广播的接收器。 */
    var downloadReceiver: DownloadCompleteReceiver? = null

    /** 当前更新安装包保存到的本地文件。 */
    var downloadFile: File? = null

    @JvmField
    var umengPluginRegistered = false

    /**
     * 设置页面标题和任务管理器显示的应用名称。
     */
    fun applyTaskTitle() {
        // Falls back to the literal when the resource string is blank after trimming.
        val title = getString(R.string.app_name).trim().ifEmpty { "黑盒画质大师" }
        setTitle(title)
        // TaskDescription sets the label shown for this task in the recents screen.
        setTaskDescription(ActivityManager.TaskDescription(title))
    }

    /**
     * 使用系统下载管理器下载更新包。
     *
     * @param downloadUrl 下载地址，仅支持 http 和 https。
     */
    fun startDownload(downloadUrl: String): Boolean {
        val uri = Uri.parse(downloadUrl)
        // Lowercasing with Locale.ROOT accepts "HTTPS" regardless of the device locale; a scheme
        // such as "ftp" returns false without any toast.
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        val isScheme = scheme == "http" || scheme == "https"
        if (!isScheme) return false
        // Null when external storage is unavailable, so the download is refused.
        val downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return false
        if (!downloadDir.exists()) downloadDir.mkdirs()
        // The timestamp gives each download a new name, and overwriting downloadFile makes the
        // receiver check only the latest file.
        downloadFile = File(downloadDir, "fanhua_update_${System.currentTimeMillis()}.apk")

        val request = DownloadManager.Request(uri)
            .setTitle("正在下载更新包")
            .setDescription("下载完成后将打开安装界面")
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(downloadFile))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Overwriting the id means only the most recent download's completion triggers an install.
        downloadId = manager.enqueue(request)
        // The receiver is registered once per activity, reused by later downloads, and
        // unregistered in onDestroy.
        if (downloadReceiver == null) {
            val receiver = DownloadCompleteReceiver(this)
            downloadReceiver = receiver
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // On API 33 and later, registration goes through ReceiverCompat; older versions use
            // the two-argument registerReceiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.registerReceiver(this, receiver, filter)
            } else {
                @Suppress("DEPRECATION")
                registerReceiver(receiver, filter)
            }
        }
        Toast.makeText(this, "更新包已开始下载", Toast.LENGTH_SHORT).show()
        return true
    }

    /**
     * 立即刷新标题，并在 500 毫秒和 1500 毫秒后再次刷新。
     */
    fun scheduleTitleRefresh() {
        applyTaskTitle()
        // Besides the immediate call, MainActivityRefresher runnables with indexes 0, 1 and 2 are
        // queued for the next loop pass and for 500 and 1500 ms later. Because this runs on both
        // create and resume, each resume queues three more.
        window.decorView.post(MainActivityRefresher(this, 0))
        window.decorView.postDelayed(MainActivityRefresher(this, 1), 500)
        window.decorView.postDelayed(MainActivityRefresher(this, 2), 1500)
    }

    /**
     * 注册应用通道和已安装应用通道。
     */
    override fun configureFlutterEngine(engine: PluginHost) {
        val appChannel = SharedChannel(engine.messenger, "com.meltanor.hhhzds/app", Codec(), null)
        appChannel.setHandler(MethodCallHandler(this, engine))
        pendingSession = PendingSession(appChannel)
        val appsChannel = SharedChannel(engine.messenger, "com.meltanor.hhhzds/installed_apps", Codec(), this)
        // The single-thread executor belongs to the request and is shut down in onDestroy.
        val request = PermissionRequest(this, appsChannel, Executors.newSingleThreadExecutor())
        appsChannel.setHandler(request)
        permissionRequest = request
    }

    /**
     * 创建页面时刷新标题。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scheduleTitleRefresh()
    }

    /**
     * 页面销毁时结束未完成的权限请求，解除通道处理器并注销下载广播接收器。
     */
    override fun onDestroy() {
        permissionRequest?.let { request ->
            request.callback?.error("activity_disposed", "权限申请页面已经关闭", null)
            request.callback = null
            request.channel.setHandler(null)
            request.executor.shutdownNow()
        }
        permissionRequest = null
        // Clearing the handler stops channel calls from reaching a destroyed activity.
        pendingSession?.channel?.setHandler(null)
        pendingSession = null
        // 注销下载完成广播接收器，注销失败时忽略异常。
        downloadReceiver?.let { receiver ->
            runCatching { unregisterReceiver(receiver) }
        }
        downloadReceiver = null
        super.onDestroy()
    }

    /**
     * 处理系统权限请求结果，并把结果回传给等待中的回调。
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val current = permissionRequest
        // 7101 must match the code used when the permission was requested; other codes fall
        // through to the base class.
        if (current == null || requestCode != 7101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        val callback = current.callback ?: return
        // Nulling the callback before replying keeps a repeated result from answering twice.
        current.callback = null
        val index = permissions.indexOf("com.android.permission.GET_INSTALLED_APPS")
        // getOrNull covers a grantResults array shorter than permissions, and an empty result from
        // an interrupted request counts as not granted.
        val granted = index >= 0 && grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
        // A denial where shouldShowRationale returns false is reported as "permanentlyDenied" with
        // canRequestAgain false; a denial where it returns true is reported as "denied".
        val canRequestAgain = !granted && shouldShowRationale(current.activity)
        val status = if (granted) {
            "granted"
        } else if (canRequestAgain) {
            "denied"
        } else {
            "permanentlyDenied"
        }
        callback.onResult(
            mapOf(
                "status" to status,
                "granted" to granted,
                "runtimePermissionSupported" to true,
                "canRequestAgain" to canRequestAgain,
            ),
        )
    }

    /**
     * 在页面返回前台时再次刷新标题。
     */
    override fun onResume() {
        super.onResume()
        scheduleTitleRefresh()
    }

    companion object {
        /**
         * 发送当前操作结果，发送失败时忽略异常。
         *
         * @param session 当前的桥接会话。
         * @param payload 需要回传的结果载荷。
         */
        @JvmStatic
        fun sendReply(session: Session, payload: Reply) {
            // Errors are neither logged nor rethrown, so the caller cannot tell a failed send from
            // a successful one.
            try {
                session.sender.send(payload)
            } catch (e: Exception) {
                // 发送失败时忽略。
            }
        }
    }
}
