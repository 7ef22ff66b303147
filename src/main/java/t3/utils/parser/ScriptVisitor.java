/*
 * Walks a script's parse tree and keeps a symbol table from names to parse nodes, filled as
 * variable declarations, assignments and function declarations are entered at fixed tree depths,
 * so that later nodes can resolve identifiers to the nodes behind them. Each call found in an
 * expression list at its depth goes to handleCall, which does nothing here. Helpers turn literal
 * nodes into Java values, gather object literal properties into maps, and read the collection name
 * from calls like db.users.find(...). Error nodes are kept as text with line and position.
 */
package t3.utils.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringEscapeUtils;

public class ScriptVisitor extends RuleListenerAdapter{
    protected final List errors = new ArrayList();
    protected final String source;
    /**
     * Values are parse contexts or another symbol's value copied at the time of assignment;
     * aliases are resolved at once, so later changing the source name does not change the alias.
     */
    protected final Map symbols = new HashMap();

    /**
     * Compared with ParseTreeUtils.depthOf, so each handler acts only on nodes at exactly its
     * depth and skips the rest.
     */
    protected final int declKind = 5;
    protected final int listKind = 6;
    protected final int assignKind = 7;
    protected final int varKind = 4;

    public ScriptVisitor(String source){
        super();
        this.source = source;
    }

    @Override
    public void enterNode(VariableStatementContext declNode){
        super.enterNode(declNode);
        if(ParseTreeUtils.depthOf(declNode) != declKind){
            return;
        }
        for(VariableDeclarationContext bi : (List<VariableDeclarationContext>)declNode.getVariableDeclarationList().getVariableDeclarations()){
            String name = tokenText(bi.getIdentifierToken());
            // A declaration without an initializer is skipped, leaving any earlier entry for that
            // name in place.
            if(bi.getExpression() == null){
                continue;
            }
            ExprContext val = bi.getExpression();
            // var b = a copies a's current stored value into b; if a is unknown, b is mapped to
            // null rather than to the identifier node.
            if(val.getRuleContext() instanceof IdentifierExpressionContext){
                IdentifierExpressionContext id = (IdentifierExpressionContext) val.getRuleContext();
                symbols.put(name, symbols.get(tokenText(id.getNameToken())));
            }else{
                symbols.put(name, val);
            }
        }
    }

    @Override
    public void enterNode(AssignmentExpressionContext aeNode){
        super.enterNode(aeNode);
        if(ParseTreeUtils.depthOf(aeNode) != assignKind){
            return;
        }
        // The target is keyed by its source text, so assigning to x.y stores under the key "x.y";
        // a right side whose text names a known symbol copies that symbol's value, otherwise the
        // expression node is stored.
        String name = ParseTreeUtils.getSourceText(aeNode.getExpr(0), source);
        ExprContext val = aeNode.getExpr(1);
        String valName = ParseTreeUtils.getSourceText(val, source);
        if(symbols.containsKey(valName)){
            symbols.put(name, symbols.get(valName));
        }else{
            symbols.put(name, val);
        }
    }

    @Override
    public void enterNode(FunctionDeclarationContext declNode){
        super.enterNode(declNode);
        if(ParseTreeUtils.depthOf(declNode) != varKind){
            return;
        }
        symbols.put(declNode.getNameToken().getText(), declNode);
    }

    /**
     * Receives each call expression found in an expression list at listKind depth; empty here, for
     * subclasses to fill.
     */
    protected void handleCall(ArgumentsExpressionContext call){

    }

    /**
     * Null gives the empty string and a null literal gives null; numbers try int, then double,
     * then raw text, so "42" gives Integer 42, "1.5" gives Double 1.5 and "0x1F" stays text.
     * Booleans use Boolean.parseBoolean; every other node, string literals included, comes back as
     * its source text with quotes kept.
     */
    protected Object convertValue(ParserRuleContext ctx){
        if(ctx == null){
            return "";
        }
        String s = ParseTreeUtils.getSourceText(ctx, source);
        if(ctx instanceof LiteralExpressionContext){
            LiteralContext modifier = ((LiteralExpressionContext)ctx).getLiteral();
            if(modifier.getNumericLiteral() != null){
                try{
                    return Integer.parseInt(s);
                }catch(NumberFormatException e){
                    try{
                        return Double.parseDouble(s);
                    }catch(NumberFormatException ex){
                        return s;
                    }
                }
            }else if(modifier.getBooleanLiteralToken() != null){
                return Boolean.parseBoolean(s);
            }else if(modifier.getNullLiteralToken() != null){
                return null;
            }
        }
        return s;
    }

    /**
     * Parse nodes are converted with convertValue and nested maps recursively, giving ResultMaps
     * all the way down; any other value is copied as is.
     */
    protected ResultMap convertMap(Map map){
        ResultMap out = new ResultMap(map.size());
        map.forEach((key, value) -> {
            Object outVal;
            if(value instanceof ParserRuleContext){
                outVal = convertValue((ParserRuleContext)value);
            }else if(value instanceof Map){
                outVal = convertMap((Map)value);
            }else{
                outVal = value;
            }
            out.put(key, outVal);
        });
        return out;
    }

    /**
     * Strips one pair of matching quotes and undoes ECMAScript escapes, so the text 'a\'b' becomes
     * a'b; unquoted text is returned unchanged and null gives the empty string.
     */
    protected static String unquote(Object o){
        if(o == null){
            return "";
        }
        String s = o.toString();
        if((s.startsWith("\"") && s.endsWith("\"")) ||
                (s.startsWith("'") && s.endsWith("'"))){
            s = StringEscapeUtils.unescapeEcmaScript(s.substring(1, s.length() - 1));
        }
        return s;
    }

