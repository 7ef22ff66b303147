/*
 * Mutable settings holder for MessageBoxDialog whose setters return this for chaining. The
 * defaults are the error kind, a single OK button, the last button as default, no custom title and
 * a shown copy button.
 */
package t3.utils.gui.dialog;

import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;

public class MessageBoxBuilder {

	public MessageType kind = MessageType.ERROR;
	public String[] buttons = new String[] {IDialogConstants.OK_LABEL};
	public boolean defaultLast = true;
	public String customTitle = null;
	public boolean showCopy = true;

	public MessageBoxBuilder setKind(MessageType kind) {
		this.kind = kind;
		return this;
	}

	/**
	 * The first label is a separate parameter, so the resulting array always holds at least one
	 * button.
	 */
	public MessageBoxBuilder setButtons(String label, String... labels) {
		this.buttons = Stream.concat(Stream.of(label), Stream.of(labels))
				.toArray(String[]::new);
		return this;
	}

	public MessageBoxBuilder setDefaultLast(boolean defaultLast) {
		this.defaultLast = defaultLast;
		return this;
	}

	public MessageBoxBuilder setCustomTitle(String title) {
		this.customTitle = title;
		return this;
	}

	public MessageBoxBuilder setShowCopy(boolean showCopy) {
		this.showCopy = showCopy;
		return this;
	}

	/**
	 * The with methods only forward to their set counterparts.
	 */
	public MessageBoxBuilder withType(MessageType kind) {
		return setKind(kind);
	}

	public MessageBoxBuilder withButtons(String label, String... labels) {
		return setButtons(label, labels);
	}

	public MessageBoxBuilder withToggle(boolean showCopy) {
		return setShowCopy(showCopy);
	}
}
