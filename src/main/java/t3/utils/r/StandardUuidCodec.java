package t3.utils.r;

import com.google.common.io.BaseEncoding;

import java.util.UUID;

/**
 * UUID codec using plain byte order and the dashed
 * 8-4-4-4-12 hex string form.
 * <p>
 * For a byte order that follows the configured UUID representation,
 * use {@code ByteOrderUuidCodec}.
 */
public class StandardUuidCodec extends UuidCodec {
    /**
     * Generate bytes from a string UUID
     */
    @Override
    public byte[] decode(final String stringRepresentation) {
        // Non-hex characters are stripped, so both dashed and undashed forms decode the same way.
        String check = stringRepresentation.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");

        if (check.length() != 32) {
            throw new IllegalArgumentException("data");
        }
        return BaseEncoding.base16().decode(check);
    }

    @Override
    @SuppressWarnings("all")
    public String lengthError(final String data) {
        final String check = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");
        return String.format("Expected %d valid characters, detected %d.", 32, check.length());
    }

    @Override
    public String randomUuidString() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    @Override
    @SuppressWarnings("all")
    public String toString(final byte[] bytes) {
        // A null array returns an empty string, and hex strings of up to 20 digits are returned
        // without dashes. The 8-4-4-4-12 grouping is applied only when the result is longer, e.g.
        // 16 bytes give 32 digits.
        if (null == bytes) return "";
        final String uuid = BaseEncoding.base16().encode(bytes);
        if (uuid.length() <= 20) {
            return uuid;
        }
        return String.format("%s-%s-%s-%s-%s",
                uuid.substring(0, 8),
                uuid.substring(8, 12),
                uuid.substring(12, 16),
                uuid.substring(16, 20),
                uuid.substring(20));
    }
}
