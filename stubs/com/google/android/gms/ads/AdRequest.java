// Stand-in for the Mobile Ads SDK (not served): an ad request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
}
