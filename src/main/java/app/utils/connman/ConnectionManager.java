/*
 * Singleton that keeps the saved MongoDB connections and opens them. connect logs telemetry and
 * prompts on the UI thread, through resolveCredentials, for any password not stored. It then
 * records the connection among the recent ones and hands a connectQuietly call to submitCallable.
 * connectById, connectInBackground, reloadConnection and refreshConnection instead start a
 * NamedThread and post the outcome back with Display.asyncExec. New, duplicated and edited
 * connections go through a ConnectionDialog, then insertConnection or moveConnection. The license
 * decides what is usable: filterConnections hides external-auth connections without an enterprise
 * license, and ConnectionLimiter caps the rest, following license changes through an observer.
 */
package app.utils.connman;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.connection.ClusterConnectionMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.dataman.actions.AppWindow;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.dialog.PasswordDialog;
import t3.utils.stats.Telemetry;
import app.utils.AppSupport;
import app.utils.NamedThread;
import app.utils.StudioFeature;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.connman.storage.Studio3tConnectionStore;
import t3.utils.connman.storage.ConnectionStore;

public final class ConnectionManager extends UriConnectionManager {
	
	/**
	 * Cap on recent connections. addToRecent applies it when saving and getRecentConnections when
	 * reading; both count only entries that filterConnections keeps.
	 */
	public static final int MAX_RECENT_CONNECTIONS = 8;
	
	/**
	 * Manager dialog currently shown. initDialog and selectConnection set it and onDialogClosed
	 * clears it. editConnection and showNewConnectionDialog read its groups, so they expect it to
	 * be set.
	 */
	private MongoConnectionManagerDialog dialog = null;

	protected final ConnectionOperations operations;
	
	private final Studio3tConnectionStore store = new Studio3tConnectionStore();
	
	private final ConnectionLimiter limiter; 
	
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ConnectionManager instance;
	
	private ConnectionRegistry registry;
	
    /**
     * Colors are registered for every stored connection, while the limiter is built from the
     * filtered list, so connections hidden by the license do not count toward the limit. The
     * observer hands the limiter the current primary license each time the license observable
     * fires.
     */
    private ConnectionManager() {
        operations = MongoConnector.getInstance();
        registry = new ConnectionRegistry();
        Telemetry.INSTANCE.setConnectionManager(this);
        List<ConnectionBase> dbConnections = getConnectionStore().readConnections();
        ConnectionColors.register((Collection) dbConnections.stream().map(ConnectionBase::getRawColorStoreId).collect(Collectors.toList()));
        final License license = AppSupport.getPrimaryLicense();
        limiter = new ConnectionLimiter(license, filterConnections(getConnectionStore().readConnections()));
        AppSupport.getLicenseObservable().addObserver((o, arg) -> limiter.setLicense(AppSupport.getPrimaryLicense()));
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }
	
	public ConnectionLimiter getLimiter() {
		return limiter;
	}
	
	// Without an enterprise license, connections using external authentication are hidden
	@Override
	protected List filterConnections(List list) {
		// The license is read on every call, so the filter follows a license change without
		// rebuilding anything.
		if (AppSupport.getPrimaryLicense().isEnterprise()) {
			return list;
		}
		return (List)(list.stream().filter(item -> {
				return !((MongoConnectionInfo)item).isExternalAuth();
			}).collect(Collectors.toList()));
	}
	
	public void clearRecent() {
		getConnectionStore().saveRecentConnections(new ArrayList<MongoConnectionInfo>());
	}
	
	public Studio3tConnectionStore getConnectionStore() {
	    return store;
	}
        
	/**
	 * Returns the currently shown connection manager dialog, or <code>null</code>. 
	 */
	public MongoConnectionManagerDialog getDialog() {
		return dialog;
	}

	/**
	 * initDialog and onDialogClosed are the base class's hooks for setting and clearing the dialog
	 * field.
	 */
	@Override
	protected void initDialog(Shell parentShell) {
		dialog = new MongoConnectionManagerDialog(parentShell, this);
	}

	@Override
	protected void onDialogClosed() {
		dialog = null;
	}

	public void closeConnection(MongoConnection conn) {
		// A null connection is ignored, so callers can pass the result of a failed connect.
		if (conn == null) {
			return;
		}		
		Logger.debug("closing connection " + conn.getDisplayName());
		operations.close(conn);
	}
    
