package t3.utils.intellishell.session;

import java.util.function.Supplier;

import app.utils.connman.MongoConnectionInfo;

/**
 * Supplies the connection settings a shell tab runs with, when they differ from those of the
 * connection it was opened on, for example when a parent editor chose them.
 */
@FunctionalInterface
public interface ConnectionInfoSupplier extends Supplier<MongoConnectionInfo> {
}
