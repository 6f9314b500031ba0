package com.briridor.virtuososdk.internal.interfaces;

import com.briridor.virtuososdk.exceptions.UnsupportedException;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoEvent;

/**
 * Static builders for events. Every call constructs a new VirtuosoEvent, passing each argument to
 * its constructor in the same position.
 */
public final class InternalEventFactory extends InterfaceFactory {

    /**
     * Retrieve an instance of IVirtuosoEvent that has string data.
     * @param bearer a unique identifier that maps back to the database entry associated with the
     *                       asset.
     * @param timeStamp the timestamp that the event was saved to the store.
     * @param assetId the virtuoso ID of the asset.
     * @param customerSourceId the media ID that the customer assigned to the asset.
     * @param eventId the ID of the event - client defined.
     * @param payload the event data if it is not a Long.
     * @param systemEvent true if this is a system event.
     * @param aggregationKey the key that event posts are grouped by.
     * @param customCategory the category assigned to a custom event.
     * @return an instance of IVirtuosoEvent.
     * @throws UnsupportedException if the event cannot be created.
     *
     */
    public static IVirtuosoEvent virtuosoEvent(String bearer, long timeStamp, String assetId,
                                               String customerSourceId, String eventId, String payload,
                                               boolean systemEvent, String aggregationKey, String customCategory) throws UnsupportedException {
        // Here the payload is a String and comes after eventId. The long overload below reverses
        // that order, so the type of the fifth argument picks the overload.
        return new VirtuosoEvent(bearer, timeStamp, assetId, customerSourceId, eventId, payload,
                systemEvent, aggregationKey, customCategory);
    }

    /**
     * Retrieve an instance of IVirtuosoEvent that has integer data.
     * @param bearer a unique identifier that maps back to the database entry associated with the
     *                       asset.
     * @param timeStamp the timestamp that the event was saved to the store.
     * @param assetId the virtuoso ID of the asset.
     * @param customerSourceId the media ID that the customer assigned to the asset.
     * @param payload the event data as a Long.
     * @param eventId the ID of the event - client defined.
     * @param systemEvent true if this is a system event.
     * @param aggregationKey the key that event posts are grouped by.
     * @param customCategory the category assigned to a custom event.
     * @return an instance of IVirtuosoEvent.
     * @throws UnsupportedException if the event cannot be created.
     *
     */
    public static IVirtuosoEvent virtuosoEvent(String bearer, long timeStamp, String assetId,
                                               String customerSourceId, long payload, String eventId,
                                               boolean systemEvent, String aggregationKey, String customCategory) throws UnsupportedException {
        // Here the long payload sits before eventId. A String in the fifth slot resolves to the
        // overload above instead, and eventId and payload are then read in the other order.
        return new VirtuosoEvent(bearer, timeStamp, assetId, customerSourceId, payload, eventId,
                systemEvent, aggregationKey, customCategory);
    }

}
