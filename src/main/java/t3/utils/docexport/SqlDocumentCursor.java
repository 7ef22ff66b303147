/*
 * Builds nested documents from a tree of dataset configuration nodes by querying SQL tables row by
 * row. The constructor validates the field keys at every object level. setListener then acquires
 * the connection if needed, works out which columns each table needs and opens the root query,
 * which the DocumentIterator from openReader walks. For each root row, applyRelationFilter
 * attaches one matching row per one-to-one relationship, and buildNestedDocument maps value
 * columns, nested objects and sub-collections into one ObjectNode, with readRecords issuing one
 * query per parent row for each collection. tableColumns, resultSet, sqlConnection and schemaCache
 * are state shared by all these steps.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import db.veltavio.ExportSettings;
import db.veltavio.ResultCursor;
import db.veltavio.RowMapper;
import db.veltavio.SelectStatement;
import db.veltavio.SqlConnection;
import db.veltavio.SqlStatementBuilder;
import db.veltavio.TableMetadataUtils;
import db.veltavio.TableName;
import t3.veltavio.connman.ConnectionConfig;
import app.veltavio.schema.Row;
import app.veltavio.schema.TableDefinition;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionHandle;
import t3.utils.jobs.JobException;
import t3.utils.dataset.source.DataSource;
import t3.utils.dataset.source.DocumentCursor;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import app.utils.document.DottedPathConverter;
import app.utils.document.ObjectNode;
import t3.utils.export.policy.FieldExportException;
import t3.utils.export.policy.DocumentExportException;

/**
 * DataSource implementation that streams RootDocument objects from a relational dataset
 * by repeatedly issuing SELECT statements (Mongo-like cursor over SQL tables).
 * DocumentCursor instances pull rows lazily via ResultCursor and expose them as RootDocument objects.
 */
public class SqlDocumentCursor implements DataSource {

    /**
     * Used as the SQL row limit of the root query, and of collection queries when batchSize is not
     * positive. As maxRows it also switches off DocumentIterator's cap.
     */
    public static final int NO_LIMIT = -1;

    private final ConnectionHandle connectionProvider;
    private SqlConnection sqlConnection;
    private final ExportSettings dialect;
    private final DatasetConfiguration query;
    final int limit;
    /**
     * Maps each dataset name to the columns selected from it: its value columns plus its side of
     * every join condition. Filled by setListener and read by every query.
     */
    private Map<String, List<String>> tableColumns;
    private final int batchSize;
    /**
     * Keyed by qualified table name, so table metadata is looked up at most once per table for the
     * life of this cursor.
     */
    private Map<TableName, TableDefinition> schemaCache = new HashMap<>();
    /**
     * Root rows of the main dataset. DocumentIterator consumes it directly, one row per document.
     */
    ResultCursor resultSet;

    public SqlDocumentCursor(ConnectionHandle connectionHandle, DatasetConfiguration config, ExportSettings settings) {
        this(connectionHandle, null, config, settings, NO_LIMIT, -1);
    }

    public SqlDocumentCursor(ConnectionHandle connectionHandle, DatasetConfiguration config, ExportSettings settings, int maxRows, int batchSize) {
        this(connectionHandle, null, config, settings, maxRows, batchSize);
    }

    public SqlDocumentCursor(SqlConnection sqlConnection, DatasetConfiguration config, ExportSettings settings) {
        this(null, sqlConnection, config, settings, NO_LIMIT, -1);
    }

    public SqlDocumentCursor(SqlConnection sqlConnection, DatasetConfiguration config, ExportSettings settings, int maxRows, int batchSize) {
        this(null, sqlConnection, config, settings, maxRows, batchSize);
    }

