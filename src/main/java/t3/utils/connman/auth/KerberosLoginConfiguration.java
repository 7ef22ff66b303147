package t3.utils.connman.auth;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Stores the Configuration for the Login Module this works for the Krb5LoginModule that comes with Sun
 */
public class KerberosLoginConfiguration extends Configuration {
	/**
	 * The various configurable options
	 */
	Map<String,String>               options = new HashMap<String,String>();
	/**
	 * Configuration Entry that stores the above options
	 */
	private AppConfigurationEntry entry;
	
	public KerberosLoginConfiguration()
	{	
		// An existing ticket cache is tried first. With doNotPrompt false, the module may ask for
		// name and password through the callback handler.
		options.put("useTicketCache", "true");
		options.put("doNotPrompt", "false");
		
		entry = new AppConfigurationEntry(
				"com.sun.security.auth.module.Krb5LoginModule",
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
				options);
	}
	
	@Override public AppConfigurationEntry[] getAppConfigurationEntry(String name)
	{
		// The same single entry is returned for every application name. REQUIRED makes the login
		// fail when Krb5LoginModule fails.
		AppConfigurationEntry[] result = new AppConfigurationEntry[1];
		result[0] = entry;
		return result;
	}
}
