/*
 * Reports through isReady whether an implementer is ready.
 */
package app.utils;

public interface ReadyCheck {

    boolean isReady();

}
