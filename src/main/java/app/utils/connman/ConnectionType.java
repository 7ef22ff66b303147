package app.utils.connman;

/**
 * This enum allows the connection manager to distinguish different motivations to trigger a connection
 */
public enum ConnectionType
{
	/**
	 * Each constant names the reason a connection was started.
	 */
	CONNECT,
	
	DIRECT_CONNECT,
	
	CONNECT_EDIT_TASK,
	
	TEST_CONNECTION,
	
	RECENT_CONNECTION_WELCOME_TAB,
	RECENT_CONNECTION,
}
