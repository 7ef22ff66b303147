package t3.utils.typescript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.junit.jupiter.api.Test;

import t3.utils.completion.SymbolEntry;
import t3.utils.completion.TypeScriptCompletions;

class TypeScriptEngineTest {

    @Test
    void completesAndFormatsScriptsThroughTheLanguageService() throws Exception {
        // The engine starts asynchronously, and this waits up to 60 seconds for it.
        TypeScriptEngine.getInstance().awaitStartup(Duration.ofSeconds(60));
        // A null last error means startup succeeded.
        assertEquals(null, TypeScriptEngine.getInstance().getLastError());

        TypeScriptCompletions completions = new TypeScriptCompletions();
        String text = "var abcdef = 1;\nfunction foo(x, y) { return x; }\nab";
        Map<String, SymbolEntry> entries = ((List<SymbolEntry>) completions.getCompletions(text, text.length())).stream()
                .collect(Collectors.toMap(SymbolEntry::getName, Function.identity(), (a, b) -> a));
        assertTrue(entries.containsKey("abcdef"), entries.keySet().toString());
        assertEquals("foo(x, y)", entries.get("foo").getSignature());
        completions.release();

        LanguageService session = TypeScriptEngine.getInstance().createSession();
        session.updateContent("var a={x:1};if(a){f( 1,2)}");
        // 18 is the offset just after "if(a){" in the source. The returned offset is the same
        // point in the formatted text.
        Pair<String, Integer> formatted = session.getFormattingEdits(18, 4);
        assertEquals("var a = { x: 1 }; if (a) { f(1, 2) }", formatted.getFirst());
        assertEquals("var a = { x: 1 }; if (a) { ".length(), formatted.getSecond().intValue());
        session.updateContent("var = ;");
        // A var with no name must give an error-level syntactic diagnostic.
        assertEquals(DiagnosticCategory.ERROR, ((Diagnostic) session.getSyntacticDiagnostics().get(0)).getCategory());
        session.release();
    }
}
