package com.briridor.virtuososdk.internal.interfaces;

import android.os.Parcelable;

/**
 * An event recorded by the SDK for analytics.
 */
public interface IVirtuosoEvent extends Parcelable {

    String eventid();

    String name();

    long timestamp();

    String assetId();

    String bearer();

    String provider();

    String stringData();

    long numericData();

    boolean hasNumericData();

    boolean custom();
}