    /**
     * Only property-expression assignments are read; other kinds are skipped, and a null property
     * list gives the immutable empty map.
     */
    protected Map collectProperties(ObjectLiteralExpressionContext block){
        List<PropertyAssignmentContext> bis = block.getObjectLiteral().getPropertyAssignments();
        if(bis == null){
            return Collections.emptyMap();
        }
        Map map = new HashMap();
        for(PropertyAssignmentContext bi : bis){
            RuleContext bic = bi.getRuleContext();
            if(bic instanceof PropertyExpressionAssignmentContext){
                PropertyExpressionAssignmentContext assign = (PropertyExpressionAssignmentContext) bic;
                // The key is the string form of convertValue's result for the property name node.
                String key = convertValue(assign.getPropertyName()) + "";
                if(assign.getOperand().getRuleContext() instanceof ObjectLiteralExpressionContext){
                    ObjectLiteralExpressionContext subblock = (ObjectLiteralExpressionContext) assign.getOperand().getRuleContext();
                    map.put(key, collectProperties(subblock));
                }else{
                    // An identifier operand takes its symbol's stored value; when the name is
                    // unknown or maps to null, the operand node itself is stored instead.
                    Object val = null;
                    ExprContext targetNode = assign.getOperand();
                    if(targetNode instanceof IdentifierExpressionContext){
                        String name = ((IdentifierExpressionContext) targetNode).getNameToken().getText();
                        val = symbols.get(name);
                    }
                    if(val == null){
                        val = assign.getOperand();
                    }
                    map.put(key, val);
                }
            }
        }
        return map;
    }

    @Override
    public void enterNode(ExprListContext callNode){
        super.enterNode(callNode);
        // Only expression lists at exactly listKind depth are scanned for calls.
        if(ParseTreeUtils.depthOf(callNode) != listKind){
            return;
        }
        for(ExprContext ce : (List<ExprContext>)callNode.getOperands()){
            RuleContext ceb = ce.getRuleContext();
            if(ceb instanceof ArgumentsExpressionContext){
                handleCall((ArgumentsExpressionContext) ceb);
            }
        }
    }

    /**
     * An identifier with an entry in the symbol table resolves to the stored node; anything else,
     * or an unknown name, returns ctx itself.
     */
    protected ParserRuleContext resolveIdentifier(ExprContext ctx){
        if(ctx.getRuleContext() instanceof IdentifierExpressionContext){
            ParserRuleContext ref = lookupContext(ctx.getText());
            if(ref != null){
                return ref;
            }
        }
        return ctx;
    }

    /**
     * Unwraps a stored parenthesized expression to its sequence, and a sequence with one operand
     * to that operand, so var q = ({a:1}) resolves to the object literal; a longer sequence is
     * returned whole, and an unknown name gives null.
     */
    protected ParserRuleContext lookupContext(String name){
        ParserRuleContext ref = (ParserRuleContext) symbols.get(name);
        if(ref != null){
            if(ref instanceof ParenthesizedExpressionContext){
                ref = ((ParenthesizedExpressionContext)ref).getExpressionSequence();
            }
            if(ref instanceof ExprListContext){
                List<ExprContext> operands = ((ExprListContext)ref).getOperands();
                if(operands.size() == 1){
                    return operands.get(0);
                }
            }
        }
        return ref;
    }

    /**
     * Handles three shapes where the callee's member name equals prefix: db.users.find(...) gives
     * users, db["users"].find(...) with a literal index gives users unquoted, and
     * db.getCollection(name).find(...) resolves name through the symbol table first. Any other
     * shape returns null.
     */
    protected Object extractCollectionArg(ArgumentsExpressionContext n, String prefix){
        Object collectionName = null;
        ExprContext target = n.getOperand();
        if(target.getRuleContext() instanceof MemberDotExpressionContext){
            MemberDotExpressionContext te = (MemberDotExpressionContext) target.getRuleContext();
            if(te.getIdentifierName().getText().equals(prefix)){
                ExprContext textNode = te.getOperand();
                if(textNode instanceof MemberDotExpressionContext){
                    MemberDotExpressionContext mte = (MemberDotExpressionContext) textNode;
                    if(mte.getOperand().getText().equals("db")){
                        collectionName = convertValue(mte.getIdentifierName());
                    }
                }else if(textNode instanceof MemberIndexExpressionContext){
                    MemberIndexExpressionContext cast = (MemberIndexExpressionContext)textNode;
                    if(cast.getOperand().getText().equals("db")
                        && (cast.getExpressionSequence().getOperand(0) instanceof LiteralExpressionContext)){
                        collectionName = unquote(cast.getExpressionSequence().getOperand(0).getText());
                    }
                }else if(textNode instanceof ArgumentsExpressionContext){
                    ArgumentsExpressionContext mc = (ArgumentsExpressionContext) textNode;
                    if(mc.getOperand().getText().equals("db.getCollection")){
                        // With var c = "users", db.getCollection(c) resolves c to the string
                        // literal, convertValue returns its quoted text and unquote leaves users.
                        collectionName = convertValue(resolveIdentifier(mc.getArguments().getChildNode(0)));
                        collectionName = unquote(collectionName);
                    }
                }
            }
        }
        return collectionName;
    }

    protected static String tokenText(TerminalNode tn){
        return tn.getSymbol().getText();
    }

    @Override
    public void visitErrorNode(ErrorNode error){
        // Recorded as "<token text> line: L pos: P".
        String errorStr = error.getSymbol().getText()
                + " line: " + error.getSymbol().getLine()
                + " pos: " + error.getSymbol().getCharPositionInLine();
        errors.add(errorStr);
    }

    /**
     * Returns the internal list itself, so errors added by later visits appear in what the caller
     * holds.
     */
    public List getErrorList(){
        return errors;
    }

}
