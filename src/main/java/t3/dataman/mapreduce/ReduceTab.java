/*
 * Stage tab for the reduce() function. It builds a header with a description and an info toolbar
 * above a code editor preloaded with a template resource. It has no enable checkbox, so it stays
 * checked. collectParameters validates the editor text into the "reduce" job parameter. It
 * implements SampleableTab, so the top-level sample buttons can run preview jobs through the
 * parent screen.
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

public class ReduceTab extends ParametersTab implements SampleableTab
{
    protected CodeEditor reduceEditor;
    /**
     * Holds the same MapReduceTab that was passed to the superclass.
     */
    final MapReduceTab parent;

    public ReduceTab(MapReduceTab parent)
    {
        super(parent);
        this.parent = parent;

        tabItem.setToolTipText("Set the reduce(key, values) function");
        // buildUi runs after super(parent), so the tab is already registered and labelled when its
        // widgets are created.
        buildUi(this);
    }

    @Override
    public Image getIcon()
    {
        return ImageCache.getImage("/t3/utils/fc/16x16/table_select_all.png");
    }

    @Override
    public String getPlainTitle()
    {
        return "reduce()";
    }

    protected void buildUi(Composite parent)
    {
        // headers
        Composite header = new Composite(parent, SWT.NONE);
        header.setLayout(LayoutBuilder.fillDefaults().numColumns(4).create());
        header.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        Label funDescription = new Label(header, SWT.NONE);
        funDescription.setText("reduce(key, values) function:");
        SwtUtils.createToolBar(header, TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/reduce_function_info.txt"));
        // createEditor attaches the focus and modify listeners shared by all stage tabs; the extra
        // focus listener added below also marks the stages area.
        reduceEditor = createEditor(parent);
        reduceEditor.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        reduceEditor.setText(TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/reduce_function_template.txt"));
        reduceEditor.addTextFocusListener(new ReduceEditorFocusListener(this));
    }

    @Override
    protected List collectParameters(Map parameters)
    {
        // Returns an empty list on success. On failure nothing is put, and one error such as
        // "[reduce()] " followed by the validateReduceFunction message is returned.
        List errors = new ArrayList(1);
        String error = parent.mapReduceService.validateReduceFunction(reduceEditor.getText());
        if (error == null)
        {
            parameters.put("reduce", reduceEditor.getText());
        }
        else
        {
            errors.add("[" + getPlainTitle() + "] " + error);
        }
        return errors;
    }

    @Override
    public void sampleInput()
    {
        // Telemetry is logged before the preview job runs, recording the retain-tabs flag and the
        // default documents view.
        Telemetry.INSTANCE.logExecutedInputToStageInMapReduceScreen("REDUCE", parent.retainTabs, AppSettings.getInstance().getDefaultDocumentsView().toString());

        parent.runPreviewJob("reduce() sample input", false);
    }

    @Override
    public void sampleOutput()
    {
        Telemetry.INSTANCE.logExecutedOutputFromStageInMapReduceScreen("REDUCE", parent.retainTabs, AppSettings.getInstance().getDefaultDocumentsView().toString());

        parent.runJobIntoCollection("reduce() sample output", false);
    }

    @Override
    public String getInputHint()
    {
        // The hint embeds the parent's current limit, read each time the hint is requested.
        return "Sample the data fed into the reduce() function.\n\n" +
                "A custom map-reduce job will be submitted to the server with a limit of " +
                parent.getLimit();
    }

    @Override
    public String getOutputHint()
    {
        return "Sample the output of the reduce() function.\n\n" +
                "A custom map-reduce job will be submitted to the server with a limit of " +
                parent.getLimit();
    }

    @Override
    public void onActivated(boolean activity)
    {
        super.onActivated(activity);
        // Keyboard focus moves into the editor only on activation.
        if (activity)
        {
            reduceEditor.getViewer().getControl().setFocus();
        }
    }
}
