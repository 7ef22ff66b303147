package t3.maven;

/**
 * Tests that require Internet access.
 */
public class OnlineTestCategory {
}
