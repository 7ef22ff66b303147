/*
 * Pairs a host string with an int port in two private fields.
 */
package t3.utils.connman.mongo;

public class HostPort {
	private String host;
	private int port;
}
