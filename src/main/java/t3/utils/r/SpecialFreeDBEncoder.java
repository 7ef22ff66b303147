package t3.utils.r;

import com.mongodb.DefaultDBEncoder;

/**
 * Variant of the default encoder whose {@code putSpecial}
 * reports every value as handled.
 */
final class SpecialFreeDBEncoder extends DefaultDBEncoder {
    @Override
    protected boolean putSpecial(final String inKey, final Object obj) {
         return true;
    }
}
