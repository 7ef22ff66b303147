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
import app.utils.PageStats;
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

  MongoConnection getConnectionById(UUID p0);

  ListenableFuture connectAsync(UUID p0);

  ListenableFuture disconnectAsync(UUID p0);

  /**
   * Takes the connection info, a task logger and the connection type of one connection event.
   */
  void handleConnectionEvent(MongoConnectionInfo p0, TaskLogger p1, ConnectionInfo p2, ConnectionType p3);

  void disconnect(MongoConnection p0);

  void applyChange(MongoConnection p0, Object p1);

  void reloadConnectionTrees();

  void clearCollections(List p0);

  void dropCollectionsOrViews(List p0);

  void startDropCollections(List p0);

  void renameCollection(CollectionNode p0);

  void renameView(ViewNode p0);

  /**
   * Parameters are named as they stand; their meaning is set by the implementation.
   */
  void createCollectionWithOptions(DatabaseNode p0, String t, boolean t2, long t3, int t4, boolean t5, boolean t6, boolean query, String t7, ValidatorSettings validator, Optional searchHost);

  void addGridFsBucket(DatabaseNode p0);

  void addDatabase(ConnectionNode p0);

  void dropDatabases(List p0);

  void dropIndexNodes(List p0);

  void createIndex(MongoConnection p0, String p1, String p2, CollectionIndexes p3, boolean addId, String p4, Function function, Consumer t);

  void runCommand(MongoConnection p0, String p1, String p2, String p3, Function callback);

  /**
   * Runs the function for each document of a collection on the given connection.
   */
  void readValidator(MongoConnection p0, String p1, String p2, Function function);

  void writeValidator(MongoConnection p0, String p1, String p2, ValidatorSettings settings, Consumer consumer);

  @Override
  RootDocument openDocument(String description) throws JsonParseException;

  RoleProvider getViewSettings();

  RoleProvider getFormatSettings();

  StoredJsService getStoredJsService();

  PageStats getPageStats(DocumentNode documentNode);

  /**
   * Row calls take the grid, a window of offset and count, and the sort field and order.
   */
  boolean insertRows(MongoConnection connection, String database, String collection, FileListView data, String hidden, int offset, int count, SortField sortField, int sortOrder);

  boolean updateRows(MongoConnection connection, String database, String collection, FileListView data, String hidden, int offset, int count, SortField sortField, int sortOrder);

  /**
   * The async forms take an append flag and a start index in place of the offset.
   */
  boolean insertRowsAsync(MongoConnection connection, String database, String collection, FileListView data, String hidden, boolean append, int start, int count, SortField sortField, int sortOrder);

  boolean updateRowsAsync(MongoConnection connection, String database, String collection, FileListView data, String hidden, boolean append, int start, int count, SortField sortField, int sortOrder);

  boolean deleteRows(MongoConnection connection, String database, String collection, FileListView data, String hidden, int offset, int count, SortField sortField, int sortOrder);

  boolean replaceRows(MongoConnection connection, String database, String collection, FileListView data, String hidden, int offset, int count, SortField sortField, int sortOrder);

  void addIndexes(MongoConnection connection, String database, String collection, FileListView indexes, List fields, String uniqueConstraint);

  void dropIndexes(MongoConnection connection, String database, String collection, FileListView indexes, List fields);

  void reindex(MongoConnection connection, String database, String collection, FileListView indexes, List fields, boolean clustered, boolean valid);

  void createCollection(MongoConnection connection, String database, String collection, FileListView data, DocumentItem validator);

  void createView(MongoConnection connection, String database, String viewName, FileListView data, DocumentItem pipeline, String operation);

  void alterView(MongoConnection connection, String database, String viewName, FileListView data, DocumentItem pipeline, String operation);

  void dropCollection(FileListView collection);

  boolean validateCollection(MongoConnection connection, String database, String collection, FileListView data, DocumentItem pipeline, String operation);

  void reconnect();

  Collection getOpenConnections();

  ConnectionRestrictions getSessionState();
}
