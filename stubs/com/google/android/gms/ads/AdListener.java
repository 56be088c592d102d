// Stand-in for Play services ads' listener (not served here).
package com.google.android.gms.ads;

public class AdListener {

    // The ad was closed.
    public void a() {
    }

    // The ad was opened.
    public void e() {
    }
}
