/*
 * Query-builder panel for one Mongo collection, with a bar above the builder controls holding a
 * collection combo and Insert and Hide buttons. Every builder change and every Insert turns the
 * combo text and the query, projection and sort editors into a db.getCollection(...).find(...)
 * statement for the statement consumer. Choosing a collection bumps searchGeneration, clears the
 * editors' field completions and starts a CollectionLoader thread. That thread later calls
 * showFieldNames on the UI thread, unless a newer choice has made it stale.
 */
package t3.dataman.editor.listeners;

import java.util.Collection;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import t3.dataman.mongodb.querybuilder.QueryBuilderPanel;
import t3.utils.completion.ShellCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class MongoQueryPanel extends QueryBuilderPanel {

    /**
     * Counter shared with CollectionLoader threads; volatile so that a background thread sees each
     * increment made on the UI thread.
     */
    volatile int searchGeneration = 0;
    protected Combo collectionCombo;
    protected Consumer statementConsumer;
    protected Runnable hideAction;
    ShellCache schemaSource;
    String database;

    public MongoQueryPanel(Composite parent, ShellCache cache, Runnable onChange, Consumer logConsumer, Runnable hideAction) {
        // The three consumer arguments are deliberately no-ops; this panel reacts to changes
        // through changeCallback instead.
        super(parent, (Consumer<String>) connected -> {
        }, (Consumer<String>) value -> {
        }, (Consumer<String>) collectionName -> {
        }, null);
        // Every builder change first rebuilds the statement and passes it on, then notifies the
        // caller's onChange.
        super.changeCallback = () -> {
            emitQuery();
            onChange.run();
        };
        this.schemaSource = cache;
        this.statementConsumer = logConsumer;
        this.hideAction = hideAction;
        // collectionCombo must already exist here; it is created in createControls, not in this
        // constructor.
        collectionCombo.addSelectionListener(new CollectionComboListener(this));
    }

    @Override
    protected void createControls() {
        // The action bar is created before super.createControls so it comes ahead of the builder
        // controls in the parent.
        Composite actionBar = new Composite(this, SWT.NONE);
        actionBar.setLayoutData(
                GridDataBuilder.fillDefaults()
                               .align(SWT.FILL, SWT.FILL)
                               .grab(true, false)
                               .create()
        );
        // Four columns hold the label, combo, Insert and Hide on a single row.
        actionBar.setLayout(LayoutBuilder.fillDefaults()
                                         .numColumns(4)
                                         .margins(5, 5)
                                         .create()
        );
        Label collectionLabel = new Label(actionBar, SWT.NONE);
        collectionLabel.setLayoutData(GridDataBuilder.fillDefaults()
                                                     .align(SWT.FILL, SWT.CENTER)
                                                     .create()
        );
        collectionLabel.setText("Collection:");
        collectionCombo = new Combo(actionBar, SWT.DROP_DOWN);
        collectionCombo.setLayoutData(GridDataBuilder.fillDefaults()
                                                     .align(SWT.FILL, SWT.CENTER)
                                                     .grab(true, false)
                                                     .create()
        );
        final Button insertButton = new Button(actionBar, SWT.PUSH);
        insertButton.setLayoutData(
                GridDataBuilder.fillDefaults()
                               .align(SWT.FILL, SWT.CENTER)
                               .grab(false, false)
                               .create()
        );
        insertButton.setText("Insert");
        insertButton.addSelectionListener(new InsertButtonListener(this));
        final Button hideButton = new Button(actionBar, SWT.PUSH);
        hideButton.setLayoutData(
                GridDataBuilder.fillDefaults()
                               .align(SWT.FILL, SWT.CENTER)
                               .grab(false, false)
                               .create()
        );
        hideButton.setText("Hide");
        hideButton.addSelectionListener(new HideButtonListener(this));
        super.createControls();
    }

    /**
     * A null collection still clears the combo, leaving it empty.
     */
    public void setCollections(Collection collections) {
        collectionCombo.removeAll();
        if (collections == null) {
            return;
        }
        for (Object col : collections) {
            collectionCombo.add((String) col);
        }
    }

    /**
     * Typing the name programmatically fires no selection event, so the field reload is triggered
     * explicitly.
     */
    public void selectCollection(String name) {
        collectionCombo.setText(name);
        reloadCollections();
    }

    /**
     * Builds the statement text. Example: collection users, query {a: 1}, projection {b: 1} and an
     * empty sort editor give db.getCollection("users").find({a: 1}, {b: 1}). The projection and
     * sort parts appear only when their editors are not empty.
     */
    final void emitQuery() {
        StringBuilder res = new StringBuilder();
        res.append("db.getCollection(\"");
        res.append(collectionCombo.getText());
        res.append('"');
        res.append(")").append(".find(");
        res.append(queryEditor.toQueryText());
        if (!projectionEditor.isEmpty()) {
            res.append(", ").append(projectionEditor.toQueryText());
        }
        res.append(")");
        if (!sortEditor.isEmpty()) {
            res.append(".sort(");
            res.append(sortEditor.toQueryText());
            res.append(")");
        }
        statementConsumer.accept(res.toString());
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    final void reloadCollections() {
        // Incrementing first makes any loader still running stale, so its results are discarded.
        searchGeneration++;
        String collectionName = collectionCombo.getText();
        Display display = getDisplay();
        // Clearing the names right away keeps the editors from offering the previous collection's
        // fields while the new ones load.
        fieldNames = new String[0];
        queryEditor.refreshCompletions();
        projectionEditor.refreshCompletions();
        sortEditor.refreshCompletions();
        // The fetch runs on a plain thread so the UI does not block; results come back through
        // display.asyncExec.
        new Thread(new CollectionLoader(this, collectionName, display)).start();
    }

    /**
     * True once the query editor was disposed with the panel.
     */
    boolean isQueryEditorDisposed() {
        return queryEditor.isDisposed();
    }

    /**
     * Offers the field names of the chosen collection in the completion of the query, projection
     * and sort editors.
     */
    void showFieldNames(java.util.List<String> names) {
        fieldNames = names.toArray(new String[0]);
        queryEditor.refreshCompletions();
        projectionEditor.refreshCompletions();
        sortEditor.refreshCompletions();
    }
}
