/*
 * Holds the detail record for one completion entry as the bridge converts it from a language
 * service result: name, kind, modifiers and two arrays of display parts. Instances are built only
 * inside this package and can be read only through the getters.
 */
package t3.utils.typescript;

import java.util.Arrays;

public class CompletionDetails {

    private String name;
    private String kind;
    private String kindModifiers;
    /**
     * Null when the script value was undefined, and empty when it was not an array. The getters
     * return these arrays as stored, not copies.
     */
    private DisplayPart[] displayParts;
    private DisplayPart[] documentation;

    CompletionDetails(String name, String kind, String kindModifiers, DisplayPart[] displayParts, DisplayPart[] documentation) {
        this.name = name;
        this.kind = kind;
        this.kindModifiers = kindModifiers;
        this.displayParts = displayParts;
        this.documentation = documentation;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getKindModifiers() {
        return kindModifiers;
    }

    public DisplayPart[] getDisplayParts() {
        return displayParts;
    }

    public DisplayPart[] getDocumentation() {
        return documentation;
    }

    @Override
    public String toString() {
        return "CompletionEntryDetails{" +
                "name='" + name + '\'' +
                ", kind='" + kind + '\'' +
                ", kindModifiers='" + kindModifiers + '\'' +
                ", displayParts=" + Arrays.toString(displayParts) +
                ", documentation=" + Arrays.toString(documentation) +
                '}';
    }

}
