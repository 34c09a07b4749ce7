/*
 * Stand-in for Google Play services, written for this project's builds and tests.
 * It is not the real library: it only has the members this app calls.
 */
package com.google.android.gms.common;

/** Outcome of a failed connection; only the success code is used by the app. */
public final class ConnectionResult {

	public static final int SUCCESS = 0;
}
