// Stand-in for the Umeng Flutter plugin: a plugin the engine can hold.
package com.umeng.umeng_common_sdk;

import plugins.Reply;

public final class UmengCommonSdkPlugin implements Reply {
}