	private SqlDocumentCursor(
			ConnectionHandle connectionHandle, 
			SqlConnection sqlConnection, 
			DatasetConfiguration config, 
			ExportSettings settings, 
			int maxRows, 
			int batchSize) {
		
		// Exclusive or: passing both a handle and a connection fails, and so does passing neither.
		Validate.isTrue(connectionHandle != null ^ sqlConnection != null, 
                "Exactly one of the parameters 'sqlConnectionProvider' and 'sqlConnection' " +
                "must be non-null (the other must be null)");

        this.connectionProvider = connectionHandle;
        this.sqlConnection = sqlConnection;
        this.query = config;
        this.dialect = settings;
        this.limit = maxRows;
        this.batchSize = batchSize;

        // Validate the field names
        DottedPathConverter converter = new DottedPathConverter(settings);
        // Each list holds the keys of one object level, so names are validated per level.
        for (List<String> fields : flattenKeys(config.getRootContainer())) {
            converter.validateFieldNames(fields);
        }
	}

    /**
     * Walks depth first and yields one key list per ObjectField. Only values that are themselves
     * ObjectFields are followed, not the contents of context nodes. Example: a root with keys a
     * and b, where b is an object with keys c and d, gives [[a, b], [c, d]].
     */
    private List<List<String>> flattenKeys(ObjectField objectField) {
    	List<Pair<String, ConfigMutation>> fields = objectField.getFields();
        List<String> fieldKeys = fields.stream()
            .map(Pair::getKey)
            .collect(Collectors.toList());
        List<ObjectField> nestedObjects = fields.stream()
            .map(Pair::getValue)
            .filter(ObjectField.class::isInstance)
            .map(ObjectField.class::cast)
            .collect(Collectors.toList());

        List<List<String>> allKeys = new ArrayList<List<String>>();
        allKeys.add(fieldKeys);

        for (ObjectField nestedObject : nestedObjects) {
            allKeys.addAll(flattenKeys(nestedObject));
        }

        return allKeys;
    }

    /**
     * Must run before openReader() is iterated, because it sets tableColumns and resultSet, which
     * the iterator and all sub-queries read.
     */
    @Override
    public void setListener(Consumer<String> status) {

    	// If the ConnectionProvider was used, then the connection must be acquired
    	// from it in this method.
    	if (this.connectionProvider != null) {
    		try {
    			// The connection is obtained here rather than in the constructor. close detaches
    			// it only in this handle case.
    			this.sqlConnection = this.connectionProvider.getConnection();
			} catch (InterruptedException e) {
				throw new JobException(e);
			} catch (ConnectionException e) {
				throw new JobException(e);
			}
    	}

        // Must be built before any query, since the root select and every queryRows call take
        // their column lists from it.
        tableColumns = buildColumnMap(query.getRoot());
        Dataset table = query.getRoot().getContext().getMainDataset();
        SqlStatementBuilder builder = sqlConnection.getStatementBuilder();
        // Table metadata comes from schemaCache, and catalog and schema are set on the builder
        // before the select is built.
        builder.createTable(resolveTable(table));
        builder.setParameter(table.getCatalog(), table.getSchema());

        List<String> columns = tableColumns.get(table.getName());

        status.accept("Performing SQL query...");
        // No filter columns, no parameters and no SQL limit: every root row is fetched, and
        // DocumentIterator applies any row cap.
        SelectStatement statement = builder.selectWithLimit(table.getTableName(), Collections.emptyList(), columns, NO_LIMIT);
        resultSet = sqlConnection.query(statement, Collections.emptyList());
    }

