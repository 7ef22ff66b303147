/*
 * Callback that ConnectionRestrictions.notifyListeners runs, passing the restrictions object that
 * changed.
 */
package app.utils.connman;

public interface RestrictionsListener {
	
	void restrictionsChanged( ConnectionRestrictions restrictions );
}
