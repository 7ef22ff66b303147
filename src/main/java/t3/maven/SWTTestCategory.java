package t3.maven;

/**
 * Marks tests as SWT tests.
 */
public class SWTTestCategory {
}
