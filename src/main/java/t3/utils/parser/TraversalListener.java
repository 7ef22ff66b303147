/*
 * Finds collection method calls in a script by acting on the first identifier expression the
 * scanner engine enters, and only when the engine's depth is zero. If that identifier is db, it
 * matches db.<name>.<label>(...) or db[<expr>].<label>(...), evaluates the call's arguments
 * through the engine, then follows chained calls whose names are in engine.knownNames, appending
 * each to a MethodChain. The collection name and chain are added to engine.results as a
 * FilterEntry, and the source range of the collected calls goes into the engine's range builder.
 * State is shared through the engine's hasMatch, depth, label, knownNames and results fields.
 */
package t3.utils.parser;

import com.google.common.base.Strings;
import com.google.common.collect.Range;
import app.utils.TextUtils;
import t3.utils.aj.query.FilterEntry;
import t3.utils.aj.query.MethodCall;
import t3.utils.aj.query.MethodChain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.pmw.tinylog.Logger;

class TraversalListener extends RuleListenerAdapter{
    final ExpressionScanner engine;

    TraversalListener(ExpressionScanner engine){
        super();
        this.engine = engine;
    }

    @Override
    public void enterNode(IdentifierExpressionContext idExp){
        // hasMatch is set by the first identifier entered and never cleared here, so only that
        // identifier can be handled; later ones are printed and skipped.
        boolean isFirstMatch = false;
        if(!engine.hasMatch){
            isFirstMatch = true;
            engine.hasMatch = true;
        }
        boolean atTop = engine.depth == 0 && isFirstMatch;
        System.out
                .println((atTop ? "* " : "") + "idExp: " + idExp.getNameToken() + ", " + idExp.getText() + ", " + idExp
                        .getClass());
        if(!atTop){
            return;
        }

        // Matched on the exact text "db", so any other receiver name is ignored.
        if("db".equals(idExp.getText())){
            String sourcePropName = null;
            ParserRuleContext p = idExp.getParent();
            MemberDotExpressionContext startCallNode = null;
            // Index form: the index text is evaluated through the shell, so db["users"] yields
            // users; a null or empty result is dropped, and the member after the index must be
            // named like engine.label.
            if(p instanceof MemberIndexExpressionContext){
                MemberIndexExpressionContext cce = (MemberIndexExpressionContext) p;
                if(!cce.getExpressionSequence().getOperands().isEmpty()){
                    String indexStr = cce.getExpressionSequence().getOperand(0).getText();
                    Logger.debug("index arg text: '" + indexStr + "'");
                    Object index = engine.evaluateText(indexStr);
                    Logger.debug("index value: " + index);
                    sourcePropName = TextUtils.toStringOrNull(index);
                    System.out.println(cce.getText() + ", collection: " + sourcePropName);
                    if(!Strings.nullToEmpty(sourcePropName).isEmpty()){
                        ParserRuleContext pp = cce.getParent();
                        if(pp instanceof MemberDotExpressionContext){
                            MemberDotExpressionContext mte = (MemberDotExpressionContext) pp;
                            IdentifierNameContext rt = mte.getIdentifierName();
                            if(rt != null && engine.label.equals(rt.getText())){
                                startCallNode = mte;
                            }
                        }
                    }
                }
            }else if(p instanceof MemberDotExpressionContext){
                MemberDotExpressionContext mte = (MemberDotExpressionContext) p;
                IdentifierNameContext td = mte.getIdentifierName();
                if(td != null){
                    sourcePropName = td.getText();
                    System.out.println(mte.getText() + ", collection: " + sourcePropName);
                    p = mte.getParent();
                    if(p instanceof MemberDotExpressionContext){
                        MemberDotExpressionContext pte = (MemberDotExpressionContext) p;
                        IdentifierNameContext tp = pte.getIdentifierName();
                        if(tp != null && engine.label.equals(tp.getText())){
                            startCallNode = pte;
                        }
                    }
                }
            }

            // engine.matchesAncestors must also accept the start node, and its parent must be a
            // call with an arguments node before anything is recorded.
            if(startCallNode != null && engine.matchesAncestors(startCallNode)){
                p = startCallNode.getParent();
                if(p instanceof ArgumentsExpressionContext){
                    ArgumentsExpressionContext mce = (ArgumentsExpressionContext) p;
                    ArgumentsContext ale = mce.getArguments();
                    if(ale != null){
                        List argSt = new ArrayList();
                        // Each argument is cut from the source by its start and stop tokens, so
                        // spacing inside the argument is kept before evaluation.
                        argSt.addAll(ale.getChildNodes().stream()
                                .map(a -> ExpressionEvaluator.textBetween(a.start, a.stop, engine.getSourceText()))
                                .collect(Collectors.toList())
                        );
                        Logger.debug("'" + engine.label + "' method arg texts: '" + argSt + "'");
                        Object[] args = engine.evaluateArgs(argSt);
                        Logger.debug("'" + engine.label + "' method eval'd args: '" + Arrays.toString(args) + "'");
                        MethodCall call = new MethodCall(engine.label, args);
                        MethodChain chain = new MethodChain(call);
                        // The range begins as the label call's extent; each chained call moves it
                        // to that outer call's extent, so for db.c.find({}).limit(5) it grows from
                        // db.c.find({}) to the whole expression.
                        int start = mce.getStart().getStartIndex();
                        int end = mce.getStop().getStopIndex();
                        Logger.debug("For stmt '" + mce.getText() + "', set text region '" + ExpressionEvaluator
                                .textBetween(mce.getStart(), mce.getStop(), engine.getSourceText()) + "' - " + start
                                + "src/main" + end + ".");
                        p = mce.getParent();
                        // Follow chained cursor calls as long as their names are known
                        while(p instanceof MemberDotExpressionContext){
                            MemberDotExpressionContext mte = (MemberDotExpressionContext) p;
                            String mn = mte.getIdentifierName().getText();
                            if(!engine.knownNames.contains(mn)){
                                break;
                            }
                            p = mte.getParent();
                            if(p instanceof ArgumentsExpressionContext){
                                ArgumentsExpressionContext mc = (ArgumentsExpressionContext) p;
                                ale = mc.getArguments();
                                if(ale != null){
                                    List argSt2 = new ArrayList();
                                    argSt2.addAll(ale.getChildNodes().stream()
                                            .map(a -> ExpressionEvaluator.textBetween(a.start, a.stop, engine
                                                    .getSourceText()))
                                            .collect(Collectors.toList())
                                    );
                                    Logger.debug("Cursor '" + mn + "' method arg texts: '" + argSt2 + "'");
                                    Object[] args2 = engine.evaluateArgs(argSt2);
                                    Logger.debug("Cursor '" + mn + "' method eval'd args: '" + Arrays.toString(
                                            args2) + "'");
                                    MethodCall cursorCall = new MethodCall(mn, args2);
                                    chain.append(cursorCall);
                                    start = mc.getStart().getStartIndex();
                                    end = mc.getStop().getStopIndex();
                                    Logger.debug("For stmt '" + mc.getText() + "', set text region '" + ExpressionEvaluator
                                            .textBetween(mc.getStart(), mc.getStop(), engine.getSourceText()) + "' - "
                                            + start + "src/main" + end + ".");
                                    p = mc.getParent();
                                }
                            }
                        }
                        // One entry is added per match, with no value in its first field.
                        engine.results.add(new FilterEntry(null, sourcePropName, chain));
                        // Closed on both ends, matching the inclusive stop index of the last
                        // token.
                        engine.getRangeBuilder().add(Range.closed(start, end));
                        Logger.debug("Added range " + Range.closed(start, end));
                    }
                }
            }
        }
    }
}
