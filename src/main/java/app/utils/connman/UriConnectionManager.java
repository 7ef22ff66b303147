package app.utils.connman;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A connection manager that also reads and writes connections as MongoDB URIs, for import,
 * export and the clipboard.
 */
public abstract class UriConnectionManager extends ConnectionManagerBase {

    abstract MongoConnectionInfo parseUri(String uri);

    abstract List parseUriList(String uriList);

    abstract String toUriString(MongoConnectionInfo info, boolean includeCredentials, boolean pretty);

    abstract String toExportString(Collection infos, boolean includeCredentials, boolean pretty);

    /** The connections in the text, one URI a line; a line that can't be read gives null. */
    public Collection parseUris(String text) {
        return parseUriList(text);
    }

    public String toUriText(Collection connections, boolean includeCredentials, boolean pretty) {
        return toExportString(connections, includeCredentials, pretty);
    }

    public void addConnections(Collection connections) {
        // Copied into a new list, so appendConnections gets a list of its own rather than the
        // caller's collection.
        appendConnections(new ArrayList<ConnectionBase>(connections));
    }

    /** All stored connections, groups included, in their stored order. */
    public List<MongoConnectionInfo> getConnections() {
        // The cast is unchecked. An element that is not a MongoConnectionInfo fails only where it
        // is read as one.
        return (List<MongoConnectionInfo>) (List) getStore().readConnections();
    }

    /**
     * Stores the given connections first, in the given order, followed by the other stored
     * connections in their current order.
     */
    public void setConnections(List connections) {
        // Example: given [B, A] with stored [A, B, C], this stores [B, A, C]. A stored entry is
        // dropped when its id matches any given one. Duplicates within the input are kept.
        List<ConnectionBase> ordered = new ArrayList<>(connections);
        for (ConnectionBase stored : getConnections()) {
            if (ordered.stream().noneMatch(c -> c.getId().equals(stored.getId()))) {
                ordered.add(stored);
            }
        }
        getStore().writeConnections(ordered);
        // Restrictions are applied to the full list just written, so the new order decides which
        // connections are restricted.
        getTree().applyRestrictions(ordered);
    }
}
