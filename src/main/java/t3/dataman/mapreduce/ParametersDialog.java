/*
 * Shows the details of one map-reduce job, running or finished, in a resizable dialog with a
 * single OK button. createDialogArea builds a tab folder with an Information tab and one code tab
 * for each function parameter (map, reduce, finalize, scope) found in the job. The Information tab
 * holds status, timing and counts, plus a settings section for the job parameters that are
 * present. Text fields are created holding a placeholder, and their real values are queued as
 * Runnables in pendingUpdates. initContents runs that queue after super.initContents(), and only
 * then do the fields show their values.
 */
package t3.dataman.mapreduce;

import com.google.common.base.Strings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import app.utils.TextUtils;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ParametersDialog extends BaseDialog
{
    /**
     * Initial text of every information and parameter field; each one is replaced with its real
     * value when initContents drains pendingUpdates.
     */
    protected static final String PLACEHOLDER_TEXT = "1234567890123456789012324567890";

    protected TabFolder tabFolder;
    /**
     * Id of the only button the dialog creates; buttonPressed closes the dialog for this id and
     * ignores any other.
     */
    int okButtonId = 1;
    /**
     * Raw list of Runnable text updates queued while the tabs are built; initContents runs them in
     * insertion order.
     */
    protected List pendingUpdates = new ArrayList();
    final JobPanel job;

    public ParametersDialog(JobPanel job, Shell parentShell)
    {
        super(parentShell);
        this.job = job;
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, okButtonId, "OK", true);
    }

    @Override
    protected void buttonPressed(int buttonId)
    {
        if (buttonId == okButtonId)
        {
            close();
        }
    }

    @Override
    public void create()
    {
        super.create();
        setTitle("Parameters");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The base area gets a grid with 5-pixel margins and grabs space in both directions, so
        // the tab folder can fill a resized dialog.
        Composite content = (Composite) super.createDialogArea(parent);
        content.setLayout(LayoutBuilder.fillDefaults().margins(5, 5).create());
        content.setLayoutData(GridDataBuilder.fillDefaults().indent(5, 5).grab(true, true).create());

        Label brokerLabel = new Label(content, SWT.NONE);
        brokerLabel.setText("Parameters submitted to this job");

        tabFolder = new TabFolder(content, SWT.NONE);
        tabFolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

        // The Information tab is always created, but each function tab appears only if its key is
        // in jobParams, so a job without finalize gets no finalize() tab.
        createInformationTab();
        createFunctionTab("map", "map()", "The map() function used");
        createFunctionTab("reduce", "reduce()", "The reduce() function used");
        createFunctionTab("finalize", "finalize()", "The finalize() function used");
        createFunctionTab("scope", "Global scope", "Global scope for all functions");

        // Returns the tab folder rather than the content composite that holds it.
        return tabFolder;
    }

    /**
     * Builds the Information tab from two equal-width columns of label/value rows. A three-column
     * settings section follows only if at least one of the listed parameter keys exists. Two blank
     * labels then add bottom spacing, and the created tab item is returned.
     */
    protected TabItem createInformationTab()
    {
        TabItem spTabItem = new TabItem(tabFolder, SWT.NONE);
        Composite content = new Composite(tabFolder, SWT.NONE);
        content.setLayout(LayoutBuilder.fillDefaults().margins(5, 5).create());
        content.setLayoutData(GridDataBuilder.fillDefaults().create());
        spTabItem.setControl(content);
        spTabItem.setText("Information");

        Composite cols = new Composite(content, SWT.NONE);
        cols.setLayout(LayoutBuilder.fillDefaults().equalWidth(true).numColumns(2).create());
        cols.setLayoutData(GridDataBuilder.fillDefaults().create());

        Composite col1 = new Composite(cols, SWT.NONE);
        col1.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
        col1.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).indent(5, 5).create());

        Composite col2 = new Composite(cols, SWT.NONE);
        col2.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
        col2.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).indent(5, 5).create());

        // fill col1
        addInfoRow(col1, "Status:", job.running ? "in progress" : "finished");
        // Missing start or end times show "-" instead of a timestamp.
        addInfoRow(col1, "Started:", job.startTime == null ? "-" : job.startTime.toString());
        addInfoRow(col1, "Finished:", job.endTime == null ? "-" : job.endTime.toString());

        // A null duration is shown as "-".
        Duration duration = job.getDuration();
        addInfoRow(col1, "Duration:",
                duration != null
                        ? TextUtils.formatDuration(duration)
                        : "-");

        // fill col2
        addInfoRow(col2, "Input count:", job.inputCount > 0 ? job.inputCount + "" : "-");
        // Counts of zero or below show "-", so a job that emitted nothing displays "-" rather than
        // 0, while a count of 12 displays "12".
        addInfoRow(col2, "Emit count:", job.emitCount > 0 ? job.emitCount + "" : "-");
        addInfoRow(col2, "Output count:", job.outputCount > 0 ? job.outputCount + "" : "-");

        // find out if we have any parameter to show
        boolean hasParametersToDisplay = false;
        // Only the presence of a key is checked here. A key holding an empty value still creates
        // the section, though addParameterRow then adds no row for it.
        List<String> possibleParams = Arrays.asList("out", "outAction", "db", "query", "sort", "limit", "nonAtomic", "sharded",
                "inputDB", "mapReduce");
        for (String p : possibleParams)
        {
            if (job.jobParams.containsKey(p))
            {
                hasParametersToDisplay = true;
                break;
            }
        }

        if (hasParametersToDisplay)
        {
            // Each row uses three columns: label, value field, and an info toolbar or an empty
            // filler label.
            Composite sectionSettings = new Composite(content, SWT.NONE);
            sectionSettings.setLayout(LayoutBuilder.fillDefaults().numColumns(3).create());
            sectionSettings.setLayoutData(GridDataBuilder.fillDefaults().indent(5, 5).grab(true, false).create());

            addParameterRow(sectionSettings, "inputDB", "Input database:", "The database containing the input collection");
            addParameterRow(sectionSettings, "mapReduce", "Input collection:", "The collection with the input documents");
            addParameterRow(sectionSettings, "query", "Input filter query:", "The query filtering input documents before map()");
            addParameterRow(sectionSettings, "sort", "Input sort:", "The query sorting input documents before map()");
            addParameterRow(sectionSettings, "limit", "Input limit:", "The max number of input documents used");
            addParameterRow(sectionSettings, "outAction", "Output:", "How the output is produced");
            addParameterRow(sectionSettings, "db", "Output database:", "The database for the output collection");
            addParameterRow(sectionSettings, "out", "Output collection:", "The output collection for the results");
            addParameterRow(sectionSettings, "sharded", "Sharded output:", "Whether the output collection is sharded (if option is already supported)");
            addParameterRow(sectionSettings, "nonAtomic", "Non-atomic output:", "Whether the output database is locked during post-processing");
        }

        // spacing
        new Label(content, SWT.NONE).setText("    ");
        new Label(content, SWT.NONE).setText("    ");

        return spTabItem;
    }

    /**
     * Adds one label and one read-only single-line field to a two-column parent. The value is made
     * null-safe and trimmed only when the queued update runs, so a null value becomes an empty
     * field.
     */
    protected void addInfoRow(Composite parent, String label, String value)
    {
        Label lbl1 = new Label(parent, SWT.NONE);
        lbl1.setLayoutData(GridDataBuilder.swtDefaults().create());
        lbl1.setText(label);

        Text text = new Text(parent, SWT.H_SCROLL | SWT.READ_ONLY | SWT.SINGLE);
        text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
        text.setText(PLACEHOLDER_TEXT);
        pendingUpdates.add((Runnable) () -> text.setText(Strings.nullToEmpty(value).trim()));
    }

    /**
     * Adds a label, a value field and a tooltip control for paramKey, or nothing at all when the
     * trimmed value is empty, so the three-column grid stays aligned either way.
     */
    protected void addParameterRow(Composite cpMainSection, String paramKey, String paramLabel, String toolsTooltip)
    {
        // add the param row only if the param is not empty value
        String value = TextUtils.toStringOrEmpty(job.jobParams.get(paramKey)).trim();
        if (!value.isEmpty())
        {
            Label lblDatabase = new Label(cpMainSection, SWT.NONE);
            lblDatabase.setText(paramLabel);
            lblDatabase.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());

            // if the parameter should show in a single line or multi line textbox
            int textBoxStyle;
            // Values containing a newline get a multi-line field with a vertical scrollbar; all
            // others stay single-line.
            if (!value.contains("\n"))
            {
                textBoxStyle = SWT.H_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.SINGLE;
            }
            else
            {
                textBoxStyle = SWT.H_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL | SWT.MULTI;
            }

            Text text = new Text(cpMainSection, textBoxStyle);
            text.setText(PLACEHOLDER_TEXT);
            pendingUpdates.add((Runnable) () -> text.setText(value));
            text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
            // An empty tooltip still needs a filler label to occupy the third grid cell.
            if (toolsTooltip.isEmpty())
            {
                new Label(cpMainSection, SWT.NONE);
            }
            else
            {
                SwtUtils.createToolBar(cpMainSection, toolsTooltip);
            }
        }
    }

    /**
     * Runs the queued updates after the base initialisation, replacing each placeholder with its
     * value.
     */
    @Override
    protected void initContents()
    {
        super.initContents();
        pendingUpdates.forEach(t -> ((Runnable) t).run());
    }

    /**
     * Adds a code tab showing the trimmed jobParams value for paramKey, with an optional title and
     * tooltip. When the key is absent it creates nothing and returns null.
     */
    protected TabItem createFunctionTab(String paramKey, String title, String toolTip)
    {
        if (job.jobParams.containsKey(paramKey))
        {
            TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
            CodeEditor editor = new CodeEditor(tabFolder, SWT.NONE, 41);
            tabItem.setControl(editor);
            editor.setText(job.jobParams.get(paramKey).toString().trim());
            editor.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
            if (title != null)
            {
                tabItem.setText(title);
            }
            if (toolTip != null)
            {
                tabItem.setToolTipText(toolTip);
            }
            return tabItem;
        }
        else
        {
            return null;
        }
    }
}