    /**
     * Runs on a new thread: if the database names cannot be refreshed, or refreshDatabaseNames
     * reports false, the connection is opened again; the listener is called on the UI thread with
     * the old connection when its names were refreshed.
     */
    public void refreshConnection(MongoConnection connection, TaskLogger tracker, ConnectionListener listener) {
        Runnable task = () -> {
            boolean refreshed;
            try {
                // Any ConnectionException counts as not refreshed and leads to a reconnect.
                refreshed = operations.refreshDatabaseNames(connection, false);
            }
            catch (ConnectionException e) {
                refreshed = false;
            }
            MongoConnection newConnection = null;
            if (!refreshed) {
                // connectQuietly returns null on failure, so the listener can receive null as the
                // result.
                newConnection = connectQuietly(connection.getConnectionInfo(), tracker);
            }
            MongoConnection result = refreshed ? connection : newConnection;
            Display.getDefault().asyncExec(new RefreshCompletionTask(this, listener, connection, result));
        };
        Thread t = new NamedThread(task, "ConnectionManager::refreshTask");
        t.start();
    }
    
    public ConnectionOperations getOperations() {
    	return operations;
    }
    
    public ConnectionRegistry getRegistry() {
    	return registry;
    }
    
    /**
     * When the id is unknown or a password prompt is canceled, the manager dialog opens instead.
     * Its result, cast to a MongoConnection, goes to the listener with null as the old connection.
     * Otherwise ConnectTask runs on a new thread with no placeholder.
     */
    public void connectById(UUID id, Shell parent, ConnectionListener listener) {
        MongoConnectionInfo resolved = null;
        MongoConnectionInfo info = this.findById(id);
        if (info != null) {
            resolved = this.resolveCredentials(info, parent);
        }
        if (resolved == null) {
            listener.connectionRefreshed(null, (MongoConnection) this.openDialog(parent));
            return;
        }
        Runnable task = this.createConnectTask(resolved, null, parent, listener);
        Thread t = new NamedThread(task, "ConnectionManager::connectTask");
        t.start();
    }
    
    public void connectInBackground(MongoConnectionInfo info, Shell parent, ConnectionListener listener) {
        // The saved entry with this id is preferred, so its stored secrets are used; the passed
        // info is the fallback for connections that are not saved.
        MongoConnectionInfo info2 = this.findById(info.getId());
        if (info2 == null) {
            info2 = info;
        }
        MongoConnectionInfo credsResolved = this.resolveCredentials(info2, parent);
        // Placeholder built from the passed info, handed to RefreshFallbackTask or ConnectTask as
        // the old connection.
        MongoConnection placeholder = new MongoConnection(info, null, null);
        if (credsResolved == null) {
            // On a canceled prompt no thread starts; the listener hears about it on the UI thread
            // through RefreshFallbackTask.
            parent.getDisplay().asyncExec(new RefreshFallbackTask(this, listener, placeholder, credsResolved));
            return;
        }
        Runnable task = this.createConnectTask(credsResolved, placeholder, parent, listener);
        Thread t = new NamedThread(task, "ConnectionManager::connectTask");
        t.start();
    }
    
    private Runnable createConnectTask(MongoConnectionInfo info, MongoConnection placeholder, Shell parent, ConnectionListener listener) {
        return new ConnectTask(this, parent, info, listener, placeholder);
    }
    
    /**
     * Returns the first visible connection whose id equals id. With a null id, the first visible
     * connection whose id is also null matches, because the skip condition is then false.
     */
    public MongoConnectionInfo findById(UUID id) {
        for (MongoConnectionInfo info : (List<MongoConnectionInfo>)(List)this.getVisibleConnections()) {
            if ((id != null || info.getId() != null) && !info.getId().equals(id)) continue;
            return info;
        }
        return null;
    }
    
