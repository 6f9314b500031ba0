/*
 * Contract for objects whose outstanding requests can all be stopped with one cancel call.
 */
package tv.accedo.foxsports.hawk.network;

public interface CancellableRequestBatch {

    void cancel();
}
