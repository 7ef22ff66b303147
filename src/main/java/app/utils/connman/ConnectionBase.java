package app.utils.connman;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import app.utils.ItemSupplier;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.crypto.Password;
import t3.utils.proxy.ConnectionProxyParameters;
import t3.utils.proxy.ProxyProtocol;
import t3.utils.proxy.ProxyType;
import t3.utils.ssh.AuthMethod;
import t3.utils.ssh.SshSettings;
import t3.utils.ssh.SshConnectionInfo;

/**
 * Settings shared by every stored connection, MongoDB or SQL: identity and place in the
 * connection tree, user name and secret, target servers, SSH tunnel, proxy and color store.
 */
public abstract class ConnectionBase implements ItemSupplier {

    /**
     * A new random id per instance; copyFrom without full keeps it.
     */
    private UUID id = UUID.randomUUID();
    /**
     * Null marks an entry at the top level of the tree.
     */
    private UUID parentId = null;
    private boolean group = false;
    private String name = "";
    /**
     * Never null once set through setUserName, which maps null to ""; hasUserName calls isEmpty on
     * it.
     */
    private String userName = "";
    /** The user's password; written to file only when {@link #isSaveSecrets()} is set. */
    Password secret = new Password();
    /** Whether secrets are saved with the connection. */
    private boolean saveSecrets = false;
    /** SSH tunnel settings. */
    SshSettings settings = new SshSettings();
    /**
     * Random by default, so each entry has its own colors until copyFrom gives it another entry's
     * store id.
     */
    private UUID colorStoreId = UUID.randomUUID();
    private final List<ConnectionInfo> servers = new ArrayList<>();

    private ProxyType proxyType = ProxyType.DEFAULT;
    private ProxyProtocol proxyAuthType = ProxyProtocol.NONE;
    private String proxyHost = "";
    private int proxyPort = 0;

    /**
     * All fields keep their defaults: random ids, empty name and user name, no servers, default
     * proxy with no authentication.
     */
    protected ConnectionBase() {
    }

    /**
     * Only the id, the name and the SSH key settings are filled here; everything else keeps its
     * default.
     */
    protected ConnectionBase(UUID id, String name, String sshPrivateKeyPath, Password sshPrivateKeyPwd, boolean useSshPwd) {
        this.id = id;
        this.name = name;
        settings.setKeyFile(sshPrivateKeyPath);
        settings.setPassphrase(sshPrivateKeyPwd);
        settings.setUsePassphrase(useSshPwd);
    }

    /**
     * Copies the shared settings. A full copy takes the identity too (id, parent group and group
     * flag); otherwise this entry keeps its own place in the connection tree.
     */
    public ConnectionBase copyFrom(ConnectionBase other, boolean full) {
        if (full) {
            id = other.id;
            parentId = other.parentId;
            group = other.group;
        }
        name = other.name;
        userName = other.userName;
        saveSecrets = other.saveSecrets;
        // After copying, both entries read and write the same color store.
        colorStoreId = other.colorStoreId;
        // setServers copies the list, so the two entries never share one.
        setServers(other.servers);
        proxyType = other.proxyType;
        proxyAuthType = other.proxyAuthType;
        proxyHost = other.proxyHost;
        proxyPort = other.proxyPort;
        settings = new SshSettings(other.settings);
        // The host address is copied on its own on top of the settings copy, so the entries don't
        // share that object.
        settings.setHostAddress(new ConnectionInfo(other.settings.getHostAddress()));
        // The secret is copied whether or not saveSecrets is set.
        secret = new Password(other.secret);
        return this;
    }

    /** A short text for the kind of connection and its authentication, shown in lists. */
    public abstract String getTypeName();

    /** Opens a live handle on the target; closing it ends the connection. */
    public CloseableHandle openHandle() throws ConnectionException {
        // Delegates by default; a subclass that overrides neither method gets the
        // ConnectionException below.
        return getConnection();
    }

    /** Connects to the target. Subclasses override this or {@link #openHandle()}. */
    public CloseableHandle getConnection() throws ConnectionException {
        throw new ConnectionException("Connection type " + getClass().getSimpleName() + " cannot be opened");
    }

    /** Whether the connection authenticates with a user name and secret. */
    public boolean isSecure() {
        // Only the user name decides this; an entry with a user name but no secret still counts as
        // secure.
        return hasUserName();
    }

    // IDENTITY AND TREE

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getParentId() {
        return parentId;
    }

    public void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name, followed by the server summary when withServers is set. */
    public String getLabel(boolean withServers) {
        // Groups never show servers, whatever withServers says.
        return withServers && !group ? getName() + " (" + describe(true) + ")" : getName();
    }

    public String getDisplayName(boolean withServers) {
        return getLabel(withServers);
    }

