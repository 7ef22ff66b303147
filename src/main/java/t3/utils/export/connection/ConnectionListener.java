/*
 * Callbacks fired by the status panel's connect and disconnect links.
 */
package t3.utils.export.connection;

public interface ConnectionListener {

	void onDisconnect();

	void onConnect();

}
