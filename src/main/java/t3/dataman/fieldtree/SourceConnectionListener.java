/*
 * Links the source connection panel to the migration page: a connect attaches the application's
 * current SQL connection, and a disconnect detaches it; both update the page title.
 */
package t3.dataman.fieldtree;

import t3.dataman.actions.AppWindow;
import db.veltavio.SqlConnection;
import t3.utils.export.connection.ConnectionActions;

class SourceConnectionListener implements ConnectionActions {
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    SourceConnectionListener(ImportUnitsPanel importPanel, SqlToMongoTab migrationPage) {
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
    }

    @Override
    public void onConnect() {
        // The connection comes from the application window, not from the panel's callback.
        SqlConnection connection = AppWindow.getInstance().app.getSqlConnection();
        // If there is no connection, nothing is attached and the title is left as it was.
        if (connection != null) {
            importPanel.migrationPage.attachConnection(connection);
            importPanel.migrationPage.refreshTitle();
        }
    }

    @Override
    public void onDisconnect() {
        // The title is refreshed after the page drops its connection.
        importPanel.migrationPage.disconnect();
        importPanel.migrationPage.refreshTitle();
    }
}
