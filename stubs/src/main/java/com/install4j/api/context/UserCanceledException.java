// Stand-in for the installer's API (com.install4j), which no registry reached here serves.
package com.install4j.api.context;

/**
 * Thrown when the user cancels an installer action.
 */
public class UserCanceledException extends Exception {
    public UserCanceledException(String message) {
        super(message);
    }
}
