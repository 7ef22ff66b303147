/*
 * Modal dialog for managing SQL connections, backed by the model given at construction, which
 * getConnectionManager returns. The base dialog's connect requests arrive through connectTo, which
 * casts to ConnectionConfig and calls connect. connect blocks the ORACLE formats when the edition
 * lacks the feature and shows the missing-driver dialog when no driver is available. Only when
 * both checks pass does it hand over to super.connectTo.
 */
package t3.veltavio.connman;

import org.eclipse.swt.widgets.Shell;

import t3.dataman.actions.AppWindow;
import db.veltavio.SqlFormat;
import app.utils.AppSupport;
import app.utils.StudioFeature;
import app.utils.connman.ConnectionBase;
import app.utils.connman.ConnectionManagerBase;
import app.utils.connman.SqlConnectionManager;
import app.utils.connman.ConnectionManagerDialog;

/**
 * Modal manager dialog for SQL connections, backed by a SqlConnectionManager model.
 */
public class SqlConnectionManagerWindow extends ConnectionManagerDialog {
    private final SqlConnectionManager model;

    public SqlConnectionManagerWindow(Shell parent, SqlConnectionManager model) {
        super(parent, false);
        this.model = model;
        setBlockOnOpen(true);
        setShellStyle(65648);
        setTitle("SQL Connection Manager");
        setBoundsKey("SQLConnectionManagerWindow_");
        setLicense((model.getTree()));

    }

    protected SqlConnectionManager getModel() {
        return model;
    }

    protected void connect(ConnectionConfig connection) {
        // This check comes before the driver check, so an edition without the feature gets an
        // IllegalStateException even if the driver is present.
        if ((connection.sqlFormat == SqlFormat.ORACLE || connection.sqlFormat == SqlFormat.ORACLE_12C) && !AppSupport.hasFeature(StudioFeature.ORACLE_DB)) {
            throw new IllegalStateException("Connecting to Oracle Database is not available in this edition (" +
                    AppSupport.getPrimaryLicense().getEdition().getFullAppName() + ")");
        }
        if (!connection.sqlFormat.checkDriverAvailable()) {
            DriverMissingDialog.showMissingDriverDialog(AppWindow.getInstance(), connection.sqlFormat);
        } else {
            // super.connectTo is needed here, since this.connectTo would call connect again and
            // recurse without end.
            super.connectTo(connection);
        }
    }

    @Override
    protected String getStateKey() {
        return "sql";
    }

    @Override
    protected ConnectionManagerBase getConnectionManager() {
        return this.getModel();
    }

    @Override
    protected void connectTo(ConnectionBase connection) {
        // A connection that is not a ConnectionConfig fails here with a ClassCastException.
        this.connect((ConnectionConfig) connection);
    }
}
