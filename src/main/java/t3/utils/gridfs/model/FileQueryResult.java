/*
 * Carries one page of query results together with the numbers that place it among all matches.
 */
package t3.utils.gridfs.model;

import java.util.List;

public class FileQueryResult {
    public List files;
    public int from;
    public int limit;
    public int fetched;
    public int count;

    /**
     * Removes every item with that name; the index advances only when nothing was removed, so an
     * element shifted into place is still checked, turning [a, b, b, c] into [a, c].
     */
    public void removeByName(String name) {
        for (int i = 0; i < files.size();) {
            if (((DocumentItem) files.get(i)).getName().equals(name)) {
                files.remove(i);
            }
            else {
                i++;
            }
        }
    }

    /**
     * True while matches lie past this page: from 0, fetched 20 and count 95 give true; from 80
     * gives false.
     */
    public boolean hasMore() {
        return from + fetched < count;
    }
}
