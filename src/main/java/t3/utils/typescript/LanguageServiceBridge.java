/*
 * Turns Java calls into calls on one script-side language service object and converts the script
 * results into Java value types. Every public method hands a lambda to the engine's callOnEngine
 * or runOnEngine, so both the script call and the conversion run on the engine's single thread,
 * where the V8 handles are used. File content travels through the engine's virtual file system:
 * the bridge stores the text there first and passes only the file name to the script, and the
 * engine's registered readFileContents function serves that store. Array results are released
 * after their elements are converted, in toDiagnosticList, toDisplayParts and
 * getAllCompletionEntryDetails.
 */
package t3.utils.typescript;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8RuntimeException;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

class LanguageServiceBridge {

    private final TypeScriptEngine engine;
    /**
     * Handle created through the engine for this bridge alone. It is released in dispose, so
     * dispose must be the last call.
     */
    private final V8Object languageServiceObject;

    LanguageServiceBridge(TypeScriptEngine engine) throws TypeScriptException {
        this.engine = engine;
        // Creating the handle blocks on the engine thread, so constructing a bridge from that
        // thread itself would wait until the call timeout.
        this.languageServiceObject = engine.createLanguageServiceAccess();
    }


    public void addFile(String fileName, String content) throws TypeScriptException {
        // The content is stored before the script is told about the file, so a later
        // readFileContents call for this name finds it.
        engine.getVirtualFileSystem().putFile(fileName, content);
        engine.callOnEngine(() -> callJs("addFile", fileName));
    }

    public void removeFile(String fileName) throws TypeScriptException {
        // The file leaves the virtual file system first. After that, readFileContents for this
        // name falls back to the disk and classpath lookups.
        engine.getVirtualFileSystem().removeFile(fileName);
        engine.callOnEngine(() -> callJs("removeFile", fileName));
    }

    public void updateFile(String fileName, String content) throws TypeScriptException {
        // Same order as addFile: the new text replaces the stored text before the script is told
        // the file changed.
        engine.getVirtualFileSystem().putFile(fileName, content);
        engine.callOnEngine(() -> callJs("updateFile", fileName));
    }

    public List getCompilerOptionsDiagnostics() throws TypeScriptException {
        // Compiler-option diagnostics are not tied to a file, so no name is passed. The cast is
        // needed because callOnEngine returns Object.
        return (List) engine.callOnEngine(() -> toDiagnosticList(callJs("getCompilerOptionsDiagnostics")));
    }

    public List getSyntacticDiagnostics(String fileName) throws TypeScriptException {
        return (List) engine.callOnEngine(() -> toDiagnosticList(callJs("getSyntacticDiagnostics", fileName)));
    }

    public List getSemanticDiagnostics(String fileName) throws TypeScriptException {
        return (List) engine.callOnEngine(() -> toDiagnosticList(callJs("getSemanticDiagnostics", fileName)));
    }

    public CompletionInfo getCompletionsAtPosition(String fileName, int position) throws TypeScriptException {
        // A V8RuntimeException from the script is logged at debug level and gives a null result.
        // Other failures reach the caller as TypeScriptException from callOnEngine.
        return (CompletionInfo) engine.callOnEngine(() -> {
            CompletionInfo completionInfo = null;
            try {
                // toCompletionInfo itself returns null for an undefined result, and an empty info
                // when the result is not an object.
                completionInfo = toCompletionInfo(callJs("getCompletionsAtPosition", fileName, position));
            } catch (V8RuntimeException e) {
                Logger.debug("V8RuntimeException from TypeScript Language Services: " + e.getMessage());
            }
            return completionInfo;
        });
    }

    public Map getAllCompletionEntryDetails(String fileName, int position, String[] entryNames) throws TypeScriptException {
        return (Map) engine.callOnEngine(() -> {
            // Keyed by the name of each details object, so if two details share a name, only the
            // later one is kept.
            Map entryMap = new HashMap();
            // The names go to the script as a V8 array built on the same runtime as the service
            // object. The finally block releases it whatever the outcome.
            V8Array entryNamesArray = new V8Array(languageServiceObject.getRuntime());
            try {
                Arrays.stream(entryNames).forEach(entryNamesArray::push);
                Object result = callJs("getAllCompletionEntryDetails", fileName, position, entryNamesArray);
                // A result that is not an array leaves the map empty.
                if (result instanceof V8Array) {
                    V8Array detailsArray = (V8Array) result;
                    for (int i = 0; i < detailsArray.length(); i++) {
                        Object element = detailsArray.get(i);
                        // Conversion reads the element before the next step releases it. Reversing
                        // these steps would read a released handle.
                        CompletionDetails details = toCompletionEntryDetails(element);
                        if (element instanceof Releasable) {
                            ((Releasable) element).release();
                        }
                        entryMap.put(details.getName(), details);
                    }
                    detailsArray.release();
                }
            } catch (V8RuntimeException e) {
                // A script error returns the entries collected before the failure, possibly none.
                Logger.debug("V8RuntimeException from TypeScript Language Services: " + e.getMessage());
            } finally {
                entryNamesArray.release();
            }
            return entryMap;
        });
    }

