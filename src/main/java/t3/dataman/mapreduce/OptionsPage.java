/*
 * Builds the options tab of the map-reduce editor: output action, output collection, output
 * database, sharded and non-atomic flags, and the preview limit. Edits to these controls mark the
 * map-reduce tab as modified, and focus or checkbox selection marks the stages area as focused.
 * The chosen action is held in outputAction, kept in step with the combo by OutputActionListener
 * and setOutput(). updateControls() then enables only the controls that action uses.
 * collectParameters() turns the current state into job parameters and returns any validation
 * messages.
 */
package t3.dataman.mapreduce;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.ImageCache;
import t3.utils.q.OutAction;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class OptionsPage extends ParametersTab {

    /**
     * The action selected when the page is built.
     */
    public final OutAction defaultOutputAction = OutAction.INLINE;
    final MapReduceTab mapReduceTab;
    /**
     * Kept in step with the combo's selection; read by updateControls and collectParameters.
     */
    protected OutAction outputAction; // currently selected
    Combo outputActionCombo;
    /**
     * Filled in the same order as the combo items, so combo index i maps to outputActions.get(i).
     */
    protected List<OutAction> outputActions = new ArrayList<>(); // combo entries
    protected Text outputCollectionText;
    protected Label outputActionLabel;
    protected Label outputDatabaseLabel;
    protected Combo outputDatabaseCombo;
    /**
     * Sorted copy of the connection's database names, in the same order as the output database
     * combo items.
     */
    protected List<String> databaseNames;
    protected Button shardedButton;
    protected Button nonAtomicButton;

    public final boolean allowSharding = false;
    public final boolean allowNonAtomic = false;

    Text previewLimitText;

    public OptionsPage(MapReduceTab mapReduceTab) {
        super(mapReduceTab);
        this.mapReduceTab = mapReduceTab;

        createControls(this);

        tabItem.setToolTipText("Set the various options");
    }

    @Override
    public Image getIcon() {
        return ImageCache.getImage("/t3/utils/fc/16x16/settings_tools.png");
    }

    @Override
    public String getPlainTitle() {
        return "Options";
    }

    protected void createControls(Composite parent) {
        // The form sits inside a scrolled composite so the fields stay reachable when the tab is
        // smaller than the form.
        ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolled.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        Composite content = new Composite(scrolled, SWT.NONE);
        content.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        content.setLayout(LayoutBuilder.grid().create());

        createOutputFields(content);
        // Selects INLINE and replaces the placeholder collection text with an empty string.
        // Through updateControls, this also disables every output-only control.
        setOutput(defaultOutputAction, null);

        scrolled.setContent(content);
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        // The minimum size is computed only after all fields exist. With expansion on both axes,
        // scroll bars appear only when the area is smaller than this size.
        scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    // --------------------------------------------------------------------------
    // global
    // --------------------------------------------------------------------------
    protected void createOutputFields(Composite parent) {
        Composite outputPanel = new Composite(parent, SWT.NONE);
        outputPanel.setLayout(LayoutBuilder.grid().columns(3).create());
        outputPanel.setLayoutData(GridDataBuilder.builder().grab(true, false).create());

        // One focus listener and one selection listener are shared by every control that should
        // mark the stages area as focused.
        OptionsFocusListener FL = new OptionsFocusListener(this);
        OptionsSelectionListener SL = new OptionsSelectionListener(this);

        // Output action
        Label l1 = new Label(outputPanel, SWT.NONE);
        l1.setText("Output action:");
        outputActionCombo = SwtUtils.createCombo(outputPanel);
        outputActionCombo.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        // Items and outputActions are appended together so their indexes match;
        // OutputActionListener and setOutput rely on that.
        for (OutAction action : OutAction.values()) {
            outputActionCombo.add(action.toString());
            outputActions.add(action);
        }
        outputActionCombo.addSelectionListener(new OutputActionListener(this));
        outputActionCombo.addFocusListener(FL);
        // Builds one help paragraph per action, such as "INLINE: <help>", joined by blank lines.
        // The same text feeds the combo tooltip and the help toolbar. updateControls later
        // replaces the combo tooltip with the help of the selected action only.
        String outputActionTooltip = Arrays.asList(OutAction.values()).stream().map((oa) -> oa.toString().toUpperCase() + ": " + oa.getHelp()).reduce((s1, s2) -> s1 == null ? s2 : s1 + "\n\n" + s2).get();
        outputActionCombo.setToolTipText(String.join("\n\n", outputActionTooltip));
        SwtUtils.createToolBar(outputPanel, outputActionTooltip);

        // invalidate result tab on change
        outputActionCombo.addModifyListener((ModifyEvent e) -> mapReduceTab.setModified(true));

        // Output collection
        outputActionLabel = new Label(outputPanel, SWT.NONE);
        outputActionLabel.setText("Output collection:");
        outputCollectionText = new Text(outputPanel, SWT.BORDER);
        outputCollectionText.setText("<collection_name>");
        outputCollectionText.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        // The placeholder is selected so that typing replaces it; setOutput, called from
        // createControls, overwrites it anyway.
        outputCollectionText.selectAll();
        SwtUtils.createToolBar(outputPanel, "The collection to export the results. Will be created if it does not already exist.");

        // invalidate result tab on change
        outputCollectionText.addModifyListener((ModifyEvent e) -> mapReduceTab.setModified(true));
        outputCollectionText.addFocusListener(FL);

        // Output database
        outputDatabaseLabel = new Label(outputPanel, SWT.NONE);
        outputDatabaseLabel.setText("Output database:");
        outputDatabaseCombo = SwtUtils.createCombo(outputPanel);
        outputDatabaseCombo.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        SwtUtils.createToolBar(outputPanel, "The name of the database that you want the map-reduce operation to write its output.\n\nBy default this will be the same database as the input collection.");

        // invalidate result tab on change
        outputDatabaseCombo.addModifyListener((ModifyEvent e) -> {
            mapReduceTab.setModified(true);
        });
        outputDatabaseCombo.addFocusListener(FL);
        // Names are sorted before filling the combo so that databaseNames and the combo share
        // indexes. The initial selection and selectOutputDatabase depend on that.
        databaseNames = new ArrayList<String>(mapReduceTab.connection.getDatabaseNames());
        Collections.sort(databaseNames);
        databaseNames.forEach(outputDatabaseCombo::add);
        // Preselects the input database. If that database is missing from the list, the index is
        // -1, which Combo.select ignores.
        outputDatabaseCombo.select(databaseNames.indexOf(mapReduceTab.database));

        // A panel for options under database
        Composite optionsPanel = new Composite(outputPanel, SWT.NONE);
        // An eight-column row spanning all three columns of the output panel, holding the
        // checkboxes, spacer labels and the preview panel.
        optionsPanel.setLayout(LayoutBuilder.grid().columns(8).create());
        optionsPanel.setLayoutData(GridDataBuilder.builder().grab(true, false).span(3, 1).create());

        // Sharded output
        shardedButton = SwtUtils.createCheckbox(optionsPanel);
        shardedButton.setText("Sharded output");
        shardedButton.setSelection(false);
        SwtUtils.createToolBar(optionsPanel, "If checked *and* you have enabled sharding on output database, the map-reduce operation will shard the output collection using the _id field as the shard key.");
        // Besides the shared listeners, toggling this checkbox marks the job as modified through
        // ShardedListener.
        shardedButton.addSelectionListener(new ShardedListener(this));
        shardedButton.addFocusListener(FL);
        shardedButton.addSelectionListener(SL);

        Label l2 = new Label(optionsPanel, SWT.NONE);
        // Three spaces act as a horizontal gap between the two checkboxes.
        l2.setText("   ");

        // Non-atomic
        nonAtomicButton = SwtUtils.createCheckbox(optionsPanel);
        nonAtomicButton.setText("Non-atomic");
        nonAtomicButton.setSelection(false);
        SwtUtils.createToolBar(optionsPanel, "By default unchecked. The map-reduce operation locks the database during post-processing. If checked, the post-processing step prevents MongoDB from locking the database: during this time, other clients will be able to read intermediate states of the output collection.\n\nThis applies only to the merge and reduce output modes, which may take minutes to execute.");
        // Like the sharded checkbox, a toggle here marks the job as modified.
        nonAtomicButton.addSelectionListener(new NonAtomicListener(this));
        nonAtomicButton.addFocusListener(FL);
        nonAtomicButton.addSelectionListener(SL);

        Label l3 = new Label(optionsPanel, SWT.NONE);
        l3.setLayoutData(GridDataBuilder.builder().create());

        createPreviewFields(optionsPanel);
    }

    protected void createPreviewFields(Composite parent) {
        Composite previewPanel = new Composite(parent, SWT.NONE);
        previewPanel.setLayout(LayoutBuilder.grid().columns(2).create());
        previewPanel.setLayoutData(GridDataBuilder.builder().grab(true, false).create());

        Label l1 = new Label(previewPanel, SWT.NONE);
        l1.setText("Preview limit:");
        l1.setLayoutData(GridDataBuilder.builder().align(SWT.RIGHT, SWT.CENTER).create());
        previewLimitText = new Text(previewPanel, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        // Default preview limit of 50 documents; any edit marks the tab as modified.
        previewLimitText.setText("50");
        previewLimitText.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        previewLimitText.addModifyListener((ModifyEvent e) -> {
            mapReduceTab.setModified(true);
        });
        previewLimitText.addFocusListener(new PreviewFocusListener(this));

        // This help toolbar is added to the parent row after the preview panel, not inside it.
        SwtUtils.createToolBar(parent, "Number of documents to show when viewing intermediate steps of the map-reduce process.\n\nThese are inline results of custom map-reduce jobs which are limited to maximum BSON document size");
    }

    /**
     * Sets the action and the collection together. A null action is inferred: setOutput(null,
     * null) gives INLINE, while setOutput(null, "stats") gives MERGE with "stats" in the
     * collection field. A null collection becomes an empty field. The combo, outputAction and
     * enabled states are then updated to match.
     */
    public void setOutput(OutAction action, String outputCollection) {
        // without an action, use INLINE when no output collection is given, else MERGE
        final String out = Strings.nullToEmpty(outputCollection);
        if (action == null) {
            if (out.isEmpty()) {
                action = OutAction.INLINE;
            } else {
                action = OutAction.MERGE;
            }
        }

        outputActionCombo.select(outputActions.indexOf(action));
        this.outputAction = action;
        outputCollectionText.setText(out);
        updateControls();
    }

    /**
     * Derives enabled states from outputAction. For INLINE, the collection, database and sharded
     * controls are disabled, and non-atomic is enabled only for MERGE and REDUCE.
     * collectParameters reads these enabled states, so this must run after every change of action.
     */
    protected void updateControls() {
        // output action
        outputActionCombo.setToolTipText(outputAction != null
                ? SwtUtils.normalizeText(outputAction.getHelp()) : "");

        // output collection
        boolean enabled = outputAction != OutAction.INLINE;

        outputActionLabel.setEnabled(enabled);
        outputCollectionText.setEnabled(enabled);
        outputDatabaseLabel.setEnabled(enabled);
        outputDatabaseCombo.setEnabled(enabled);
        shardedButton.setEnabled(enabled);
        nonAtomicButton.setEnabled(outputAction == OutAction.MERGE
                || outputAction == OutAction.REDUCE);
    }

    /**
     * A name not in databaseNames gives index -1, which Combo.select ignores, leaving any earlier
     * selection in place.
     */
    public void selectOutputDatabase(String databaseName) {
        outputDatabaseCombo.select(databaseNames.indexOf(databaseName));
    }

    public String getOutputDatabase() {
        // With no selection, the index is -1 and the input database is used instead.
        int index = outputDatabaseCombo.getSelectionIndex();
        return index < 0 ? mapReduceTab.database : outputDatabaseCombo.getItem(index);
    }

    @Override
    public void onActivated(boolean activated) {
        super.onActivated(activated);
        if (activated) {
            // Puts keyboard focus on the output action combo each time the tab becomes active.
            outputActionCombo.setFocus();
        }
    }

    @Override
    protected List collectParameters(Map parameters) {
        // general options
        parameters.put("outAction", outputAction);
        parameters.put("inputDB", mapReduceTab.database);
        parameters.put("mapReduce", mapReduceTab.mapReduceScript);

        // check for b0rkedness
        List errors = new ArrayList(1);
        // An empty script is reported as a missing input collection, and focus moves to the
        // collection field.
        if (mapReduceTab.mapReduceScript.isEmpty()) {
            errors.add("[Map-Reduce] Input collection required");
            mapReduceTab.collectionText.setFocus();
        }

        // Inline output needs no collection, database or flags, so checking stops here.
        if (outputAction == OutAction.INLINE) {
            return errors;
        }

        // output collection
        String out = outputCollectionText.getText().trim();
        if (out.isEmpty()) {
            errors.add("[" + getPlainTitle() + "] Output collection missing");
        } else if (out.startsWith("$")) {
            errors.add("[" + getPlainTitle() + "] Collection name cannot start with '$'");
        } else if (out.startsWith("system.")) {
            errors.add("[" + getPlainTitle() + "] Collection name cannot start with 'system.'");
        } else if (out.startsWith(".")) {
            errors.add("[" + getPlainTitle() + "] Collection name cannot start with '.'");
        } else {
            parameters.put("out", out);
        }
        // Always set for non-inline actions, even when the collection name was rejected.
        parameters.put("db", getOutputDatabase());

        // only include options if the output action supports them (eg. action is not inline)
        if (shardedButton.isEnabled()) {
            parameters.put("sharded", shardedButton.getSelection());
        }
        // Because of updateControls, "nonAtomic" is included only for MERGE and REDUCE.
        if (nonAtomicButton.isEnabled()) {
            parameters.put("nonAtomic", nonAtomicButton.getSelection());
        }

        return errors;
    }
}
