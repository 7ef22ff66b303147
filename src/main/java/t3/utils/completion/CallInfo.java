/*
 * Holds what a backward token scan found about the call or index access around the cursor: the
 * kind of access, the name before the bracket, the number of commas seen and the kinds of inner
 * brackets still open. The constructor stores each value as given, and the getters return them
 * unchanged.
 */
package t3.utils.completion;

import java.util.List;

public class CallInfo {

    // fields

    private final CallKind kind;
    private final NameSegment value;
    /**
     * Number of comma entries directly after the opening bracket in getCallInfo's list. This is
     * the zero-based index of the argument holding the cursor.
     */
    private final int argumentCount;
    private final List argumentTypes;

    // ctor

    public CallInfo(CallKind kind, NameSegment value, int argumentCount, List argumentTypes) {
        this.kind = kind;
        this.value = value;
        this.argumentCount = argumentCount;
        this.argumentTypes = argumentTypes;
    }

    // getters

    public CallKind getKind() { return this.kind; }
    public NameSegment getValue() { return value; }
    public int getArgumentCount() { return argumentCount; }
    // elements are `BracketKind` values
    public List getArgumentTypes() { return argumentTypes; }
}
