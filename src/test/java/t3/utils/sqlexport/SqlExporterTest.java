package t3.utils.sqlexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.veltavio.schema.SqlType;
import db.veltavio.SqlFormat;
import db.veltavio.ValueConverter;
import t3.utils.r.DocumentConverter;
import t3.utils.sqlexport.mongomappings.LinkMode;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.sqlexport.records.Catalog;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.ForeignKeyColumn;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.sqlexport.schema.SourceTable;

class SqlExporterTest {

	@Test
	@SuppressWarnings("unchecked")
	void nestedObjectIsLinkedToItsParentRow() {
		// The addr subdocument is what yields the child table.
		RootDocument doc = DocumentConverter.toDocument(BasicDBObject.parse("{_id: 7, name: 'x', addr: {city: 'B'}}"), "");
		t3.utils.sqlexport.schema.DocumentNode columns = new t3.utils.sqlexport.schema.DocumentNode();
		SourceTable table = new SourceTable(null, "people", columns);
		// One source field is created for each top-level field of the document.
		for (DocumentNode field : (List<DocumentNode>) doc.getFields()) {
			columns.addChild(SourceTable.createField(table, field, false));
		}
		SchemaMapping mapping = new SchemaMapping(table);
		// With this mode the child table holds the foreign key to its parent, as asserted below.
		mapping.setLinkMode(LinkMode.LINK_OBJECTS_ON_CHILD);
		Catalog catalog = new Catalog();
		// Table and column names follow the PostgreSQL export config.
		catalog.setNameGenerator(SqlExportConfigs.forFormat(SqlFormat.POSTGRE));
		mapping.setDatabase(catalog.createDatabase("DB"));
		mapping.createDefaultMappings();
		// The default mappings pick _id as the key field.
		assertEquals("_id", mapping.getKeyField().getFieldInfo().getName());

		// the child row gets a numbered key of its own and the parent's key in its foreign key
		SqlRecordSession session = new SqlRecordSession("test");
		// The session is set before toRecord, since it numbers the child row's key, starting at 1.
		mapping.setRecordSession(session);
		SqlRecord record = mapping.toRecord(session, doc);
		// The child table is the only one that has a foreign-key column.
		SqlTable child = mapping.getDatabase().getTables().stream()
				.filter(t -> t.getColumns().stream().anyMatch(Column::isForeignKey)).findFirst().get();
		Column foreignKey = child.getColumns().stream().filter(Column::isForeignKey).findFirst().get();
		SqlTable parent = ((ForeignKeyColumn) foreignKey).getReferencedTable();
		assertEquals(7, ((Number) record.getCell(parent.getPrimaryKey()).getValue().getValue()).intValue());
		// The foreign-key cell carries the same value as the parent's primary key, 7.
		assertEquals(record.getCell(parent.getPrimaryKey()).getValue(), record.getCell(foreignKey).getValue());
		assertEquals(1L, ((Number) record.getCell(child.getPrimaryKey()).getValue().getValue()).longValue());

		// the script inserts the parent row before the child row
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SqlExporter exporter = new SqlExporter(new PrintStream(out, true), mapping, false, true);
		exporter.open();
		exporter.writeDocument(doc, null, null);
		exporter.close();
		String script = out.toString();
		// Text before the first "-- {" line is skipped, and \R splits on any line break.
		List<String> inserts = Arrays.stream(script.substring(script.indexOf("-- {")).split("\\R"))
				.filter(l -> l.startsWith("INSERT")).collect(Collectors.toList());
		// Exactly one insert for the parent row and one for the child row.
		assertEquals(2, inserts.size());
		assertTrue(inserts.get(0).contains(parent.getName()));
		assertFalse(inserts.get(0).contains(child.getName()));
		assertTrue(inserts.get(1).contains(child.getName()));
	}

	@Test
	void jsonColumnHoldsTheValueAsText() {
		assertEquals("B", ValueConverter.convertValue(SqlType.JSON, "B").getValue());
		// An array is stored as comma-joined text, "1,x", not as JSON array syntax.
		assertEquals("1,x", ValueConverter.convertValue(SqlType.JSON, BasicDBObject.parse("{a: [1, 'x']}").get("a")).getValue());
	}
}
