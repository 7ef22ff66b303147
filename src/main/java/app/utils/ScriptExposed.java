package app.utils;

/**
 * Marks an object whose methods the script engine registers as global script functions.
 */
public interface ScriptExposed {
}
