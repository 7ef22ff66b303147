/*
 * Prints timestamped trace lines to standard output. Each line shows the time since the same
 * thread's previous trace, followed by the chain of callers.
 */
package t3.utils.trace;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public class Tracer
{
   /**
    * Maps a thread id to the time of that thread's last trace. Access is guarded by synchronizing
    * on the map itself.
    */
   private static Map threadLastTimes = new HashMap();

   public static void trace(String text, Object... params)
   {
      Long id = Thread.currentThread().getId();
      Instant lastTime, curTime = Instant.now();
      synchronized (threadLastTimes)
      {
         // A thread's first trace defaults to the current time, so it shows +0000ms.
         lastTime = (Instant)threadLastTimes.getOrDefault(id, curTime);
         threadLastTimes.put(id, curTime);
      }

      // The caller's text is itself a format string, so a literal % in it must be doubled. The
      // thread id is shown modulo 1000; for example, 1234 appears as 234.
      text = String.format("%s +%04dms [%s:%03d] %s -- ", Instant.now().toString(),
                           Duration.between(lastTime, curTime).toMillis(), Thread.currentThread().getName(),
                           (id % 1000), String.format(text, params));

      // Frame [0] is trace itself at this line. traceChain finds the equal frame in its own stack,
      // which matches only because that call is on this same line, and then lists the callers
      // after it.
      System.out.println(text + traceChain(new RuntimeException().getStackTrace()[0]));
   }

   public static String traceChain(StackTraceElement threshhold)
   {
      // chain of callers after the given frame
      StackTraceElement[] stackTrace = new RuntimeException().getStackTrace();

      int i = 0;
      while (!stackTrace[i].equals(threshhold))
      {
         i++;
      }

      String text = "";
      for (i++; i < stackTrace.length; i++)
      {
         text += " <- " + stackTrace[i].getMethodName() + "() in " +
            stackTrace[i].getFileName() + ":" + stackTrace[i].getLineNumber();
      }
      // Drops the leading " <- " in front of the first caller.
      return text.substring(4);
   }

   public static String currentCallChain()
   {
      return traceChain(new RuntimeException().getStackTrace()[0]);
   }

   public static String objectIdentity(Object obj)
   {
      // Reduces the identity hash to its low 16 bits, printed as four hex digits, so different
      // objects can share a label. For example, 0x1ABCDE prints as BCDE.
      return String.format("%s@%04X", obj.getClass().getSimpleName(), System.identityHashCode(obj) % 65536);
   }
}
