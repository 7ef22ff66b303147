/*
 * Unchecked exception for failures while probing, configuring or launching a command-line tool.
 */
package app.mongo.tools;

public class ShellException
extends RuntimeException
{
	public ShellException(String message)
	{
		super(message);
	}

	public ShellException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ShellException(Throwable cause)
	{
		super(cause);
	}
}
