// Stand-in for the installer's update API (com.install4j), which no registry reached here serves.
package com.install4j.api.update;

/**
 * The updates an update server offers to the installed copy.
 */
public class UpdateDescriptor {

    private final UpdateDescriptorEntry possibleUpdateEntry;

    public UpdateDescriptor(UpdateDescriptorEntry possibleUpdateEntry) {
        this.possibleUpdateEntry = possibleUpdateEntry;
    }

    /**
     * The update that applies to the installed copy, or null.
     */
    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        return possibleUpdateEntry;
    }
}
