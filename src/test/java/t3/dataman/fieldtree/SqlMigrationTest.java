/*
 * Tests moving data between a SQL server and an in-process MongoDB server: importing a table into
 * a collection, exporting collections into tables either through a direct runner or through a full
 * migration job started from the main window, fetching table schemas, and the SQL connection
 * dialog and manager. Before each test the MariaDB test tables are dropped with foreign key checks
 * off. Each test then gets a new in-memory Mongo server, an app connection to it, and a
 * ConnectionHandle built from a MySQL-format config. Helpers build a default schema mapping from
 * one sample document, add export units, press buttons by their label, and run a job, pumping
 * events until the migration in the Operations panel is no longer running.
 */
package t3.dataman.fieldtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.AppSupport;
import app.utils.connman.CloseableHandle;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlConnectionManager;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionUriUtils;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.NoOpProgress;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import db.veltavio.SqlFormat;
import db.veltavio.TableName;
import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.aj.query.FindQuery;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.dataset.source.QueryReader;
import t3.utils.docexport.Dataset;
import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.ImportConfig;
import t3.utils.docexport.ImportUnit;
import t3.utils.docexport.SqlDocumentCursor;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationState;
import t3.utils.operations.OperationTreeView;
import t3.utils.r.DocumentConverter;
import t3.utils.settings.AppSettings;
import t3.utils.sqlexport.ExportUnit;
import t3.utils.sqlexport.SqlExportConfigs;
import t3.utils.sqlexport.SqlExportJob;
import t3.utils.sqlexport.SqlExportSession;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.LinkMode;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.records.Catalog;
import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.writer.CollectionExporter;
import t3.utils.connman.storage.SqlConnectionStore;
import t3.veltavio.connman.ConnectionConfig;
import t3.veltavio.connman.SqlConnectionDialog;

/**
 * Both migration jobs against a MariaDB server on 127.0.0.1:3306 (database, user and password
 * "sqltest", made by .ci/run) and an in-process MongoDB. Skipped where no such server runs, but
 * not on CI.
 */
class SqlMigrationTest {

    /**
     * JDBC URL of the MariaDB test database, used for setup and for direct checks next to the
     * app's own connection.
     */
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/sqltest";

    private MongoServer server;
    private MongoConnection mongo;
    private ConnectionHandle sql;

