/*
 * Events an update manager passes to its observers; UpdateObserver maps each one to a dialog or
 * notice.
 */
package t3.utils.online.updates;

public enum UpdateEvent {
    UPDATE_READY_COMM,
    UPDATE_READY_NON_COMM,
    UPDATE_SCHEDULED_COMM,
    UPDATE_SCHEDULED_NON_COMM,
    UPDATE_DOWNLOADED,
    UPDATE_FAILED,
    ALREADY_UP_TO_DATE,
    LICENSE_EXPIRED,
    ALREADY_DOWNLOADING_UPDATE,
}
