/*
 * Stand-in for Google Play services' ConnectionResult: the type of a failed connection's result.
 * The stand-in GoogleApiClient never reports one.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    private ConnectionResult() {
    }
}
