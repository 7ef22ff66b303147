package t3.common.license;

/**
 * Package-private class with no members.
 */
class LicenseMarker {}
