/*
 * One deferred setting, applied later to either a plain or an SSL socket.
 */
package t3.utils.connman.mongo;

import java.io.IOException;

@FunctionalInterface
public interface SocketConfigurer {
	void apply(Object socket) throws IOException;
}
