/*
 * Holds a SQL connection and its MetadataLoader, and picks the root browser node that matches the
 * connection's SQL dialect. Nodes reach the loader and the shared icon suppliers through this
 * object.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import db.veltavio.SqlConnection;
import db.veltavio.SqlFormat;
import t3.utils.gui.ImageCache;

public class SourceTree {
	/**
	 * Raw Suppliers that each fetch one icon through ImageCache; callers cast the result to Image.
	 */
	static final Supplier databaseIcon = () -> {
			return ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png");
		};
	static final Supplier schemaIcon = () -> {
			return ImageCache.getImage("/t3/utils/fc/connection/16x16/sql/layered_pane.png");
		};
	static final Supplier folderIcon = () -> {
			return ImageCache.getImage("/t3/utils/fc/connection/16x16/folder.png");
		};
	static final Supplier tableIcon = () -> {
			return ImageCache.getImage("/t3/utils/fc/connection/16x16/sql/table.png");
		};

	private final SqlConnection sqlConnection;
	final MetadataLoader loader;
	List<String> items;

	public SourceTree(SqlConnection sqlConnection) {
		this.sqlConnection = sqlConnection;
		this.loader = new MetadataLoader(sqlConnection);
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public CompletableFuture getTablesFuture() {
		return loader.getTablesFuture();
	}

	/**
	 * MySQL and SQL Server get their own root node types, while Postgres and Oracle share
	 * CatalogNode. The checks run in this order.
	 */
	public BrowserNode createRootNode() {
		SqlFormat sqlFormat = sqlConnection.getConnection().getSqlFormat();
		if (sqlFormat.isMySQL()) {
			return new MySqlRootNode(this);
		}
		if (sqlFormat.isPostgres()) {
			return new CatalogNode(this);
		}
		if (sqlFormat.isOracle()) {
			return new CatalogNode(this);
		}
		if (sqlFormat.isMSSQL()) {
			return new MsSqlRootNode(this);
		}
		// Any other dialect throws UnsupportedOperationException with no message.
		throw new UnsupportedOperationException();
	}
}
