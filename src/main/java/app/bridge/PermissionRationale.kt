package app.bridge

import android.app.Activity

/**
 * 已拒绝的应用列表权限是否还应向用户说明原因后再次申请。
 */
fun shouldShowRationale(activity: Activity): Boolean =
    activity.shouldShowRequestPermissionRationale("com.android.permission.GET_INSTALLED_APPS")
