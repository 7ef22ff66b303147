/*
 * Builds a preferences tab for choosing a JDBC driver JAR, and in postValidate loads and installs
 * the chosen file through DriverRegistry for the single driver type that the page handles.
 * createTab must run before postValidate because it creates the file chooser that postValidate
 * reads. A link on the tab opens the driver's download page, and an administrator policy value
 * disables the chooser.
 */
package t3.utils.gui.prefs;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import db.veltavio.DriverRegistry;
import db.veltavio.DriverType;
import t3.utils.gui.FilePathChooser;
import t3.utils.policy.PolicyReader;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class JdbcDriversPage implements SettingsTab {

    private FilePathChooser driverFileChooser;


    @Override
    public TabItem createTab(TabFolder folder) {
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText("JDBC Drivers");

        Composite composite = new Composite(folder, SWT.NONE);
        item.setControl(composite);

        composite.setLayout(
                LayoutBuilder.newBuilder()
                        .setColumnCount(1)
                        .setMakeColumnsEqualWidth(false)
                        .setSpacing(10, 10)
                        .setMargins(10, 10)
                        .create());

        Label explainLabel = new Label(composite, SWT.WRAP);
        explainLabel.setLayoutData(GridDataBuilder.newBuilder().create());
        explainLabel.setText("Select a JAR file containing a driver for Oracle Database.");

        // Returns the chosen path, or null when the dialog is cancelled. The filters offer .jar
        // files first and all files second.
        Supplier<String> browseForJar = () -> {
            FileDialog fd = new FileDialog(folder.getShell(), SWT.OPEN);
            fd.setText("Select JAR file");
            fd.setFilterExtensions(new String[]{"*.jar", "*"});
            fd.setFilterNames(new String[]{"JAR File (*.jar)", "All Files (*.*)"});
            return fd.open();
        };
        // The change callback does nothing; the path is read only when postValidate runs.
        driverFileChooser = new FilePathChooser(composite,
                s -> {
                },
                browseForJar);

        // Any non-null policy string locks the chooser and marks the label as managed.
        if (PolicyReader.readString("OracleJDBCDriverPath") != null) {
            explainLabel.setText(explainLabel.getText() + " (Managed by Administrator)");
            driverFileChooser.setEnabled(false);
        }

        Link link = new Link(composite, SWT.WRAP);
        String downloadPage = DriverType.ORACLE_DRIVER.getDownloadPage();
        String fileName = DriverType.ORACLE_DRIVER.getJarFileName();
        link.setLayoutData(GridDataBuilder.newBuilder().create());
        link.setText("The required file should be named '" + fileName + "' and can be found at:\n"
                + "<a href=\"" + downloadPage + "\">" + downloadPage + "</a>");
        // A selection launches the page only if its text equals the download address.
        link.addSelectionListener(new DocumentLinkListener(this, downloadPage));
        return item;
    }

    /**
     * When the path is blank it returns null and installs nothing. It returns an error result when
     * the text is not a valid path or when the registry cannot load a driver from it. The file is
     * installed only after a successful load.
     */
    @Override
    public ApplyResult postValidate() {
        String actualPath = driverFileChooser.getValue();
        if (StringUtils.isBlank(actualPath)) {
            return null;
        }

        Path path;
        try {
            path = Paths.get(actualPath);
        }
        catch (InvalidPathException e) {
            return invalidDriverResult(actualPath, DriverType.ORACLE_DRIVER);
        }

        if (!DriverRegistry.getInstance().loadDriverFrom(path, DriverType.ORACLE_DRIVER)) {
            return invalidDriverResult(actualPath, DriverType.ORACLE_DRIVER);
        }

        try {
            DriverRegistry.getInstance().install(DriverType.ORACLE_DRIVER, path);
        }
        catch (IOException | SQLException e) {
            // Install failures are not reported as an ApplyResult; they are rethrown unchecked, so
            // they escape to the caller.
            throw new RuntimeException("Error while trying to save JDBC Driver", e);
        }

        return null;
    }

    /**
     * The callback focuses the chooser's text field so the user can correct the path.
     */
    private ApplyResult invalidDriverResult(String actualPath, DriverType driverType) {
        return new ApplyResult("Invalid driver file",
                "The selected file, " + actualPath + " doesn't seem to be a valid driver for "
                        + driverType.getDisplayName() + ". Please double-check your selection.",
                () -> driverFileChooser.focusText());
    }
}
