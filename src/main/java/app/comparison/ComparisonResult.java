package app.comparison;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Collects the outcome of one comparison run: differences, keys present on only one side, counts,
 * timing and progress.
 */
public class ComparisonResult {
    private final ComparisonConfig config;
    /**
     * Stays null until its setter is called; getters return null before then.
     */
    private List differences;
    private Set sourceOnlyKeys;
    private Set targetOnlyKeys;
    private Collection ignoredKeys;

    private int sourceCount;
    private int targetCount;

    private Instant startTime;
    private Instant endTime;
    private int recordsProcessed = 0;
    private int recordsFailed = 0;
    private long bytesProcessed = 0;
    private boolean cancelled;
    private List<String> headers = new LinkedList<>();

    public ComparisonResult(ComparisonConfig config) {
        this.config = config;
    }

    /**
     * Stored as an unmodifiable copy, so later changes to the caller's list are not seen and
     * getters cannot be used to modify it.
     */
    public void setDifferences(List differences) {
        this.differences = Collections.unmodifiableList(new ArrayList(differences));
    }

    /**
     * LinkedHashSet keeps the caller's iteration order in the copy.
     */
    public void setSourceOnlyKeys(Set sourceOnlyKeys) {
        this.sourceOnlyKeys = Collections.unmodifiableSet(new LinkedHashSet(sourceOnlyKeys));
    }

    /**
     * Unlike the other collections, this one is stored as given, without a copy.
     */
    public void setIgnoredKeys(Collection ignoredKeys) {
        this.ignoredKeys = ignoredKeys;
    }

    public Collection getIgnoredKeys() {
        return ignoredKeys;
    }

    public void setTargetOnlyKeys(Set targetOnlyKeys) {
        this.targetOnlyKeys = Collections.unmodifiableSet(new LinkedHashSet(targetOnlyKeys));
    }

    public ComparisonConfig getConfig() {
        return config;
    }

    public List getDifferences() {
        return differences;
    }

    public Set getSourceOnlyKeys() {
        return sourceOnlyKeys;
    }

    public Set getTargetOnlyKeys() {
        return targetOnlyKeys;
    }

    public int getSourceCount() {
        return sourceCount;
    }

    public void setSourceCount(int sourceCount) {
        this.sourceCount = sourceCount;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public Instant getStartTime() {
        return startTime;
    }

    public void setStartTime(Instant startTime) {
        this.startTime = startTime;
    }

    public Instant getEndTime() {
        return endTime;
    }

    public void setEndTime(Instant endTime) {
        this.endTime = endTime;
    }

    public int getRecordsProcessed() {
        return recordsProcessed;
    }

    public void setRecordsProcessed(int recordsProcessed) {
        this.recordsProcessed = recordsProcessed;
    }

    public int getRecordsFailed() {
        return recordsFailed;
    }

    public void setRecordsFailed(int recordsFailed) {
        this.recordsFailed = recordsFailed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public long getBytesProcessed() {
        return bytesProcessed;
    }

    public void setBytesProcessed(long bytesProcessed) {
        this.bytesProcessed = bytesProcessed;
    }

    public List<String> getHeaders() {
        return headers;
    }

    /**
     * Replaces the list reference; the list passed in is shared, not copied.
     */
    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }
}
