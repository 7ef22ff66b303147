/*
 * Checked exception that carries install4j's user-cancel exception as its cause.
 */
package t3.utils.install4j;

import app.utils.Tag2;

public class UserCanceledException extends Exception implements Tag2
{
   public UserCanceledException(com.install4j.api.context.UserCanceledException e)
   {
      super(e);
   }
}
