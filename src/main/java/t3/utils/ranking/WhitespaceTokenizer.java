/*
 * Splits text into tokens at whitespace only, so punctuation stays inside tokens.
 */
package t3.utils.ranking;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class WhitespaceTokenizer implements Tokenizer {

    @Override
    public Collection<String> tokenize(String value) {
        // A null value gives an empty list.
        if (value == null) {
            return Lists.newArrayList();
        }

        // Splitting at each single whitespace character leaves empty strings between consecutive
        // spaces, and the blank filter removes them.
        return Arrays.stream(value.split("\\s"))
            .map(String::trim)
            .filter(StringUtils::isNotBlank)
            .collect(Collectors.toList());
    }
}
