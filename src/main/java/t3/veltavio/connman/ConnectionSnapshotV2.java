/*
 * A second stored layout of a connection. XStream maps each field through its alias, and
 * toConnection copies the values into a new ConnectionConfig. Apart from the aliases on uuid,
 * name, sshOptions, enabled, proxyOptions, instanceUuid, folders and sqlFormat, it matches
 * ConnectionSnapshotV1.
 */
package t3.veltavio.connman;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import db.veltavio.SqlFormat;
import t3.utils.crypto.Password;
import t3.utils.ssh.SshSettings;

@SuppressWarnings({"UnusedDeclaration", "CanBeFinal"})
public class ConnectionSnapshotV2 implements ConnectionSnapshot {
    @XStreamAlias("WC")
    private UUID uuid = null;
    @XStreamAlias("XT")
    private String name = "";
    @XStreamAlias("userName")
    private String userName = "";
    @XStreamAlias("XU")
    private Password sshOptions = new Password();
    @XStreamAlias("XV")
    private boolean enabled = false;
    @XStreamAlias("XW")
    private SshSettings proxyOptions = new SshSettings();
    // Initialised with a fresh random UUID whenever the field initialiser runs.
    @XStreamAlias("XX")
    private UUID instanceUuid = UUID.randomUUID();
    @XStreamAlias("XY")
    private List folders = Collections.emptyList();
    @XStreamAlias("NI")
    private SqlFormat sqlFormat;
    @XStreamAlias("database")
    private String database = "";
    @XStreamAlias("serviceName")
    private String serviceName = "";
    // Excluded from serialization by XStreamOmitField, for reading and writing alike.
    @XStreamOmitField
    @XStreamAlias("Oh")
    private int unused;

    @Override
    public ConnectionConfig toConnection() {
        // Fields are renamed on copy: folders to servers, instanceUuid to color store id,
        // sshOptions to secret, proxyOptions to settings, and uuid to id.
        ConnectionConfig result = new ConnectionConfig();
        result.setServiceName(serviceName);
        result.setDatabase(database);
        result.setSqlFormat(sqlFormat);
        result.setServers(folders);
        result.setColorStoreId(instanceUuid);
        result.setSecret(sshOptions);
        result.setUserName(userName);

        result.setName(name);
        result.setId(uuid);

        result.setSettings(proxyOptions);
        return result;
    }
}
