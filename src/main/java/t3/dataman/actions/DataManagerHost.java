/*
 * Interface for the host window services that the data manager's actions call: connection lookup,
 * connect and disconnect, tree reloads, collection, view, database, index and validator changes,
 * document parsing, view and format settings, GridFS file searches and file operations, and the
 * recent-connections list. Most methods return void or boolean. Results that arrive later come
 * back through Function or Consumer callbacks or a ListenableFuture. Many parameters use raw
 * types, so the signatures do not fix element or result types. It extends SearchHost and overrides
 * its parseDocument.
 */
package t3.dataman.actions;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionRestrictions;
import app.utils.connman.ConnectionType;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.TaskLogger;
import t3.utils.connman.description.ConnectionInfo;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.MutableTriple;
import t3.dataman.addcollection.ValidatorSettings;
import t3.utils.index.CollectionIndexes;
import t3.utils.ControlTextProvider.StoredJsService;
import t3.utils.bookmark.SearchHost;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;
import t3.utils.gridfs.model.SortField;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.ViewNode;
import t3.utils.shelljson.JsonParseException;

/**
 * Services of the host window used by the data manager.
 */
public interface DataManagerHost extends SearchHost {

  MongoConnection chooseAndShowConnection();

  MongoConnection getConnectionById(UUID connectionId);

  /**
   * Returns a raw Guava ListenableFuture, so callers can add listeners instead of waiting; its
   * value type is not declared.
   */
  ListenableFuture connectAsync(UUID connectionId);

  ListenableFuture disconnectAsync(UUID connectionId);

  /**
   * Takes the connection details, a TaskLogger, a separate tunnel ConnectionInfo and the
   * connection type together in one call.
   */
  void handleConnectionEvent(MongoConnectionInfo connInfo, TaskLogger logger, ConnectionInfo tunnel, ConnectionType connectionType);

  void disconnect(MongoConnection connection);

  void applyChange(MongoConnection connection, Object context);

  void reloadConnectionTrees();

  void clearCollections(List items);

  void dropCollectionsOrViews(List items);

  void startDropCollections(List items);

  void renameCollection(CollectionNode collectionNode);

  void renameView(ViewNode viewNode);

  /**
   * The capped size and max, the index and storage flags, the storage options as JSON text, the
   * validator and a raw Optional collation all go in one call.
   */
  void createCollectionWithOptions(DatabaseNode databaseNode, String name, boolean isCapped, long size, int max, boolean indexId, boolean usePowerOf2Sizes, boolean usePadding, String storageOptionsJson, ValidatorSettings validator, Optional collation);

  void addGridFsBucket(DatabaseNode databaseNode);

  void addDatabase(ConnectionNode connectionNode);

  void dropDatabases(List items);

  void dropIndexNodes(List items);

  /**
   * Work goes through the task Function, and completion is reported to the done Consumer rather
   * than returned.
   */
  void createIndex(MongoConnection connection, String database, String collectionName, CollectionIndexes indexObj, boolean unique, String customName, Function task, Consumer done);

  /**
   * The index description reaches the caller only through the callback, never as a return value.
   */
  void obtainIndexInfo(MongoConnection connection, String database, String collectionName, String indexName, Function callback);

  /**
   * Reads the collection's validator in the background, then passes it to the consumer.
   */
  void readValidator(MongoConnection connection, String database, String collectionName, Function consumer);

  /**
   * Completion is reported to the Consumer; the method itself returns nothing.
   */
  void writeValidator(MongoConnection connection, String database, String collectionName, ValidatorSettings validator, Consumer consumer);

  /**
   * Callers must handle JsonParseException when the text does not parse.
   */
  @Override
  RootDocument parseDocument(String text) throws JsonParseException;

  RoleProvider getViewSettings();

  RoleProvider getFormatSettings();

  StoredJsService getStoredJsService();

  /**
   * Returns a raw MutableTriple, so the types of the parts are not fixed here.
   */
  MutableTriple getDbRefParts(DocumentNode documentNode);

  /**
   * The GridFS file searches take the view, a window of offset and count, and the sort field and order.
   */
  boolean searchFilesByName(MongoConnection connection, String database, String bucket, FileListView view, String name, int offset, int count, SortField sortField, int sortOrder);

  /**
   * Takes the same view, offset, count and sort arguments as the name search.
   */
  boolean searchFilesById(MongoConnection connection, String database, String bucket, FileListView view, String id, int offset, int count, SortField sortField, int sortOrder);

  /**
   * The upload date and size searches take an after flag and a start index in place of the offset.
   */
  boolean searchFilesByUploadDate(MongoConnection connection, String database, String bucket, FileListView view, String date, boolean after, int start, int count, SortField sortField, int sortOrder);

  /**
   * Takes the same after flag and start index as the upload date search.
   */
  boolean searchFilesBySize(MongoConnection connection, String database, String bucket, FileListView view, String size, boolean after, int start, int count, SortField sortField, int sortOrder);

  /**
   * The type and MD5 searches use the offset window of the name search.
   */
  boolean searchFilesByType(MongoConnection connection, String database, String bucket, FileListView view, String type, int offset, int count, SortField sortField, int sortOrder);

  boolean searchFilesByMd5(MongoConnection connection, String database, String bucket, FileListView view, String md5, int offset, int count, SortField sortField, int sortOrder);

  /**
   * Each file operation names the bucket by connection, database and bucket name, and carries the
   * FileListView it acts for.
   */
  void exportFilesTo(MongoConnection connection, String database, String bucket, FileListView view, List files, String pathSpec);

  void removeFiles(MongoConnection connection, String database, String bucket, FileListView view, List files);

  void addFilesToBucket(MongoConnection connection, String database, String bucket, FileListView view, List files, boolean useAbsolutePath, boolean replaceExisting);

  void openFile(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file);

  void renameFile(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file, String newName);

  void setFileType(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file, String contentType);

  /**
   * Takes only the view, so it needs no connection or bucket.
   */
  void cancelFileOperation(FileListView view);

  /**
   * The metadata arrives as a String, and the outcome is a boolean, unlike the void file
   * operations.
   */
  boolean updateFileMetadata(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file, String metadata);

  void clearRecentConnections();

  /**
   * Raw Collection; the element type is not declared.
   */
  Collection listRecentConnections();

  ConnectionRestrictions getConnectionRestrictions();
}
