/*
 * Writes mapped documents to a SQL database as batches of statements run on one background thread.
 * open connects, turns off autocommit, loads name limits from the database metadata, builds the
 * statement generator, then queues and flushes the CREATE TABLE and foreign-key ALTER statements.
 * writeDocument turns each document into a record and queues its INSERTs, flushing whenever the
 * queued SQL text reaches the size limit. Each flush first waits for the previous batch, so at
 * most one batch runs at a time, and close flushes the remainder, waits for it and releases the
 * connection.
 */
package t3.utils.sqlexport;

import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.pmw.tinylog.Logger;

import db.veltavio.SqlConnection;
import db.veltavio.SqlException;
import db.veltavio.SqlExpression;
import app.utils.NamedThread;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionHandle;
import app.utils.document.RootDocument;
import t3.utils.jobs.JobException;
import t3.utils.writer.SkipListener;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.NameGenerator;
import t3.utils.sqlexport.records.SqlRecord;

public class SqlExportSession implements ExportSession {
  /**
   * Queued SQL text, in characters, that triggers a flush: 96 * 1024 = 98304.
   */
  private static final int MAX_BATCH_CHARS = 96 * 1024;

  private final ConnectionHandle connectionPool;
  private final String connectionId;
  private final SchemaMapping mappingSchema;
  private SqlConnection connection;

  private SqlRecordSession recordSession;
  private StatementGenerator statementBuilder;

  private List<SqlExpression> executedStatements;
  private List<SqlExpression> pendingStatements;
  private List<SqlExpression> pendingUndoStatements;
  private List<SqlExpression> undoStatements;
  /**
   * Sum of the toSqlString lengths of the statements queued since the last flush.
   */
  private int pendingCharCount;

  /**
   * rowsProcessed counts documents written; the other three totals grow from each BatchResult in
   * awaitBatch.
   */
  private long rowsProcessed;
  private long elapsed;
  private long statementCount;
  private long rowsAffected;

  public SqlExportSession(ConnectionHandle theConnectionPool, String theConnectionId, SchemaMapping theSchemaMapping) {
    connectionPool = theConnectionPool;
    connectionId = theConnectionId;
    mappingSchema = theSchemaMapping;
    executedStatements = new LinkedList<>();

    statementBuilder = null;
    rowsProcessed = 0;
    elapsed = 0;
    statementCount = 0;
    rowsAffected = 0;

    recordSession = new SqlRecordSession("Export to Database");
  }

  @Override
  public SchemaMapping getSchemaMapping() {
    return mappingSchema;
  }

  @Override
  public ExportStatistics getStats() {
    return new ExportStatistics(rowsProcessed, elapsed, statementCount, rowsAffected);
  }

  @Override
  public SqlRecordSession getRecordSession() {
    return recordSession;
  }

  @Override
  public List<SqlExpression> getExecutedStatements() {
    return executedStatements;
  }

  @Override
  public void open() {
    connect();

    // Commits are issued by the batch task itself rather than after each statement.
    connection.setAutoCommit(false);

    resetBatches();
    // Must run before createStatementBuilder, because the generator takes its SQL format from the
    // name generator installed on the catalog here.
    loadMetadata();
    createStatementBuilder();

    mappingSchema.setRecordSession(recordSession);

    // Both calls flush at their end, and each flush waits for the batch before it on the
    // single-thread executor, so the tables exist before foreign keys are added to them.
    addBatch(statementBuilder.buildCreateTables(), true);
    addBatch(statementBuilder.buildAlterTables(), true);
  }

  private void connect() {
    try {
      connection = connectionPool.getConnection();
      connection.setCatalog(connectionId);
    } catch (InterruptedException | ConnectionException ex) {
      throw new JobException(ex);
    }
  }

  private void resetBatches() {
    pendingStatements = new ArrayList<>();
    pendingUndoStatements = new ArrayList<>();
    pendingCharCount = 0;
    undoStatements = new ArrayList<>();
  }

  private void loadMetadata() {
    NameGenerator generator = SqlExportConfigs.read(connection.getConnection().getSqlFormat(), connection.getMetaData());
    // Installs the name generator and refreshes the mapping so that generated names respect the
    // database's limits.
    mappingSchema.getDatabase().getCatalog().setNameGenerator(generator);
    mappingSchema.refresh();
  }

  private void createStatementBuilder() {
    Database db = mappingSchema.getDatabase();
    statementBuilder = new StatementGenerator(db);
  }

  @Override
  public void writeDocument(RootDocument document, DBObject edgeRow, SkipListener skipListener) {
    SqlRecord record = mappingSchema.toRecord(recordSession, document);
    // Inserts are queued without a forced flush, so they accumulate until the size limit is
    // reached or close runs.
    addBatch(statementBuilder.buildInserts(record), false);
    rowsProcessed++;
  }