    /**
     * The groups above this entry, from the top level down to its parent, looked up in all.
     * Throws IllegalStateException when the parents form a cycle.
     */
    public List<ConnectionBase> getGroupPath(List<? extends ConnectionBase> all) {
        List<ConnectionBase> path = new ArrayList<>();
        UUID parent = parentId;
        while (parent != null) {
            ConnectionBase found = null;
            // Linear search for each level, so a path of depth d costs d passes over all.
            for (ConnectionBase c : all) {
                if (parent.equals(c.getId())) {
                    found = c;
                    break;
                }
            }
            // A parent id not found in all ends the walk quietly; the path then holds only the
            // groups below it.
            if (found == null) {
                break;
            }
            // found == this catches an entry that is its own ancestor, and contains catches a loop
            // further up; without these checks the walk would never end.
            if (found == this || path.contains(found)) {
                throw new IllegalStateException("Group cycle at " + found.getId());
            }
            // Inserted at the front, so the list runs from the top level down.
            path.add(0, found);
            parent = found.getParentId();
        }
        return path;
    }

    /** The names of the groups above this entry and its own name, as "a / b / name". */
    public String getGroupPathName(List<? extends ConnectionBase> all) {
        List<String> names = getGroupPath(all).stream().map(ConnectionBase::getName).collect(Collectors.toList());
        // An entry at the top level gives just its own name.
        names.add(getName());
        return String.join(" / ", names);
    }

    /** The connections in the group and in all groups below it, groups themselves left out. */
    public static List getConnectionsInGroup(ConnectionBase group, List<? extends ConnectionBase> all) {
        List result = new ArrayList();
        for (ConnectionBase c : all) {
            // Matches at any depth because the path holds every ancestor; the group is not on its
            // own path, so it is never its own member. A cycle among any entries in all throws
            // here.
            if (!c.isGroup() && c.getGroupPath(all).contains(group)) {
                result.add(c);
            }
        }
        return result;
    }

    // CREDENTIALS

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    public boolean hasUserName() {
        return !userName.isEmpty();
    }

    public Password getSecret() {
        return secret;
    }

    public void setSecret(Password secret) {
        this.secret = secret;
    }

    public boolean hasSecret() {
        // A null secret and an empty one both count as none.
        return secret != null && secret.isNotEmpty();
    }

    /** Sets the user's password; persist says whether secrets are saved with the connection. */
    public void setPassword(char[] password, boolean persist) {
        // One flag covers every secret of the entry, SSH password and passphrase included.
        setPersistSecrets(persist);
        // Replaces the Password object, so a reference taken earlier from getSecret still holds
        // the old value.
        secret = new Password(password);
    }

    public boolean isSaveSecrets() {
        return saveSecrets;
    }

    public void setSaveSecrets(boolean saveSecrets) {
        this.saveSecrets = saveSecrets;
    }

    protected void setPersistSecrets(boolean persist) {
        setSaveSecrets(persist);
    }

    // SERVERS

    public List getServers() {
        // The stored list itself; changes through it change the entry.
        return servers;
    }

    public void setServers(List list) {
        // Copied before clearing, so passing this entry's own list back in doesn't empty it.
        List<ConnectionInfo> copy = new ArrayList<>(list);
        servers.clear();
        servers.addAll(copy);
    }

    public void setServers(ConnectionInfo... list) {
        setServers(Arrays.asList(list));
    }

    public void addServer(String host, int port) {
        servers.add(new ConnectionInfo(host, port));
    }

    public void addServer(String host, String port) {
        servers.add(new ConnectionInfo(host, port));
    }

    /** Replaces the servers by the one given; a null host keeps the current list. */
    public void addSingleServer(String host, String port) {
        if (host != null) {
            // A missing port defaults to 27017; a port text is passed to ConnectionInfo as given.
            setServers(port == null ? new ConnectionInfo(host, 27017) : new ConnectionInfo(host, port));
        }
    }

    /** The servers as host:port texts, in the stored order. */
    public List getServerNames() {
        return servers.stream().map(ConnectionInfo::getAddressString).collect(Collectors.toList());
    }

    public String getServerSummary() {
        List names = getServerNames();
        // An empty list reads "none".
        return names.isEmpty() ? "none" : String.join(", ", names);
    }

    /** The servers; shortForm names only the first one and counts the others. */
    public String describe(boolean shortForm) {
        List names = getServerNames();
        if (shortForm && names.size() > 1) {
            // For example, servers a:1, b:2 and c:3 give "a:1 (+2)"; a single server is shown in
            // full.
            return names.get(0) + " (+" + (names.size() - 1) + ")";
        }
        return getServerSummary();
    }

    /** Texts that the connection filter matches against. */
    @Override
    public Collection getItems() {
        // Name and user name are always included, even when empty.
        List items = new ArrayList();
        items.add(getName());
        items.add(getUserName());
        items.addAll(getServerNames());
        return items;
    }

