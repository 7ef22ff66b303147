/*
 * One saved script text in the history. The text is set only by the constructors and is never
 * null. Equality and hashing use the text alone, which lets ScriptHistory find duplicates. The
 * entry converts to and from the one-key map {"script": text} stored in the settings file.
 */
package t3.dataman.editor.listeners;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

class ScriptEntry {

    private String script;

    ScriptEntry(final String script) {
        setScript(script);
    }

    ScriptEntry(final Map map) {
        // A null map, or one without the "script" key, throws here. A key that maps to null is
        // rejected by setScript, and a non-String value fails the cast.
        if (map == null || !map.containsKey("script")) {
            throw new IllegalArgumentException("Map does not contain script key-value pair!");
        }
        setScript((String) map.get("script"));
    }

    Map toMap() {
        // The returned map is immutable and holds just this one pair.
        return Collections.singletonMap("script", this.script);
    }

    private void setScript(final String script) {
        if (script == null) {
            throw new IllegalArgumentException("Script cannot be null!");
        }
        this.script = script;
    }

    boolean contains(String query) {
        if (query == null) {
            return false;
        }
        // A plain case-sensitive substring test; ScriptHistory.search uses it as its filter.
        return this.script.contains(query);
    }

    @Override
    public String toString() {
        return script;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScriptEntry that = (ScriptEntry) o;
        return Objects.equals(script, that.script);
    }

    @Override
    public int hashCode() {
        return Objects.hash(script);
    }
}
