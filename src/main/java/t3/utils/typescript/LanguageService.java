/*
 * Gives a caller one editing session on the TypeScript engine, bound to a single virtual file with
 * a random name. Each method forwards to its own LanguageServiceBridge along with that file name,
 * so the caller supplies only content and positions. The engine creates a session, updateContent
 * sets the text before queries, and release ends the session.
 */
package t3.utils.typescript;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.math3.util.Pair;

public class LanguageService {

    private final String fileName;
    private final LanguageServiceBridge languageService;


    LanguageService(TypeScriptEngine engine) throws TypeScriptException {
        // A random UUID keeps the file name of each session distinct within the virtual file
        // system the sessions share.
        fileName = UUID.randomUUID().toString() + ".js";
        languageService = new LanguageServiceBridge(engine);
        languageService.addFile(fileName, "");
    }

    public void updateContent(String content) throws TypeScriptException {
        languageService.updateFile(fileName, content);
    }

    public List getCompilerOptionsDiagnostics() throws TypeScriptException {
        return languageService.getCompilerOptionsDiagnostics();
    }

    public List getSyntacticDiagnostics() throws TypeScriptException {
        return languageService.getSyntacticDiagnostics(fileName);
    }

    public List getSemanticDiagnostics() throws TypeScriptException {
        return languageService.getSemanticDiagnostics(fileName);
    }

    public CompletionInfo getCompletionsAt(int position) throws TypeScriptException {
        return languageService.getCompletionsAtPosition(fileName, position);
    }

    public Map getAllCompletionEntryDetails(int position, String[] entries) throws TypeScriptException {
        return languageService.getAllCompletionEntryDetails(fileName, position, entries);
    }

    public Pair getFormattingEdits(int position, int tabSize) throws TypeScriptException {
        return languageService.getFormattingEdits(fileName, position, tabSize);
    }

    public void release() throws TypeScriptException {
        try {
            // Removal runs first, and dispose still runs in finally if removal fails, so the
            // script-side handle is released either way.
            languageService.removeFile(fileName);
        } finally {
            languageService.dispose();
        }
    }

}
