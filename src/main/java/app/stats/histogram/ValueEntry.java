/*
 * Wraps a number or string with a 128-bit identity that alone decides equals and hashCode. Numbers
 * are stored as doubles identified by their bit pattern, and strings by their MD5 digest. Any
 * other type makes wrap return empty. ValueHistogram stores these entries, so equal identities are
 * counted as one value.
 */
package app.stats.histogram;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.Optional;

import org.apache.sshd.common.digest.MD5;

import app.utils.NumberNormalizer;
import app.utils.TextUtils;

class ValueEntry {
	public Object value;
	public Object key;
	public long digestHigh;
	public long digestLow;

	private ValueEntry() {
	}

	public static Optional<ValueEntry> wrap(final Object value) {
		final ValueEntry e = new ValueEntry();

		// handle numeric
		final Number unboxed = NumberNormalizer.asNumber(value).orElse(null);
		if (unboxed != null) {
			// Every numeric type collapses to its double bits with digestLow left at 0. Integer 3,
			// Long 3 and Double 3.0 therefore wrap to equal entries, while key keeps the original
			// object.
			e.value = unboxed.doubleValue();
			e.key = value;
			e.digestHigh = Double.doubleToLongBits((double)e.value);
			return Optional.of(e);
		}

		// handle string
		if (value instanceof String) {
			final String str = (String)value;
			// The digest covers the whole string, as bytes in the platform default charset, and is
			// taken before truncation. Strings that share their first 1000 characters still get
			// distinct identities.
			final byte[] bytes = str.getBytes();
			byte[] digest;
			try {
				final MD5 d = new MD5();
				d.init();
				d.update(bytes, 0, bytes.length);
				digest = d.digest();
			}
			catch (Exception ex) {
				// The 16-byte fallback keeps both eight-byte reads below in bounds.
				digest = new byte[16];
			}
			e.value = e.key = TextUtils.truncateWithRemainder(str, 1000);
			e.digestHigh = ByteBuffer.wrap(digest).getLong(0);
			e.digestLow = ByteBuffer.wrap(digest).getLong(8);
			return Optional.of(e);
		}

		// unhandled type
		return Optional.empty();
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof ValueEntry) return ((ValueEntry)o).digestHigh == digestHigh && ((ValueEntry)o).digestLow == digestLow;
		return false;
	}

	@Override
	public int hashCode() {
		final long l = digestHigh ^ digestLow;
		// fold the upper and lower 32 bits of the combined digest into an int
		return (int)(l & 0xffffffff ^ l >> 32 & 0xffffffff);
	}

	public String getDisplayString() {
		return NumberNormalizer.asNumber(key).map(NumberNormalizer::formatNumber).orElse(Objects.toString(value));
	}
}
