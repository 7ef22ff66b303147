/*
 * Looks up an enum constant by its position, returning empty for a negative or too-large index
 * instead of throwing.
 */
package app.utils;

import java.util.Optional;

public final class EnumUtils {

  private EnumUtils() {
    super();
  }

  public static <T extends Enum<T>> Optional<T> getEnumConstantAt(final Class<T> cls, final int i) {
    T[] constants = cls.getEnumConstants();
    return (i >= 0 && i < constants.length) ?
            Optional.of(constants[i]) : Optional.empty();
  }

}
