/*
 * Builds the export chooser: an optional source page followed by a format page, both reading
 * shared state from this wizard. One constructor takes a single database collection with an
 * optional query; the other takes static query content. Each fixes the default source and the
 * formats to disable. Callers then set the selection, view and single-collection flags, and
 * createPageControls turns those flags into radio items before the pages render. Finishing runs no
 * export; the choice stays readable through getSelectedFormat and getSourceType.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

import app.mongo.tools.MongoDump;
import app.utils.connman.MongoConnection;
import app.utils.ComparablePair;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.gui.RadioItem;
import t3.utils.gui.wizard.BaseWizard;

public final class ExportChooserWizard extends BaseWizard {

    /**
     * Null unless the wizard was built with a source page; getSourceType and getStartingPage test
     * it to fall back to the default source and to the format page.
     */
    ExportChooserSourcePage sourcePage = null;

    ExportChooserFormatPage formatPage;
    /**
     * Raw supplier whose result the format page casts to MongoDump; it is null for static content.
     */
    final Supplier mongodumpSupplier;
    MongoDump mongodumpTool;
    private List selectedDocuments = Collections.emptyList();
    /**
     * Formats the format page refuses; in this class only BSON is added, for non-find queries and
     * for static content.
     */
    final Set disabledFormats = new HashSet();
    private boolean hasSourcePage = false;
    private boolean hasSelectedDocuments = false;
    boolean singleCollectionOnly = false;
    boolean multipleSelection = false;
    boolean isView = false;
    private boolean staticContent = false;
    private final List sourceCollections;
    private final List<Pair> collectionPairs;
    /**
     * Source type used when there is no source page or nothing is selected on it.
     */
    private final ExportEvent defaultSourceType;
    private final BaseQuery query;
    /**
     * Filled by createPageControls and given to the pages as the same list objects, so the items
     * must exist before the pages build their controls.
     */
    final List<RadioItem> formatItems = new ArrayList<>();
    final List<RadioItem> sourceItems = new ArrayList<>();


    public ExportChooserWizard(final MongoConnection mongoConnection, final Supplier mongodumpSupplier,
                         final String database, final String collection, final boolean hasSourcePage,
                         final BaseQuery query) {
        this.mongodumpSupplier = mongodumpSupplier;
        sourceCollections = Collections.emptyList();
        // Both names must be non-null; the single pair feeds isMultiDatabase.
        collectionPairs = Collections.singletonList(new ComparablePair(Objects.requireNonNull(database),
                Objects.requireNonNull(collection)));
        defaultSourceType = ExportEvent.SINGLE_COLLECTION;
        this.hasSourcePage = hasSourcePage;
        this.query = query;
        // Any query other than a find query, such as an aggregation, rules out mongodump; a null
        // query leaves it allowed.
        if ((query != null) && !(query instanceof FindQuery)) {
            disabledFormats.add(ExportChooserFormat.BSON);
        }
        setWindowTitle(
                "Export '" + database + '.' + collection + "' from " + mongoConnection.getConnectionInfo().getName());
    }

    public ExportChooserWizard(final BaseQuery query) {
        // Static content always has a source page, defaults to the current query result and cannot
        // use mongodump.
        staticContent = true;
        hasSourcePage = true;
        this.query = query;
        sourceCollections = Collections.emptyList();
        collectionPairs = Collections.emptyList();
        defaultSourceType = ExportEvent.CURRENT_QUERY_RESULT;
        mongodumpSupplier = null;
        disabledFormats.add(ExportChooserFormat.BSON);
        setWindowTitle("Export static content");
    }

    @Override
    public void createPageControls(final Composite parent) {
        // Items are built here rather than in the constructor, so the flags set by the setters
        // take effect; the setters must run before this point.
        addSourceItems();
        addFormatItems();
        super.createPageControls(parent);
    }

    private void addSourceItems() {
        // The flag argument is false for the entire-collection option when the wizard is limited
        // to one collection or shows static content.
        sourceItems.add(
                new RadioItem(ExportEvent.SINGLE_COLLECTION, "Entire Collection/View",
                        "Export the entire collection/view", !singleCollectionOnly && !staticContent));
        sourceItems.add(new RadioItem(ExportEvent.CURRENT_QUERY_RESULT, "Current Query Result",
                "Export the current query:\n\n" +
                        (query instanceof AggregateOperation ? "Aggregation pipeline" : getQueryText())));

        sourceItems.add(
                new RadioItem(ExportEvent.SELECTED_DOCUMENTS, "Selected Document(s)",
                        "Export the currently selected document(s)", hasSelectedDocuments));
    }

    private void addFormatItems() {
        formatItems
                .add(new RadioItem(ExportChooserFormat.JSON, "JSON", () -> getJsonDescription() + "\n\n" +
                "You can configure the specifics of the JSON format in the next page."));

        formatItems.add(new RadioItem(ExportChooserFormat.CSV, "CSV", () -> {
            String out = null;
            switch (getSourceType()) {
                case CURRENT_QUERY_RESULT:
                    out = "Export the documents of the current query into a CSV file.";
                    break;
                case SELECTED_DOCUMENTS:
                    out = "Export the selected documents into a CSV file.";
                    break;
                case SINGLE_COLLECTION:
                default:
                    out = "Export a single collection/view into a CSV file.";
            }
            return out +
                    "\n\nComma Separated Values: It is a general and simple human-readable file format used to store tabular data. It does not store any type information.\n\nSelect this if you want to export your data to MS Excel or other spreadsheet applications.";

        }));
        formatItems.add(new RadioItem(ExportChooserFormat.SQL, "SQL", () -> {
            String out = null;
            switch (getSourceType()) {
                case CURRENT_QUERY_RESULT:
                    out = "Export the documents of the current query into a SQL file.";
                    break;
                case SELECTED_DOCUMENTS:
                    out = "Export the selected documents into a SQL file.";
                    break;
                case SINGLE_COLLECTION:
                default:
                    out = "Export a single collection/view into a SQL file.";
            }
            return out +
                    "\n\nGenerates a file that can be imported with common SQL tools, for instance, via a SQL command line shell.\n\nSelect this if you want to export your data into a SQL database.";

        }));
        formatItems.add(new RadioItem(ExportChooserFormat.BSON, "mongodump",
                "Export with mongodump.\n\nThis is a binary format that will perform a full export, including indexes and other collection/view metadata. It is lossless and supports full restoration of a server, database, collection or view.\n\nThe export is performed using MongoDB's 'mongodump' and can be restored by both Studio 3T and MongoDB's 'mongorestore' command line tool.\n\nNote: In case of a view (MongoDB 3.4+), only the view's definition is exported (unless data is explicitly included in the export)."));
        formatItems.add(new RadioItem(ExportChooserFormat.COLLECTION, "To Another Collection", () -> {
            String out;
            switch (getSourceType()) {
                case CURRENT_QUERY_RESULT:
                    out = "Export the documents of the current query to another collection, possibly on another server.";
                    break;
                case SELECTED_DOCUMENTS:
                    out = "Export the selected documents to another collection, possibly on another server.";
                    break;
                case SINGLE_COLLECTION:
                default:
                    out = "Export all documents from a single collection/view to another collection, possibly on another server.";
            }
            return out;

        }));
    }

    /**
     * The three single-collection sources get fixed texts; any other source falls through to the
     * multi-collection wording, which isMultiDatabase picks.
     */
    private String getJsonDescription() {
        final ExportEvent sourceType = getSourceType();
        if (sourceType == ExportEvent.CURRENT_QUERY_RESULT) {
            return "Export the documents of the current query into a JSON file.";
        } else if (sourceType == ExportEvent.SELECTED_DOCUMENTS) {
            return "Export the selected documents into a JSON file.";
        } else if (sourceType == ExportEvent.SINGLE_COLLECTION) {
            return "Export a single collection/view into a JSON file.";
        } else if (isMultiDatabase()) {
            return "Export multiple collections and/or views from different databases into JSON files.\n\n" +
                    "Each collection/view will be exported to a <database_name>/<collection_name>.json file in the target folder.";
        } else {
            return "Export multiple collections and/or views into JSON files.\n\n" +
                    "Each collection/view will be exported to a <collection_name>.json file in the target folder.";
        }
    }

    /**
     * True for more than one source collection, or for pairs that name more than one distinct
     * database. For example, pairs (a,x) and (b,y) give a distinct count of 2.
     */
    private boolean isMultiDatabase() {
        if ((sourceCollections != null) && (sourceCollections.size() > 1)) {
            return true;
        }
        if ((collectionPairs != null) && (collectionPairs.stream().map(Pair::getFirst).distinct().count() > 1)) {
            return true;
        }
        return false;
    }

    public boolean performFinish() {
        return true;
    }

    /**
     * Delegates to the format page, so formatPage must already exist, which addPages ensures.
     */
    public boolean canFinish() {
        return formatPage.isPageComplete();
    }

    @Override
    public void addPages() {
        super.addPages();
        if (hasSourcePage) {
            // Added before the format page so it comes first; the field is assigned inside the
            // call.
            addBasePage(sourcePage = new ExportChooserSourcePage(this));
        }
        addBasePage(formatPage = new ExportChooserFormatPage(this));
    }

    public IWizardPage getStartingPage() {
        return (sourcePage != null) ? sourcePage : formatPage;
    }


    @Override
    protected String getFinishLabel() {
        return "Start Export";
    }

    public void setSingleCollectionOnly(final boolean set) {
        singleCollectionOnly = set;
    }

    public void setView(final boolean isView) {
        this.isView = isView;
    }

    /**
     * The list must be non-null. Two or more documents set multipleSelection, and one or more set
     * hasSelectedDocuments.
     */
    public void setSelectedDocuments(final List documents) {
        selectedDocuments = documents;
        multipleSelection = selectedDocuments.size() > 1;
        hasSelectedDocuments = selectedDocuments.size() > 0;
    }

    public ExportChooserFormat getSelectedFormat() {
        return (ExportChooserFormat) formatPage.getSelectedValue();
    }

    /**
     * Falls back to defaultSourceType when there is no source page or nothing on it is selected
     * yet.
     */
    public ExportEvent getSourceType() {
        if (sourcePage != null) {
            ExportEvent select = (ExportEvent) sourcePage.getSelectedValue();
            select = (select != null) ? select : defaultSourceType;
            return select;
        }
        return defaultSourceType;
    }

    /**
     * Only find queries yield text; every other query type, and a null query, gives an empty
     * string.
     */
    final String getQueryText() {
        return (query instanceof FindQuery) ? query.toJson() : "";
    }
}
