package t3.common.license;

/**
 * Where a registered license came from; licenses read from a key carry no origin.
 */
public enum SupportLevel {
    /**
     * This is the only value, so every support level reads as undefined.
     */
    UNDEFINED
}
