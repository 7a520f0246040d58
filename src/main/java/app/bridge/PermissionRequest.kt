/*
 * Answers the installed-apps channel. Listing apps and reading an icon run on the executor and
 * post their answer back through the activity's UI thread. The listing filters, maps and sorts
 * with helper objects made for each element, and any exception in that chain is answered with an
 * error instead of a list. The permission request keeps a callback and asks the activity for the
 * runtime permission.
 */
package app.bridge

import callbacks.ReplyCallback
import channel.CallHandler
import channel.CallResult
import channel.ChannelCall
import com.meltanor.hhhzds.MainActivity
import core.SharedChannel
import results.PendingResult
import support.ResultTask
import java.text.Collator
import java.util.concurrent.ExecutorService

/**
 * 处理已安装应用通道：读取应用列表和图标，并申请应用列表权限。
 */
class PermissionRequest(val activity: MainActivity, val channel: SharedChannel, val executor: ExecutorService) : CallHandler {
    /** 等待系统权限结果的回调。 */
    var callback: ReplyCallback? = null

    override fun onMethodCall(call: ChannelCall, result: CallResult) {
        val pending = result as PendingResult
        when (call.method) {
            "getInstalledApps" -> executor.execute {
                try {
                    val packageManager = activity.packageManager
                    val apps = packageManager.getInstalledApplications(0)
                        .filter { AppInfoMapper(0, channel).invoke(it) as Boolean }
                        .mapNotNull { AppInfoMapper(1, packageManager).invoke(it) }
                        .sortedWith(AppNameComparatorAdapter(AppNameComparator(Collator.getInstance())))
                    // The answer is posted to the UI thread because the list was built on an
                    // executor thread.
                    activity.runOnUiThread(ResultTask(0, pending, apps))
                } catch (e: Exception) {
                    activity.runOnUiThread(ReadErrorReporter(pending, e, 0))
                }
            }
            "getAppIcon" -> executor.execute(CallbackRunner(channel, call.argument("packageName"), pending, 0))
            "requestInstalledAppsPermission" -> {
                // The permission result reaches the activity later, so this callback is kept to
                // answer this call then; a second request replaces the earlier callback.
                callback = ReplyCallback(pending)
                activity.requestPermissions(arrayOf("com.android.permission.GET_INSTALLED_APPS"), 7101)
            }
            else -> pending.notImplemented()
        }
    }
}
