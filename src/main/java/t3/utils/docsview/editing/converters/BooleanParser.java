/*
 * Matches true and false spellings after lower-casing: 1, y, yes, t, true and 0, n, no, f, false.
 * Any other text, including text with surrounding spaces, matches neither list.
 */
package t3.utils.docsview.editing.converters;

import java.util.Arrays;
import java.util.List;

final class BooleanParser {
    private final List trueValues= Arrays.asList("1","y","yes","t","true");
    private final List falseValues=Arrays.asList("0","n","no","f","false");
    boolean isTrueString(String lc) {
        lc=lc.toLowerCase();
        String finalLc = lc;
        return trueValues.stream().anyMatch(tv->tv.equals(finalLc));
    }
    boolean isFalseString(String lc) {
        lc=lc.toLowerCase();
        String finalLc = lc;
        return falseValues.stream().anyMatch(tv->tv.equals(finalLc));
    }
}
