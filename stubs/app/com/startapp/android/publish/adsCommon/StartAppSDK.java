// Plain stand-in for the StartApp ad SDK: an ad service is not rebuilt, so init shows no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
