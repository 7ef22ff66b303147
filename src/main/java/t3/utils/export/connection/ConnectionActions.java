/*
 * Callbacks fired by the connection panel's connect and disconnect controls.
 */
package t3.utils.export.connection;

public interface ConnectionActions {
	public void onConnect();
	public void onDisconnect();
}
