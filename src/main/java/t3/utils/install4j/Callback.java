/*
 * Adapts a consumer and a runnable to install4j's launcher callback: the launched application's
 * exit code goes to the consumer, and the shutdown notice runs the runnable.
 */
package t3.utils.install4j;

import com.install4j.api.launcher.ApplicationLauncher;

import java.util.function.Consumer;

import app.utils.Tag2;

public class Callback implements ApplicationLauncher.Callback, Tag2
{
   private Consumer exited;
   private Runnable prepareShutdown;

   public Callback(Consumer exited, Runnable prepareShutdown)
   {
      this.exited = exited;
      this.prepareShutdown = prepareShutdown;
   }

   @Override
   public void exited(int i)
   {
      exited.accept(i);
   }

   @Override
   public void prepareShutdown()
   {
      prepareShutdown.run();
   }
}