    /**
     * Returns null without connecting when external authentication lacks the enterprise feature or
     * a password prompt is canceled. Telemetry is logged before these checks, so declined attempts
     * are logged too. Test connections are not added to the recents, and the recents get the
     * passed info, not the copy holding prompted passwords.
     */
    public ListenableFuture connect(MongoConnectionInfo info, ConnectionType connectionType, TaskLogger parentTracker) {
        Shell parent;
        Telemetry.INSTANCE.logConnected(info, connectionType);
        if (null == (parent = this.findParentShell())) {
            throw new NullPointerException("Failed to select a parent shell.");
        }
        if (info.isExternalAuth() && !AppSupport.checkFeatureAccessAndPrompt(this.findParentShell(), StudioFeature.ENTERPRISE_URI)) {
            return null;
        }
        MongoConnectionInfo fullInfo = this.resolveCredentials(info, parent);
        if (fullInfo == null) {
            return null;
        }
        if (connectionType != ConnectionType.TEST_CONNECTION) {
            this.addToRecent(info);
        }
        return this.submitCallable(() -> connectQuietly(fullInfo, parentTracker));
    }
    
    /**
     * Falls back from the manager dialog's shell to the current display's active shell, then the
     * main window's shell, and finally a new top-level Shell, so the result is never null.
     */
    private Shell findParentShell() {
        Shell parent = null;
        if (this.getDialog() != null && this.getDialog().getShell() != null) {
            parent = this.getDialog().getShell();
        }
        if (parent == null && Display.getCurrent() != null) {
            parent = Display.getCurrent().getActiveShell();
        }
        if (parent == null) {
            parent = AppWindow.getInstance().getShell();
        }
        if (parent == null) {
        	Logger.warn("Failed to find a parent Shell");
        	parent = new Shell(0);
        }
        return parent;
    }
    
    /**
     * Checks the seed servers first: a STANDARD connection needs at least one server and an SRV
     * one needs an SRV host. Otherwise an explanatory dialog is shown and null returned. The
     * resolved copy is switched to ClusterConnectionMode.MULTIPLE, and a ConnectionException makes
     * the future yield null rather than fail.
     */
    ListenableFuture connectAsync(MongoConnectionInfo info, TaskLogger parentTracker) {
        Shell parent;
        if (null == (parent = this.findParentShell())) {
        	Logger.error("Failed to select a parent shell.");
            return null;
        }
        if (info.getConnectionType() == ConnectionStringFormat.STANDARD && info.getServers().isEmpty()) {
            MessageDialog.openInformation((Shell)parent, (String)"Replica Set Discovery", (String)"The Replica Set Member Discovery feature needs at least one seed server to work.\n\nPlease add at least one replica set member to the list.");
            return null;
        }
        if (info.getConnectionType() == ConnectionStringFormat.SRV && info.getSrvServer().isEmpty()) {
            MessageDialog.openInformation((Shell)parent, (String)"Replica Set Discovery", (String)"The Replica Set Member Discovery feature needs seedlist server to work.\n\nPlease add seedlist server in the textbox.");
            return null;
        }
        MongoConnectionInfo fullInfo = this.resolveCredentials(info, parent);
        if (fullInfo == null) {
            return null;
        }
        fullInfo.setClusterConnectionMode(ClusterConnectionMode.MULTIPLE);
        return this.submitCallable(() -> {
            MongoConnection conn;
            try {
                conn = this.connectWithProgress(fullInfo, parentTracker);
            }
            catch (ConnectionException e) {
                return null;
            }
            return this.closeIfInterrupted(conn);
        });
    }
    
    /**
     * Reads the thread's interrupt flag without clearing it. If interrupted, the connection is
     * closed and null returned. If closing throws, the error is logged and the connection is
     * returned as is, because conn is reset only after a successful close.
     */
    private MongoConnection closeIfInterrupted(MongoConnection conn) {
        if (Thread.currentThread().isInterrupted()) {
            Logger.debug("Connection thread interrupted, closing {0}",conn);
            try {
                this.closeConnection(conn);
                conn = null;
            }
            catch (Throwable t) {
                Logger.warn(t);
            }
        }
        return conn;
    }
    
