package t3.utils.r;

/**
 * UUID codec that rearranges the bytes according to the
 * configured UUID representation.
 * For plain byte order, use {@code StandardUuidCodec}.
 */
public class ByteOrderUuidCodec extends StandardUuidCodec {
    /**
     * The string is parsed in plain order, then reordered for the configured representation.
     */
    @Override
    public byte[] decode(final String data) {
        return UuidUtils.convertForDriver(super.decode(data));
    }

    /**
     * Bytes are reordered before formatting, so decode and toString round-trip for the CSUUID and
     * JUUID orders.
     */
    @Override
    public String toString(final byte[] bytes) {
        return super.toString(UuidUtils.convertForDriver(bytes));
    }

}
