// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    /**
     * The stand-in has no service to start.
     */
    public static void initialize(Context context)
    {
    }
}