    /**
     * Returns a pair of the fully formatted file text and the given caret position mapped into
     * that text, or null when the script throws.
     */
    public Pair getFormattingEdits(String fileName, int position, int indent) throws TypeScriptException {
        return (Pair) engine.callOnEngine(() -> {
            Pair result = null;
            V8Object options = new V8Object(engine.v8);
            // The same indent value sets both tabSize and indentSize, and convertTabsToSpaces is
            // on.
            options.add("tabSize", indent);
            options.add("indentSize", indent);
            options.add("convertTabsToSpaces", true);
            // The platform line separator of the running JVM is passed as the newline setting.
            options.add("newLineCharacter", System.lineSeparator());
            options.add("insertSpaceAfterConstructor", false);
            options.add("insertSpaceAfterFunctionKeywordForAnonymousFunctions", true);
            options.add("insertSpaceAfterKeywordsInControlFlowStatements", true);
            options.add("insertSpaceAfterOpeningAndBeforeClosingJsxExpressionBraces", false);
            options.add("insertSpaceAfterCommaDelimiter", true);
            options.add("insertSpaceAfterSemicolonInForStatements", true);
            options.add("insertSpaceAfterOpeningAndBeforeClosingNonemptyBrackets", false);
            options.add("insertSpaceAfterOpeningAndBeforeClosingNonemptyParenthesis", false);
            options.add("insertSpaceAfterOpeningAndBeforeClosingTemplateStringBraces", false);
            options.add("insertSpaceAfterSemicolonInForStatements", true);
            options.add("insertSpaceBeforeAndAfterBinaryOperators", true);
            options.add("insertSpaceBeforeFunctionParenthesis", false);
            options.add("placeOpenBraceOnNewLineForControlBlocks", false);
            options.add("placeOpenBraceOnNewLineForFunctions", false);
            try {
                // The source text is read from the virtual file system before the edits are
                // requested, because the edit spans are offsets into this text.
                String fileContent = engine.virtualFileSystem.getFileContents(fileName);
                Object edits = callJs("getFormattingEditsForDocument", fileName, options);
                // The edits are applied here in Java to the stored text, and the options and edits
                // handles are released afterwards.
                result = applyTextEdits(fileContent, position, edits);
                options.release();
                if (edits instanceof Releasable) {
                    ((Releasable) edits).release();
                }
            } catch (V8RuntimeException e) {
                Logger.debug("V8RuntimeException from TypeScript Language Services: " + e.getMessage());
            }
            return result;
        });
    }

    public void dispose() throws TypeScriptException {
        // Uses runOnEngine because there is no result. The handle is released on the engine thread
        // like every other V8 use here.
        engine.runOnEngine(() -> languageServiceObject.release());
    }


    /* private methods */

    private Object callJs(String name, Object... args) {
        // Invokes the named function on the service object with the given arguments. It must run
        // on the engine thread, and every caller here does so from inside an engine lambda.
        return languageServiceObject.executeJSFunction(name, args);
    }

    private List toDiagnosticList(Object diagnosticObject) {
        // A null or non-array result gives an empty list.
        List diagnosticList = new LinkedList();
        if (diagnosticObject instanceof V8Array) {
            V8Array diagnosticArray = (V8Array) diagnosticObject;
            for (int i = 0; i < diagnosticArray.length(); i++) {
                Object element = diagnosticArray.get(i);
                // Conversion happens before the element is released, and an element that is not an
                // object adds null.
                diagnosticList.add(toDiagnostic(element));
                if (element instanceof Releasable) {
                    ((Releasable) element).release();
                }
            }
            diagnosticArray.release();
        }
        return diagnosticList;
    }