    /**
     * Returns a copy of origInfo with missing secrets filled in from prompts, in this order: SSH
     * password or passphrase, database password, client certificate password. Null means the user
     * canceled one of them. What is missing is judged on origInfo before any prompt. A prompt is
     * skipped when the field it would name, such as the user name or key path, is empty, and that
     * secret then stays missing.
     */
    public MongoConnectionInfo resolveCredentials(MongoConnectionInfo origInfo, Shell parent) {
        boolean canceled;
        boolean secretMissing = !origInfo.getSecret().isNotEmpty();
        boolean sshPasswordMissing = !origInfo.getSshPassword().isNotEmpty();
        boolean sshPassphraseMissing = !origInfo.getSshPassphrase().isNotEmpty();
        boolean certPasswordMissing = !origInfo.getPassword().isNotEmpty();
        MongoConnectionInfo actualInfo = new MongoConnectionInfo(origInfo);

        if (origInfo.isUseSshTunnel()) {
        	// Only PASSWORD and PRIVATE_KEY can prompt; the passphrase is asked only when the key
        	// is marked as password-protected.
        	switch (origInfo.getSshAuthType()) {
	        	case PASSWORD:
		            if (sshPasswordMissing) {
		                String userName = origInfo.getSshUserName();
		                if (!Strings.isNullOrEmpty(userName)) {
		                    String message = String.format("Please provide the password for the SSH tunnel:%n%nUser: %s%n%nYour password will be used to connect to:%nSSH Server: %s%n%nPassword (it will not be stored):", userName, origInfo.getSshHost());
		                    canceled = this.promptPassword(parent, "Authentication: SSH Tunnel", message, password -> actualInfo.setSshPassword((char[]) password, false));
		                    if (canceled) {
		                        return null;
		                    }
		                }
		            }
	        	break;
	        	case PRIVATE_KEY:
		            if (origInfo.isUseSshPrivateKeyPassword()) {
		                if (sshPassphraseMissing) {
		                    String privateKey = origInfo.getSshKeyPath();
		                    if (!Strings.isNullOrEmpty(privateKey)) {
		                        String message = String.format("Please provide the passphrase for the SSH private key:%n%nPrivate Key: %s%nUser: %s%n%nYour password will be used to connect to:%nSSH Server: %s%n%nPassword (it will not be stored):", privateKey, origInfo.getSshUserName(), origInfo.getSshHost());
		                        canceled = this.promptPassword(parent, "Authentication: SSH Tunnel", message, password -> actualInfo.setSshPassphrase((char[]) password, false));
		                        if (canceled) {
		                            return null;
		                        }
		                    }
		                }
		            }
	        	}
        }
        
        if (secretMissing) {
	        	// Only the SHA1, SHA256 and LDAP modes prompt. The message shows the first server
	        	// name, or an empty string when there is none.
	        	switch (origInfo.getAuthMode()) {
	        	case SHA1:
	        	case SHA256:
	        	{
		            if (!Strings.isNullOrEmpty(origInfo.getUserName()) ) {
		                String userName = origInfo.getUserName();
		                String server = origInfo.getServerNames().isEmpty() ? "" : (String) origInfo.getServerNames().get(0);
		                String authDB = origInfo.getAuthDatabaseName();
		                String message = String.format("Please provide the password to connect to your MongoDB:%n%nUser: %s%n%nYour password will be used to connect to:%nServer: %s%nDatabase: %s%n%nPassword (it will not be stored):", userName, server, authDB);
		                canceled = this.promptPassword(parent, "Authentication: Database", message, password -> actualInfo.setPassword((char[]) password, false));
		                if (canceled) {
		                    return null;
		                }
		            }
	        	}
	        	break;
	        	case LDAP:
	        	{
		            if (!Strings.isNullOrEmpty(origInfo.getUserName())) {
		                String userName = origInfo.getUserName();
		                String server = origInfo.getServerNames().isEmpty() ? "" : (String) origInfo.getServerNames().get(0);
		                String message = String.format("Please provide the password to connect to your MongoDB:%n%nUser: %s%n%nYour password will be used to connect to:%n%s%n%nPassword (it will not be stored):", userName, server);
		                canceled = this.promptPassword(parent, "Authentication: LDAP", message, password -> actualInfo.setPassword((char[]) password, false));
		                if (canceled) {
		                    return null;
		                }
		            }
	        	}
	        	}
        }

        // Prompts only when four things hold: SSL is on, the client certificate is
        // password-protected, no certificate password is stored and the certificate path is not
        // empty.
        if (origInfo.isUseSsl() && origInfo.isUseClientCertPassword() && certPasswordMissing && !Strings.isNullOrEmpty(origInfo.getClientCertPath())) {
            String path = origInfo.getClientCertPath();
            // Shows the first server, or the SRV server when the server list is empty.
            String host = origInfo.getServers().isEmpty() ? String.valueOf(origInfo.getSrvServer()) : ((ConnectionInfo)origInfo.getServers().get(0)).getHost();
            String message = String.format("Please provide the password for your Client Certificate:%n%nClient Certificate:%s%n%nYour Client Certificate will be used to connect to:%n%s%n%nPassword (it will not be stored):", path, host);
            canceled = this.promptPassword(parent, "SSL - Client-side Certificate", message, password -> actualInfo.setClientCertPassword((char[]) password, false));
            if (canceled) {
                return null;
            }
        }

        // The copy gets the raw color store id of the original, so the connection keeps the same
        // colors.
        actualInfo.setColorStoreId(origInfo.getRawColorStoreId());
        return actualInfo;
    }

