// Stand-in for the ad SDK's MobileAds (not served by the registries here): there is no ad network to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
