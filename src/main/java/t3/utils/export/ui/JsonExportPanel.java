/*
 * Builds the JSON export tab: a connection panel, an export target panel, and a format area with
 * options and a live preview. The radio buttons and checkboxes write exportFormat, exportAsArray
 * and commaSeparated through listener classes in this package. Each of those listeners then calls
 * refreshPreview, which renders the same five generated sample documents with the current
 * settings.
 */
package t3.utils.export.ui;

import app.utils.DumpOption;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import t3.dataman.actions.AppWindow;
import t3.utils.r.DocumentConverter;
import app.utils.export.OutputFormat;
import t3.utils.export.connection.ConnectionActions;
import t3.utils.export.connection.ConnectionPanel;
import app.utils.connman.MongoConnection;
import t3.utils.editor.CodeEditor;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;

/**
 * The package-visible fields are the format state that this package's listeners write to.
 */
public class JsonExportPanel extends Composite {

    /**
     * This is the codec used for the preview. Its default is mongo shell JSON.
     */
    OutputFormat exportFormat = OutputFormat.JSON_MONGO_SHELL;
    boolean exportAsArray = false;
    /**
     * ArrayToggleListener forces this to false while exportAsArray is true.
     */
    boolean commaSeparated = false;


    /**
     * Filled on the first refresh and reused after that, so changing options does not change the
     * sample values.
     */
    private List sampleDocuments;
    /**
     * A CodeEditor that refreshPreview overwrites completely each time.
     */
    private CodeEditor previewArea;
    /** The connection to export from; null until one is chosen. */
    private MongoConnection connection;

    public JsonExportPanel(Composite parent, ClosableTab tabContainer) {
        super(parent, SWT.NONE);
        buildLayout();

    }

    private void buildLayout(){
        // Main layout
        setLayout(LayoutBuilder.swtDefaults().create());
        setLayoutData(GridDataBuilder.fillDefaults().create());

        ConnectionPanel exportConnection = new ConnectionPanel(this, new ConnectionActions() {
            @Override
            public void onConnect() {
                // The panel stores whatever connection the application's chooser returns.
                connection = AppWindow.getInstance().app.chooseConnection();
            }

            @Override
            public void onDisconnect() {
                connection = null;
            }
        });

        new Label(this, SWT.HORIZONTAL | SWT.SEPARATOR)
                .setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(4, 4).create());

        // The target panel gets a callback that opens the application's server configuration for
        // this shell.
        ExportTargetPanel exportTarget = new ExportTargetPanel(this, SWT.NONE,
                () -> AppWindow.getInstance().configureForServer(getShell()));
        exportTarget.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