    /**
     * Shows a modal PasswordDialog through syncExec, so a background caller waits until the user
     * answers. Returns true when canceled, which JFace reports as return code 1. Only on other
     * codes does the setter receive the password, and clearPassword runs in every case.
     */
    private boolean promptPassword(final Shell parent, final String title, final String message, final Consumer setter) {
        final AtomicBoolean canceled = new AtomicBoolean(true);
        parent.getDisplay().syncExec(() -> {
            PasswordDialog dlg = new PasswordDialog(parent, title, message, "", null);
            try {
                int code = dlg.open();
                canceled.set(1 == code);
                if (canceled.get()) {
                    return;
                }
                setter.accept(dlg.getPassword());
            }
            finally {
                dlg.clearPassword();
            }
        });
        return canceled.get();
    }
    
    @Override
    void newConnectionInGroup(UUID groupId) {
        MongoConnectionInfo info = new MongoConnectionInfo();
        info.setParentId(groupId);
        this.showNewConnectionDialog(info);
    }
    
    @Override
    public ListenableFuture openConnection(UUID id, Shell parent) {
        MongoConnectionInfo info = this.findById(id);
        if (info == null) {
            return null;
        }
        ProgressDialog dialog = this.createProgressDialog(parent);
        dialog.setConnection(info);
        dialog.setCancelable(false);
        ListenableFuture future = this.connect(info, ConnectionType.RECENT_CONNECTION_WELCOME_TAB, dialog);

        if (future == null) {
            if (this.hasActiveTasks()) {
                this.disconnectAll();
            }
            return null;
        }
        dialog.setBlockOnOpen(true);
        int dlgResult = dialog.open();
        if (0 != dlgResult) {
            return null;
        }
        return future;
    }
    
    @Override
    boolean editConnection(UUID id) {
        MongoConnectionInfo mongoInfo = (MongoConnectionInfo)this.findConnection(id);
        if (null == mongoInfo) {
            return false;
        }
        ConnectionDialog connDlg = new ConnectionDialog(this.findParentShell(), this);
        connDlg.setTitle("Edit Connection");
        try {
        	connDlg.setConnectionInfo(mongoInfo);
        } catch (IllegalArgumentException e) {
        	Dialogs.showException(findParentShell(), "Error", e);
        	return false;
        }
        connDlg.setGroups(this.getDialog().getGroups());
        final boolean[] saveAsNew = new boolean[1];
        final MongoConnectionInfo check = new MongoConnectionInfo(mongoInfo);
        connDlg.setSaveValidator(() -> {
            boolean isOpen = AppWindow.getInstance().app.findConnection(mongoInfo.getId()) != null;
            boolean pass = !isOpen || ConnectionManager.sameSettings(check, connDlg.getConnectionInfo());
            if (!pass) {
                if (!Dialogs.confirmWithLabel(findParentShell(), "Connection currently in use",
                        "Changes to a connection cannot be saved while the connection is open in the connections tree. Do you wish to save the changes as a new connection instead?",
                        "Save as new connection")) {
                    return false;
                }
                saveAsNew[0] = true;
            }
            else {
                saveAsNew[0] = false;
            }
            return true;
        });
        int dlgResult = connDlg.open();
        if (0 != dlgResult) {
            return false;
        }
        MongoConnectionInfo updated = (MongoConnectionInfo)connDlg.getConnectionInfo();
        connDlg.commit();
        if (connDlg.isColorChanged()) {
            Logger.debug("resetting connection color");
            mongoInfo.getColorStore().reset();
        }

        if (saveAsNew[0]) {
            // Picks a free name by numbering. With "Prod" and "Prod (1)" taken, the loop tries
            // "Prod (1)" and then settles on "Prod (2)".
            Set<String> connNames = (Set)this.getVisibleConnections().stream().map(ConnectionBase::getName).collect(Collectors.toSet());
            String newName = updated.getName();
            int i = 1;
            while (connNames.contains(newName)) {
                newName = String.format("%s (%d)", updated.getName(), i++);
            }
            updated.setName(newName);
            this.insertConnection(updated);
            return true;
        }
        // Otherwise the edited info is stored through moveConnection under the original id and its
        // current parent.
        return this.moveConnection(updated, id, updated.getParentId());
    }

