// Stand-in for the installer's update API (com.install4j), which no registry reached here serves.
package com.install4j.api.update;

/**
 * How an update check presents itself; only the unattended mode is used.
 */
public enum ApplicationDisplayMode {
    /**
     * The library's enum also has GUI and CONSOLE modes.
     */
    UNATTENDED
}
