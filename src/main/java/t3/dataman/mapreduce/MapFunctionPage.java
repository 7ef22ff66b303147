/*
 * Provides the map() step of the map-reduce editor: a code editor pre-filled from a template. Its
 * text is checked by the map-reduce service and passed on as the "map" job parameter. Sampling
 * input delegates to the input data tab, while sampling output submits a limited preview job
 * through the editor.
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
import t3.utils.settings.AppSettings;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class MapFunctionPage extends ParametersTab implements SampleableTab {

    final MapReduceTab editor;
    protected CodeEditor functionEditor;

    public MapFunctionPage(MapReduceTab editor) {
        super(editor);
        this.editor = editor;

        tabItem.setToolTipText("Set the map() function");
        createControls(this);
    }

    @Override
    public Image getIcon() {
        return ImageCache.getImage("/t3/utils/fc/16x16/map_go.png");
    }

    @Override
    public String getPlainTitle() {
        return "map()";
    }

    protected void createControls(Composite parent) {
        // top
        Composite headerPanel = new Composite(parent, SWT.NONE);
        headerPanel.setLayout(LayoutBuilder.grid().columns(4).create());
        headerPanel.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        Label l1 = new Label(headerPanel, SWT.NONE);
        l1.setText("map() function:");
        SwtUtils.createToolBar(headerPanel, TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/map_function_info.txt"));

        // code editor
        functionEditor = createEditor(parent);
        functionEditor.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        // Starts with the bundled template text rather than an empty editor.
        functionEditor.setText(TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/map_function_template.txt"));
        // Focus in the editor marks the stages area as the current focus area.
        functionEditor.addTextFocusListener(new MapFocusListener(this));
    }

    @Override
    protected List collectParameters(Map parameters) {
        // Returns an empty list when the function is valid. A null from validateMapFunction means
        // the text passed, and it is stored under "map". Otherwise the message is prefixed with
        // the tab title, giving "[map()] <message>", and no "map" entry is added.
        List errors = new ArrayList(1);

        String error = editor.mapReduceService.validateMapFunction(functionEditor.getText());
        if (error == null) {
            parameters.put("map", functionEditor.getText());
        } else {
            errors.add("[" + getPlainTitle() + "] " + error);
        }

        return errors;
    }

    @Override
    public void sampleInput() {
        // The input to map() is whatever the input tab produces. When that tab is checked, its
        // output is shown; otherwise its own input is shown. Without an input tab, only the
        // telemetry record is made.
        Telemetry.INSTANCE.logExecutedInputToStageInMapReduceScreen("MAP",
                editor.retainTabs, AppSettings.getInstance().getDefaultDocumentsView().toString());

        InputDataPanel inputPanel = (InputDataPanel) editor.findTab(InputDataPanel.class);
        if (inputPanel == null) {
            return;
        }
        if (inputPanel.isChecked()) {
            inputPanel.sampleOutput();
        } else {
            inputPanel.sampleInput();
        }
    }

    @Override
    public void sampleOutput() {
        Telemetry.INSTANCE.logExecutedOutputFromStageInMapReduceScreen("MAP",
                editor.retainTabs, AppSettings.getInstance().getDefaultDocumentsView().toString());

        // Runs a preview job under this title; the output hint states that the job is limited by
        // editor.getLimit().
        editor.runPreviewJob("map() sample output", true);
    }

    @Override
    public String getOutputHint() {
        return "Sample the output of the map() function per document input.\n\nA custom map-reduce job will be submitted to the server with a limit of " + editor.getLimit();
    }

    @Override
    public String getInputHint() {
        // Falls back to the interface's default hint when no input tab exists, and otherwise
        // mirrors the branch taken in sampleInput().
        InputDataPanel inputPanel = (InputDataPanel) editor.findTab(InputDataPanel.class);
        if (inputPanel == null) {
            return SampleableTab.super.getInputHint();
        }

        if (inputPanel.isChecked()) {
            return "Show the documents that will be processed by the map function";
        }

        return inputPanel.getInputHint();
    }

    @Override
    public void onActivated(boolean activated) {
        super.onActivated(activated);
        if (activated) {
            // Moves keyboard focus into the code editor's text control each time the tab becomes
            // active.
            functionEditor.getViewer().getControl().setFocus();
        }
    }
}
