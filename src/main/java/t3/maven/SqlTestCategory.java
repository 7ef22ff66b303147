package t3.maven;

/**
 * SQL specific test category.
 */
public class SqlTestCategory {
}
