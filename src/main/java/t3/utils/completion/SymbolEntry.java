/*
 * Describes one symbol: its name, type, signature, documentation and container, plus the start and
 * end offsets of its source span.
 */
package t3.utils.completion;

/**
 * Fields are set only in the constructor, and no setters are declared, so an entry keeps its
 * values after construction.
 */
public class SymbolEntry {

    // fields

    private String name;
    private String type;
    private String signature;
    private String documentation;
    /**
     * Name and kind of the element that encloses this symbol.
     */
    private String containerName;
    private String containerKind;
    /**
     * Start and end offsets of the symbol's span, stored exactly as passed; the constructor does
     * not check their order.
     */
    private int startOffset;
    private int endOffset;

    // ctor

    public SymbolEntry(String name, String type, String signature, String documentation, String containerName, String containerKind, int startOffset, int endOffset) {
        this.name = name;
        this.type = type;
        this.signature = signature;
        this.documentation = documentation;
        this.containerName = containerName;
        this.containerKind = containerKind;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    // getters

    public String getName() { return this.name; }
    public String getType() { return this.type; }
    public String getSignature() { return this.signature; }
    public String getDocumentation() { return this.documentation; }
    public String getContainerName() { return this.containerName; }
    public String getContainerKind() { return this.containerKind; }
    public int getStartOffset() { return this.startOffset; }
    public int getEndOffset() { return this.endOffset; }
}
