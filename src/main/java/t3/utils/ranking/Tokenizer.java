/*
 * Contract for splitting one string into a collection of tokens.
 */
package t3.utils.ranking;

import java.util.Collection;

public interface Tokenizer {

    Collection<String> tokenize(String value);
}
