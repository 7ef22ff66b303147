package t3.model;

import com.google.common.base.Preconditions;

import java.util.Optional;
import java.util.UUID;

import org.eclipse.swt.graphics.Color;

import app.utils.OptionalUtils;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;

/**
 * A {@code DbNode} describes a named table or view of a database, optionally
 * bound to a connection.
 */
public class DbNode {
        
  private final String databaseName;
        
  /**
   * Exactly one of these is present, as set by the constructor; getName depends on that.
   */
  private final Optional<String> tableName, viewName;
        
  private Optional<MongoConnection> connection = Optional.empty();
  
  /**
   * When true, another object owns the connection and it is not returned to the pool on release.
   */
  private boolean ownsConnection;

  private Optional<UUID> id = Optional.empty();
  
  private Optional<String> catalogName = Optional.empty(), schemaName = Optional.empty();
        
  private Optional<String> label = Optional.empty();

  private Optional<String> note = Optional.empty();
        
  public static DbNode table(final String databaseName, final String tableName) {
    return new DbNode(databaseName, tableName, false);
  }

  public static DbNode view(final String databaseName, final String viewName) {
    return new DbNode(databaseName, viewName, true);
  }
        
  public static DbNode connectedTable(MongoConnection connection, boolean ownsConnection,
      final String catalogName, final String tableName) {
    
    final DbNode tableInfo = new DbNode(catalogName, tableName, false);
    // A null manager is only safe here because the fresh node holds no connection, so release
    // never calls it.
    tableInfo.attachConnection(null, connection, ownsConnection);
    return tableInfo;
  }
        
  public static DbNode connectedView(MongoConnection connection, boolean ownsConnection,
      final String catalogName, final String viewName) {
    
    final DbNode viewInfo = new DbNode(catalogName, viewName, true);
    viewInfo.attachConnection(null, connection, ownsConnection);
    return viewInfo;
  }
  
  /**
   * Create a new DbNode instance for a table or view.
   *
   * @param databaseName the database containing the element. Non-null.
   * @param name the name of the table or view. Non-null.
   * @param isViewName true if the name is for a view, false if it is a name for a table
   */
  private DbNode(final String databaseName, final String name, final boolean isViewName) {
    // Both names must be non-null, since getName assumes one of the two names is always present.
    Preconditions.checkNotNull(databaseName);
    Preconditions.checkNotNull(name);
    
    this.databaseName = databaseName;
        
    if (isViewName) {
      this.viewName = Optional.of(name);
      this.tableName = Optional.empty();
    }
    else {
      this.tableName = Optional.of(name);
      this.viewName = Optional.empty();
    }
  }
        
  public Optional<MongoConnection> getConnection() {
    return connection;
  }
  
  public String getDatabaseName() {
    return databaseName;
  }
  
  public Color getColor() {
    return getConnection().map(connectionValue -> {
      // The color comes from the connection's scheme; a detached node gets null.
      return connectionValue.getColorScheme().getColor(getDatabaseName(), getName());
    }).orElse(null);
  }
        
  public void setIdentity(UUID id, String catalogName, String schemaName) {
    this.id = Optional.ofNullable(id);
    this.catalogName = Optional.ofNullable(catalogName);
    this.schemaName = Optional.ofNullable(schemaName);
  }
        
  /**
   * Any earlier connection is released first, so connectionManager must be non-null whenever a
   * connection is already held and not owned elsewhere.
   */
  public void attachConnection(ConnectionManager connectionManager, MongoConnection connection, boolean ownsConnection) {
    // if we had another connection before, we return it to the pool. This one has
    // precedence
    releaseConnection(connectionManager);
        
    Preconditions.checkNotNull(connection);
    this.connection = Optional.of(connection);
    this.ownsConnection = ownsConnection;
        
    // Connection values are copied into the identity fields so they still answer after the
    // connection is released.
    setIdentity(connection.getDescriptor().getId(), connection.getDisplayName(),
        Optional.ofNullable(connection.getUser()).map(user -> user.getName()).orElse(null));
  }
        
  /**
   * Always detaches the node, whether or not the connection goes back to the pool.
   */
  public void releaseConnection(ConnectionManager connectionManager) {
    // if this connection is owned by another object, we must not return it to
    // the pool

    if (!ownsConnection)
      this.connection.ifPresent(connection1 -> connectionManager.closeConnection(connection1));

    this.connection = Optional.empty();
    this.ownsConnection = false;
  }
        
  public boolean isView() {
    return viewName.isPresent();
  }

  public Optional<String> getCatalogName() {
    // A live connection takes precedence; the stored catalog is only a fallback after release.
    return OptionalUtils.firstPresent(
        getConnection().map(connection -> connection.getDisplayName()), catalogName);
  }

  public Optional<String> getSchemaName() {
    // The schema is the connection user's name, falling back to the stored value when there is no
    // connection or no user.
    return OptionalUtils.firstPresent(getConnection().map(connection -> {
      return connection.getUser();
    }).map(user -> user.getName()), schemaName);
  }
  
  public Optional<UUID> getConnectionId() {
    return OptionalUtils.firstPresent(getConnection().map(connection -> {
      return connection.getDescriptor().getId();
    }), id);
  }
        
  /**
   * @return the table or view name
   */
  public String getName() {
    // get() cannot fail because the constructor always fills exactly one of the two names.
    return (String) OptionalUtils.firstPresent(tableName, viewName).get();
  }

  public Optional<String> getLabel() {
    return label;
  }

  public void setLabel(final String value) {
    // Optional.of means a null label throws here instead of clearing the label.
    this.label = Optional.of(value);
  }

  public Optional<String> getNote() {
    return note;
  }

  public void setNote(final String value) {
    // Passing null throws; there is no way to clear a note once set.
    this.note = Optional.of(value);
  }
        
}
