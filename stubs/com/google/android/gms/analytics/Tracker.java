/*
 * A stand-in for Google Analytics' Tracker (play-services-analytics), which can't be had here. The
 * app only declares a field of this type.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
