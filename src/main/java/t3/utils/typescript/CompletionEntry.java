/*
 * Holds the name, kind and kind modifiers of one completion candidate. It is built only within
 * this package, and a field is null when the script value was missing or undefined.
 */
package t3.utils.typescript;

public class CompletionEntry {

    private String name;
    private String kind;
    private String kindModifiers;

    CompletionEntry(String name, String kind, String kindModifiers) {
        this.name = name;
        this.kind = kind;
        this.kindModifiers = kindModifiers;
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

    @Override
    public String toString() {
        return "CompletionEntry{" +
                "name='" + name + '\'' +
                ", kind='" + kind + '\'' +
                ", kindModifiers='" + kindModifiers + '\'' +
                '}';
    }
}
