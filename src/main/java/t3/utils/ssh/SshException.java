/*
 * Checked exception carrying an SSH error message and an optional cause.
 */
package t3.utils.ssh;

public class SshException extends Exception
{
	public SshException(String message)
	{
		super(message);
	}

	public SshException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
}
