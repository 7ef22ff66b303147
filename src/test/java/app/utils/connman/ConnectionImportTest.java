package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.storage.ZipXmlConnectionSerializer;
import t3.utils.proxy.ProxyProtocol;
import t3.utils.proxy.ProxyType;

/**
 * Importing connections from URIs, as the import dialog reads them, and storing them as the
 * connection manager does.
 */
class ConnectionImportTest {

    @Test
    void importsUrisAndStoresThem() throws Exception {
        // The "#" line names the URI that follows it and adds no entry of its own. A line that
        // does not parse keeps its place as a null entry, so the list has two entries.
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
        // The connectTimeoutMS value is kept as a plain number: 5000 in the URI gives 5000 here.
        assertEquals(5000, info.getConnectTimeout());

        // A new connection is written to the store and read back with its settings.
        ZipXmlConnectionSerializer store = new ZipXmlConnectionSerializer();
        // This is a full serialize and deserialize round trip, so every field asserted below must
        // survive the stored form.
        MongoConnectionInfo stored = (MongoConnectionInfo) store.deserialize(store.serialize(List.of(info))).get(0);
        // The stored copy keeps the connection's id, not only its settings.
        assertEquals(info.getId(), stored.getId());
        assertEquals("Shop", stored.getName());
        assertEquals("h2:27019", ((ConnectionInfo) stored.getServers().get(1)).getAddressString());
        assertEquals("rs0", stored.getReplicaSet());
    }

    @Test
    void exportWithExtensionsKeepsSshAndProxy() throws Exception {
        MongoConnectionInfo info = ConnectionUriUtils.parseUri("mongodb://h1:27017");
        info.setName("Tunnelled");
        info.setSettingsFlag(true);
        info.setSettingsHost("bastion");
        info.setSettingsPort(2222);
        info.setSettingsUserName("bob");
        // The space and the ampersand both need escaping in a URI query, so this password checks
        // that export encodes it and import decodes it.
        info.setSshPassword("s3 cret&".toCharArray(), true);
        info.setProxyType(ProxyType.CUSTOM);
        info.setProxyAuthType(ProxyProtocol.SOCKS);
        info.setProxyHost("gate");
        info.setProxyPort(1080);

        // as the export dialog writes it with passwords and extensions, and the import reads it
        String text = ConnectionUriUtils.toExportString(List.of(info), true, true);
        MongoConnectionInfo read = (MongoConnectionInfo) ConnectionUriUtils.parseUriList(text).get(0);
        ZipXmlConnectionSerializer store = new ZipXmlConnectionSerializer();
        MongoConnectionInfo stored = (MongoConnectionInfo) store.deserialize(store.serialize(List.of(read))).get(0);
        assertEquals("Tunnelled", stored.getName());
        assertTrue(stored.isUseSsh());
        // Host, port and user are joined so one message shows all three when they differ.
        assertEquals("bastion:2222 bob", stored.getSshHost() + ":" + stored.getSshPort() + " " + stored.getSshUserName());
        assertEquals("s3 cret&", stored.getSshPassword().toPlainString());
        assertEquals(ProxyType.CUSTOM, stored.getProxyType());
        assertEquals(ProxyProtocol.SOCKS, stored.getProxyAuthType());
        assertEquals("gate:1080", stored.getProxyHost() + ":" + stored.getProxyPort());
    }

    @Test
    void importsMongoBoosterPasswordsAndKeyPath() throws Exception {
        // The input uses unquoted keys and single-quoted strings, and the importer reads it as
        // given.
        MongoConnectionInfo info = (MongoConnectionInfo) MongoBoosterImporter.getInstance().parseConnections("{connections: [{name: 'b',"
                + " uri: {hosts: [{host: 'h1', port: 27017}], username: 'alice', password: 'pw'},"
                + " ssh: {server: 'bastion', username: 'bob', keyPath: '/keys/id'}}]}").get(0);
        assertEquals("pw", info.getSecret().toPlainString());
        // A user name and password with no mechanism named come out as SHA1.
        assertEquals(AuthenticationType.SHA1, info.getAuthMode());
        assertEquals("/keys/id", info.getSshKeyPath());
    }
}