    /**
     * Compares connection settings only: id, parent, group flag, name and color are copied across,
     * secrets compared directly, save-secrets cleared, then the XML forms compared. Any serialization
     * error counts as different.
     */
    private static boolean sameSettings(MongoConnectionInfo info1, MongoConnectionInfo info2) {
        MongoConnectionInfo copy1 = new MongoConnectionInfo();
        MongoConnectionInfo copy2 = new MongoConnectionInfo();
        copy1.copyMongoInfoFrom(info1, true);
        copy2.copyMongoInfoFrom(info2, true);
        // Because these fields are copied over, a change of name, group, parent or color alone
        // still counts as the same settings, so such edits can be saved while the connection is
        // open.
        copy2.setId(copy1.getId());
        copy2.setParentId(copy1.getParentId());
        copy2.setGroup(copy1.isGroup());
        copy2.setName(copy1.getName());
        copy2.setColorStoreId(copy1.getRawColorStoreId());
        if (!copy1.getSecret().equals(copy2.getSecret())) {
            return false;
        }
        if (!copy1.getPassword().equals(copy2.getPassword())) {
            return false;
        }
        if (!copy1.getSshPassphrase().equals(copy2.getSshPassphrase())) {
            return false;
        }
        if (!copy1.getSshPassword().equals(copy2.getSshPassword())) {
            return false;
        }
        // Secrets were compared above; clearing the flag on both keeps it from making the XML
        // differ.
        copy1.setSaveSecrets(false);
        copy2.setSaveSecrets(false);
        try {
            String xml1 = copy1.toXMLString();
            String xml2 = copy2.toXMLString();
            return xml1.equals(xml2);
        }
        catch (Exception e) {
            return false;
        }
    }
    
    @Override
    void duplicateConnection(UUID id) {
        MongoConnectionInfo sourceConn = null;
        for (MongoConnectionInfo info : (List<MongoConnectionInfo>)(List)this.getVisibleConnections()) {
            if (!id.equals(info.getId())) continue;
            sourceConn = info;
            break;
        }
        if (null == sourceConn) {
            return;
        }
        MongoConnectionInfo mongoInfo = new MongoConnectionInfo(sourceConn);
        mongoInfo.setId(UUID.randomUUID());
        mongoInfo.setName("Copy of " + mongoInfo.getName());
        this.showNewConnectionDialog(mongoInfo);
    }
    
    /**
     * commit runs before insertConnection; a dialog closed with any code but 0 discards the info.
     */
    private void showNewConnectionDialog(MongoConnectionInfo mongoInfo) {
        ConnectionDialog connDlg = new ConnectionDialog(this.findParentShell(), this);
        connDlg.setTitle("New Connection");
        connDlg.setConnectionInfo(mongoInfo);
        connDlg.setGroups(this.getDialog().getGroups());
        int dlgResult = connDlg.open();
        if (0 != dlgResult) {
            return;
        }
        MongoConnectionInfo info = (MongoConnectionInfo)connDlg.getConnectionInfo();
        connDlg.commit();
        this.insertConnection(info);
    }
    
    protected MongoConnectionInfo newConnectionInfo() {
        return new MongoConnectionInfo();
    }
    
    /**
     * URI parsing and formatting are delegated to ConnectionUriUtils.
     */
    @Override
    MongoConnectionInfo parseUri(String uri) {
        return ConnectionUriUtils.parseUri(uri);
    }
    
