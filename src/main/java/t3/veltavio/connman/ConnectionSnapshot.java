package t3.veltavio.connman;

/**
 * Serialized form of a connection that maps to a ConnectionConfig.
 */
public interface ConnectionSnapshot {
    /**
     * Builds a new ConnectionConfig from the stored field values.
     */
    ConnectionConfig toConnection();
}