    private Diagnostic toDiagnostic(Object diagnosticObject) {
        Diagnostic result = null;
        if (diagnosticObject instanceof V8Object) {
            V8Object diagnostic = (V8Object) diagnosticObject;
            // The numeric category indexes DiagnosticCategory.values(), so 1 gives ERROR, while 5
            // or -1 leaves the category null.
            Number categoryObj = (Number) diagnostic.get("category");
            DiagnosticCategory category = null;
            DiagnosticCategory[] diagnosticCategories = DiagnosticCategory.values();
            if (categoryObj != null && categoryObj.intValue() >= 0 && categoryObj.intValue() < diagnosticCategories.length) {
                category = diagnosticCategories[categoryObj.intValue()];
            }
            int start = 0;
            Object startObj = diagnostic.get("start");
            if (startObj instanceof Number) {
                start = ((Number) startObj).intValue();
            }
            int length = 0;
            Object lengthObj = diagnostic.get("length");
            if (lengthObj instanceof Number) {
                length = ((Number) lengthObj).intValue();
            }
            String text = (String) diagnostic.get("messageText");
            result = new Diagnostic(category, start, length, text);
        }
        return result;
    }

    /**
     * Handles three cases: an undefined object gives null, any other object gives a filled
     * CompletionInfo, and a non-object gives an empty info with all flags false.
     */
    private CompletionInfo toCompletionInfo(Object completionInfoObject) {
        CompletionInfo result;
        if (completionInfoObject instanceof V8Object) {
            V8Object completionInfo = (V8Object) completionInfoObject;
            if (completionInfo.isUndefined()) {
                return null;
            }
            // These casts unbox directly, so each flag must be present as a boolean on the result
            // object.
            boolean globalCompletion = (boolean) completionInfo.get("isGlobalCompletion");
            boolean memberCompletion = (boolean) completionInfo.get("isMemberCompletion");
            boolean newIdentifierLocation = (boolean) completionInfo.get("isNewIdentifierLocation");
            Object entries = completionInfo.get("entries");
            List entriesList = new LinkedList();
            if (entries instanceof V8Array) {
                V8Array entriesArray = (V8Array) entries;
                for (int i = 0; i < entriesArray.length(); i++) {
                    // Each element is converted in turn, and a non-object element becomes a null
                    // entry.
                    entriesList.add(toCompletionEntry(entriesArray.get(i)));
                }
            }
            result = new CompletionInfo(globalCompletion, memberCompletion, newIdentifierLocation, entriesList);
        } else {
            // empty
            result = new CompletionInfo(false, false, false, Collections.emptyList());
        }
        return result;
    }

    /**
     * A non-object or undefined input gives null. Otherwise text and kind are read, and either may
     * be null.
     */
    private DisplayPart toSymbolDisplayPart(Object symbolDisplayPartObject) {
        DisplayPart result = null;
        if (symbolDisplayPartObject instanceof V8Object) {
            V8Object symbolDisplayPart = (V8Object) symbolDisplayPartObject;
            if (symbolDisplayPart.isUndefined()) {
                return null;
            }
            String text = toStringOrNull(symbolDisplayPart.get("text"));
            String kind = toStringOrNull(symbolDisplayPart.get("kind"));
            result = new DisplayPart(text, kind);
        }
        return result;
    }

    /**
     * An undefined array gives null while any non-array gives an empty array, so a
     * CompletionDetails can hold either form.
     */
    private DisplayPart[] toDisplayParts(Object displayPartsObject) {
        DisplayPart[] result;
        if (displayPartsObject instanceof V8Array) {
            V8Array displayPartsArray = (V8Array) displayPartsObject;
            if (displayPartsArray.isUndefined()) {
                return null;
            }
            List symbolDisplayParts = new ArrayList(displayPartsArray.length());
            for (int i = 0; i < displayPartsArray.length(); i++) {
                Object element = displayPartsArray.get(i);
                symbolDisplayParts.add(toSymbolDisplayPart(element));
                if (element instanceof Releasable) {
                    ((Releasable) element).release();
                }
            }
            displayPartsArray.release();
            // Passing a sized DisplayPart array gives the typed array that the raw list cannot
            // give on its own.
            result = (DisplayPart[]) symbolDisplayParts.toArray(new DisplayPart[symbolDisplayParts.size()]);
        } else {
            result = new DisplayPart[0];
        }
        return result;
    }