    @Override
    List parseUriList(String uriList) {
        return ConnectionUriUtils.parseUriList(uriList);
    }
    
    @Override
    String toUriString(MongoConnectionInfo info, boolean includeCredentials, boolean pretty) {
        return ConnectionUriUtils.toUriString(info, includeCredentials, pretty);
    }
    
    @Override
    String toExportString(Collection infos, boolean includeCredentials, boolean pretty) {
        return ConnectionUriUtils.toExportString(infos, includeCredentials, pretty);
    }
    
    /**
     * Moves the connection to the front, dropping any older entry with the same id, then trims.
     * The trim counts only entries that filterConnections keeps. With nine visible entries it
     * removes the one at index 8 of the filtered list, the last visible one, while hidden entries
     * stay saved.
     */
    private void addToRecent(MongoConnectionInfo info) {
        List recentList = new ArrayList<MongoConnectionInfo>(this.getConnectionStore().loadRecentConnections());
        recentList.removeIf(item -> {
            return Objects.equals(((MongoConnectionInfo)item).getId(), info.getId());
        });
        recentList.add(0, info);
        while (filterConnections(recentList).size() > ConnectionManager.MAX_RECENT_CONNECTIONS) {
            recentList.remove(filterConnections(recentList).get(ConnectionManager.MAX_RECENT_CONNECTIONS));
        }
        this.getConnectionStore().saveRecentConnections(recentList);
    }
    
    /**
     * Reads the saved recents, drops hidden connections and those at or over the limit, then keeps
     * at most eight.
     */
    public Collection getRecentConnections() {
        ConnectionLimiter limiter = this.getLimiter();
        return (Collection) filterConnections(this.getConnectionStore().loadRecentConnections()).stream().filter(item -> {
            return !limiter.isAtOrOverLimit((MongoConnectionInfo)item);
        }).limit(ConnectionManager.MAX_RECENT_CONNECTIONS).collect(Collectors.toList());
    }
    
    /**
     * A ConnectionException yields null; closeIfInterrupted still runs and copes with a null
     * connection.
     */
    private MongoConnection connectQuietly(MongoConnectionInfo info, TaskLogger parentTracker) {
        MongoConnection conn = null;
        try {
            conn = this.connectWithProgress(info, parentTracker);
        }
        catch (ConnectionException connectionException) {
        }
        return this.closeIfInterrupted(conn);
    }
    
    @Deprecated
    public MongoConnection findConnectionByName(String name) throws ConnectionException {
        MongoConnectionInfo mongoInfo = null;
        for (MongoConnectionInfo info : (List<MongoConnectionInfo>)(List)this.getVisibleConnections()) {
            if (!info.getName().equals(name)) continue;
            mongoInfo = info;
            break;
        }
        if (mongoInfo == null) {
            return null;
        }
        return this.fetchConnection(mongoInfo);
    }
    
    /**
     * Connects with info as given, without prompting for credentials, so callers such as
     * ConnectTask pass an already resolved info.
     */
    final MongoConnection fetchConnection(MongoConnectionInfo info) throws ConnectionException {
        return operations.connect(info);
    }
    
    private MongoConnection connectWithProgress(MongoConnectionInfo info, TaskLogger parentTracker) throws ConnectionException {
        // Without a tracker, a ProgressDialog is created but not opened. If building it fails with
        // an SWT error, the error is logged and connect proceeds with a null tracker.
        if (parentTracker == null) {
            try {
            	Logger.warn("No progress tracker: Providing default ProgressTrackerDialog");
                parentTracker = this.createProgressDialog(this.findParentShell());
                ((ProgressDialog)parentTracker).setConnection(info);
            }
            catch (SWTException | SWTError e) {
            	Logger.error(e, "Failed to get a Shell for a default ProgressTrackerDialog. ");
            }
        }
        return this.operations.connect(info, parentTracker);
    }
    
    private ProgressDialog createProgressDialog(Shell parent) {
        ProgressDialog dialog = new ProgressDialog(parent);
        // Canceling a progress dialog made here calls disconnectAll.
        dialog.setCancelCallback((CancelCallback) this::disconnectAll);
        return dialog;
    }
    
