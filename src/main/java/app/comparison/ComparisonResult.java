/*
 * Stores the outcome of one comparison run: its config, the differences, the keys found on only
 * one side, multiple matches, missing-field counts, timings, read counts, the identical count, a
 * cancel flag and column headers. The setters for differences and one-sided keys store read-only
 * snapshot copies, so later changes to the caller's collections are not seen. multipleMatches and
 * headers are stored by reference. The collections stay null until they are set, except headers,
 * which starts as an empty list.
 */
package app.comparison;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ComparisonResult {
    private final ComparisonConfig config;
    private List differences;
    private Set sourceOnlyKeys;
    private Set targetOnlyKeys;
    private Collection multipleMatches;

    private int sourceMissingFieldsCount;
    private int targetMissingFieldsCount;

    private Instant startTime;
    private Instant endTime;
    private int sourceReadCount = 0;
    private int targetReadCount = 0;
    /**
     * A long, unlike the int read counts.
     */
    private long identicalCount = 0;
    private boolean cancelled;
    /**
     * The getter returns this list itself, so callers can append headers without calling
     * setHeaders.
     */
    private List<String> headers = new LinkedList<>();

    public ComparisonResult(ComparisonConfig config) {
        this.config = config;
    }

    public void setDifferences(List differences) {
        // Copies into an ArrayList and then wraps it, so getDifferences returns a read-only view
        // that later edits to the argument do not change. A null argument throws
        // NullPointerException.
        this.differences = Collections.unmodifiableList(new ArrayList(differences));
    }

    public void setSourceOnlyKeys(Set sourceOnlyKeys) {
        // LinkedHashSet keeps the caller's iteration order in the snapshot.
        this.sourceOnlyKeys = Collections.unmodifiableSet(new LinkedHashSet(sourceOnlyKeys));
    }

    public void setMultipleMatches(Collection multipleMatches) {
        // Unlike the other collection setters, this one neither copies nor wraps the collection.
        this.multipleMatches = multipleMatches;
    }

    public Collection getMultipleMatches() {
        return multipleMatches;
    }

    public void setTargetOnlyKeys(Set targetOnlyKeys) {
        this.targetOnlyKeys = Collections.unmodifiableSet(new LinkedHashSet(targetOnlyKeys));
    }

    public ComparisonConfig getConfig() {
        return config;
    }

    /**
     * Returns null until setDifferences has been called. The same holds for the key-set getters
     * and getMultipleMatches.
     */
    public List getDifferences() {
        return differences;
    }

    public Set getSourceOnlyKeys() {
        return sourceOnlyKeys;
    }

    public Set getTargetOnlyKeys() {
        return targetOnlyKeys;
    }

    public int getSourceMissingFieldsCount() {
        return sourceMissingFieldsCount;
    }

    public void setSourceMissingFieldsCount(int sourceMissingFieldsCount) {
        this.sourceMissingFieldsCount = sourceMissingFieldsCount;
    }

    public int getTargetMissingFieldsCount() {
        return targetMissingFieldsCount;
    }

    public void setTargetMissingFieldsCount(int targetMissingFieldsCount) {
        this.targetMissingFieldsCount = targetMissingFieldsCount;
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

    public int getSourceReadCount() {
        return sourceReadCount;
    }

    public void setSourceReadCount(int sourceReadCount) {
        this.sourceReadCount = sourceReadCount;
    }

    public int getTargetReadCount() {
        return targetReadCount;
    }

    public void setTargetReadCount(int targetReadCount) {
        this.targetReadCount = targetReadCount;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public long getIdenticalCount() {
        return identicalCount;
    }

    public void setIdenticalCount(long identicalCount) {
        this.identicalCount = identicalCount;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }
}
