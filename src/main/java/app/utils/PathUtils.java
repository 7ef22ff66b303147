/*
 * Resolves relative document names against the user's home directory. Before a save, it asks the
 * user to confirm replacing a file that already exists.
 */
package app.utils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.Dialogs;

public class PathUtils {

	public static String resolveFromHome(String documentName) {
		if (Paths.get(documentName).isAbsolute()) {
			return (documentName);
		} else {
			return Paths.get(System.getProperty("user.home")).resolve(documentName).toString();
		}
	}

	public static boolean confirmOverwrite(Shell parent, String documentName) {
		// Returns true without prompting when nothing exists at the path; otherwise it returns the
		// dialog's answer.
		if (Files.exists(Paths.get(documentName))) {
			return (Dialogs.openConfirm(parent, "Confirm Save As", String.format("%s already exists.\nDo you want to replace it?", Paths.get(documentName).getFileName())));
		} else {
			return (true);
		}
	}

}