    /**
     * Opens the manager dialog in SELECT mode with the first visible connection preselected, and
     * returns null on cancel. The finally block clears the dialog field even when opening throws.
     */
    public MongoConnectionInfo selectConnection(Shell parent) {
        try {
            this.dialog = new MongoConnectionManagerDialog(parent, this, ConnectionDialogMode.SELECT);
            List<MongoConnectionInfo> conns = (List<MongoConnectionInfo>)(List)this.getVisibleConnections();
            this.dialog.setConnectionsAndSelect(conns, conns.size() > 0 ? conns.get(0) : null);
            int dlgResult = this.dialog.open();
            if (0 != dlgResult) {
                return null;
            }
            MongoConnectionInfo info = this.dialog.getSelected();
            return info;
        }
        finally {
            this.onDialogClosed();
        }
    }

	@Override
	public ConnectionRestrictions getTree() {
		return getLimiter();
	}

	@Override
	public ConnectionManagerDialog getWindow() {
		return getDialog();
	}

	@Override
	public ConnectionStore getStore() {
		return getConnectionStore();
	}

	@Override
	protected ConnectionBase newConnection() {
		return newConnectionInfo();
	}

	@Override
	public void notifyChanged(Object object) {
		// Casts to MongoConnection, so only connections may be passed here.
		closeConnection((MongoConnection) object);
	}

	@Override
	public Future startTask(ConnectionBase input, ConnectionType connect, TaskLogger logger) {
		// May return null when connect declines, as with a canceled password prompt.
		return connect((MongoConnectionInfo) input, connect, logger);
	}

    // Other names under which callers reach the members above

    public MongoConnectionInfo getConnectionInfo(UUID id) {
        return this.findById(id);
    }

    public ConnectionOperations getConnector() {
        return this.getOperations();
    }

    public void disconnect(MongoConnection connection) {
        this.closeConnection(connection);
    }

    public void release(MongoConnection connection) {
        this.closeConnection(connection);
    }

    public ConnectionRestrictions getRestrictions() {
        return this.getLimiter();
    }

    /** This manager itself, as the holder of the saved connections. */
    public UriConnectionManager asUriConnectionManager() {
        return this;
    }

    public MongoConnectionInfo prepareConnectionInfo(MongoConnectionInfo info, Shell parent) {
        return this.resolveCredentials(info, parent);
    }

    /**
     * Lets the user pick a connection and returns it open: the open connection that openConnections
     * finds for its id, or a new one. Null when the user picks none or the connect fails.
     */
    public MongoConnection chooseConnection(Shell parent, java.util.function.Function<UUID, MongoConnection> openConnections) {
        MongoConnectionInfo info = this.selectConnection(parent);
        if (info == null) {
            return null;
        }
        MongoConnection open = openConnections.apply(info.getId());
        if (open != null) {
            return open;
        }
        ListenableFuture future = this.openConnection(info.getId(), parent);
        if (future == null) {
            return null;
        }
        try {
            // Blocks until the connect finishes; any failure or interruption is logged and null
            // returned.
            return (MongoConnection) future.get();
        } catch (Exception e) {
            Logger.warn(e, "Connecting to {0} failed", info.getName());
            return null;
        }
    }

    public ConnectionOperations getConnectionFactory() {
        return this.getOperations();
    }

    /**
     * Public overload that goes through connect, with prompts, telemetry and recents, unlike the
     * private two-argument connectWithProgress.
     */
    public ListenableFuture connectWithProgress(MongoConnectionInfo info, ConnectionType connectionType, TaskLogger tracker) {
        return this.connect(info, connectionType, tracker);
    }

    /** Opens the connection again in the background; the listener gets the old and the new one. */
    public void reloadConnection(MongoConnection connection, Shell parent, ConnectionListener listener) {
        // A canceled prompt ends the reload quietly: no thread starts and the listener is not
        // called. Otherwise ConnectTask reconnects on a new thread and is handed the old
        // connection.
        MongoConnectionInfo resolved = this.resolveCredentials(connection.getConnectionInfo(), parent);
        if (resolved == null) {
            return;
        }
        new NamedThread(this.createConnectTask(resolved, connection, parent, listener), "ConnectionManager::reloadTask").start();
    }
}