    /**
     * A non-object or undefined input gives null. Both display-part fields go through
     * toDisplayParts.
     */
    private CompletionDetails toCompletionEntryDetails(Object entryDetailsObj) {
        CompletionDetails result = null;
        if (entryDetailsObj instanceof V8Object) {
            V8Object entryDetails = (V8Object) entryDetailsObj;
            if (entryDetails.isUndefined()) {
                return null;
            }
            String name = toStringOrNull(entryDetails.get("name"));
            String kind = toStringOrNull(entryDetails.get("kind"));
            String kindModifiers = toStringOrNull(entryDetails.get("kindModifiers"));
            DisplayPart[] displayParts = toDisplayParts(entryDetails.get("displayParts"));
            DisplayPart[] documentation = toDisplayParts(entryDetails.get("documentation"));
            result = new CompletionDetails(name, kind, kindModifiers, displayParts, documentation);
        }
        return result;
    }

    /**
     * Keeps Java strings as they are, maps a V8 undefined to null and converts any other V8 object
     * with its toString. Any other value, such as a number or null, gives null.
     */
    private String toStringOrNull(Object stringOrUndefinedObject) {
        String result = null;
        if (stringOrUndefinedObject instanceof String) {
            result = (String) stringOrUndefinedObject;
        } else if (stringOrUndefinedObject instanceof V8Object) {
            V8Object obj = (V8Object) stringOrUndefinedObject;
            if (!obj.isUndefined()) {
                result = obj.toString();
            }
        }
        return result;
    }


    /**
     * A non-object input gives null, and each string field goes through toStringOrNull.
     */
    private CompletionEntry toCompletionEntry(Object completionEntry) {
        CompletionEntry result = null;
        if (completionEntry instanceof V8Object) {
            V8Object completionInfo = (V8Object) completionEntry;
            String name = toStringOrNull(completionInfo.get("name"));
            String kind = toStringOrNull(completionInfo.get("kind"));
            String kindModifiers = toStringOrNull(completionInfo.get("kindModifiers"));
            result = new CompletionEntry(name, kind, kindModifiers);
        }
        return result;
    }

    /**
     * Builds the formatted text by walking the edits in order and copying the unchanged source
     * between them, mapping the caret position along the way. This relies on the edits being
     * sorted by start and not overlapping, because offset only moves forward and marks the end of
     * the last replaced span.
     */
    private Pair applyTextEdits(String source, int position, Object textEditsObject) {
        // offset is the first source index not yet copied. offset2 is the caret, which moves at
        // most once, guarded by moved.
        int offset = 0;
        Integer offset2 = Integer.valueOf(position);
        boolean moved = false;
        StringBuilder newContent = new StringBuilder();
        // When the edits are not an array, the returned text is empty and the caret keeps the
        // given position.
        if (textEditsObject instanceof V8Array) {
            List textEdits = V8ObjectUtils.toList((V8Array) textEditsObject);
            for (int i = 0; i < textEdits.size(); i++) {
                Map edit = (Map) textEdits.get(i);
                Map span = (Map) edit.get("span");
                // V8ObjectUtils.toList has turned the edits into Java maps, and the span numbers
                // are read as Integer.
                int start = ((Integer) span.get("start")).intValue();
                int length = ((Integer) span.get("length")).intValue();
                // Caret inside the unchanged gap before this edit: its new place is the output
                // length so far plus its distance into the gap, computed before the gap is copied.
                if (!moved && offset2.intValue() >= offset && start > offset2.intValue()) {
                    offset2 = Integer.valueOf(newContent.length() + (offset2.intValue() - offset));
                    moved = true;
                }
                if (offset < start) {
                    newContent.append(source, offset, start);
                }
                Object newTextObj = edit.get("newText");
                // A missing or non-string newText counts as empty, so that edit only deletes.
                String newText = "";
                if (newTextObj instanceof String) {
                    newText = (String) newTextObj;
                }
                // Caret inside the replaced span: it moves to the start of the replacement text. A
                // zero-length insertion exactly at the caret does not match here, so the caret
                // ends up after the inserted text.
                if (!moved && offset2.intValue() >= start && offset2.intValue() < start + length) {
                    offset2 = Integer.valueOf(newContent.length());
                    moved = true;
                }
                newContent.append(newText);
                offset = start + length;
            }
            // Caret in the tail after the last edit, computed before the tail is appended.
            // Example: source "a=1" with caret 3 and one-space inserts at 1 and at 2 leaves offset
            // at 2 and output "a = " of length 4. The caret becomes 4 + 3 - 2 = 5, the end of "a =
            // 1".
            if (!moved && offset2.intValue() >= offset) {
                offset2 = Integer.valueOf((newContent.length() + offset2.intValue()) - offset);
            }
            if (offset < source.length()) {
                newContent.append(source, offset, source.length());
            }
        }

        return new org.apache.commons.math3.util.Pair(newContent.toString(), offset2);
    }


}
