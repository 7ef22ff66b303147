/*
 * Helpers that order editions from highest to lowest: ENTERPRISE, then PRO, then CORE.
 */
package app.utils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class EditionUtils {

  /**
   * Returns empty for an empty set or a set containing none of the three editions.
   */
  public static Optional<Edition> highestEdition(Set<Edition> editions) {
    if (editions.contains(Edition.ENTERPRISE))
      return Optional.of(Edition.ENTERPRISE);
    if (editions.contains(Edition.PRO))
      return Optional.of(Edition.PRO);
    if (editions.contains(Edition.CORE))
      return Optional.of(Edition.CORE);
    return Optional.empty();
  }

  public static List<Edition> getAllEditions() {
    return filterEditions(Lists.newArrayList(
            Edition.ENTERPRISE, Edition.PRO, Edition.CORE
    ));
  }

  /**
   * The output follows the fixed order whatever the input order, and a repeated input edition
   * appears once; for example, [CORE, ENTERPRISE, CORE] gives [ENTERPRISE, CORE].
   */
  public static List<Edition> filterEditions(Collection<Edition> selected) {
    List<Edition> ordered = new ArrayList<>();
    for (Edition edition : new Edition[] {
            Edition.ENTERPRISE, Edition.PRO, Edition.CORE
    }) {
      if (selected.contains(edition)) {
        ordered.add(edition);
      }
    }
    return ordered;
  }
}
