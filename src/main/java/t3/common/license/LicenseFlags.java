/*
 * Builds and reads the dot-separated flags string kept in a license's notes field, for example
 * "sub", "nc", or "sub.nc" when both flags are set.
 */
package t3.common.license;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains code for constructing the 'notes' field of a license.
 */
public class LicenseFlags {

    public static String buildFlags(boolean forSubscription, boolean forNonCommercial) {
        List<String> items = new ArrayList<>();
        if (forSubscription) {
            items.add("sub");
        }
        if (forNonCommercial) {
            items.add("nc");
        }
        return StringUtils.join(items, ".");
    }

    public static boolean isSubscriptionKey(String licNotes) {
        // Only a leading "sub" counts, which matches buildFlags always putting it first.
        return licNotes.startsWith("sub");
    }

    public static boolean hasNonCommercialFlag(String licNotes) {
        // Pattern.quote is needed because split takes a regex, where a bare dot would match every
        // character.
        final List<String> flags = Arrays.asList(licNotes.split(Pattern.quote(".")));

        return flags.contains("nc");
    }
}
