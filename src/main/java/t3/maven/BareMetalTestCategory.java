package t3.maven;

/**
 * Marks tests as bare metal tests.
 */
public class BareMetalTestCategory {
}
