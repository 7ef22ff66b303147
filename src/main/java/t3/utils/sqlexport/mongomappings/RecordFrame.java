/*
 * One entry of the session's frame stack: a mapping path and a document key.
 */
package t3.utils.sqlexport.mongomappings;

class RecordFrame {
    String path;
    String key;

    public RecordFrame(String path, String key) {
        this.path = path;
        this.key = key;
    }
}
