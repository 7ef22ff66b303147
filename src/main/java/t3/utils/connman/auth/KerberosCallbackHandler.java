/*
 * Answers JAAS callbacks one after another on the calling thread, turning each into SWT dialogs or
 * cached values. Text messages appear in a blocking dialog and are also logged. Name requests read
 * a static username. Password requests read a static cached password or prompt the user, and a
 * successful prompt fills that cache. Confirmation requests go to ConfirmationDialog. The username
 * and password are static, so every handler instance and thread shares them until they are changed
 * or cleared. The first unsupported callback or message type throws and stops the loop.
 */
package t3.utils.connman.auth;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import t3.utils.gui.dialog.PasswordDialog;

/**
 * CallbackHandler for Java Authentication and Authorization Service (JAAS).
 */
public class KerberosCallbackHandler implements CallbackHandler
{
	/**
	 * Lets only one thread at a time check the cache or prompt. A thread that was waiting then
	 * finds the password the first thread cached and is not prompted again.
	 */
	private final static Object passwordLock = new Object();

	private static String username = null;
	private static char[] password = null;
	
	/**
	 * The old array is overwritten with '0' characters before it is replaced. A copy is stored, so
	 * the caller may wipe its own array. Passing null empties the cache.
	 */
	public static void setPassword(char[] password)
	{
		Logger.debug("On thread ID {0} setting password", getID());
		if (KerberosCallbackHandler.password != null)
			Arrays.fill(KerberosCallbackHandler.password, '0');
		
		if (password == null)
			KerberosCallbackHandler.password = null;
		else
			KerberosCallbackHandler.password = Arrays.copyOf(password, password.length);
	}
	
	public static void setUsername(String username)
	{
		Logger.debug("On thread ID {0} username={1}", getID(), username);
		KerberosCallbackHandler.username = username;
	}
	
	protected static String getUsername()
	{
		Logger.debug("Username: {0}", KerberosCallbackHandler.username);
		return KerberosCallbackHandler.username;
	}

	protected static char[] getPassword()
	{
		Logger.debug("Password char array: {0}", KerberosCallbackHandler.password);
		return KerberosCallbackHandler.password;
	}
	
	/**
	 * Wipes the cached characters and drops the reference, so the next password callback prompts
	 * the user again.
	 */
	public static void clearPassword()
	{
		Logger.debug("On Thread ID {0} : Deleting passwords from memory", getID());
		if (password != null)
			Arrays.fill(password, '0');
		password = null;
	}

	/**
	 * Gives, for example, "1 (main)" for thread id 1 named main.
	 */
	private static String getID() {
		return String.format("%d (%s)", Thread.currentThread().getId(), Thread.currentThread().getName());
	}
	
