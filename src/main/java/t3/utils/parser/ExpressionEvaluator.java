/*
 * Evaluates script argument text by turning each piece into an eval literal with
 * ScriptUtils.toEvalLiteral, running it through the MongoShell's executeCommand, and parsing the
 * printed output with ExtendedJsonParser into a Java value. Subclasses walk a parse tree, call
 * evaluateText or evaluateArgs on argument text cut out with textBetween, and record the source
 * offsets they handle in a range builder that getRangeSet turns into an immutable RangeSet.
 */
package t3.utils.parser;

import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Lists;
import com.google.common.collect.RangeSet;
import com.mongodb.BasicDBObject;
import app.utils.ScriptUtils;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shell.status.MongoShell;
import t3.utils.shelljson.JsonParseException;

import java.util.List;

import org.antlr.v4.runtime.Token;
import org.bson.BasicBSONObject;
import org.pmw.tinylog.Logger;

public abstract class ExpressionEvaluator extends RuleListenerAdapter{
    private final ExtendedJsonParser jsonParser = new ExtendedJsonParser();
    private final String sourceText;
    private final ParseResult parseResult;
    private final MongoShell textProcessor;

    /**
     * Created on the first call to getRangeBuilder; getRangeSet builds an immutable set from
     * whatever ranges have been added to it by then.
     */
    private ImmutableRangeSet.Builder rangeBuilder;

    public ExpressionEvaluator(String sourceText, ParseResult parseResult, MongoShell textProcessor){
        this.sourceText = sourceText;
        this.parseResult = parseResult;
        this.textProcessor = textProcessor;
    }

    public ExtendedJsonParser getJsonParser(){
        return jsonParser;
    }

    public String getSourceText(){
        return sourceText;
    }

    public ParseResult getParseResult(){
        return parseResult;
    }

    public MongoShell getTextProcessor(){
        return textProcessor;
    }

    /**
     * Wraps the text in a one-element list, so the array from evaluateArgs has length one; null
     * comes back when the output parsed to null or failed to parse.
     */
    public Object evaluateText(String text){
        Object[] r = evaluateArgs(Lists.newArrayList(text));
        if(r != null && r.length != 0){
            return r[0];
        }
        return null;
    }

    /**
     * The returned array always has the list's length; an element stays null when its output
     * failed to parse, and that failure is only logged at debug level, never thrown.
     */
    public Object[] evaluateArgs(List argSt){
        Object[] args = new Object[argSt.size()];
        for(int i = 0; i < args.length; i++){
            String s = ScriptUtils.toEvalLiteral((String) argSt.get(i));
            Logger.debug("arg text " + i + ": " + s);
            s = textProcessor.executeCommand(s, false).getText();
            // The JSON parser reads a whole document, so the shell output becomes the value of a
            // result field; output 5 becomes {result:5} and any value type can be read back.
            String parseText = "{result:" + s + "}";
            Object obj;
            try{
                Logger.debug("Arg doc text: " + parseText);
                obj = jsonParser.parse(parseText).get("result");
                if(obj != null){
                    // An exact class check, so only a plain BasicBSONObject is rewrapped as a
                    // BasicDBObject; its subclasses are kept as they are.
                    if(BasicBSONObject.class.equals(obj.getClass())){
                        obj = new BasicDBObject((BasicBSONObject) obj);
                    }
                }
                args[i] = obj;
                Logger.debug("Arg value: " + obj + (obj == null ? "" : " " + obj.getClass()));
            }catch(JsonParseException e){
                Logger.debug(e, "Unable to parse arg " + i + " '" + s + "'.");
            }
        }
        return args;
    }

    public RangeSet getRangeSet(){
        return rangeBuilder.build();
    }

    /**
     * Both token offsets are inclusive, hence the stop index plus one; a start token at 4 and an
     * end token stopping at 9 give the six characters 4 through 9.
     */
    public static String textBetween(Token start, Token end, String sourceText){
        int s = start.getStartIndex();
        int e = end.getStopIndex();
        return sourceText.substring(s, e + 1);
    }

    protected ImmutableRangeSet.Builder getRangeBuilder(){
        if(rangeBuilder == null){
            rangeBuilder = ImmutableRangeSet.builder();
        }
        return rangeBuilder;
    }
}
