/*
 * ANTLR error listener that records every reported syntax error as a line-and-position message in
 * a list the caller supplies.
 */
package t3.dataman.editor.listeners;

import java.util.List;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

class SyntaxErrorCollector extends BaseErrorListener {
    final List errors;
    final ShellEditorTab editor;

    SyntaxErrorCollector(ShellEditorTab shellEditorTab, List errors) {
        this.editor = shellEditorTab;
        this.errors = errors;
    }
    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e) {
        // Uses the recognizer's message rather than token text, in the same "Error at line ...,
        // position ...:" layout as ErrorNodeCollector's entries.
        errors.add("Error at line " + line + ", position " + charPositionInLine + ": " + msg);
    }
}
