package com.briridor.virtuososdk.client;

/**
 * An event recorded by Virtuoso, as handed to the app.
 */
public interface IEvent {

    long timestamp();

    String name();

    String assetId();

    String stringData();

    String bearer();

    String provider();

    long numericData();

    boolean hasNumericData();

    boolean custom();
}
