package t3.utils.r;

import com.google.common.io.BaseEncoding;

import java.util.UUID;

/**
 * Encode and decode UUIDs as a 32-digit hex code with no separators of any kind.
 */
public class HexUuidCodec extends UuidCodec {
    /**
     * Generate bytes from a string UUID.
     *
     * @param spec string-ified UUID representation
     * @return byte array
     */
    @Override
    public byte[] decode(final String spec) {
        // Every non-hex character is dropped, so dashes, braces or stray text are ignored; exactly
        // 32 hex digits must remain.
        String check = spec.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");

        if (check.length() != 32) {
            throw new IllegalArgumentException("data");
        }
        return BaseEncoding.base16().decode(check);
    }

    @Override
    public String randomUuidString() {
        // Gives 32 uppercase hex digits with no dashes, matching what decode accepts.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    @Override
    public String lengthError(final String data) {
        final String check = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");
        return String.format("Expected %d valid characters, detected %d.", 32, check.length());
    }

    @Override
    public String toString(final byte[] bytes) {
        return BaseEncoding.base16().encode(bytes);
    }

}
