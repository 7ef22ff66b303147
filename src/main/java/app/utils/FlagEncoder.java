/*
 * Maps single-letter flags to distinct bit values and back: getFlagValue returns a letter's bit,
 * or 0 for an unknown letter, and toFlagString concatenates the letters whose bits are set in a
 * mask.
 */
package app.utils;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlagEncoder {

  static Map charFlags = new LinkedHashMap<>();

  static {
    charFlags.put ( 'c', 128 );
    charFlags.put ( 'd', 1 );
    charFlags.put ( 'i', 2 );
    charFlags.put ( 'm', 8 );
    charFlags.put ( 's', 32 );
    charFlags.put ( 't', 16 );
    charFlags.put ( 'u', 64 );
    charFlags.put ( 'x', 4 );
  }

  public static int getFlagValue( char charFlag ) {
    return (int)charFlags.getOrDefault ( charFlag, 0 );
  }
  
  public static String toFlagString( int flags ) {
    StringWriter writer = new StringWriter ( 8 );
    charFlags.forEach ( (t, u) -> {
      // Letters come out in map insertion order, so flags 131 (128+2+1) give "cdi"; set bits that
      // have no letter are dropped.
      if ( ( flags & (int)u  ) != 0 ) {
        writer.write ( (char)t );
      }
    } );
    return writer.toString ();
  }
}
