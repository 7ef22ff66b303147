/*
 * Prints script console.log messages to standard output with a prefix.
 */
package t3.utils.typescript;

class ConsoleBridge {

    public void log(String msg) {
        System.out.println("CONSOLE: " + msg);
    }
}
