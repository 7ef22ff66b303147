/*
 * Page for choosing a file path through a PathSelector; subclasses supply the check, the initial
 * path and a hint. Each edit updates the path and clears the cached validation, so validate calls
 * validatePath only when the path has changed since it last passed. While the path is unvalidated,
 * refresh asks the selector to apply its value again. resolvePath turns the chosen text into an
 * absolute path, which is used for the export destination and for gzip detection.
 */
package t3.utils.gui.wizard;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.FileUtils;
import app.utils.export.ExportDestination;
import app.utils.export.PathExportDestination;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public abstract class PathPage extends BasePage {
    private Label hintLabel;
    private PathSelector pathSelector;
    /**
     * Path that last passed validatePath; null, or a path that differs from it, means it must be
     * checked again.
     */
    private String validatedPath = null;
    private String path = "";

    public PathPage(String pageName, PropertyStore propertyStore) {
        super(pageName, propertyStore);
    }

    protected abstract String validatePath(String selectedPath);

    protected abstract String getInitialPath();

    protected abstract String getHintText();

    public Path resolvePath() {
        // Relative paths are resolved against the user's home, e.g. "out/a.csv" becomes
        // "<home>/out/a.csv"; if the property is absent, the relative path is returned.
        Path selectedPath = Paths.get(path);
        if (!selectedPath.isAbsolute()) {
            final String appDir = System.getProperty("user.home");
            if (appDir != null) {
                selectedPath = Paths.get(appDir, path);
            }
        }
        return selectedPath;
    }

    /**
     * Needs createContent to have run, since pathSelector is created there.
     */
    public final void setPath(String path) {
        this.path = path;
        this.pathSelector.setPath(path);
    }

    private boolean isPathValidated() {
        return validatedPath != null && validatedPath.equals(path);
    }

    @Override
    protected final void createContent(Composite parent) {
        this.buildPathContent(parent, this.createLayout());
    }

    protected void buildPathContent(Composite parent, LayoutBuilder parentLayout) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(LayoutBuilder.defaults().create());
        composite.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .grab(true, false)
                        .create()
        );

        if (!Strings.isNullOrEmpty(this.getHintText())) {
            hintLabel = new Label(composite, SWT.NONE);
            hintLabel.setLayoutData(
                    GridDataBuilder
                            .defaults()
                            .span(1, 1)
                            .grab(true, false)
                            .create()
            );
            // A three-line placeholder gives the label room for its initial height; setVisible
            // puts in the real hint.
            hintLabel.setText(".\n.\n.");
        } else {
            hintLabel = null;
        }

        pathSelector = new PathSelector(
                composite,
                newPath -> {
                    this.path = newPath;
                    // Every change, including one made through setPath, forces validatePath to run
                    // again.
                    this.validatedPath =  null;
                },
                this::getInitialPath,
                this.getPropertyStore()
        );
        // Takes over the value the selector restored from the page's store.
        this.path = this.pathSelector.getPath();
    }

    @Override
    public String validate() {
        if (!isPathValidated()) {
            String errorMessage = validatePath(this.path);
            if (!Strings.isNullOrEmpty(errorMessage)) return errorMessage;
            validatedPath = this.path;
        }
        // Success is the empty string, which BasePage.canProceed treats the same as no error.
        return "";
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!isPathValidated()) {
            this.pathSelector.refreshPath();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // The hint is fetched again on every show and the layout redone for its new length, before
        // super.setVisible runs any refresh.
        if (visible && !SwtUtils.isNullOrDisposed(this.hintLabel)) {
            this.hintLabel.setText(Strings.nullToEmpty(getHintText()));
            this.hintLabel.getParent().layout();
        }
        super.setVisible(visible);
    }

    public ExportDestination getExportDestination() {
        return PathExportDestination.of(this.resolvePath());
    }

    public boolean isGzipPath() {
        return FileUtils.isGzipFile(this.resolvePath());
    }
}