    /**
     * Every table name is first seeded with an empty set, because fillColumnMap only adds columns
     * to tables already present. The sets remove duplicates, such as a column used both as a value
     * and as a join key, before being turned into lists.
     */
    private static Map<String, List<String>> buildColumnMap(ConfigMutation queryNode) {
        Set<String> allTableNames = collectTableNames(queryNode);
        Map<String, Set<String>> map = new HashMap<String, Set<String>>();

        for (String tableName : allTableNames) {
            map.putIfAbsent(tableName, new HashSet<String>());
        }

        fillColumnMap(map, queryNode);
        return map.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> new ArrayList<String>(
                        entry.getValue())
                  )
              );
        
    }

    /**
     * A context node contributes its main dataset, the targets of its one-to-one relationships and
     * whatever its content contributes. An ObjectField contributes the union over its fields. Any
     * other node contributes nothing.
     */
    private static Set<String> collectTableNames(ConfigMutation queryNode) {
        Set<String> tables = new HashSet<String>();
        if (queryNode instanceof AbstractContextNode) {
            DatasetGroup relation = ((AbstractContextNode)queryNode).getContext();
            tables.add(relation.getMainDataset().getName());
            for (DatasetRelation view : (List<DatasetRelation>) relation.getOneToOneRelationships()) {
                tables.add(view.getDataset().getName());
            }
            tables.addAll(collectTableNames(((AbstractContextNode)queryNode).getContent()));
        } else if (queryNode instanceof ObjectField) {
            ((List<Pair<String, ConfigMutation>>) ((ObjectField) queryNode).getFields()).forEach(pair -> tables.addAll(collectTableNames(pair.getValue())));
        }
        return tables;
    }

    private static void fillColumnMap(Map<String, Set<String>> map, ConfigMutation queryNode) {
        if (queryNode instanceof AbstractContextNode) {
            DatasetGroup relation = ((AbstractContextNode) queryNode).getContext();
            // Both sides of the parent join are selected so queryRows can later read the parent
            // value from the parent row. Example: a join orders.id = items.order_id adds id to
            // orders and order_id to items.
            if (relation.getJoinConditionsWithParent() != null) {
                String sourceAlias = relation.getParentDatasetOfJoin();
                String sourceTable = relation.getMainDataset().getName();
                for (ColumnPair column : (List<ColumnPair>) relation.getJoinConditionsWithParent()) {
                    // Only tables seeded by collectTableNames receive columns; other names are
                    // ignored.
                    if (map.containsKey(sourceAlias)) {
                        map.get(sourceAlias).add(column.getParentTableColumn());
                    }
                    if (map.containsKey(sourceTable)) {
                        map.get(sourceTable).add(column.getChildTableColumn());
                    }
                }
            }
            // One-to-one joins are recorded the same way, so the row fetched in
            // applyRelationFilter carries its join column and the parent row holds the value to
            // match.
            for (DatasetRelation view : (List<DatasetRelation>) relation.getOneToOneRelationships()) {
                String targetAlias = view.getParentDatasetName();
                Dataset targetTable = view.getDataset();
                for (ColumnPair column : (List<ColumnPair>) view.getJoinConditions()) {
                    if (map.containsKey(targetAlias)) {
                        map.get(targetAlias).add(column.getParentTableColumn());
                    }
                    if (map.containsKey(targetTable.getName())) {
                        map.get(targetTable.getName()).add(column.getChildTableColumn());
                    }
                }
            }
        } else if (queryNode instanceof ValueFromSqlColumnNode) {
            // A value column is added to the list of the dataset it references.
            ColumnRef columnRef = ((ValueFromSqlColumnNode) queryNode).getColumnReference();
            if (map.containsKey(columnRef.getDatasetName())) {
                map.get(columnRef.getDatasetName()).add(columnRef.getColumn());
            }
        }
        // Recursion is kept separate from the per-node work above so that AbstractContextNode children
        // and ObjectField fields are both walked after the current node is recorded.
        if (queryNode instanceof AbstractContextNode) {
            // Context nodes recurse into their content, and ObjectFields into each field's value.
            fillColumnMap(map, ((AbstractContextNode) queryNode).getContent());
        } else if (queryNode instanceof ObjectField) {
            ((List<Pair<String, ConfigMutation>>) ((ObjectField) queryNode).getFields()).forEach(pair -> fillColumnMap(map, pair.getValue()));
        }
    }

    @Override
    public void close() throws Exception {
        // resultSet is null if setListener never ran. A SqlConnection passed directly to the
        // constructor is not closed or detached here.
        if (resultSet != null) {
            resultSet.close();
        }
        if (connectionProvider != null && sqlConnection != null) {
        	connectionProvider.detach();
        }
    }

    @Override
    public long size() {
        return -2;
    }

    @Override
    public String getDisplayString() {
        return String.format("%s @ %s",
                query.getRoot().getContext().getMainDataset().getQualifiedName(),
                getConnection().getDisplayName(true));
    }

    /**
     * Display information comes from the handle's manager, or otherwise from the connection
     * itself.
     */
    private ConnectionConfig getConnection() {
    	if (connectionProvider != null) {
    		return connectionProvider.getManager();
    	} else {
    		return sqlConnection.getConnection();
    	}
    }


    @Override
    public DocumentCursor openReader() {
        // Every reader works over this cursor's single resultSet, so rows consumed by one reader
        // are not seen by another.
        AbstractContextNode queryNode = query.getRoot();
        ObjectField fieldsNode = query.getRootContainer();
        Dataset tableRef = queryNode.getContext().getMainDataset();
        return new DocumentIterator(this, tableRef, queryNode, fieldsNode);
    }

    /**
     * For each one-to-one relationship whose parent alias already has a row in the context,
     * fetches at most one matching target row and adds it under the target's name. With no match,
     * the context is left as it was. Relationships are processed in list order, so a later one can
     * join on a row added by an earlier one.
     */
    RowContext applyRelationFilter(RowContext context, DatasetGroup relation) {
        for (DatasetRelation view : (List<DatasetRelation>) relation.getOneToOneRelationships()) {
            String targetAlias = view.getParentDatasetName();
            Dataset targetTable = view.getDataset();
            if (!context.containsAlias(targetAlias)) {
                continue;
            }

            Row constraintRow = context.getRow(targetAlias);
            List comparisons = view.getJoinConditions();
            try (
                ResultCursor viewResults = queryRows(targetTable, constraintRow, comparisons, 
                    tableColumns.get(targetTable.getName()), 1);
            ) {
                if (viewResults.hasNext()) {
                    Row viewRow = (Row) viewResults.next();
                    context = context.withRow(targetTable.getName(), viewRow);
                }
            }
        }
        return context;
    }

    /**
     * Each collection field becomes an ArrayNode named by its key, holding the records for that
     * field and left empty when none are found. The wrapper's own name plays no part, because
     * mergeDocuments only reads its fields.
     */
    private ObjectNode buildDocument(RowContext context, List<Pair<String, ContextNode>> fieldNodes)
            throws FieldExportException, DocumentExportException {
        ObjectNode document = new ObjectNode("placeholder");
        for (Pair<String, ContextNode> entry : fieldNodes) {
            String fieldName = entry.getKey();
            ContextNode collectionNode = entry.getValue();
            List<DocumentNode> documents = readRecords(collectionNode, context);
            ArrayNode arrayNode = new ArrayNode(fieldName);
            for (DocumentNode doc : documents) {
                arrayNode.append(doc);
            }
            document.appendField(arrayNode);
        }
        return document;
    }

    private List<DocumentNode> readRecords(ContextNode collectionNode, RowContext context)
            throws FieldExportException, DocumentExportException {
        DatasetGroup relation = collectionNode.getContext();
        Dataset targetTable = relation.getMainDataset();
        String sourceAlias = relation.getParentDatasetOfJoin();
        // A table with no selected columns yields no records and is never queried.
        List<String> allColumns = tableColumns.getOrDefault(targetTable.getName(), Collections.emptyList());

        if (allColumns.isEmpty()) {
            return Collections.emptyList();
        }

        // A missing parent row, for example from a one-to-one relationship that found no match,
        // yields an empty collection.
        Row sourceRow = context.getRow(sourceAlias);
        if (sourceRow == null) {
            return Collections.emptyList();
        }

        // A positive batchSize caps the rows fetched per parent row. Otherwise the query has no
        // SQL limit.
        int fetchSize = (batchSize > 0) ? batchSize : NO_LIMIT;
        try (ResultCursor viewResults = queryRows(targetTable, sourceRow, relation.getJoinConditionsWithParent(), allColumns, fetchSize)) {
            List<DocumentNode> documents = new ArrayList<DocumentNode>();

            while (viewResults.hasNext()) {
                Row resultRow = (Row) viewResults.next();
                // Each child row is added to a copy of the context, and its own one-to-one rows
                // are resolved before its content is mapped.
                RowContext filteredContext = context.withRow(targetTable.getName(), resultRow);
                filteredContext = applyRelationFilter(filteredContext, relation);
                ConfigMutation child = collectionNode.getContent();
                if (child instanceof ObjectField) {
                    ObjectNode nestedMap = buildNestedDocument(filteredContext, ((ObjectField) child).getFields());
                    documents.add(nestedMap);
                    continue;
                }

                // A bare value child is mapped through a one-field wrapper, and only that field is
                // kept, so the array holds plain values rather than objects.
                if (child instanceof ValueFromSqlColumnNode) {
                    ObjectNode wrapper = buildNestedDocument(
                        filteredContext, 
                        Collections.singletonList(new Pair<String, ConfigMutation>("placeholder", child)));
                    documents.add(wrapper.getFields().get(0));
                    continue;
                }

                // A nested collection produces an array inside the array, with one inner array per
                // child row.
                if (child instanceof ContextNode) {
                    ArrayNode nestedArray = new ArrayNode("placeholder");
                    List<DocumentNode> fields = readRecords((ContextNode) child, filteredContext);
                    for (DocumentNode field : fields) {
                        nestedArray.append(field);
                    }
                    documents.add(nestedArray);
                    continue;
                }

                if (child == null) {
                    continue;
                }

                // Any other node type is logged and yields no element for that row.
                Logger.error("Unexpected Node type: " + child.getClass().getCanonicalName());
            }
            return documents;
        }
    }

    /**
     * Builds one object from three partial documents: mapped value columns, nested objects and
     * collection arrays. These are merged in the key order of fieldNodes, and a key produced twice
     * raises IllegalArgumentException.
     */
    ObjectNode buildNestedDocument(RowContext context, List<Pair<String, ConfigMutation>> fieldNodes)
            throws FieldExportException, DocumentExportException {
    	
    	// Load the value fields of each table row into a document; all documents
    	// are merged into one at the end.
        List<Pair<String, ValueFromSqlColumnNode>> entryNodes = selectValueNodes(fieldNodes);
        // Value fields are grouped by dataset so each table's row is mapped in a single RowMapper
        // call. A dataset with no row in the context is skipped, and its fields are left out of
        // the output.
        Map<String, List<Pair<String, ValueFromSqlColumnNode>>> groupedEntries = entryNodes.stream()
                .collect(Collectors.groupingBy(pair -> pair.getValue().getColumnReference().getDatasetName()));
        List<ObjectNode> mappedDocuments = new ArrayList<ObjectNode>();

        for (String prefix : groupedEntries.keySet()) {
            Row row = context.getRow(prefix);
            if (row == null) {
                continue;
            }
            List<Pair<String, ValueFromSqlColumnNode>> entryList = groupedEntries.get(prefix);
            List entryNodesForDoc = toEntryNodes(entryList);
            ObjectNode doc = RowMapper.buildDocument(row, dialect, entryNodesForDoc);
            mappedDocuments.add(doc);
        }

        // Add each sub-object as a separate document
        List<Pair<String, ObjectField>> objectEntries = selectObjectNodes(fieldNodes);
        // Each nested object is built recursively from the same context, renamed to its key and
        // wrapped, so mergeDocuments finds it as a field with that key.
        for (Pair<String, ObjectField> objectEntry : objectEntries) {
            String objectKey = objectEntry.getKey();
            ConfigMutation objectDocumentNode = objectEntry.getValue();
            ObjectNode nestedObjectDoc = buildNestedDocument(context, ((ObjectField) objectDocumentNode).getFields());
            nestedObjectDoc.setName(objectKey);

            ObjectNode mergedObjectWrapper = new ObjectNode("placeholder");
            mergedObjectWrapper.appendField(nestedObjectDoc);
            mappedDocuments.add(mergedObjectWrapper);
        }

        // Add all sub-collections as one document
        List<Pair<String, ContextNode>> placeholderEntries = selectPlaceholderNodes(fieldNodes);
        // All collection fields go into one document.
        ObjectNode placeholderDoc = buildDocument(context, placeholderEntries);
        mappedDocuments.add(placeholderDoc);
        // The configuration's key order decides the output order, not the grouping order used
        // above.
        List<String> finalFields = fieldNodes.stream().map(Pair::getKey).collect(Collectors.toList());

        return mergeDocuments(mappedDocuments, finalFields);
    }

    private ResultCursor queryRows(Dataset targetTable, Row sourceRow, List<ColumnPair> columnPairs, List<String> allTargetColumns, int limit) {
        
    	SqlStatementBuilder builder = sqlConnection.getStatementBuilder();
        builder.createTable(resolveTable(targetTable));
        builder.setParameter(targetTable.getCatalog(), targetTable.getSchema());
        
        // Child-side join columns are passed as filter columns, and the parent-side values, read
        // from sourceRow in the same order, become the parameters. A pair id to order_id thus
        // matches order_id against the source row's id.
        SelectStatement statement = builder.selectWithLimit(
            targetTable.getTableName(),
            columnPairs.stream().map(ColumnPair::getChildTableColumn).collect(Collectors.toList()), 
            allTargetColumns, limit);
        
        List params = (List) columnPairs.stream()
            .map(pair -> sourceRow.getValue(pair.getParentTableColumn()))
            .collect((Collectors.toList()));
        
        return sqlConnection.query(statement, params);
    }

    /**
     * Each node is wrapped in a ColumnDescriptor, so RowMapper names the output field by the pair
     * key instead of by the column name.
     */
    private static List toEntryNodes(List<Pair<String, ValueFromSqlColumnNode>> entries) {
        return (List) entries.stream()
                .map(pair -> {
                    ValueFromSqlColumnNode valueNode = pair.getValue();
                    return new ColumnDescriptor(valueNode, pair);
                })
                .collect(Collectors.toList());
    }

    private TableDefinition resolveTable(Dataset table) {
        // Looked up only on a cache miss for this qualified table name.
        return schemaCache.computeIfAbsent(table.toQualifiedTableName(), tableName -> TableMetadataUtils
                .findTable(sqlConnection, tableName)
                .getTableRef());
    }

    private static List<Pair<String, ValueFromSqlColumnNode>> selectValueNodes(List<Pair<String, ConfigMutation>> fieldNodes) {
        return filterByType(fieldNodes, ValueFromSqlColumnNode.class);
    }

    private static List<Pair<String, ContextNode>> selectPlaceholderNodes(List<Pair<String, ConfigMutation>> fieldNodes) {
        return filterByType(fieldNodes, ContextNode.class);
    }

    private static List<Pair<String, ObjectField>> selectObjectNodes(List<Pair<String, ConfigMutation>> fieldNodes) {
        return filterByType(fieldNodes, ObjectField.class);
    }

    /**
     * Keeps the pairs whose value is an instance of clazz, preserving their order and their keys.
     */
    private static <T> List<Pair<String, T>> filterByType(List<Pair<String, ConfigMutation>> fieldNodes, Class<T> clazz) {
        return fieldNodes.stream()
                .filter(pair -> clazz.isInstance(pair.getValue()))
                .map(pair -> new Pair<String, T>(pair.getKey(), clazz.cast(pair.getValue())))
                .collect(Collectors.toList());
    }

    /**
     * Indexes each field name to the document holding it, then copies fields in fieldOrder. Names
     * absent from every document are skipped, and names not listed in fieldOrder are dropped.
     * Example: documents {a} and {b, c} with order [c, a, b] give {c, a, b}.
     */
    private static ObjectNode mergeDocuments(Collection<ObjectNode> documents, List<String> fieldOrder) {
        Map<String, ObjectNode> fieldToMap = new HashMap<String, ObjectNode>();
        for (ObjectNode document : documents) {
            for (DocumentNode field : document.getFields()) {
                if (fieldToMap.containsKey(field.getName())) {
                    // Two documents producing the same key cannot be merged, so the whole document
                    // fails.
                    throw new IllegalArgumentException((String) ("More than one object has a field with key \"" + field.getName() + "\""));
                }
                fieldToMap.put(field.getName(), document);
            }
        }

        ObjectNode merged = new ObjectNode("placeholder");
        for (String field : fieldOrder) {
            if (!fieldToMap.containsKey(field)) {
                continue;
            }
            ObjectNode source = fieldToMap.get(field);
            merged.appendField(source.getChild(field));
        }
        return merged;
    }

}
