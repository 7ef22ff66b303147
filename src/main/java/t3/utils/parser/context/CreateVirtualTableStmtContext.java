/*
 * Parse-tree node for rule 16 that holds a table name, an optional database name, a
 * ModuleNameContext and keyword tokens. It also holds TypeFieldContext children together with
 * type-4, type-5 and type-6 tokens. Single getters return the first child of a type or class, or
 * null. getFields returns every TypeFieldContext in source order and is empty when there are none.
 * Dispatch to listeners and visitors goes through ParserListener and ParserVisitor.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CreateVirtualTableStmtContext extends ParserRuleContext {
	public TerminalNode getCreateToken() { return getToken(52, 0); }
	                /**
	                 * Tokens 52, 146 and 132 are each the first match of their type, or null when
	                 * absent.
	                 */
	                public TerminalNode getVirtualToken() { return getToken(146, 0); }
	                public TerminalNode getTableToken() { return getToken(132, 0); }
	                public TableNameContext getTableName() { return getRuleContext(TableNameContext.class,0); }
	                public TerminalNode getUsingToken() { return getToken(142, 0); }
	                /**
	                 * Returns the first ModuleNameContext child or null when it is absent.
	                 */
	                public ModuleNameContext getModuleName() { return getRuleContext(ModuleNameContext.class,0); }
	                public TerminalNode getIfToken() { return getToken(82, 0); }
	                public TerminalNode getNotToken() { return getToken(104, 0); }
	                public TerminalNode getExistsToken() { return getToken(72, 0); }
	                public DatabaseNameContext getDatabaseName() { return getRuleContext(DatabaseNameContext.class,0); }
	                public TerminalNode getOpenParenToken() { return getToken(4, 0); }
	                public List<TypeFieldContext> getFields() {
	    return getRuleContexts(TypeFieldContext.class);
	}
	/**
	 * getField(i) counts only TypeFieldContext children: with fields x and y, i = 1 is y and i = 2
	 * is null.
	 */
	public TypeFieldContext getField(int i) {
	    return getRuleContext(TypeFieldContext.class,i);
	}
	public TerminalNode getCloseParenToken() { return getToken(5, 0); }
	                /**
	                 * getCommaToken(i) counts only type-6 children and returns null past the last
	                 * one.
	                 */
	                public List<TerminalNode> getCommaTokens() { return getTokens(6); }
	                public TerminalNode getCommaToken(int i) {
		return getToken(6, i);
	}
                public CreateVirtualTableStmtContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		/**
		 * Rule index 16 is what the runtime reports for this node, for example when printing the
		 * tree.
		 */
		@Override public int getRuleIndex() { return 16; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
			else return visitor.visitChildren(this);
		}
}
