/*
 * Writes an SQL script for documents mapped by a SchemaMapping. open() creates the output and a
 * LineWriter, writes CREATE and then ALTER statements from a StatementGenerator, and collects
 * their undo statements. Each writeDocument() then writes a comment header and the INSERTs for one
 * document, and close() closes the stream and the record session. open() must run before
 * writeDocument() or close(), because it creates the writer they use. When offsets are tracked,
 * the positions of tables, columns and per-document inserts are recorded and exposed through
 * getIndex().
 */
package t3.utils.sqlexport;

import com.mongodb.DBObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import db.veltavio.SqlExpression;
import app.utils.document.RootDocument;
import t3.utils.jobs.JobException;
import t3.utils.writer.SkipListener;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;

public class SqlExporter implements ExportSession
{
    private final String fileName;
    private PrintStream stream;
    private LineWriter writer;

    private SchemaMapping source;
    private boolean trackOffsets;
    private final boolean flushBefore;
    private SqlRecordSession session;
    private StatementGenerator plan;
    /**
     * Undo statements from open(), newest at the front, so walking the list reverses the CREATE
     * and ALTER order; getExecutedStatements hands out this same list.
     */
    private List pending;

    private Map fieldOffsets;
    private Map nodeOffsets;
    private List docOffsets;

    private long documentCount;
    private long elapsedMillis;
    private long lineCount;
    private long byteCount;

    public SqlExporter(PrintStream stream, SchemaMapping source,
                       boolean trackOffsets, boolean flushBefore)
    {
        this(null, stream, source, trackOffsets, flushBefore);
    }

    public SqlExporter(String fileName, SchemaMapping source)
    {
        // File-based exports never track offsets and always refresh the source before writing.
        this(fileName, null, source, false, true);
    }

    public SqlExporter(String fileName, PrintStream stream, SchemaMapping source,
                        boolean trackOffsets, boolean flushBefore)
    {
        this.fileName = fileName;
        this.stream = stream;
        this.source = source;
        Database schema = source.getDatabase();
        plan = new StatementGenerator(schema);

        pending = new LinkedList<>();
        this.trackOffsets = trackOffsets;

        session = new SqlRecordSession("Export to Script");

        documentCount = 0;
        elapsedMillis = 0;
        lineCount = 0;
        byteCount = 0;

        this.flushBefore = flushBefore;
    }

    @Override
    public SchemaMapping getSchemaMapping()
    {
        return source;
    }

    @Override
    public ExportStatistics getStats()
    {
        return new ExportStatistics(documentCount, 
                Duration.ofMillis(elapsedMillis), lineCount, byteCount);
    }

    @Override
    public SqlRecordSession getRecordSession()
    {
        return session;
    }

    @Override
    public List getExecutedStatements()
    {
        return pending;
    }

    public ExportIndex getIndex()
    {
        // Before open(), or without tracking, all three maps are null, so every index lookup
        // returns null.
        return new ExportIndex(fieldOffsets, nodeOffsets, docOffsets);
    }

    @Override
    public void open()
    {
        openStream();

        if(trackOffsets)
        {
            fieldOffsets = new HashMap<>();
            nodeOffsets = new HashMap<>();
            docOffsets = new ArrayList<>();
        }

        // The refresh happens before the record session is attached and before any statement is
        // built.
        if(flushBefore)
            source.refresh();
        source.setRecordSession(session);

        List<TableStatements> createStmts = plan.buildCreateTables();
        for(TableStatements tableStmts : createStmts)
        {
            String line = tableStmts.getStatement().toSqlString();

            if(trackOffsets)
            {
                // Offsets are taken before writeLine, so each marks where its statement starts; a
                // column's offset adds the position the generator reports inside the statement,
                // e.g. start 120 plus 14 gives 134.
                fieldOffsets.put(tableStmts.getTable(), writer.offset);

                Map offsets = tableStmts.getColumnOffsets();
                for(Column node : (Set<Column>)offsets.keySet())
                    nodeOffsets.put(node, 
                                    writer.offset + ((Integer)offsets.get(node)));
            }

            writer.writeLine(line);

            // undo statements are kept newest first
            SqlExpression rowUndo = tableStmts.getUndoStatement();
            if (rowUndo != null) pending.add(0, rowUndo);
        }

        // ALTER statements follow all CREATEs, and no offsets are recorded for them.
        List<TableStatements> alterStmts = plan.buildAlterTables();
        for(TableStatements tableStmts : alterStmts)
        {
            String line = tableStmts.getStatement().toSqlString();
            writer.writeLine(line);

            SqlExpression rowUndo = tableStmts.getUndoStatement();
            if (rowUndo != null) pending.add(0, rowUndo);
        }        
    }

    private void openStream()
    {
        if (stream == null)
        {
            File f = new File(fileName);
            try 
            {
                // A bare file name has no parent, so directories are created only when the path
                // names one.
                if(f.getParentFile() != null)
                    Files.createDirectories(f.getParentFile().toPath());
                BufferedOutputStream out = 
                    new BufferedOutputStream(new FileOutputStream(f));
                stream = new PrintStream(out);
            } 
            catch(IOException e) 
            {
                throw new JobException(e);
            }
        }

        writer = new LineWriter(stream);
    }

    @Override
    public void writeDocument(RootDocument doc, DBObject rawData,
                       SkipListener skips)
    {
        SqlRecord record = source.toRecord(session, doc);

        // The blank line and the _id comment advance the offset but are not counted in lineCount
        // or byteCount.
        writer.newline();
        writer.writeLine("-- { _id: " + doc.getIdValue() + " }");

        List<TableStatements> inserts = plan.buildInserts(record);

        Map docOffset = null;
        if(trackOffsets)
            docOffset = new HashMap<>();

        // Only the insert-writing loop is timed; mapping the document and building its inserts
        // happen before the clock starts.
        long startTime = System.currentTimeMillis();
        for(TableStatements insert : inserts)
        {
            if(trackOffsets)
            {
                SqlTable row = insert.getTable();
                if(docOffset != null)
                    docOffset.putIfAbsent(row, writer.offset);
            }

            String line = insert.getStatement().toSqlString();
            writer.writeLine(line);

            lineCount++;
            // Bytes use the platform default charset, so this can differ from the character offset
            // the writer keeps.
            byteCount += line.getBytes().length;
        }
        elapsedMillis += System.currentTimeMillis() - startTime;
        documentCount++;

        // One entry per document, so a list position matches the order documents were written,
        // which getOffsetIn relies on.
        if(trackOffsets)
            docOffsets.add(docOffset);
    }

    @Override
    public void close()
    {
        // Closing the writer closes the PrintStream, including one passed in by the caller.
        writer.close();
        session.close();
    }
}
