/*
 * Holds one contiguous run of loaded documents, where list position i corresponds to global index
 * firstIndex + i. addPages appends a batch that continues the run; any other batch restarts the
 * run at its own start index. contains and missingCount let callers decide what still needs
 * fetching, and getRange reads slices back. Before adding, a size figure summed over the cached
 * documents can trigger a full clear.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;
import app.utils.document.RootDocument;

public class PageCache {

    public static int [] pageSizes = { 1, 10, 20, 50, 100 };

    /**
     * Elements are RootDocument instances; estimateSize casts each one.
     */
    private List pages = new ArrayList ();
    private int firstIndex = 0;

    public int getFirstIndex() {
        return firstIndex;
    }

    /**
     * An empty cache yields firstIndex - 1, so contains reports false for any positive size.
     */
    public int getLastIndex() {
        return firstIndex + pages.size() - 1;
    }

    public List getRange(int rangeStart, int rangeSize) {
        List result = new ArrayList ();

        // A range that starts before the cache yields an empty list rather than the overlapping
        // part. Example: with 20..29 cached, getRange(25, 10) returns the five documents 25..29,
        // and getRange(15, 10) returns nothing.
        if (rangeStart < firstIndex) {
            return result;
        }

        for (int i = rangeStart - firstIndex; rangeSize > 0; i++, rangeSize--) {
            if (i >= pages.size())
                break;
            result.add(pages.get(i));
        }

        return result;
    }

    public boolean isEmpty() {
        return pages.isEmpty();
    }

    public void addPages(List docs, int startIndex) {
        // Sums getPosition over the cached documents and compares the total with 500 * 1024 *
        // 1024.
        int size = estimateSize(pages);
        Logger.info("page cache size is " + size + " bytes");
        if (size > 500 * 1024 * 1024) {
            Logger.info("page cache size exceeds 500 Mbytes, clearing it");
            pages.clear();
        }
        // Example: with 20..29 cached, a batch at 30 is appended. A batch at 40 or at 25 discards
        // everything and restarts the run at that index.
        if (pages.isEmpty()) {
            firstIndex = startIndex;
        } else if (startIndex != getLastIndex() + 1) {
            Logger.debug("detected hole in cache!");
            firstIndex = startIndex;
            pages.clear();
        }
        // An empty docs list still moves firstIndex when the cache was empty or a hole was found.
        pages.addAll(docs);
    }

    private Integer estimateSize(List pages) {
        return pages.stream().mapToInt(d -> ((RootDocument)d).getPosition()).sum();
    }

    /**
     * Example: with 20..29 cached, contains(25, 5) covers 25..29 and is true, while contains(25,
     * 6) needs index 30 and is false.
     */
    public boolean contains(int fromIndex, int size) {
        int lastIndex = getLastIndex();
        int rangeLast = fromIndex + size - 1;
        return firstIndex <= fromIndex && lastIndex >= rangeLast;
    }

    /**
     * Estimate missing pages in cache given range start and range size
     */
    public int missingCount(int fromIndex, int size) {
        // Counts only indices beyond the cache's end, so a range before firstIndex reports 0.
        // Example: with 20..29 cached, missingCount(25, 10) = 35 - 30 = 5.
        return Math.max (0, fromIndex + size - (firstIndex + pages.size()));
    }

    public void clear() {
        pages.clear();
        firstIndex = 0;
    }

    /**
     * List.remove(Object) matches by equals. Removal shifts later documents down by one, so
     * getLastIndex drops by one.
     */
    public void removeDocument(RootDocument d) {
        pages.remove(d);
    }

    /**
     * Matches by identity (==) and keeps the position. If no match is found, it logs and returns
     * false.
     */
    public boolean replaceDocument(RootDocument oldDoc, RootDocument newDoc) {
        for (int i = 0, n = pages.size(); i < n; i++) {
            if (pages.get(i) == oldDoc) {
                pages.remove(i);
                pages.add(i, newDoc);
                return true;
            }
        }
        Logger.debug("Failed to replace document: " + oldDoc.toString());
        return false;
    }

    /**
     * Returns the internal list, not a copy, so any change the caller makes alters the cache.
     */
    public List getDocuments() {
        return pages;
    }
}
