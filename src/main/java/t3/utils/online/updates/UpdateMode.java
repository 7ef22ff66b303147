/*
 * Plain enum of three constants, with no fields or behaviour.
 */
package t3.utils.online.updates;

public enum UpdateMode {
    STARTUP,
    MANUAL,
    AUTO
}
