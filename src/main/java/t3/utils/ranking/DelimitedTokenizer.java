/*
 * Splits text into tokens at whitespace and at the characters colon, braces, brackets, comma and
 * both quote marks, dropping blank pieces.
 */
package t3.utils.ranking;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class DelimitedTokenizer implements Tokenizer {

    @Override
    public Collection<String> tokenize(String value) {
        if (value == null) {
            return Lists.newArrayList();
        }

        String delims = ":{}[],'\"";
        // replaceChars maps each delimiter to the character at the same index in this string, so
        // every delimiter becomes a space; for example "a:{b}" becomes "a  b ", giving ["a", "b"].
        String replacement = StringUtils.repeat(" ", delims.length());
        return Arrays.stream(StringUtils.replaceChars(value, delims, replacement).split("\\s"))
            .map(String::trim)
            .filter(StringUtils::isNotBlank)
            .collect(Collectors.toList());
    }
}
