/*
 * Composite that wraps a FilePathChooser and keeps its value in the given store under a fixed key.
 * Each change goes first to the owner's setter and then to the store, and the constructor starts
 * the chooser from the stored value.
 */
package t3.utils.gui.wizard;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.FilePathChooser;
import t3.utils.settings.ConfigStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

final class PathSelector extends Composite {
    private static final String KEY = "txtTargetPath";
    private final FilePathChooser pathChooser;

    public PathSelector(
            Composite parent,
            Consumer<String> pathSetter,
            Supplier<String> validator,
            ConfigStore propStore
    ) {
        super(parent, SWT.NONE);
        this.setLayout(
                LayoutBuilder
                        .defaults()
                        .create()
        );
        this.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .grab(true, false)
                        .create()
        );
        pathSetter = pathSetter.andThen((v) -> propStore.setProperty(KEY, v));
        // The third argument is passed through as given; PathPage supplies its getInitialPath
        // here.
        this.pathChooser = new FilePathChooser(this, pathSetter, validator);
        // Runs only after the chooser exists; whatever the store holds for the key, including
        // nothing, is handed to setValue as it is.
        pathChooser.setValue(propStore.getProperty(KEY));
    }

    public String getPath() {
        return this.pathChooser.getValue();
    }

    public void setPath(String path) {
        this.pathChooser.setValue(path);
    }

    public void refreshPath() {
        // Setting the same value again runs the change callback, which validates it anew.
        this.pathChooser.setValue(this.pathChooser.getValue());
    }
}
