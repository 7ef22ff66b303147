/*
 * Carries a list of completion entries together with the prefix and offset they were computed for.
 */
package t3.utils.completion;

import java.util.List;

public class CompletionSet {

    // fields

    private String prefix;
    private int offset;
    private List entries;

    // ctor

    public CompletionSet(String prefix, int offset, List entries) {
        this.prefix = prefix;
        this.offset = offset;
        this.entries = entries;
    }

    // getters

    public String getPrefix() { return this.prefix; }
    public int getOffset() { return this.offset; }
    public List getEntries() { return this.entries; }
}
