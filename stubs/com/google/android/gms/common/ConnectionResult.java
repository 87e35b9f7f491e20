// Stand-in for Google Play services' ConnectionResult (a device service that is not rebuilt here): the codes the game reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
