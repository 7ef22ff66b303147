package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.storage.ZipXmlConnectionSerializer;

/**
 * Importing connections from URIs, as the import dialog reads them, and storing them as the
 * connection manager does.
 */
class ConnectionImportTest {

    @Test
    void importsUrisAndStoresThem() throws Exception {
        List list = ConnectionUriUtils.parseUriList("# Shop\n"
                + "mongodb://alice:secret@h1:27018,h2:27019/?replicaSet=rs0&authSource=admin"
                + "&readPreference=secondary&connectTimeoutMS=5000\n"
                + "not a connection string\n");
        assertEquals(2, list.size());
        assertNull(list.get(1));
        MongoConnectionInfo info = (MongoConnectionInfo) list.get(0);
        assertEquals("Shop", info.getName());
        assertEquals("h1:27018", ((ConnectionInfo) info.getServers().get(0)).getAddressString());
        assertEquals(2, info.getServers().size());
        assertEquals("rs0", info.getReplicaSet());
        assertEquals("alice", info.getUserName());
        assertEquals("admin", info.getAuthDatabase());
        assertEquals(ReadPreferenceMode.SECONDARY, info.getReadPreference());
        assertEquals(5000, info.getConnectTimeout());

        // A new connection is written to the store and read back with its settings.
        ZipXmlConnectionSerializer store = new ZipXmlConnectionSerializer();
        MongoConnectionInfo stored = (MongoConnectionInfo) store.deserialize(store.serialize(List.of(info))).get(0);
        assertEquals(info.getId(), stored.getId());
        assertEquals("Shop", stored.getName());
        assertEquals("h2:27019", ((ConnectionInfo) stored.getServers().get(1)).getAddressString());
        assertEquals("rs0", stored.getReplicaSet());
    }
}
