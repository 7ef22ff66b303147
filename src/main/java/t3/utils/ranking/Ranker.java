/*
 * Contract for indexing keyed token collections and then ranking the keys against query tokens.
 */
package t3.utils.ranking;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Ranker {

    void index(Collection<? extends Map.Entry<?, ? extends Collection<String>>> entities);

    List rank(Collection<String> searchTokens);
}
