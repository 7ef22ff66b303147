/*
 * Converts between a list of connections and the raw bytes of a stored connection file, in both
 * directions.
 */
package t3.utils.connman.storage;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public interface ConnectionSerializer {

	List deserialize(byte[] fileContent) throws IOException;

	byte[] serialize(Collection connectionsList) throws IOException;
}
