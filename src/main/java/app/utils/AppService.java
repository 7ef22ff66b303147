package app.utils;

/**
 * Marks a service that the application keeps one instance of for its whole run.
 */
public interface AppService {
}
