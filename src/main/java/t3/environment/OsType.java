/*
 * Operating systems that getOsType can report, with Unknown for anything else.
 */
package t3.environment;

public enum OsType {
    Windows,
    Linux,
    Mac,
    Unknown
}
