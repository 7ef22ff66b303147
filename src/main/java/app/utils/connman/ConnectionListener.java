/*
 * Callback that receives the old and the replacement MongoConnection after a refresh.
 */
package app.utils.connman;

public interface ConnectionListener {
    void connectionRefreshed(MongoConnection oldConnection, MongoConnection newConnection);
}
