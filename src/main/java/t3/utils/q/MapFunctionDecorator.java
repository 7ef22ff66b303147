/*
 * Parses a bare map function after turning it into a variable declaration, so its function
 * expression matches the path FunctionBodyDecorator looks for. It returns the decorated text with
 * the 18-character declaration prefix removed, or null when no function was found.
 */
package t3.utils.q;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

import t3.utils.parser.ParseResult;
import t3.utils.parser.ParserFacade;

public class MapFunctionDecorator {
    // if decoration not needed, prefix and suffix may be null
    public static String decorateMapFunction(String mapFunction, String prefixInsideFunctionBody, String suffixInsideFunctionBody) {
        final String varName = "var mapFunction = ";
        String mFun2 = varName + mapFunction;    // the declaration prefix is stripped again from the result
        final ParseResult pr = new ParserFacade(mFun2).getParser();
        final FunctionBodyDecorator walker = new FunctionBodyDecorator(mFun2, prefixInsideFunctionBody, suffixInsideFunctionBody);
        ParseTreeWalker.DEFAULT.walk(walker, pr.program());
        // Syntax errors are only logged; decoration is still attempted on whatever tree was built.
        if (pr.getNumberOfSyntaxErrors() > 0)
            Logger.warn("Syntax errors: " + pr.getNumberOfSyntaxErrors());
        mFun2 = walker.buildDecoratedSource();
        return mFun2 != null ? mFun2.substring(varName.length()) : null;
    }
}