    // SSH TUNNEL

    public SshSettings getSettings() {
        return settings;
    }

    public void setSettings(SshSettings settings) {
        this.settings = settings;
    }

    /**
     * The SSH settings object itself serves as the connection info.
     */
    public SshConnectionInfo getConnectionInfo() {
        return settings;
    }

    public boolean isUseSsh() {
        return settings.isTunnelEnabled();
    }

    public boolean isUseSshTunnel() {
        return isUseSsh();
    }

    public boolean isSshTunnelEnabled() {
        return isUseSsh();
    }

    public void setSettingsFlag(boolean useSsh) {
        settings.setEnabled(useSsh);
    }

    public String getSshHost() {
        return settings.getHost();
    }

    public String getSshAddress() {
        return getSshHost();
    }

    public void setSettingsHost(String host) {
        settings.setHost(host);
    }

    public int getSshPort() {
        return settings.getPort();
    }

    public void setSettingsPort(int port) {
        settings.setPort(port);
    }

    /** A port that is not a number falls back to 22. */
    public void setSettingsPortFromString(String port) {
        // Surrounding spaces are ignored: " 2222 " gives 2222, while "abc" gives 22.
        try {
            setSettingsPort(Integer.parseInt(port.trim()));
        } catch (NumberFormatException e) {
            setSettingsPort(22);
        }
    }

    public String getSshUserName() {
        return settings.getUserName();
    }

    public void setSettingsUserName(String name) {
        settings.setUserName(name);
    }

    public AuthMethod getSshAuthMode() {
        return settings.getAuthMode();
    }

    public AuthMethod getSshAuthType() {
        return getSshAuthMode();
    }

    public boolean isSshKeyAuth() {
        return AuthMethod.PRIVATE_KEY == getSshAuthMode();
    }

    public void setSshAuthMode(AuthMethod method) {
        settings.setAuthType(method);
    }

    public String getSshPrivateKeyPath() {
        return settings.getPrivateKeyPath();
    }

    public String getSshKeyPath() {
        return getSshPrivateKeyPath();
    }

    public void setSshPrivateKeyPath(String keyFile) {
        settings.setKeyFile(keyFile);
    }

    public boolean isUseSshPrivateKeyPassword() {
        return settings.usesPassphrase();
    }

    public void setUseSshPrivateKeyPassword(boolean usePassphrase) {
        settings.setUsePassphrase(usePassphrase);
    }

    public Password getSshPassword() {
        return settings.getPassword();
    }

    public void setSshPassword(char[] password, boolean persist) {
        setPersistSecrets(persist);
        settings.setPasswordChars(password);
    }

    public void setSettingsPassword(char[] password, boolean persist) {
        setSshPassword(password, persist);
    }

    public Password getSshPassphrase() {
        return settings.getPassphrase();
    }

    public void setSshPassphrase(char[] passphrase, boolean persist) {
        setPersistSecrets(persist);
        // A null or empty passphrase is stored as an empty Password, never as null.
        settings.setPassphrase(passphrase == null || passphrase.length == 0 ? new Password() : new Password(passphrase));
    }

    public void setSettingsEncryptedPassword(char[] passphrase, boolean persist) {
        setSshPassphrase(passphrase, persist);
    }

    // PROXY

    public ProxyType getProxyType() {
        return proxyType;
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
    }

    public ProxyProtocol getProxyAuthType() {
        return proxyAuthType;
    }

    public void setProxyAuthType(ProxyProtocol protocol) {
        this.proxyAuthType = protocol;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public ConnectionProxyParameters getProxyConfig() {
        // Built anew from the four fields on every call.
        return ConnectionProxyParameters.create(proxyType, proxyAuthType, proxyHost, proxyPort);
    }

    public void setProxyConfig(ConnectionProxyParameters config) {
        proxyType = config.getType();
        proxyAuthType = config.getProtocol();
        proxyHost = config.getHost();
        proxyPort = config.getPort();
    }

    /** The proxy that sockets of this connection go through. */
    public Proxy getProxy() {
        return getProxyConfig().getProxy();
    }

    // COLORS

    public UUID getRawColorStoreId() {
        return colorStoreId;
    }

    public void setColorStoreId(UUID colorStoreId) {
        this.colorStoreId = colorStoreId;
    }

    /** The color of the item at path in this connection's tree; no path is the connection itself. */
    public org.eclipse.swt.graphics.Color getColor(String... path) {
        return getColorStore().getColor(path);
    }

    /** The colors of this connection's tree, kept under its color store id, or its own id. */
    public ConnectionColors getColorStore() {
        return ConnectionColors.forId(colorStoreId != null ? colorStoreId : id);
    }
}