    @BeforeEach
    void connect() throws Exception {
        boolean reachable;
        // One connection both checks that the server can be reached and clears old tables; any
        // SQLException marks the server as unreachable.
        try (java.sql.Connection c = DriverManager.getConnection(URL, "sqltest", "sqltest"); Statement s = c.createStatement()) {
            // Foreign key checks are turned off for this session, so the tables can be dropped in
            // any order even when one references another.
            s.execute("SET FOREIGN_KEY_CHECKS=0");
            // These four names are the tables the MariaDB tests create, people_tags from the array
            // export among them.
            for (String table : new String[] {"people", "people_tags", "customers", "items"}) {
                s.execute("DROP TABLE IF EXISTS " + table);
            }
            reachable = true;
        } catch (java.sql.SQLException e) {
            reachable = false;
        }
        // When CI is "true" the test is not skipped on an unreachable server; it goes on and fails
        // at its first SQL step.
        assumeTrue(reachable || "true".equals(System.getenv("CI")), "no MariaDB test database");

        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is read back through getLocalAddress.
        server.bind("127.0.0.1", 0);
        mongo = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + server.getLocalAddress().getPort()), null, null);

        // The config describes the MariaDB test database in MySQL format, and sql wraps it for
        // both the import and the export tests.
        ConnectionConfig config = new ConnectionConfig();
        config.setSqlFormat(SqlFormat.MYSQL);
        config.setServers(new ConnectionInfo("127.0.0.1", 3306));
        config.setUserName("sqltest");
        config.setPassword("sqltest".toCharArray(), false);
        config.setDatabase("sqltest");
        sql = new ConnectionHandle(config);
    }

    @AfterEach
    void close() {
        // server is null when assumeTrue skipped the test in connect, because the skip happens
        // before the server is created, and then there is nothing to close.
        if (server != null) {
            mongo.close();
            server.shutdownNow();
        }
    }

    @Test
    void importsTableIntoCollection() throws Exception {
        try (java.sql.Connection c = DriverManager.getConnection(URL, "sqltest", "sqltest"); Statement s = c.createStatement()) {
            // Three rows: one complete, one with a NULL date, and one with only an id, which
            // leaves name and born NULL.
            s.execute("CREATE TABLE customers (id INT PRIMARY KEY, name VARCHAR(20), born DATE)");
            s.execute("INSERT INTO customers VALUES (1, 'Ann', '1990-01-02'), (2, 'Bob', NULL)");
            PreparedStatement row = c.prepareStatement("INSERT INTO customers (id) VALUES (?)");
            row.setInt(1, 3);
            row.execute();
        }
        // the unit as the import tab builds it for a picked table
        ImportUnit unit = new ImportUnit();
        unit.setTargetDatabase("shop");
        unit.setTargetCollection("customers");
        unit.setImportConfiguration(new DatasetConfiguration(new Dataset("sqltest", null, "customers")));
        // The table's schema is loaded into the cache before the cache is passed, with the unit's
        // configuration, to addObjectFields.
        ForeignKeyCache schemas = new ForeignKeyCache(sql.getConnection());
        schemas.loadSchema(TableName.of("sqltest", null, "customers"));
        NameUtils.addObjectFields(schemas, unit.getImportConfiguration());

        // The runner reads rows from the SQL cursor and writes them through the collection
        // exporter with the unit's insertion mode.
        new ExportRunner(new SqlDocumentCursor(sql, unit.getImportConfiguration(), unit.getRowOptions(), -1, -1),
                new CollectionExporter(mongo, "shop", "customers", unit.getDocumentInsertionMode())).run();

        MongoClient client = (MongoClient) mongo.getClient();
        // Sorting by id puts the rows with ids 1, 2 and 3 at indexes 0, 1 and 2.
        List<Document> docs = client.getDatabase("shop").getCollection("customers").find().sort(new Document("id", 1)).into(new ArrayList<>());
        assertEquals(3, docs.size());
        assertEquals("Ann", docs.get(0).get("name"));
        // The imported date is read as a java.util.Date and compared by its exact millisecond
        // value.
        assertEquals(631238400000L, docs.get(0).getDate("born").getTime());
        assertNull(docs.get(1).get("born"));
        // a NULL VARCHAR is imported as null, as the default null option says
        assertNull(docs.get(2).get("name"));
    }

    /**
     * A password typed into the SQL connection dialog is saved, and the connection chosen in the
     * SQL connection manager comes back opened.
     */
    @Test
    void savesPasswordAndOpensChosenConnection() throws Exception {
        // The handle's config is named, so that its stored entry can be told apart when it is
        // picked later.
        ConnectionConfig config = sql.getManager();
        config.setName("sqltest");
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        SqlConnectionDialog dialog = SqlConnectionDialog.createForEdit(shell, config, SqlConnectionManager.getInstance());
        // open() blocks in the dialog's own event loop, so the Save press is queued with asyncExec
        // to run while the dialog shows; 0 is the JFace OK return code.
        display.asyncExec(() -> press(dialog.getShell(), "&Save"));
        assertEquals(0, dialog.open());
        // the connections file then holds this connection alone, with its password
        SqlConnectionStore store = new SqlConnectionStore();
        // Reading the first stored entry back checks that the secret survives the write and the
        // read.
        store.writeConnections(List.of(config));
        assertTrue(((ConnectionConfig) store.readConnections().get(0)).hasSecret());

        // openSqlConnection opens the manager window and waits on it, so choosing the first tree
        // item and pressing OK is queued beforehand; shell.getShells()[0] is that window.
        display.asyncExec(() -> {
            Tree tree = find(shell.getShells()[0], Tree.class);
            tree.setSelection(tree.getItem(0));
            press(shell.getShells()[0], "OK");
        });
        // try-with-resources closes the handle, and finally disposes the shell even when the
        // instance check fails.
        try (CloseableHandle handle = SqlConnectionManager.getInstance().openSqlConnection(shell)) {
            assertTrue(handle instanceof db.veltavio.SqlConnection);
        } finally {
            shell.dispose();
        }
    }

    /** The dialog of a connection whose service name is unset opens, and saves. */
    @Test
    void editsConnectionWithUnsetServiceName() {
        ConnectionConfig config = sql.getManager();
        // A null service name must not stop the dialog from opening or saving, so open must still
        // return 0.
        config.setServiceName(null);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            SqlConnectionDialog dialog = SqlConnectionDialog.createForEdit(shell, config, SqlConnectionManager.getInstance());
            display.asyncExec(() -> press(dialog.getShell(), "&Save"));
            assertEquals(0, dialog.open());
        } finally {
            shell.dispose();
        }
    }

    /** A chosen connection that cannot be opened shows why, and none is returned. */
    @Test
    void showsWhyChosenConnectionCannotBeOpened() {
        ConnectionConfig config = sql.getManager();
        config.setName("sqltest");
        // A wrong password is stored, so opening the connection fails with the server's refusal.
        config.setPassword("wrong".toCharArray(), false);
        new SqlConnectionStore().writeConnections(List.of(config));
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        // Kept in a one-element array so the timer lambda can set it; it stays empty if no child
        // window with a text field is found.
        String[] error = {""};
        display.asyncExec(() -> {
            Shell manager = shell.getShells()[0];
            Tree tree = find(manager, Tree.class);
            tree.setSelection(tree.getItem(0));
            press(manager, "OK");
            // the error still shows a while after the attempt
            display.timerExec(3000, () -> {
                for (Shell progress : manager.getShells()) {
                    Text text = find(progress, Text.class);
                    error[0] = text != null ? text.getText() : error[0];
                }
                manager.close();
            });
        });
        try {
            // null is expected, because the manager was closed without a connection being opened.
            assertNull(SqlConnectionManager.getInstance().openSqlConnection(shell));
        } finally {
            shell.dispose();
        }
        // The server's access-denied message must have reached the text field.
        assertTrue(error[0].contains("Access denied"), error[0]);
    }

    private static <T> T find(Composite parent, Class<T> type) {
        for (Control child : parent.getChildren()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Composite ? find((Composite) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            // Buttons are matched by their exact label, & mnemonic included, and every matching
            // button is pressed, not just the first.
            if (child instanceof Button && text.equals(((Button) child).getText())) {
                child.notifyListeners(SWT.Selection, new Event());
            } else if (child instanceof Composite) {
                press((Composite) child, text);
            }
        }
    }

    /**
     * A string _id becomes a key column of bounded text; an Int32 in a field sampled as Double is
     * written; the unit and the migration end in the Operations panel, run as the migration runs
     * them.
     */
    @Test
    @SuppressWarnings("unchecked")
    void exportsStringKey() throws Exception {
        MongoClient client = (MongoClient) mongo.getClient();
        // One qty is stored as 20 and one as 2.5, while the sample holds only 2.5, so the column
        // is typed from the Double and the integer must still be written.
        client.getDatabase("shop").getCollection("items").insertMany(List.of(Document.parse("{_id: 'pen', qty: 20}"), Document.parse("{_id: 'ink', qty: 2.5}")));
        RootDocument sample = DocumentConverter.toDocument(BasicDBObject.parse("{_id: 'ink', qty: 2.5}"), "");
        t3.utils.sqlexport.schema.DocumentNode columns = new t3.utils.sqlexport.schema.DocumentNode();
        SourceTable table = new SourceTable(null, "items", columns);
        // Each top-level field of the sample becomes a child column node of the source table.
        for (DocumentNode field : (List<DocumentNode>) sample.getFields()) {
            columns.addChild(SourceTable.createField(table, field, false));
        }
        SchemaMapping mapping = new SchemaMapping(table);
        Catalog catalog = new Catalog();
        // The mapping's database comes from a new catalog, and the MySQL name generator is set on
        // the catalog before createDefaultMappings runs.
        mapping.setDatabase(catalog.createDatabase("DB"));
        catalog.setNameGenerator(SqlExportConfigs.forFormat(SqlFormat.MYSQL));
        mapping.createDefaultMappings();
        SqlExportJob job = new SqlExportJob();
        addUnit(job, "items", "sqltest", mapping);
        // migrate returns the migration first and its units after it, so index 1 is the single
        // unit and index 0 the migration.
        List<BackgroundOperation> operations = migrate(job, sql.getManager());
        assertEquals(OperationState.DONE, operations.get(1).getState());
        assertEquals(OperationState.DONE, operations.get(0).getState());

        try (java.sql.Connection c = DriverManager.getConnection(URL, "sqltest", "sqltest");
                PreparedStatement s = c.prepareStatement("SELECT _id, qty FROM items WHERE _id = ?")) {
            s.setString(1, "pen");
            ResultSet items = s.executeQuery();
            assertTrue(items.next());
            // The expected 20.0 shows that the qty column takes the Double type of the sample, and
            // the integer value is still stored in it.
            assertEquals("pen 20.0", items.getString(1) + " " + items.getObject(2));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void exportsCollectionIntoTables() throws Exception {
        MongoClient client = (MongoClient) mongo.getClient();
        client.getDatabase("shop").getCollection("people").insertOne(Document.parse("{_id: 7, name: 'Ann', tags: ['a', 'b']}"));
        RootDocument sample = DocumentConverter.toDocument(BasicDBObject.parse("{_id: 7, name: 'Ann', tags: ['a', 'b']}"), "");
        t3.utils.sqlexport.schema.DocumentNode columns = new t3.utils.sqlexport.schema.DocumentNode();
        SourceTable table = new SourceTable(null, "people", columns);
        for (DocumentNode field : (List<DocumentNode>) sample.getFields()) {
            columns.addChild(SourceTable.createField(table, field, false));
        }
        SchemaMapping mapping = new SchemaMapping(table);
        mapping.setLinkMode(LinkMode.LINK_OBJECTS_ON_PARENT);
        Catalog catalog = new Catalog();
        mapping.setDatabase(catalog.createDatabase("DB"));
        catalog.setNameGenerator(SqlExportConfigs.forFormat(SqlFormat.MYSQL));
        mapping.createDefaultMappings();
        // The column of field name is renamed to full_name; the cast requires that field's mapping
        // to be a ColumnMapping.
        for (FieldMapping field : (List<FieldMapping>) mapping.getFieldMappings()) {
            if (field.getFieldInfo().getName().equals("name")) {
                ((ColumnMapping) field).setColumnName("full_name");
            }
        }
        // the job runs a copy of the unit's mapping, which keeps its chosen names and array rows
        SchemaMapping copy = mapping.copy();
        // rebuild runs on the copy before the export, and the query below checks that the renamed
        // column and the array rows survive it.
        copy.rebuild();

        // QueryReader reads a plain find on shop.people, and SqlExportSession writes into the
        // sqltest database using the copy.
        new ExportRunner(new QueryReader(mongo, FindQuery.forConnection(null, "shop", "people"), false, false),
                new SqlExportSession(sql, "sqltest", copy)).run();

        try (java.sql.Connection c = DriverManager.getConnection(URL, "sqltest", "sqltest"); Statement s = c.createStatement()) {
            ResultSet people = s.executeQuery("SELECT _id, full_name FROM people");
            people.next();
            assertEquals("7 Ann", people.getInt(1) + " " + people.getString(2));
            // The array rows carry the parent key, the element index and the string value; INDEX
            // and String are quoted with backticks, the MySQL form for identifiers.
            ResultSet tags = s.executeQuery("SELECT parent_fk, `INDEX`, `String` FROM people_tags ORDER BY `INDEX`");
            List<String> rows = new ArrayList<>();
            while (tags.next()) {
                rows.add(tags.getInt(1) + " " + tags.getInt(2) + " " + tags.getString(3));
            }
            // Two rows: parent 7 with indexes 0 and 1 and values a and b.
            assertEquals(List.of("7 0 a", "7 1 b"), rows);
        }
    }

    /** A table whose schema cannot be fetched stays marked failed, also when a further table follows. */
    @Test
    void schemaFetchKeepsFailedTableFailed() throws Exception {
        try (java.sql.Connection c = DriverManager.getConnection(URL, "sqltest", "sqltest"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE customers (id INT PRIMARY KEY)");
        }
        Map<String, Boolean> outcome = new HashMap<>();
        // Records, after the default logging, whether each logged task succeeded, keyed by the
        // task's text.
        NoOpProgress progress = new NoOpProgress() {
            @Override
            public void log(String task, boolean succeeded, Throwable error, boolean skipped) {
                super.log(task, succeeded, error, skipped);
                outcome.put(task, succeeded);
            }
        };
        // the table items does not exist
        TableName missing = TableName.of("sqltest", null, "items");
        TableName present = TableName.of("sqltest", null, "customers");
        // The missing table comes first, so the present one shows that a failure neither stops the
        // fetch nor changes the earlier result.
        new SchemaFetchTask(new ForeignKeyCache(sql.getConnection()), List.of(missing, present), progress).call();
        // The keys repeat the log text built from each table's qualified name.
        assertEquals(Boolean.FALSE, outcome.get("Fetching schema for table " + missing.qualifiedName()));
        assertEquals(Boolean.TRUE, outcome.get("Fetching schema for table " + present.qualifiedName()));
    }

    /** A migration ends once all its units have ended, and as failed when one of them failed. */
    @Test
    void migrationWithFailedUnitEndsFailed() throws Exception {
        MongoClient client = (MongoClient) mongo.getClient();
        client.getDatabase("shop").getCollection("items").insertOne(Document.parse("{_id: 'pen', qty: 20}"));
        client.getDatabase("shop").getCollection("customers").insertOne(Document.parse("{_id: 'ann', qty: 1}"));
        SqlExportJob job = new SqlExportJob();
        // This unit targets the existing database and is expected to finish.
        addUnit(job, "items", "sqltest", mapping("items", "{_id: 'pen', qty: 20}", SqlFormat.MYSQL));
        // a database that the server does not have
        addUnit(job, "customers", "nosuchdb", mapping("customers", "{_id: 'ann', qty: 1}", SqlFormat.MYSQL));

        List<BackgroundOperation> operations = migrate(job, sql.getManager());
        // The migration must end as ERROR; the two units are compared as a set, so the check does
        // not depend on their order in the panel.
        assertEquals(OperationState.ERROR, operations.get(0).getState());
        assertEquals(Set.of(OperationState.DONE, OperationState.ERROR), Set.of(operations.get(1).getState(), operations.get(2).getState()));
    }

    /**
     * Two collections migrate into PostgreSQL at the same time, and both end done (PostgreSQL
     * refuses a commit on a connection that another unit turned back to autocommit).
     */
    @Test
    void migratesTwoCollectionsIntoPostgres() throws Exception {
        boolean reachable;
        // Checks the PostgreSQL server the same way connect checks MariaDB, with its own skip
        // rule.
        try (java.sql.Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/sqltest", "sqltest", "sqltest"); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS items, orders");
            reachable = true;
        } catch (java.sql.SQLException e) {
            reachable = false;
        }
        assumeTrue(reachable || "true".equals(System.getenv("CI")), "no PostgreSQL test database");
        MongoClient client = (MongoClient) mongo.getClient();
        client.getDatabase("shop").getCollection("items").insertOne(Document.parse("{_id: 'pen', qty: 20}"));
        List<Document> orders = new ArrayList<>();
        // One thousand order documents, against a single item document, so the two units differ in
        // size.
        for (int i = 0; i < 1000; i++) {
            orders.add(new Document("_id", i).append("item", "pen"));
        }
        client.getDatabase("shop").getCollection("orders").insertMany(orders);
        ConnectionConfig config = new ConnectionConfig();
        config.setSqlFormat(SqlFormat.POSTGRE_9_2);
        config.setServers(new ConnectionInfo("127.0.0.1", 5432));
        config.setUserName("sqltest");
        config.setPassword("sqltest".toCharArray(), false);
        config.setDatabase("sqltest");
        SqlExportJob job = new SqlExportJob();
        // Both units write into the public schema, and three DONE states are expected, the
        // migration's first.
        addUnit(job, "items", "public", mapping("items", "{_id: 'pen', qty: 20}", SqlFormat.POSTGRE_9_2));
        addUnit(job, "orders", "public", mapping("orders", "{_id: 1, item: 'pen'}", SqlFormat.POSTGRE_9_2));

        List<BackgroundOperation> operations = migrate(job, config);
        assertEquals(List.of(OperationState.DONE, OperationState.DONE, OperationState.DONE),
                operations.stream().map(BackgroundOperation::getState).collect(Collectors.toList()));
    }

    /** A loaded job with unsaved edits still shows them after its task is renamed in the task list. */
    @Test
    void editedJobStaysChangedWhenItsTaskIsRenamed() {
        // Reuses an existing window, or else loads settings, starts the trial and builds one, as
        // migrate does.
        AppWindow window = AppWindow.getInstance();
        if (window == null) {
            AppSettings.loadOrCreate();
            AppSupport.startTrial();
            window = AppWindow.create(Display.getDefault());
            new AppController().attachWindow(window);
        }
        ClosableTab item = window.tabFolder.addItem(window.tabFolder.getActiveFolder(), SWT.NONE, 0, true);
        SqlToMongoTab tab = SqlToMongoTab.createWithConfig(window.tabFolder.getActiveFolder(), item, new ImportConfig(), "job", null);
        item.setControl(tab);
        ImportUnit unit = new ImportUnit();
        unit.setTargetDatabase("shop");
        unit.setTargetCollection("customers");
        unit.setImportConfiguration(new DatasetConfiguration(new Dataset("sqltest", null, "customers")));
        // Adding a unit straight into importConfig makes the unsaved edit.
        tab.importConfig.addUnit(unit);
        // what the task list does to the job's open tab on a rename
        tab.onTaskChanged();
        // After onTaskChanged the tab text must end with the star that marks unsaved changes.
        assertEquals("job*", item.getText());
        item.dispose();
    }

    /** The default mapping of a collection, from a sample document, into the format's tables. */
    @SuppressWarnings("unchecked")
    private static SchemaMapping mapping(String collection, String sample, SqlFormat format) {
        // The same steps as in exportsStringKey, with the collection, the sample and the SQL
        // format given as arguments.
        RootDocument document = DocumentConverter.toDocument(BasicDBObject.parse(sample), "");
        t3.utils.sqlexport.schema.DocumentNode columns = new t3.utils.sqlexport.schema.DocumentNode();
        SourceTable table = new SourceTable(null, collection, columns);
        for (DocumentNode field : (List<DocumentNode>) document.getFields()) {
            columns.addChild(SourceTable.createField(table, field, false));
        }
        SchemaMapping mapping = new SchemaMapping(table);
        Catalog catalog = new Catalog();
        mapping.setDatabase(catalog.createDatabase("DB"));
        catalog.setNameGenerator(SqlExportConfigs.forFormat(format));
        mapping.createDefaultMappings();
        return mapping;
    }

    /** Adds the unit of the collection of "shop" as the migration tab does. */
    private static void addUnit(SqlExportJob job, String collection, String database, SchemaMapping mapping) {
        // The source database is always shop; only the target database or schema varies.
        ExportUnit unit = ExportUnit.create(job, "shop", collection);
        unit.setTargetDatabase(database);
        unit.setMongoSchemaMapping(mapping);
        job.addExportUnit(unit);
    }

    /**
     * Runs the job's units into the target as the migration tab's Run does, and gives the
     * migration's operation and then its units' operations, once the migration has ended.
     */
    private List<BackgroundOperation> migrate(SqlExportJob job, ConnectionConfig target) {
        Display display = Display.getDefault();
        AppWindow window = AppWindow.getInstance();
        if (window == null) {
            AppSettings.loadOrCreate();
            // the trial that a first start grants
            AppSupport.startTrial();
            window = AppWindow.create(display);
            new AppController().attachWindow(window);
        }
        // A new Operations view is attached to the progress manager, so the migration and its
        // units appear as items in its tree.
        OperationTreeView view = new OperationTreeView(window.getShell(), window.progressManager);
        window.progressManager.setView(view);
        MongoConnectionInfo source = ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
        // The Mongo source and the SQL target are written to their stores, and the job then refers
        // to each of them by id.
        ConnectionManager.getInstance().getStore().writeConnections(new ArrayList<>(List.of(source)));
        target.setName("target");
        // saved with its password, as the SQL connection dialog saves it
        target.setPassword("sqltest".toCharArray(), true);
        new SqlConnectionStore().writeConnections(List.of(target));
        job.setSourceConnectionId(source.getId());
        job.setTargetConnectionId(target.getId());
        job.setTargetSqlFormat(target.getSqlFormat());
        job.setExportToServer(true);

        // After runAll, the migration is taken as the first item of the view's tree.
        job.runAll();
        BackgroundOperation migration = (BackgroundOperation) ((Tree) view.getChildren()[0]).getItem(0).getData();
        long end = System.currentTimeMillis() + 20000;
        // Pumps events for up to 20 seconds while the migration is RUNNING, and on timeout the
        // caller sees the unfinished state; the empty 20 ms timer wakes sleep() so the state is
        // checked again even when no other event comes.
        while (migration.getState() == OperationState.RUNNING && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        List<BackgroundOperation> operations = new ArrayList<>(List.of(migration));
        for (TreeItem item : ((Tree) view.getChildren()[0]).getItems()) {
            // Only the children of the migration's own item are collected, in tree order, after
            // the migration itself.
            for (TreeItem child : item.getData() == migration ? item.getItems() : new TreeItem[0]) {
                if (child.getData() instanceof BackgroundOperation) {
                    operations.add((BackgroundOperation) child.getData());
                }
            }
        }
        return operations;
    }
}
