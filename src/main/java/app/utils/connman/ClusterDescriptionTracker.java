package app.utils.connman;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.connection.ClusterDescription;
import com.mongodb.event.ClusterClosedEvent;
import com.mongodb.event.ClusterDescriptionChangedEvent;
import com.mongodb.event.ClusterListener;
import com.mongodb.event.ClusterOpeningEvent;

/**
 * Keeps the latest description of the cluster that a client talks to. It is added to the client's
 * options when the client is built, and found again there through {@link #of(MongoClient)}.
 */
public class ClusterDescriptionTracker implements ClusterListener {

    /**
     * Written from the driver's cluster events and read by any thread through of, hence volatile.
     */
    private volatile ClusterDescription description;

    /** The latest cluster description of the client, or null if it was built without a tracker. */
    public static ClusterDescription of(MongoClient client) {
        MongoClientOptions options = client.getMongoClientOptions();
        // Only the first tracker among the client's listeners is consulted.
        for (ClusterListener listener : options.getClusterListeners()) {
            if (listener instanceof ClusterDescriptionTracker) {
                return ((ClusterDescriptionTracker) listener).description;
            }
        }
        return null;
    }

    /**
     * Opening and closing events carry nothing that this class keeps.
     */
    @Override
    public void clusterOpening(ClusterOpeningEvent event) {
    }

    @Override
    public void clusterClosed(ClusterClosedEvent event) {
    }

    @Override
    public void clusterDescriptionChanged(ClusterDescriptionChangedEvent event) {
        // Until the first change event arrives the description stays null, so of returns null for
        // a tracked client too.
        description = event.getNewDescription();
    }
}
