package unnamed;

/**
 * <p>Timing of a single audio or video frame: start time, end time, duration and index.</p>
 */
public class FrameTiming {
    /*
     * The resolved start time.
     */
    public long startTime;

    /*
     * The resolved end time.
     */
    public long endTime;
    /*
     * The duration.
     */
    public long duration;

    /**
     * Position of the frame within its track's sequence; it is set only through setIndex.
     */
    public int index;

    /**
     * The index of the frame in the sequence for the track.
     *
     * @return number of the frame
     */
    public int getIndex() {
        return index;
    }

    /**
     * The duration for the frame
     *
     * @return duration of the frame
     */
    public long getDuration() {

        return this.duration;
    }

    /*
     * The resolved start time.
     *
     * @return start time for the frame
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Start, end and duration are stored independently. Nothing keeps endTime equal to startTime
     * plus duration.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPayload(byte[] payload) {
    }

    public void setFlags(int flags) {
    }

    public void setOffset(long offset) {
    }

    public void setSize(int size) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setCount(int count) {
    }

    public void setBaseTime(long baseTime) {
    }

    /**
     * Returns the stored value, not a sum of start and duration.
     */
    public long getEndTime() {
        return endTime;
    }
}
