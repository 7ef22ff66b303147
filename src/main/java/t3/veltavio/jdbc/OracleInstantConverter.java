/*
 * Parses the string form of an Oracle value as a UTC time with millisecond precision. It first
 * pads or cuts any fraction to exactly three digits so it fits the .SSS field. Null and
 * unparseable text give an empty Optional.
 */
package t3.veltavio.jdbc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

class OracleInstantConverter extends AbstractValueMapper {

   /**
    * Matches text with a single dot followed only by digits up to the end; group 1 is the fraction
    * and may be empty.
    */
   private Pattern fractionPattern = Pattern.compile("^[^.]+[.]([0-9]*)$");

    @Override
    protected Optional<Instant> readInstant(Object v) {
        if (v == null) {
            return Optional.empty();
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final Instant pop;
        try {
            String dateStr = v.toString();
            Matcher m = fractionPattern.matcher(dateStr);
            if (m.find()) {
                final String frc = m.group(1);
                final int len = frc.length();
                // Example: .5 becomes .500 and an empty fraction gets 000; .123456 has len 6, so
                // three characters are cut, leaving .123.
                if (len < 3) {
                    dateStr = dateStr + StringUtils.repeat("0" ,3 - len);
                } else if (len > 3 ){
                    dateStr = dateStr.substring(0 , dateStr.length() - len + 3);
                }
            }
            pop = format.parse(dateStr).toInstant();
        } catch (ParseException ex) {
            return Optional.empty();
        }
        return Optional.of(pop);
    }

}
