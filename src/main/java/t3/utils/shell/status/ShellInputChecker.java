package t3.utils.shell.status;

/**
 * Class to test the state of a shell command.  Is the command ready to be run?
 * Checks for balanced brackets, closing quotes and trailing operators.
 * 
 */
public class ShellInputChecker {
	
	// Operator characters which continue a javascript expression.
	private static final String SPECIAL_CHARS = "~!%^&*-+=|:,<>/?.";
		
	public ShellInputChecker() {
	}
	
	/** Determine if the given character is an operator character.
	 *  
	 * @param ch
	 * @return true for an operator character
	 */
	public boolean isOperatorChar(char ch) {
		for (int i = 0; i < SPECIAL_CHARS.length(); i++) {
			if (SPECIAL_CHARS.charAt(i) == ch) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isUseCommand(String commandLine) {
		String command = commandLine;
		// Only the text before the first space is compared, and a leading space makes the whole
		// line the command. "use" and "use test" count; "user" does not.
		if (command.indexOf(" ") > 0)
			command = command.substring(0, command.indexOf(" "));
		return "use".equals(command);
	}
	
	/** Move to the closing quote of a quoted String, skipping escaped quotes.
	 * 
	 * @param script
	 * @param idx current location (past the open quote)
	 * @return index of the closing quote, or the script length when there is none
	 */
	int skipToQuoteEnd(String script, int idx, char quoteCh) {
	
		int i;
		for (i = idx; i < script.length(); i++) {
			// seek the next quote.
			i = script.indexOf(quoteCh, i);
			
			if (i == -1)
				return script.length(); // unexpected End of Command
			
			// stop unless the quote is escaped by a single backslash.
			if (idx == i || script.charAt(i - 1) != '\\' || idx == i - 1 || script.charAt(i - 2) == '\\') {
				break;
			}
		}
		return i;
	}

	/** Determine if the given command is ready to be run (or should continue to collect additional script).
	 * 
	 * @param commandLine
	 * @return true when the statement needs no further input
	 */
	public boolean isCompleteStatement(String commandLine) {
		
		// A use command is complete whatever follows.
		if (isUseCommand(commandLine))
			return true;
		
		// open counts of {}, [] and ()
		int depth[] = new int[3];
		boolean checkContinuation = false;
				
		for (int i = 0; i < commandLine.length(); i++) {
			char ch0 = commandLine.charAt(i);
			
			switch (ch0) {
				case '/':
					if (i+1 < commandLine.length()) {
						char ch1 = commandLine.charAt(i+1);
						if (ch1 == '/') {
							// line comment, good for the rest of the line
							while (i < commandLine.length() && commandLine.charAt(i) != '\n')
								i++;
						}
					}
					// continue skips the trailing-operator check, so a '/' neither marks nor
					// clears a continuation. A line comment resumes after its newline.
					continue;
				case '\\':
					if (i+1 < commandLine.length()) {
						// skip an escaped slash
						char ch1 = commandLine.charAt(i+1);
						if (ch1 == '/') {
							// After the skip, the check below sees the '/', an operator, and marks
							// a continuation.
							i++;
						}
					}
					break;
					
				case '{':
					depth[0]++;		
					break;
					
				case '}':
					// A closer with no open partner returns true at once; the same holds for ] and
					// ).
					if (depth[0] <= 0)
						return true;
					depth[0]--;
					break;				
					
				case '[':
					depth[1]++;		
					break;

				case ']':
					if (depth[1] <= 0)
						return true;
					depth[1]--;
					break;	
					
				case '(':
					depth[2]++;		
					break;

				case ')':
					if (depth[2] <= 0)
						return true;
					depth[2]--;
					break;	
					
				case '"':
				case '\'':
					// i lands on the closing quote, which clears any continuation below.
					i = skipToQuoteEnd(commandLine, i+1, commandLine.charAt(i));
					if (i >= commandLine.length())
						return true; // unexpected end of command
					break;
					
				case '+':
				case '-':
					if (i+1 < commandLine.length()) {
						char ch1 = commandLine.charAt(i+1);
						
						// check for ++ --
						if (ch1 == ch0) {
							// ++ and -- skip the operator check, so "i++" is complete while "i +"
							// waits for more.
							i++;
							continue; // just keep going!
						}
					}
					break;
					
				default:
					break;
			}
	
			if (i >= commandLine.length()) {
				checkContinuation = false;
				break;
			}

			// a trailing operator means the statement is continued.
			if (isOperatorChar(commandLine.charAt(i)))
				checkContinuation = true;
			else if (!Character.isWhitespace(commandLine.charAt(i)))
				checkContinuation = false;
		}
	
		// Complete only when every bracket kind is balanced and the last non-blank character
		// outside strings and comments is not an operator. E.g. "db.c.find({" and "x = 1 +" are
		// not complete.
		return (!checkContinuation && depth[0] == 0 && depth[1] == 0 && depth[2] == 0);
	}
	

}
