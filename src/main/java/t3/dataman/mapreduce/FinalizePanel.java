/*
 * Holds the finalize(key, reducedValue) stage of a map-reduce screen: a code editor preloaded from
 * a template resource, a "Use finalize" checkbox and an info toolbar. collectParameters validates
 * the editor text through the screen's map-reduce service and contributes it under the "finalize"
 * key. The sample actions log telemetry and ask the screen to run a job into a collection. Editor
 * edits reach updateSummary through a document listener, and focus in the editor marks the stages
 * area as active on the screen.
 */
package t3.dataman.mapreduce;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.TextUtils;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.stats.Telemetry;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class FinalizePanel extends ParametersTab implements SampleableTab {

    /**
     * Created in createControls, so it stays null until the constructor has run that method.
     */
    protected CodeEditor finalizeEditor;

    final MapReduceTab screen;

    public FinalizePanel(MapReduceTab screen) {
        super(screen);

        this.screen = screen;

        createControls(this);

        tabItem.setToolTipText("Set the finalize(key, value) function");
    }

    @Override
    public Image getIcon() {
        return ImageCache.getImage("/t3/utils/fc/16x16/flag_finish.png");
    }

    @Override
    public String getPlainTitle() {
        return "finalize()";
    }

    protected void createControls(Composite parent) {
        Composite group = new Composite(parent, SWT.NONE);
        // The header row holds the label, the info toolbar and the checkbox. The editor is added
        // to the parent below the header so it can grab all the remaining space.
        group.setLayout(LayoutBuilder.builder().numColumns(4).create());
        group.setLayoutData(GridDataBuilder.builder().grab(true, false).create());

        Label l1 = new Label(group, SWT.NONE);
        l1.setText("finalize(key, reducedValue) function:");

        SwtUtils.createToolBar(group, TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/finalize_function_info.txt"));

        createCheckbox(group, "Use finalize");


        finalizeEditor = createEditor(parent);
        finalizeEditor.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        // The template is loaded before the document listener is attached, so this first setText
        // never reaches FinalizeDocumentListener; setFunctionText calls updateSummary itself
        // instead.
        setFunctionText(TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/finalize_function_template.txt"));

        finalizeEditor.getDocument().addDocumentListener(new FinalizeDocumentListener(this));

        finalizeEditor.addTextFocusListener(new FinalizeFocusListener(this));
    }

    /**
     * Replaces the whole editor text and refreshes the summary directly, which keeps the summary
     * current even before the document listener exists.
     */
    public void setFunctionText(String function) {
        finalizeEditor.setText(function);
        updateSummary();
    }

    @Override
    protected List collectParameters(Map output) {
        List errors = new ArrayList<>(1);

        // The service returns null for a valid function and an error message otherwise. A valid
        // function is stored under "finalize"; an invalid one adds a single error such as
        // "[finalize()] message" and leaves the map untouched.
        String error = screen.mapReduceService.validateFinalizeFunction(finalizeEditor.getText());
        if (error == null) {
            output.put("finalize", finalizeEditor.getText());
        } else {
            errors.add("[" + getPlainTitle() + "] " + error);
        }

        return errors;
    }

    @Override
    public void sampleInput() {
        String params = AppSettings.getInstance().getDefaultDocumentsView().toString();
        // Records the stage name, whether result tabs are retained and the default documents view
        // setting before the job is started.
        Telemetry.INSTANCE.logExecutedInputToStageInMapReduceScreen("FINALIZE", screen.retainTabs, params);
        screen.runJobIntoCollection("finalize() sample input", false);
    }

    @Override
    public void sampleOutput() {
        String params = AppSettings.getInstance().getDefaultDocumentsView().toString();
        Telemetry.INSTANCE.logExecutedOutputFromStageInMapReduceScreen("FINALIZE", screen.retainTabs, params);
        // Follows the same job path as sampleInput and differs only in passing true to
        // runJobIntoCollection.
        screen.runJobIntoCollection("finalize() sample output", true);
    }

    @Override
    public String getInputHint() {
        return "Sample input to the finalize() function.\n\nA custom map-reduce job will be submitted to the server with a limit of " + screen.getLimit();
    }

    @Override
    public String getOutputHint() {
        return "Sample output of the finalize() function.\n\nA custom map-reduce job will be submitted to the server with a limit of " + screen.getLimit();
    }

    /**
     * Runs on every document change and from setFunctionText. It reads the trimmed editor text and
     * adds it to a local builder only when that text is not empty.
     */
    public void updateSummary() {
        StringBuilder sb = new StringBuilder();

        String function = finalizeEditor.getText().trim();
        if (!function.isEmpty()) {
            sb.append(function);
        }
    }

    @Override
    public void onActivated(boolean activated) {
        super.onActivated(activated);

        // On activation, focus goes to the editor when the stage is checked and to the checkbox
        // otherwise.
        if (activated) {
            if (isChecked()) {
                finalizeEditor.getViewer().getControl().setFocus();
            } else {
                checkbox.setFocus();
            }
        }
    }
}