	@Override public void handle(final Callback[] callbacks)
	throws IOException, UnsupportedCallbackException
	{
		Logger.debug("On thread ID {0} with callbacks {1}", getID(), Arrays.asList(callbacks).stream().map(c -> c.getClass().toString()).collect(Collectors.toList()));
		for (int i = 0 ; i < callbacks.length ; ++ i) {
		
			if (callbacks[i] instanceof TextOutputCallback) {
				final TextOutputCallback toc = (TextOutputCallback)callbacks[i];
				// INFORMATION adds no prefix, WARNING and ERROR add a label. Any other type
				// throws, and the callbacks after it are not handled.
				String message = "";
				switch (toc.getMessageType()) {
				case TextOutputCallback.INFORMATION:
					break;
				case TextOutputCallback.WARNING:
					message += "Warning: ";
					break;
				case TextOutputCallback.ERROR:
					message += "Error: ";
					break;
				default:
					throw new UnsupportedCallbackException(callbacks[i], "Unrecognized message type");
				}
				
				String content = toc.getMessage();
				if (content != null) {
					message += content;
				}
				// A final copy is needed because the lambda can only capture effectively final
				// variables, and message is reassigned above.
				final String messageCopy = message;
				// syncExec blocks this thread until the user dismisses the dialog on the UI
				// thread.
				Display.getDefault().syncExec(() -> MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Kerberos Authentication", messageCopy));
				// Every message is logged at error level, informational ones included.
				Logger.error(message);


			} else if (callbacks[i] instanceof NameCallback) {
				/*****************
				 * USERNAME NEEDED
				 *****************/

				final NameCallback namecb = (NameCallback)callbacks[i];
				// The callback always gets a name. With no username set it receives an empty
				// string, not null.
				final String user = Strings.nullToEmpty(KerberosCallbackHandler.getUsername());
				namecb.setName(user);
				Logger.debug("On Thread ID {0} handled the username request and set to {1}", getID(), user);

			} else if (callbacks[i] instanceof PasswordCallback) {
				/*****************
				 * PASSWORD NEEDED
				 *****************/

				final PasswordCallback passwd = (PasswordCallback) callbacks[i];
				synchronized(passwordLock) {
					final char[] cachedPassword = KerberosCallbackHandler.getPassword();
					// An empty array counts as no cached password, so the user is prompted.
					if (cachedPassword != null && cachedPassword.length > 0) {
						// Reuse the cached password to avoid repeated prompts
						passwd.setPassword(cachedPassword);
						Logger.debug("On Thread ID {0} handled the password request, returned cached password.", getID());
					} else {
						// open a dialog for password
						final String user = getUsername();
						// This thread still holds passwordLock while the prompt is open, so other
						// password requests wait for the user.
						Display.getDefault().syncExec(() -> {
							PasswordDialog dlg = null;
							try {
								String userLine = "";
								if (!Strings.isNullOrEmpty(user)) {
									userLine = String.format("%nUser: %s%n", user);
								}
								dlg = new PasswordDialog(Display.getDefault().getActiveShell(), "Kerberos (GSSAPI) Authentication: Password",
										String.format("Please provide the password to connect to your MongoDB:%n%n"
												+ "%s will obtain the Kerberos Service Ticket from your local KDC.%n%s%n"
												+ "Password (it will not be stored):", AppSupport.getName(), userLine),
										"", null);
								// cache the password and hand it to the callback
								if (0 == dlg.open()) {
									// Only an open() result of 0 caches and passes on the
									// password. Any other result leaves the callback without a
									// password.
									KerberosCallbackHandler.setPassword(dlg.getPassword());
									passwd.setPassword(dlg.getPassword());
								}
							} catch (Exception e) {
								// Failures are logged and not thrown again, so the login goes on
								// without a password being set.
								Logger.error(e, "Failed to prompt for credentials");
							} finally {
								// Runs after both reads of the dialog's password, so the dialog's
								// own copy is cleared whether or not the prompt succeeded.
								if (null != dlg)
									dlg.clearPassword();
							}
						});
						Logger.debug("On Thread ID {0} handled the password request by asking the user for the password", getID());
					}
				}

			} else if (callbacks[i] instanceof ConfirmationCallback) {
				/******************************
				 * ASK CONFIRMATION FROM USER
				 ***************************/

				final ConfirmationCallback confirmationCallback = (ConfirmationCallback)callbacks[i];
				try {
					// The dialog writes the user's choice into the callback itself through
					// buttonPressed.
					Display.getDefault().syncExec(() -> {new ConfirmationDialog(KerberosCallbackHandler.this, Display.getDefault().getActiveShell(), "Confirm",
								null,
								confirmationCallback.getPrompt(),
								MessageDialog.CONFIRM,
								confirmationCallback.getOptions(),
								confirmationCallback.getDefaultOption(),
								confirmationCallback
							).open();
					});
				} catch (Throwable e) {
					// Every error, UI errors included, is logged and swallowed, so the remaining
					// callbacks are still handled.
					Logger.error(e, "Error asking user confirmation through UI MessageDialog on Thread ID {0}", getID());
				}

			} else {
				/*******************
				 * UNRECOGNIZED Stuff
				 *******************/

				throw new UnsupportedCallbackException
				(callbacks[i], "Unrecognized Callback");
			}
		}
	}
}