  @Override
  public void close() {

    try {
      // The final flush asks for a commit; awaitBatch then waits for that last batch and rethrows
      // its stored error, if any.
      flushBatch(true);
      awaitBatch();
      executor.shutdown();

    } finally {
      // Cleanup runs even if the last batch failed: autocommit is restored, the pool is detached
      // and the record session is closed, and each of these failures is only logged.
      if (connection != null) {
        try {
          connection.setAutoCommit(true);
        } catch (SqlException ex) {
          Logger.error(ex, "Could not reset autocommit.");
        }
      }
      if (connectionPool != null) {
        try {
          connectionPool.detach();
        } catch (Exception ex) {
          Logger.error(ex, "Could not detach SQL connection.");
        }
      }
      if (recordSession != null) {
        recordSession.close();
      }
    }
  }

  /**
   * Only changed inside batch tasks, which run one at a time on the executor thread; it resets on
   * each commit, so without a forced commit every tenth batch commits.
   */
  private int batchesSinceCommit = 0;
  private Future batchFuture;
  private final ExecutorService executor = Executors.newSingleThreadExecutor(r->new NamedThread(r, "SQL Export Batch Executor Thread"));

  /**
   * Hands the queued statements to the executor as one batch. flush true forces a commit after it.
   * An error from the batch itself is stored in its BatchResult and is only thrown by the next
   * awaitBatch, at the next flush or in close.
   */
  private void flushBatch(boolean flush) {
    if (pendingStatements.isEmpty()) return;

    try {
      // Waiting here keeps batches in order and surfaces the previous batch's error before
      // anything more is sent.
      awaitBatch();
      SqlExportSession job = this;

      // Prepends the undo statements saved at the previous flush; on the first flush after open
      // that list is empty.
      executedStatements.addAll(0, undoStatements);
      // The task needs its own copy because the finally block clears the queue while the batch may
      // still be running.
      List<SqlExpression> statements = new ArrayList<>(pendingStatements);
      batchFuture = executor.submit(()->{
        BatchResult r = new BatchResult(job);
        r.statementCount = statements.size();
        long start = System.currentTimeMillis();
        try {
          r.rowsAffected = connection.executeBatch(statements);
        } catch (SqlException ex) {
          r.error = ex;
        }

        batchesSinceCommit++;
        if (flush || batchesSinceCommit >= 10) {
          connection.commit();
          batchesSinceCommit = 0;
        }

        r.elapsedMillis = System.currentTimeMillis() - start;
        return r;
      });

      // Undo statements were queued newest first, so reversing restores queue order: for
      // statements A then B with undo a and b, the queue holds [b, a] and this leaves [a, b].
      Collections.reverse(pendingUndoStatements);
      undoStatements = new ArrayList<>(pendingUndoStatements);

    } catch (SqlException ex) {
      recordSession.getLog().error("SQL Exception: " + ex.getMessage().replace("\n", " "));
      throw ex;
    } finally {
      // The queue and character count are reset even when waiting for the previous batch threw, in
      // which case these statements are not sent.
      pendingStatements.clear();
      pendingUndoStatements.clear();
      pendingCharCount = 0;
    }
  }

  /**
   * Adds the finished batch's time, statement count and rows affected to the totals before
   * rethrowing any SQL error the batch stored. Any other exception thrown by the task arrives as
   * ExecutionException and is wrapped; an interrupt restores the thread's interrupt flag before
   * wrapping.
   */
  private void awaitBatch() throws SqlException {
    if (batchFuture == null) return;
    try {
      BatchResult result = (BatchResult) batchFuture.get();
      this.elapsed += result.elapsedMillis;
      this.statementCount += result.statementCount;
      this.rowsAffected += result.rowsAffected;
      if (result.error != null) {
        throw result.error;
      }
    } catch (ExecutionException e) {
      throw new SqlException("Exception during batch execution.", e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new SqlException("Interrupt during batch execution.", e);
    }

  }

  /**
   * Queues each statement and its undo, if any, and flushes mid-loop as soon as the character
   * count reaches MAX_BATCH_CHARS, so one call can produce several batches. suppressFlush true
   * also flushes whatever remains at the end.
   */
  private void addBatch(List<TableStatements> statements, boolean suppressFlush) {

    for (TableStatements stms : statements) {
      SqlExpression stmt = stms.getStatement();
      SqlExpression undoStmt = stms.getUndoStatement();

      pendingStatements.add(stmt);

      if (undoStmt != null) {
        pendingUndoStatements.add(0, undoStmt);
      }

      String str = stmt.toSqlString();
      pendingCharCount += str.length();

      if (pendingCharCount >= MAX_BATCH_CHARS) {
        flushBatch(false);
      }
    }

    // This ensures tables are built and altered before inserts are added
    if (suppressFlush) {
      flushBatch(false);
    }
  }

}
