/*
 * Receives a success flag when engine startup or shutdown completes.
 */
package t3.utils.typescript;

public interface StartupCallback {

    void startupFinished(boolean success);

}
