package tv.accedo.foxsports.hawk.model.foxsports;

import java.util.Date;

/**
 * An interface for the object having livebroadcast time field.
 */
public interface LiveMatchInterface {
    /**
     * Get the live broadcast time
     *
     * @return the live broadcast time
     */
    Date getLiveBroadcastTime();
}
