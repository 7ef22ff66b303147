package t3.utils.r;

/**
 * General class for converting byte arrays to strings, and vice-versa.
 * Subclasses define how the conversions are made.
 */
public abstract class UuidCodec {
    /**
     * Converts input string to byte array.
     * Conversion may not be valid depending on
     * representation of UUID.
     *
     * @param data input Uuid as string in any format
     * @return byte array conforming to conventions.
     */
    public abstract byte[] decode(final String data);

    /**
     * Convert UUID bytes to hexadecimal string.
     *
     * @return hex string format for UUID.
     */
    public abstract String toString(final byte[] bytes);

    /**
     * Generate a random, string-formatted UUID.
     */
    public abstract String randomUuidString();

    /**
     * Create a string displaying the acceptable length of UUID input validation.
     *
     * @param data input string to inspect.
     * @return error message describing allowable input and current state.
     */
    public abstract String lengthError(final String data);


}
