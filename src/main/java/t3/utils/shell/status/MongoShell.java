package t3.utils.shell.status;

import java.util.Map;

/** Process which runs a command line display and accepts input from the user.
 * 
 *
 */
public interface MongoShell {

	public ShellResult execute(String commands);
	
	public ShellResult executeCommand(String commands, boolean flushOutput);
	
	public ShellStatus getShellStatus();

	public void destroy();

	/**
	 * Raw Map; key and value types are not fixed by this interface.
	 */
	public Map getEnvironment();
	
}
