/*
 * Static helpers that open modal message, choice and confirmation dialogs on a parent shell and
 * return what the user picked, reactivating that shell afterward in most paths so focus goes back
 * to it. Plain error, warning and exception messages all funnel into showMessage, which builds a
 * MessageBoxDialog. Multi-button prompts go through showButtons. Remembered choices read and write
 * a per-key integer in the reloadable application settings around a checkbox dialog.
 */
package t3.utils.gui.dialog;

import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.utils.ExceptionMessages;
import t3.utils.settings.AppSettings;
import t3.utils.ui.SwtUtils;

public class Dialogs {

	private Dialogs() {
		// suppressed to prevent instantiation
	}

	/**
	 * Returns the value of the custom dialog's open call, which askYesNoCancel and confirmInternal
	 * treat as the index into labelList of the pressed button.
	 */
	public static int showButtons(Shell shell, String title, String description,
			int category, String[] labelList, int defaultIndex) {
		int result = new CustomMessageDialog(shell, title, null, description,
				category, labelList, defaultIndex).open();
		SwtUtils.activateShell(shell);
		return result;
	}

	/**
	 * Same as showButtons, except that no description is passed and configFn is handed to the
	 * dialog in its place.
	 */
	public static int showButtonsWith(Shell shell, String title, Function configFn, 
			int category, String[] labelList, int defaultIndex) {
		int result = new CustomMessageDialog(shell, title, null, null,
				category, labelList, defaultIndex, configFn).open();
		SwtUtils.activateShell(shell);
		return result;
	}

	public static int showRememberedChoice(Shell shell, String title, String description,
			int category, String key, String[] labelList, int initialIndex,
			int autoSelectValue) {
		return showRememberedInternal(shell, title, description, category,
				key, labelList, initialIndex, autoSelectValue, null);
	}

	public static int showRememberedChoiceWith(Shell shell, String title, Function configFn,
			int category, String key, String[] labelList, int initialIndex,
			int autoSelectValue) {
		return showRememberedInternal(shell, title, null, category, key, labelList,
				initialIndex, autoSelectValue, configFn);
	}

	private static int showRememberedInternal(Shell shell, String title, String description,
			int category, String key, String[] labelList, int initialIndex,
			int autoSelectValue, Function configFn) {
		// A stored value of 0 or more means the user earlier asked not to see this prompt again,
		// so it is returned without opening anything; for example, a stored 1 returns 1 at once.
		int choice = AppSettings.getInstance().getReloadableSettings().get(key);
		if (choice >= 0) {
			return choice;
		}

		CheckboxMessageDialog popup =
				new CheckboxMessageDialog(shell, title, null, description,
						category, labelList, initialIndex, configFn);

		int result = popup.open();
		// An open result of -1 goes back to the caller without touching the settings, so it is
		// never remembered as a choice.
		if (-1 == result) {
			return result;
		}

		// The choice is saved only when the box is ticked and it differs from autoSelectValue:
		// with autoSelectValue 0, ticking the box and picking 0 stores nothing, so the prompt
		// shows again next time.
		if (popup.isDontShowAgain() && result != autoSelectValue) {
			AppSettings.getInstance().getReloadableSettings().put(key, result);
		}

		return result;
	}

	public static ChoiceResult showWithCheckbox(Shell shell, String title, String description,
			int category, String[] labelList, int initialIndex, String checkboxText,
			String[] checkboxLabels, int checkboxLabelValue) {

		ComboChoiceDialog popup =
				new ComboChoiceDialog(shell, title, description, category, labelList, initialIndex,
						checkboxText, checkboxLabels, checkboxLabelValue);
		int result = popup.open();
		ChoiceResult details = new ChoiceResult();
		// The combo selection is read after open returns and travels with the button index, so the
		// caller gets both in one ChoiceResult.
		details.selectedIndex = popup.getSelectedIndex();

		if (-1 == result) {
			details.buttonIndex = result;
		} else {
			details.buttonIndex = result;
		}
		return details;
	}

	public static int showMessage(Shell shell, MessageType kind, String title, String description) {
		// A null or disposed parent yields -1 without building a dialog.
		if (SwtUtils.isNullOrDisposed(shell)) {
			return -1;
		}

		final var builder = MessageBoxDialog.builder()
				.setKind(kind);
		return MessageBoxDialog.openMessageBox(shell, title, description, builder);
	}

	public static int showError(Shell shell, String title, String description) {
		return showMessage(shell, MessageType.ERROR, title, description);
	}

	public static int showErrorWithException(Shell shell, String title, String description, Throwable e) {
		// The exception is folded into the message text by ExceptionMessages.formatWithCause, so
		// the box shows one combined string.
		return showError(shell, title, ExceptionMessages.formatWithCause(description, e));
	}

	public static int showErrorDetails(Shell shell, String title, String description, Throwable e) {
		return showErrorWithException(shell, title, description, e);
	}

	public static int showException(Shell shell, String title, Throwable e) {
		return showErrorWithException(shell, title, "", e);
	}

	public static int showWarningWithException(Shell shell, String title, String description, Throwable e) {
		return showMessage(shell, MessageType.WARNING, title, ExceptionMessages.formatWithCause(description, e));
	}

	public static void openWarning(Shell shell, String title, String message) {
		showMessage(shell, MessageType.WARNING, title, message);
	}

	public static void openInformation(Shell shell, String title, String message) {
		// Unlike openQuestion and openConfirm, this one checks the shell first and returns quietly
		// if it is null or disposed.
		if (SwtUtils.isNullOrDisposed(shell)) {
			return;
		}
		MessageDialog.openInformation(shell, title, message);
		SwtUtils.activateShell(shell);
	}

	public static boolean openQuestion(Shell shell, String title, String message) {
		boolean selected = MessageDialog.openQuestion(shell, title, message);
		SwtUtils.activateShell(shell);
		return selected;
	}

	/**
	 * @return true if 'yes' was clicked, false if 'no' was clicked, and null if the
	 * dialog was canceled
	 */
	public static Boolean askYesNoCancel(Shell shell, String title, String message) {

		String[] YNC_STRINGS = new String[] {
				IDialogConstants.YES_LABEL,
				IDialogConstants.NO_LABEL,
				IDialogConstants.CANCEL_LABEL,
		};

		// Labels are ordered yes, no, cancel, so index 0 maps to true, 1 to false, and any other
		// value, including 2 for cancel, to null.
		int idx = showButtons(shell, title, message, MessageDialog.QUESTION_WITH_CANCEL, YNC_STRINGS, 0);
		SwtUtils.activateShell(shell);
		if (idx == 0) {
			return true;
		} else if (idx == 1) {
			return false;
		} else {
			return null;
		}
	}

	public static boolean openConfirm(Shell shell, String title, String message) {
		boolean selected = MessageDialog.openConfirm(shell, title, message);
		SwtUtils.activateShell(shell);
		return selected;
	}

	public static boolean confirmWithLabel(Shell shell, String title, String message, String confirmLabel) {
		return confirmInternal(shell, title, message, confirmLabel, MessageDialog.CONFIRM);
	}

	public static boolean confirmOrCancel(Shell shell, String title, String message, String confirmLabel) {
		return confirmInternal(shell, title, message, confirmLabel, MessageDialog.WARNING);
	}

	private static boolean confirmInternal(Shell shell, String title, String message,
			String confirmLabel, int icon) {

		String[] labels = new String[] {confirmLabel, IDialogConstants.CANCEL_LABEL};
		// Only the confirm label at index 0 counts as consent; cancel or any other return gives
		// false.
		return showButtons(shell, title, message, icon, labels, 0) == 0;
	}
}
