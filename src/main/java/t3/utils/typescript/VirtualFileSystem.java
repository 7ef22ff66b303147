/*
 * Keeps file contents in memory by name, shared between the bridge that writes them and the reader
 * functions exposed to scripts.
 */
package t3.utils.typescript;

import java.util.Map;
import java.util.WeakHashMap;

class VirtualFileSystem {

    /**
     * Weakly keyed, so an entry can vanish once the key string passed to putFile is no longer
     * strongly referenced. LanguageService keeps its file name in a field.
     */
    private Map files;

    public VirtualFileSystem() {
        files = new WeakHashMap();
    }

    public boolean hasFile(String name) {
        return files.containsKey(name);
    }

    public String getFileContents(String name) {
        return (String) files.get(name);
    }

    public void putFile(String name, String content) {
        files.put(name, content);
    }

    public void removeFile(String name) {
        files.remove(name);
    }
}
