/*
 * The two groups that a group code's first character maps to.
 */
package t3.common.license;

public enum LicenseGroup {
    GROUP_A,
    GROUP_B
}
