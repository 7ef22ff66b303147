/*
 * Daemon threads whose names begin with a fixed prefix, and a factory method that hands out such
 * threads with numbered names.
 */
package app.utils;

import java.util.concurrent.ThreadFactory;

public class NamedThread extends Thread {

    public static final String NAME_PREFIX = "Acme::";

    public NamedThread(Runnable r, String name) {
        super(r);
        setName(NAME_PREFIX + name);
        // As daemon threads, these do not keep the JVM running.
        setDaemon(true);
    }

    public static ThreadFactory newThreadFactory(String name) {
        return new NamedThreadFactory(name);
    }
}
