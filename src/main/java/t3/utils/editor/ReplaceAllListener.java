/*
 * Replaces every occurrence of the find text in the editor with the replace text, treating both
 * literally and honouring the match-case toggle.
 */
package t3.utils.editor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReplaceAllListener extends SelectionAdapter {

	final CodeEditor owner;

	ReplaceAllListener(CodeEditor owner) {
		this.owner = owner;
	}

	@Override public void widgetSelected(SelectionEvent e) {
		// A quoted empty pattern would match between every pair of characters, so an empty find
		// text is rejected first.
		if (owner.findText.getText().isEmpty())
			return;
		
		// Without match case, (?iu) makes matching case-insensitive with Unicode case folding.
		// Quoting keeps characters such as . and $ literal, so finding a.b with replacement $1
		// inserts exactly $1.
		String newText = owner.viewer.getTextWidget().getText().replaceAll(
				(owner.matchCaseButton.getSelection() ? "" : "(?iu)") + Pattern.quote(owner.findText.getText()),
				Matcher.quoteReplacement(owner.replaceText.getText()));
				
		// When no occurrence exists the strings are equal and the editor is left untouched.
		if (!newText.equals(owner.viewer.getTextWidget().getText()))
			owner.setText(newText);
	}

}
