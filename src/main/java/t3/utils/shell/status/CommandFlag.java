/*
 * Defines one flag that can be put into a command request's flag set.
 */
package t3.utils.shell.status;

public enum CommandFlag {

	IS_PREAMBLE_SEND_CMD

}
