/*
 * BSON encoder that keeps Matchable values out of the byte stream, writing each as a number giving
 * its index in collected and appending the value there.
 */
package t3.utils.bson.node;

import com.mongodb.DefaultDBEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bson.BSONObject;

public class CollectingEncoder extends DefaultDBEncoder {
	/**
	 * Random for each JVM run but shared by all instances, so bytes encoded in one run compare
	 * equal.
	 */
	private static final String specialKey = UUID.randomUUID().toString();
	public List collected = null;
	@Override
	protected boolean putSpecial(final String k, final Object v)  {
		if (v instanceof Matchable) {
			putNumber(specialKey, collected.size());
			collected.add((Matchable) v);
			return true;
		} else {
			return super.putSpecial(k, v);
		}
	}
	@Override
	public byte[] encode(BSONObject object) {
		// collected is null until the first encode and is replaced by a new list on each call.
		collected = new ArrayList<>();
		byte[] encoded = super.encode(object);
		return encoded;
	}
}
