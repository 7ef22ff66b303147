/*
 * Holds the input stage of a map-reduce screen: query, sort and limit text fields plus a "Use
 * filter/sort/limit" checkbox. collectParameters checks each non-empty field (JSON syntax through
 * the screen's service, limit as a positive integer) and fills a parameter map. createInputQuery
 * turns that map into a FindQuery on the screen's connection, database and script. sampleInput
 * shows the unfiltered input collection and sampleOutput shows the filtered data, each in a new
 * result tab. Field edits refresh the summary and mark the screen modified, Enter runs
 * sampleOutput, and focus marks the stages area as active.
 */
package t3.dataman.mapreduce;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import app.utils.docsview.DocumentsPanel;
import t3.utils.gui.ImageCache;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class InputDataPanel extends ParametersTab implements SampleableTab {

    protected Text queryText;
    protected Text sortText;
    protected Text limitText;
    /**
     * Shared by all three fields, so any edit re-runs updateSummary. It is built as a field
     * initializer and therefore exists before createControls attaches it.
     */
    protected ModifyListener changeListener = event -> updateSummary();

    final MapReduceTab screen;

    /**
     * Null arguments keep the defaults set in createControls, which are "{ }" for query and sort
     * and an empty limit.
     */
    public InputDataPanel(MapReduceTab screen, String query, String sort, String limit) {
        super(screen);

        this.screen = screen;

        tabItem.setToolTipText("Query/Sort/Limit (configure && optimize input data)");

        // The controls must exist before the setters run, because setQuery, setSort and setLimit
        // write straight into the text fields.
        createControls(this);

        setQuery(query);
        setSort(sort);
        setLimit(limit);
    }

    public InputDataPanel(MapReduceTab screen) {
        this(screen, null, null, null);
    }

    @Override
    public Image getIcon() {
        return ImageCache.getImage("/t3/utils/fc/16x16/mrt_datain.png");
    }

    /**
     * Builds the query used for the filtered-output sample. Validation errors from
     * collectParameters are joined with newlines into one exception message, so no query is built
     * when any field is invalid.
     */
    protected BaseQuery createInputQuery() throws Exception {
        FindQuery query = FindQuery.forConnection(screen.connection, screen.database, screen.mapReduceScript);

        Map map = new HashMap<>();
        List errors = collectParameters(map);
        if (!errors.isEmpty()) {
            throw new Exception(String.join("\n", errors));
        }

        // A missing "query" entry, as left by a blank field, becomes an empty string here. A
        // JsonParseException is replaced by the fixed text "Invalid query string", dropping the
        // parser's details.
        String queryTextCurrent = Strings.nullToEmpty(TextUtils.toStringOrNull(map.get("query"))).trim();
        try {
            query.filterJson(queryTextCurrent);
        } catch (JsonParseException e) {
            throw new Exception("Invalid query string");
        }

        String sortTextCurrent = Strings.nullToEmpty(TextUtils.toStringOrNull(map.get("sort"))).trim();
        // Sort is applied only when present, so an absent or blank sort leaves the query unsorted.
        if (!sortTextCurrent.isEmpty()) {
            try {
                query.sortJson(sortTextCurrent);
            } catch (JsonParseException e) {
                throw new Exception("Invalid sort string");
            }
        }

        // collectParameters stores only limits above zero, so 0 here means the field was blank.
        // For example, "25" gives limit(25), and "0x19" also gives 25 through Integer.decode.
        query.limit((Integer) map.getOrDefault("limit", 0));

        return query;
    }

    @Override
    public void sampleInput() {
        String params = AppSettings.getInstance().getDefaultDocumentsView().toString();
        Telemetry.INSTANCE.logExecutedInputToStageInMapReduceScreen("DATA_IN", screen.retainTabs, params);

        // The input sample binds a plain FindQuery with no filter, sort or limit. Unlike
        // sampleOutput, it never closes earlier result tabs.
        DocumentsPanel resultTab = screen.addResultTab("Input collection");
        try {
            FindQuery query = FindQuery.forConnection(screen.connection, screen.database, screen.mapReduceScript);
            resultTab.bindSource(screen.connection, query);
        } catch (Exception e) {
            Logger.debug(e);
            // Failures are logged at debug level, and their message is shown through the screen.
            screen.showError(e.getMessage());
        }
    }

    @Override
    public void sampleOutput() {

        String params = AppSettings.getInstance().getDefaultDocumentsView().toString();
        Telemetry.INSTANCE.logExecutedOutputFromStageInMapReduceScreen("DATA_IN", screen.retainTabs, params);

        // Unless the screen retains tabs, the closable result tabs are closed before the new one
        // is added.
        if (!screen.retainTabs) {
            SwtUtils.closeClosableTabs(screen.resultsTabFolder);
        }

        DocumentsPanel resultTab = screen.addResultTab("Filtered input data");
        try {
            // createInputQuery is called inside the try, so its joined validation messages and
            // parse errors reach showError.
            resultTab.bindSource(screen.connection, createInputQuery());
        } catch (Exception e) {
            Logger.debug(e);
            screen.showError(e.getMessage());
        }
    }

    @Override
    public String getInputHint() {
        return "Show input collection";
    }

    @Override
    public String getOutputHint() {
        return "Show filtered input data";
    }

    @Override
    public String getPlainTitle() {
        return "Input data";
    }

    protected void createControls(Composite parent) {
        Composite group = new Composite(parent, SWT.NONE);
        group.setLayout(LayoutBuilder.builder().numColumns(4).create());
        group.setLayoutData(GridDataBuilder.builder().grab(true, true).create());

        Composite cc = new Composite(group, SWT.NONE);
        cc.setLayout(LayoutBuilder.builder().create());
        // The checkbox row spans all four columns. Each later row is a label, a text field
        // spanning two columns and an info toolbar, which together fill the four columns.
        cc.setLayoutData(GridDataBuilder.builder().span(4, 1).create());

        createCheckbox(cc, "Use filter/sort/limit");

        Label label = new Label(group, SWT.NONE);
        label.setText("Query:");

        queryText = new Text(group, SWT.BORDER);
        queryText.setText("{ }");
        queryText.setLayoutData(GridDataBuilder.builder().grab(true, false).span(2, 1).create());

        SwtUtils.createToolBar(group, "Optional. Filter the data that will be part of this map-reduce job");

        Label label2 = new Label(group, SWT.NONE);
        label2.setText("Sort:");

        sortText = new Text(group, SWT.BORDER);
        sortText.setText("{ }");
        sortText.setLayoutData(GridDataBuilder.builder().grab(true, false).span(2, 1).create());

        SwtUtils.createToolBar(group, "Optional. Sort the data before they are fed to this map-reduce job. Must be in an existing index for this collection. Will only affect performance.");

        Label label3 = new Label(group, SWT.NONE);
        label3.setText("Limit:");

        limitText = new Text(group, SWT.BORDER);
        limitText.setText("");
        // Unlike the query and sort fields, the limit field does not grab extra width.
        limitText.setLayoutData(GridDataBuilder.builder().span(2, 1).create());

        SwtUtils.createToolBar(group, "Optional. Specifies a maximum number of documents for the input into the map function. Leave it blank to use all documents.");

        // One listener instance serves all three fields, so Enter in any of them runs
        // sampleOutput.
        EnterKeyListener keyListener = new EnterKeyListener(this);
        queryText.addKeyListener(keyListener);
        sortText.addKeyListener(keyListener);
        limitText.addKeyListener(keyListener);

        queryText.addModifyListener(changeListener);
        sortText.addModifyListener(changeListener);
        limitText.addModifyListener(changeListener);

        // Any edit to the input fields marks the screen as modified.
        ModifyListener modifyListener = event -> screen.setModified(true);
        queryText.addModifyListener(modifyListener);
        sortText.addModifyListener(modifyListener);
        limitText.addModifyListener(modifyListener);

        // One focus listener is shared by the three fields, so focus in any of them marks the
        // stages area on the screen.
        InputFocusListener focusAdapter = new InputFocusListener(this);
        queryText.addFocusListener(focusAdapter);
        sortText.addFocusListener(focusAdapter);
        limitText.addFocusListener(focusAdapter);

        // Runs once after the defaults are set; later text changes reach it through
        // changeListener.
        updateSummary();
    }

    /**
     * Null is ignored, so the constructor's nulls keep the defaults. Any non-null value, including
     * an empty string, replaces the field text.
     */
    public void setQuery(String query) {
        if (query != null) {
            queryText.setText(query);
        }
    }

    public void setSort(String sort) {
        if (sort != null) {
            sortText.setText(sort);
        }
    }

    public void setLimit(String limit) {
        if (limit != null) {
            limitText.setText(limit);
        }
    }

    /**
     * Appends labelled parts for the non-empty trimmed fields, separated by blank lines. For
     * example, query "{a:1}", an empty sort and limit "5" leave the builder holding "Query:
     * {a:1}\n\nLimit: 5".
     */
    public void updateSummary() {
        StringBuilder sb = new StringBuilder();

        String query = queryText.getText().trim();
        if (!query.isEmpty()) {
            sb.append("Query: ").append(query);
        }

        String sort = sortText.getText().trim();
        if (!sort.isEmpty()) {
            sb.append("\n\nSort: ").append(sort);
        }

        String limit = limitText.getText().trim();
        if (!limit.isEmpty()) {
            sb.append("\n\nLimit: ").append(limit);
        }
    }

    @Override
    public void onActivated(boolean activated) {
        super.onActivated(activated);

        if (activated) {
            // On activation, focus goes to the query field when the stage is checked and to the
            // checkbox otherwise.
            if (isChecked()) {
                queryText.setFocus();
            } else {
                checkbox.setFocus();
            }
        }
    }

    @Override
    protected List collectParameters(Map output) {
        List errors = new ArrayList<>(3);

        String query = queryText.getText().trim();
        if (!query.isEmpty()) {
            // The service returns null when the text is valid JSON syntax and an error message
            // otherwise.
            String message = screen.mapReduceService.validateJsonSyntax(query);
            if (message == null) {
                output.put("query", query);
            } else {
                errors.add("[" + getPlainTitle() + "] Query: " + message);
            }
        }

        String sortSpec = sortText.getText().trim();
        if (!sortSpec.isEmpty()) {
            String message = screen.mapReduceService.validateJsonSyntax(sortSpec);
            if (message == null) {
                output.put("sort", sortSpec);
            } else {
                errors.add("[" + getPlainTitle() + "] Sort: " + message);
            }
        }

        if (!limitText.getText().trim().isEmpty()) {
            try {
                // Integer.decode also accepts hex, octal and signed forms: "0x10" gives 16, "010"
                // gives 8, and "-5" parses but then fails the positive check. Values outside the
                // int range throw NumberFormatException.
                Integer value = Integer.decode(limitText.getText().trim());
                if (value > 0) {
                    output.put("limit", value);
                } else {
                    errors.add("[" + getPlainTitle() + "] Limit: Must be greater than 0");
                }
            } catch (NumberFormatException e) {
                // The error quotes the field text as typed, without trimming.
                errors.add("[" + getPlainTitle() + "] Limit: Cannot parse number out of '" + limitText.getText() + "'");
            }
        }

        return errors;
    }
}
