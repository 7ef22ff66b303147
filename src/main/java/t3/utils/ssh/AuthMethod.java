/*
 * Enumerates the two SSH login modes. toString and fromString map each mode to a lowercase storage
 * token, while getUserString gives the label shown to users.
 */
package t3.utils.ssh;

public enum AuthMethod
{
	PASSWORD("Password"),
	PRIVATE_KEY("Private Key"),
	;

	private final String userString;

	AuthMethod(String userString)
	{
		this.userString = userString;
	}
	
	@Override
	public String toString()
	{
		switch(this)
		{
			case PRIVATE_KEY:
				return "privateKey";
			default:
				return "password";
		}
	}

	/**
	 * Matching ignores case, so the output of toString reads back as the same mode.
	 */
	public static AuthMethod fromString(String method)
	{
		// defaults to password mode if no match
		switch(method.toLowerCase())
		{
			case "password":
				return PASSWORD;
			case "privatekey":
			case "private_key":
				return PRIVATE_KEY;
			default:
				return PASSWORD;
		}
	}

	public String getUserString()
	{
		return userString;
	}
}
