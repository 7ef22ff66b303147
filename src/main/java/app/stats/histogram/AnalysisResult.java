package app.stats.histogram;

import java.util.Date;
import java.util.Optional;
import java.util.UUID;

import com.mongodb.BasicDBObject;

import app.utils.connman.MongoConnection;
import t3.model.DbNode;
import t3.model.SampleMode;
import app.stats.histogram.model.ExportedResult;
import app.stats.histogram.model.ResultDocument;

/**
 * The schema of one collection or view as an analysis found it: the tree of its fields below
 * root, with the settings and the outcome of the run.
 */
public class AnalysisResult {

  /** The documents; its fields are the top-level fields. */
  public final FieldNode root;

  private final DbNode target;
  private final UUID connectionId;
  private final String connectionName;
  private final String userName;
  private BasicDBObject criteria;
  private BasicDBObject sort;
  private SampleMode mode = SampleMode.ALL_DOCS;
  private int limit;
  private boolean summarizeArrays;
  private Date startTime;
  private Date endTime;
  /**
   * Stays -1, meaning unknown, until setCount is called.
   */
  private long totalDocuments = -1;
  private boolean aborted;
  private boolean failed;
  private String path;
  private String file = "";

  public AnalysisResult(DbNode target) {
    this.target = target;
    // A null parent makes this node the root; it is named after the collection.
    this.root = new FieldNode(null, target.getName());
    Optional<MongoConnection> connection = target.getConnection();
    // Without a connection the id is null and both names are empty.
    this.connectionId = connection.map(MongoConnection::getId).orElse(null);
    this.connectionName = connection.map(MongoConnection::getDisplayName).orElse("");
    this.userName = connection.map(c -> c.getUser() == null ? "" : String.valueOf(c.getUser())).orElse("");
  }

  /**
   * Only used by fromDocument; null names from a saved file become empty strings.
   */
  private AnalysisResult(DbNode target, FieldNode root, UUID connectionId, String connectionName, String userName) {
    this.target = target;
    this.root = root;
    this.connectionId = connectionId;
    this.connectionName = connectionName == null ? "" : connectionName;
    this.userName = userName == null ? "" : userName;
  }

  /**
   * This result in the form that is saved to a file.
   */
  public ResultDocument toDocument() {
    ResultDocument doc = new ExportedResult();
    doc.topLevel = root.toSummary();
    // A missing id is saved as "", and fromDocument reads "" back as null.
    doc.connectionInfoId = connectionId == null ? "" : connectionId.toString();
    doc.connectionInfo = connectionName;
    doc.userName = userName;
    doc.database = getDatabase();
    doc.collection = getName();
    doc.startTimestamp = startTime;
    doc.endTimestamp = endTime;
    doc.path = path;
    doc.file = file;
    // A null query or sort is saved as "{}".
    doc.queryBase = criteria == null ? "{}" : criteria.toJson();
    doc.sortBase = sort == null ? "{}" : sort.toJson();
    doc.saved = true;
    // Saved by enum name and read back with valueOf, so renaming a constant stops saved files from
    // loading.
    doc.limitSpec = mode.name();
    doc.docLimit = limit;
    doc.omitArrayElements = summarizeArrays;
    doc.aborted = aborted;
    doc.error = failed;
    doc.totalDocs = totalDocuments;
    doc.view = target.isView();
    return doc;
  }

  /**
   * Rebuilds a saved result; it is bound to no connection.
   */
  public static AnalysisResult fromDocument(ResultDocument doc) {
    DbNode target = doc.view ? DbNode.view(doc.database, doc.collection) : DbNode.table(doc.database, doc.collection);
    // A saved top level is always rebuilt as a FieldNode.
    FieldNode root = (FieldNode) DocItem.createFromSummary(null, doc.topLevel);
    // UUID.fromString throws IllegalArgumentException on a malformed id.
    UUID id = doc.connectionInfoId == null || doc.connectionInfoId.isEmpty() ? null : UUID.fromString(doc.connectionInfoId);
    AnalysisResult result = new AnalysisResult(target, root, id, doc.connectionInfo, doc.userName);
    // A missing or empty query loads as an empty object, so after loading the query is never null.
    result.criteria = BasicDBObject.parse(doc.queryBase == null || doc.queryBase.isEmpty() ? "{}" : doc.queryBase);
    result.sort = BasicDBObject.parse(doc.sortBase == null || doc.sortBase.isEmpty() ? "{}" : doc.sortBase);
    // valueOf throws on a name that is not a SampleMode constant.
    result.mode = doc.limitSpec == null ? SampleMode.ALL_DOCS : SampleMode.valueOf(doc.limitSpec);
    result.limit = doc.docLimit;
    result.summarizeArrays = doc.omitArrayElements;
    result.startTime = doc.startTimestamp;
    result.endTime = doc.endTimestamp;
    result.aborted = doc.aborted;
    result.failed = doc.error;
    // Restored as saved, so it may be -1.
    result.totalDocuments = doc.totalDocs;
    result.path = doc.path;
    result.file = doc.file;
    return result;
  }

  public DbNode getTarget() {
    return target;
  }

  public String getDatabase() {
    return target.getDatabaseName();
  }

  public String getName() {
    return target.getName();
  }

  /**
   * Names the connection in log messages.
   */
  public String getIdentity() {
    return connectionName;
  }

  public String getConnectionName() {
    return connectionName;
  }

  /**
   * The id of the stored connection the analysis ran on, for reconnecting.
   */
  public UUID getConnectionSpec() {
    return connectionId;
  }

  public String getUserName() {
    return userName;
  }

  public BasicDBObject getQuery() {
    return criteria;
  }

  public void setCriteria(BasicDBObject criteria) {
    this.criteria = criteria;
  }

  public BasicDBObject getSort() {
    return sort;
  }

  public void setSort(BasicDBObject sort) {
    this.sort = sort;
  }

  public SampleMode getSampleMode() {
    return mode;
  }

  public void setMode(SampleMode mode) {
    this.mode = mode;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public boolean isArrayElementsOmitted() {
    return summarizeArrays;
  }

  public void setSummarizeArrays(boolean summarizeArrays) {
    this.summarizeArrays = summarizeArrays;
  }

  public Date getTimestamp() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  /**
   * Milliseconds the analysis ran, 0 while it has not ended.
   */
  public long getDuration() {
    // Example: a start at 1000 ms and an end at 4500 ms give 3500.
    return startTime == null || endTime == null ? 0 : endTime.getTime() - startTime.getTime();
  }

  /**
   * Documents in the collection when the analysis started, -1 if unknown.
   */
  public long getTotalDocumentCount() {
    return totalDocuments;
  }

  public void setCount(long totalDocuments) {
    this.totalDocuments = totalDocuments;
  }

  /**
   * Documents analysed.
   */
  public long getDocumentCount() {
    // This is the root's count, which is less than the total when a run was stopped.
    return root.getCount();
  }

  public boolean isAborted() {
    return aborted;
  }

  public void setAborted(boolean aborted) {
    this.aborted = aborted;
  }

  public boolean isError() {
    return failed;
  }

  public void setFailed(boolean failed) {
    this.failed = failed;
  }

  /**
   * The folder the result was last saved to or opened from.
   */
  public String getPath() {
    return path;
  }

  public String getFile() {
    return file;
  }

  public void setFile(String path, String file) {
    this.path = path;
    this.file = file;
  }

  /**
   * Computes the probabilities of all fields from the counts gathered so far.
   */
  public void computeStats() {
    // The root's count is the denominator, so global probabilities are shares of the analysed
    // documents, not of totalDocuments.
    root.computeStats(root.getCount());
  }
}