        new Label(this, SWT.HORIZONTAL | SWT.SEPARATOR)
                .setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(4, 4).create());

        buildFormatOptions();
    }

    /**
     * Lays out two columns of labels above two columns of content, options on the left and the
     * preview on the right.
     */
    private void buildFormatOptions(){
        Composite formatPanel = new Composite(this, SWT.NONE);
        formatPanel.setLayout(LayoutBuilder.swtDefaults().numColumns(2).create());
        formatPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

        new Label(formatPanel, SWT.NONE).setText("Format options:");
        new Label(formatPanel, SWT.NONE).setText("Format preview:");

        Composite optionsPanel = new Composite(formatPanel, SWT.NONE);
        optionsPanel.setLayout(LayoutBuilder.swtDefaults().create());
        optionsPanel.setLayoutData(GridDataBuilder.fillDefaults().create());

        Group jsonSettingsGroup = new Group(optionsPanel, SWT.NONE);
        jsonSettingsGroup.setLayout(LayoutBuilder.swtDefaults().numColumns(2).create());
        jsonSettingsGroup.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).create());

        Button shellRadio = new Button(jsonSettingsGroup, SWT.RADIO);
        shellRadio.setText("JSON - mongo shell / Studio 3T");
        SwtUtils.createToolBar(jsonSettingsGroup, "This produces the rich, type-conserving JSON format " +
                        "that the MongoDB shell uses. You can paste this format directly into the shell.\n\n" +
                        "Note: the shell currently cannot insert code-with-scope values. " +
                        "Until this changes, we mark such values with a place-holder CodeWScope() function.\n\n" +
                        "This format is lossless for imports into Studio 3T.",
                200)
                .setLayoutData(GridDataBuilder.swtDefaults().align(SWT.RIGHT, SWT.CENTER).create());

        Button mongoexportRadio = new Button(jsonSettingsGroup, SWT.RADIO);
        mongoexportRadio.setText("JSON - mongoexport");
        SwtUtils.createToolBar(jsonSettingsGroup, "This produces the JSON format that the mongoexport tool generates.\n\n" +
                        "Note that this format is not completely type-preserving e.g. complex " +
                        "types like code or symbols will be converted to simple string values.",
                200)
                .setLayoutData(GridDataBuilder.swtDefaults().align(SWT.RIGHT, SWT.CENTER).create());


        // The comma checkbox is created before the array checkbox because ArrayToggleListener
        // needs a reference to it.
        Button commasCheckbox = new Button(optionsPanel, SWT.CHECK);
        commasCheckbox.setText("Export with commas between documents");
        commasCheckbox.setLayoutData(GridDataBuilder.swtDefaults().create());
        commasCheckbox.addSelectionListener(new CommasToggleListener(this, commasCheckbox));


        Button arrayCheckbox = new Button(optionsPanel, SWT.CHECK);
        arrayCheckbox.setText("Export as document array");
        arrayCheckbox.setLayoutData(GridDataBuilder.swtDefaults().create());
        arrayCheckbox.addSelectionListener(new ArrayToggleListener(this, arrayCheckbox, commasCheckbox));

        // The preview editor is the second cell under the "Format preview:" label.
        this.previewArea = new CodeEditor(formatPanel, SWT.NONE, 1);
        GridData previewAreaData = GridDataBuilder.swtDefaults()
                .align(4, 4)
                .grab(true, true)
                .create();

        previewArea.setLayoutData(previewAreaData);

        shellRadio.addSelectionListener(new JsonShellSelectionListener(this));
        mongoexportRadio.addSelectionListener(new MongoexportSelectionListener(this));



    }

    /**
     * Builds the preview text from scratch from the current format and flags.
     */
    final void refreshPreview(){
        if(sampleDocuments == null){
            sampleDocuments = generateSampleDocuments();
        }

        StringBuilder previewText = new StringBuilder();

        previewText.append("//These documents are randomly generated examples that provide a preview of the export format\n\n");

        if(exportAsArray){
            previewText.append("[\n");
        }

        // For example, with three documents in array mode the output is "[\n" d1 ",\n" d2 ",\n" d3
        // "\n]". With neither flag set, the documents are joined by a bare "\n". The comma flag
        // adds ",\n" without brackets.
        String separator = exportAsArray || commaSeparated ? ",\n" : "\n";

        // A new DocumentConverter is created for each document, and each one is encoded with the
        // codec for exportFormat.
        previewText.append(String.join(separator, (List<String>) sampleDocuments.stream()
                    .map(d -> new DocumentConverter().getCodecFor(exportFormat).encode(d, DumpOption.NONE).text)
                    .collect(Collectors.toList())));

        if(exportAsArray){
            previewText.append("\n]");
        }

        // The editor's whole content is replaced, comment header included.
        previewArea.setText(previewText.toString());
    }

    /**
     * Builds five documents with the same shape, so every format shows an ObjectId, an int and a
     * date.
     */
    private List generateSampleDocuments(){
        List result = new ArrayList<>();

        for(int i = 0; i < 5; i++ ){
            BasicDBObject doc = new BasicDBObject();
            doc.append("_id", new ObjectId());
            // quantity is any int, so it can be negative. Each document's _id is a new ObjectId
            // and its date is the current time.
            doc.append("quantity", new Random().nextInt());
            doc.append("date", new Date());

            result.add(doc);
        }

        return result;
    }

}
