/*
 * Carries the result of one completion request: three flags that describe the completion context
 * and the list of candidate entries.
 */
package t3.utils.typescript;

import java.util.List;

public class CompletionInfo {

    private boolean globalCompletion;
    private boolean memberCompletion;
    private boolean newIdentifierLocation;
    /**
     * Raw list of CompletionEntry values, where an element is null if its source entry was not an
     * object. When the whole script result was not an object, this is an immutable empty list.
     */
    private List entries;

    public CompletionInfo(boolean globalCompletion, boolean memberCompletion, boolean newIdentifierLocation, List entries) {
        this.globalCompletion = globalCompletion;
        this.memberCompletion = memberCompletion;
        this.newIdentifierLocation = newIdentifierLocation;
        this.entries = entries;
    }

    public boolean isGlobalCompletion() {
        return globalCompletion;
    }

    public boolean isMemberCompletion() {
        return memberCompletion;
    }

    public boolean isNewIdentifierLocation() {
        return newIdentifierLocation;
    }

    public List getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        return "CompletionInfo{" +
                "globalCompletion=" + globalCompletion +
                ", memberCompletion=" + memberCompletion +
                ", newIdentifierLocation=" + newIdentifierLocation +
                ", entries=" + entries +
                '}';
    }
}
