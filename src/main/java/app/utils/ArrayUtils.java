/*
 * Small static helpers: in-place and copying reversal of a byte range, and null-or-empty and
 * single-element checks for arrays and collections.
 */
package app.utils;

import java.util.Arrays;
import java.util.Collection;

public class ArrayUtils {

    /**
     * Swaps pairs inward from both ends of the range; for offset 1 and length 4 it swaps indices 4
     * with 1 and 3 with 2, and with an odd length the middle byte stays put.
     */
    public static void reverse(byte[] array, final int offset, final int length) {
        int a = offset + length - 1;
        // The end index is clamped to the last slot of the array when offset plus length runs past
        // it.
        if (a >= array.length)
            a = array.length - 1;

        byte b;
        for (int i = 0; i < length / 2; i++) {
            b = array[a - i];
            array[a - i] = array[offset + i];
            array[offset + i] = b;
        }
    }

    public static byte[] reverseCopy(byte[] array, int offset, int length) {
        // Reverses a full copy, so the argument is left unchanged and bytes outside the range are
        // copied as they are.
        final byte[] copy = Arrays.copyOf(array, array.length);
        reverse(copy, offset, length);
        return copy;
    }

    public static boolean isArrayNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isCollectionNullOrEmpty(Collection<?> collection) {
        return ((collection == null) || collection.isEmpty());
    }

    public static boolean isSingleElementArray(Object[] array) {
        return (array != null && array.length == 1);
    }

}
