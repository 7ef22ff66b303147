/*
 * Static pass-throughs to the install4j launcher, update-checker and variables APIs. The install4j
 * update descriptor entry and cancel exception are wrapped in this package's own types, so callers
 * handle only those.
 */
package t3.utils.install4j;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.api.launcher.Variables;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;

import java.io.IOException;
import java.util.List;

import app.utils.Tag2;

public class Install4jHelper implements Tag2
{
   public static void launchApplication(String applicationId, String[] args, boolean runInSeparateThread,
                                        Callback callback) throws IOException
   {
      ApplicationLauncher.launchApplication(applicationId, args, runInSeparateThread, callback);
   }

   public static void executeScheduledUpdate(List args, boolean force, Runnable callback)
   {
      UpdateChecker.executeScheduledUpdate(args, force, callback);
   }

   public static String getCompilerVariable(String expr) throws IOException
   {
      return Variables.getCompilerVariable(expr);
   }

   public static boolean isUpdateScheduled()
   {
      return UpdateChecker.isUpdateScheduled();
   }

   /**
    * @return null if no update is available; otherwise, the update descriptor entry
    */
   public static UpdateDescriptorEntry getPossibleUpdateEntry(String updateUrl) throws IOException, UserCanceledException
   {
      try
      {
         // UNATTENDED display mode fetches the descriptor without showing install4j's interactive
         // update screens.
         UpdateDescriptor responseAttributes =
            UpdateChecker.getUpdateDescriptor(updateUrl, ApplicationDisplayMode.UNATTENDED);
         com.install4j.api.update.UpdateDescriptorEntry possibleUpdateEntry =
            responseAttributes.getPossibleUpdateEntry();
         // When there is no applicable entry, there is no update, and callers get null rather than
         // an exception.
         if (possibleUpdateEntry == null)
         {
            return null;
         }
         return new UpdateDescriptorEntry(possibleUpdateEntry);
      }
      catch (com.install4j.api.context.UserCanceledException e)
      {
         // The install4j cancel is wrapped and kept as the cause, so callers catch this package's
         // checked type instead.
         throw new UserCanceledException(e);
      }
      catch (IOException e)
      {
         throw e;
      }
   }

   public static void hideSplashScreen()
   {
      // A ConnectionException from the splash screen is swallowed, so callers need not handle it.
      try
      {
         SplashScreen.hide();
      }
      catch (SplashScreen.ConnectionException e)
      {
      }
   }
}
