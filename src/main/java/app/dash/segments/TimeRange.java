package app.dash.segments;

/**
 * Information on a time range that represents a Segment in a XML manifest. This
 * information is derived from data stored in the SegmentTimeline tag.
 */
public class TimeRange {

    /** Identifies the start time of this TimeRange */
    public long startTime;

    /**
     * Constructs a TimeRange object
     *
     * @param startTime indicates start time
     */
    public TimeRange (long startTime, long duration) {
        this.startTime = startTime;
    }

}
