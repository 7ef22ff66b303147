package t3.utils.r;

import com.google.common.io.BaseEncoding;

import java.util.Arrays;

import app.utils.ArrayUtils;
import t3.utils.settings.AppSettings;

/**
 * Helpers for reordering UUID bytes according to the
 * configured UUID representation.
 */

public class UuidUtils {
    /**
     * Reverses the first four bytes and each of the next two byte pairs:
     * <p>
     * Input:  [0]  [1]  [2]  [3]  [4]  [5]  [6]  [7]  [8] ... [15]
     * <p>
     * Output: [3]  [2]  [1]  [0]  [5]  [4]  [7]  [6]  [8] ... [15]
     */
    public static void toCSharpOrder(final byte[] bytes) {
        // In place: bytes 0-3, 4-5 and 6-7 are reversed, so 00 01 02 03 04 05 06 07 becomes 03 02
        // 01 00 05 04 07 06.
        ArrayUtils.reverse(bytes, 0, 4);
        ArrayUtils.reverse(bytes, 4, 2);
        ArrayUtils.reverse(bytes, 6, 2);
    }

    /**
     * Reverses each 8-byte half in place; bytes 0..7 become 7..0.
     */
    public static void toJavaOrder(final byte[] bytes) {
        ArrayUtils.reverse(bytes, 0, 8);
        ArrayUtils.reverse(bytes, 8, 8);
    }

    public static void toRawOrder(final byte[] bytes) {
        // raw order leaves the bytes unchanged
    }

    /**
     * Returns a copy of the 16 UUID bytes reordered for the
     * configured UUID representation.
     */
    public static byte[] convertForDriver(final byte[] jdbcBytes) {
        // Input must be exactly 16 bytes. The result is a reordered copy, so the input is left
        // unchanged.
        if (jdbcBytes.length != 16) throw new IllegalArgumentException("bytes.length != 16");

        byte[] answer = Arrays.copyOf(jdbcBytes, jdbcBytes.length);

        switch (AppSettings.getInstance().getEncodingUuidType()) {
            case CSUUID:
                UuidUtils.toCSharpOrder(answer);
                break;
            case JUUID:
                // JUUID falls through to default, which only breaks; any other representation
                // keeps the plain order.
                UuidUtils.toJavaOrder(answer);
            default:
                break;
        }

        return answer;
    }

    @SuppressWarnings("all")
    public static String toString(final byte[] bytes) {
        // Assumes 16 bytes; fewer than 10 bytes throw from substring.
        String uuidHexOrder = BaseEncoding.base16().encode(bytes);
        return String.format("%s-%s-%s-%s-%s",
                uuidHexOrder.substring(0, 8),
                uuidHexOrder.substring(8, 12),
                uuidHexOrder.substring(12, 16),
                uuidHexOrder.substring(16, 20),
                uuidHexOrder.substring(20));
    }
}
