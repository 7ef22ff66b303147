package t3.maven;

/**
 * Marks tests as slow.
 */
public class SlowTestCategory {
}
