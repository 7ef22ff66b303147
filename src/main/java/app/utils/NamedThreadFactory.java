/*
 * Creates NamedThreads numbered per factory instance; prefix io gives names ending in io _0, io _1
 * and so on after the fixed prefix.
 */
package app.utils;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {

    private int count;

    final String prefix;

    NamedThreadFactory(final String prefix) {
        this.prefix = prefix;
        this.count = 0;
    }

    public Thread newThread(final Runnable r) {
        return new NamedThread(r, prefix + " _" + count++);
    }
}
