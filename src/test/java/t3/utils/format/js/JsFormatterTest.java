package t3.utils.format.js;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JsFormatterTest {

    @Test
    void formatsStatementsAndBlocks() {
        // Bodies are indented by two spaces, and a bare else body gets braces. The closing brace
        // stays at the end of the last body line.
        assertEquals("if (x > 0) {\n  print(x);\n} else {\n  print(y);}",
                JsFormatter.format("if(x>0){print(x)}else print(y)"));
        assertEquals("for (var i = 0; i < 3; i++) {\n  x += i;}", JsFormatter.format("for(var i=0;i<3;i++)x+=i"));
    }

    @Test
    void refusesScriptsWithSyntaxErrors() {
        // A syntax error throws instead of returning the input unchanged.
        assertThrows(RuntimeException.class, () -> JsFormatter.format("var a = ;"));
    }
}
