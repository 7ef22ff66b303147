/*
 * Represents one parse-tree node for the rule with index 72, with one getter for each token type
 * from 27 to 152 in an unbroken run. Each getter returns the first direct child terminal of its
 * type via getToken(type, 0), or null, so the type the node matched is found by testing getters
 * for non-null. The set of types is KeywordContext's set plus 35, 53, 89, 96, 98, 102 and 112, but
 * the rule index differs. So a listener or visitor tells the two apart by class and rule index,
 * not by which tokens they expose.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Unlike KeywordContext, every token type between the lowest and highest queried value has a
 * getter here. A child of any type from 27 to 152 can therefore be reached by name.
 */
public class OperatorContext3 extends ParserRuleContext {
	public TerminalNode getAbortToken() {
		// The search starts at the first child and stops at the first terminal of type 27. It
		// returns null if the node matched any other type, so every getter's result needs a null
		// check.
		return getToken(27, 0);
	}

	public TerminalNode getActionToken() {
		return getToken(28, 0);
	}

	public TerminalNode getAddToken() {
		return getToken(29, 0);
	}

	public TerminalNode getAfterToken() {
		return getToken(30, 0);
	}

	public TerminalNode getAllToken() {
		return getToken(31, 0);
	}

	public TerminalNode getAlterToken() {
		return getToken(32, 0);
	}

	public TerminalNode getAnalyzeToken() {
		return getToken(33, 0);
	}

	public TerminalNode getAndToken() {
		return getToken(34, 0);
	}

	public TerminalNode getAsToken() {
		// Type 35 is queried here but not in KeywordContext.
		return getToken(35, 0);
	}

	public TerminalNode getAscToken() {
		return getToken(36, 0);
	}

	public TerminalNode getAttachToken() {
		return getToken(37, 0);
	}

	public TerminalNode getAutoincrementToken() {
		return getToken(38, 0);
	}

	public TerminalNode getBeforeToken() {
		return getToken(39, 0);
	}

	public TerminalNode getBeginToken() {
		return getToken(40, 0);
	}

	public TerminalNode getBetweenToken() {
		return getToken(41, 0);
	}

	public TerminalNode getByToken() {
		return getToken(42, 0);
	}

	public TerminalNode getCascadeToken() {
		return getToken(43, 0);
	}

	public TerminalNode getCaseToken() {
		return getToken(44, 0);
	}

	public TerminalNode getCastToken() {
		return getToken(45, 0);
	}

	public TerminalNode getCheckToken() {
		return getToken(46, 0);
	}

	public TerminalNode getCollateToken() {
		return getToken(47, 0);
	}

	public TerminalNode getColumnToken() {
		return getToken(48, 0);
	}

	public TerminalNode getCommitToken() {
		return getToken(49, 0);
	}

	public TerminalNode getConflictToken() {
		return getToken(50, 0);
	}

	public TerminalNode getConstraintToken() {
		return getToken(51, 0);
	}

	public TerminalNode getCreateToken() {
		return getToken(52, 0);
	}

	public TerminalNode getCrossToken() {
		// Type 53 is another value that only this class queries, alongside 35.
		return getToken(53, 0);
	}

	public TerminalNode getCurrentDateToken() {
		return getToken(54, 0);
	}

	public TerminalNode getCurrentTimeToken() {
		return getToken(55, 0);
	}

	public TerminalNode getCurrentTimestampToken() {
		return getToken(56, 0);
	}

	public TerminalNode getDatabaseToken() {
		return getToken(57, 0);
	}

	public TerminalNode getDefaultToken() {
		return getToken(58, 0);
	}

	public TerminalNode getDeferrableToken() {
		return getToken(59, 0);
	}

	public TerminalNode getDeferredToken() {
		return getToken(60, 0);
	}

	public TerminalNode getDeleteToken() {
		return getToken(61, 0);
	}

	public TerminalNode getDescToken() {
		return getToken(62, 0);
	}

	public TerminalNode getDetachToken() {
		return getToken(63, 0);
	}

	public TerminalNode getDistinctToken() {
		return getToken(64, 0);
	}

	public TerminalNode getDropToken() {
		return getToken(65, 0);
	}

	public TerminalNode getEachToken() {
		return getToken(66, 0);
	}

	public TerminalNode getElseToken() {
		return getToken(67, 0);
	}

	public TerminalNode getEndToken() {
		return getToken(68, 0);
	}

	public TerminalNode getEscapeToken() {
		return getToken(69, 0);
	}

	public TerminalNode getExceptToken() {
		return getToken(70, 0);
	}

	public TerminalNode getExclusiveToken() {
		return getToken(71, 0);
	}

	public TerminalNode getExistsToken() {
		return getToken(72, 0);
	}

	public TerminalNode getExplainToken() {
		return getToken(73, 0);
	}

	public TerminalNode getFailToken() {
		return getToken(74, 0);
	}

	public TerminalNode getForToken() {
		return getToken(75, 0);
	}

	public TerminalNode getForeignToken() {
		return getToken(76, 0);
	}

	public TerminalNode getFromToken() {
		return getToken(77, 0);
	}

	public TerminalNode getFullToken() {
		return getToken(78, 0);
	}

	public TerminalNode getGlobToken() {
		return getToken(79, 0);
	}

	public TerminalNode getGroupToken() {
		return getToken(80, 0);
	}

	public TerminalNode getHavingToken() {
		return getToken(81, 0);
	}

	public TerminalNode getIfToken() {
		return getToken(82, 0);
	}

	public TerminalNode getIgnoreToken() {
		return getToken(83, 0);
	}

	public TerminalNode getImmediateToken() {
		return getToken(84, 0);
	}

	public TerminalNode getInToken() {
		return getToken(85, 0);
	}

	public TerminalNode getIndexToken() {
		return getToken(86, 0);
	}

	public TerminalNode getIndexedToken() {
		return getToken(87, 0);
	}

	public TerminalNode getInitiallyToken() {
		return getToken(88, 0);
	}

	public TerminalNode getInnerToken() {
		// Type 89 appears here and is absent from KeywordContext's getters.
		return getToken(89, 0);
	}

	public TerminalNode getInsertToken() {
		return getToken(90, 0);
	}

	public TerminalNode getInsteadToken() {
		return getToken(91, 0);
	}

	public TerminalNode getIntersectToken() {
		return getToken(92, 0);
	}

	public TerminalNode getIntoToken() {
		return getToken(93, 0);
	}

	public TerminalNode getIsToken() {
		return getToken(94, 0);
	}

	public TerminalNode getIsnullToken() {
		return getToken(95, 0);
	}

	public TerminalNode getJoinToken() {
		// Type 96 has a getter only in this class.
		return getToken(96, 0);
	}

	public TerminalNode getKeyToken() {
		return getToken(97, 0);
	}

	public TerminalNode getLeftToken() {
		// Type 98 has a getter only in this class.
		return getToken(98, 0);
	}

	public TerminalNode getLikeToken() {
		return getToken(99, 0);
	}

	public TerminalNode getLimitToken() {
		return getToken(100, 0);
	}

	public TerminalNode getMatchToken() {
		return getToken(101, 0);
	}

	public TerminalNode getNaturalToken() {
		// Type 102 has a getter only in this class.
		return getToken(102, 0);
	}

	public TerminalNode getNoToken() {
		return getToken(103, 0);
	}

	public TerminalNode getNotToken() {
		return getToken(104, 0);
	}

	public TerminalNode getNotnullToken() {
		return getToken(105, 0);
	}

	public TerminalNode getNullToken() {
		return getToken(106, 0);
	}

	public TerminalNode getOfToken() {
		return getToken(107, 0);
	}

	public TerminalNode getOffsetToken() {
		return getToken(108, 0);
	}

	public TerminalNode getOnToken() {
		return getToken(109, 0);
	}

	public TerminalNode getOrToken() {
		return getToken(110, 0);
	}

	public TerminalNode getOrderToken() {
		return getToken(111, 0);
	}

	public TerminalNode getOuterToken() {
		// Type 112 is the last of the values that KeywordContext skips.
		return getToken(112, 0);
	}

	public TerminalNode getPlanToken() {
		return getToken(113, 0);
	}

	public TerminalNode getPragmaToken() {
		return getToken(114, 0);
	}

	public TerminalNode getPrimaryToken() {
		return getToken(115, 0);
	}

	public TerminalNode getQueryToken() {
		return getToken(116, 0);
	}

	public TerminalNode getRaiseToken() {
		return getToken(117, 0);
	}

	public TerminalNode getRecursiveToken() {
		return getToken(118, 0);
	}

	public TerminalNode getReferencesToken() {
		return getToken(119, 0);
	}

	public TerminalNode getRegexpToken() {
		return getToken(120, 0);
	}

	public TerminalNode getReindexToken() {
		return getToken(121, 0);
	}

	public TerminalNode getReleaseToken() {
		return getToken(122, 0);
	}

	public TerminalNode getRenameToken() {
		return getToken(123, 0);
	}

	public TerminalNode getReplaceToken() {
		return getToken(124, 0);
	}

	public TerminalNode getRestrictToken() {
		return getToken(125, 0);
	}

	public TerminalNode getRightToken() {
		return getToken(126, 0);
	}

	public TerminalNode getRollbackToken() {
		return getToken(127, 0);
	}

	public TerminalNode getRowToken() {
		return getToken(128, 0);
	}

	public TerminalNode getSavepointToken() {
		return getToken(129, 0);
	}

	public TerminalNode getSelectToken() {
		return getToken(130, 0);
	}

	public TerminalNode getSetToken() {
		return getToken(131, 0);
	}

	public TerminalNode getTableToken() {
		return getToken(132, 0);
	}

	public TerminalNode getTempToken() {
		return getToken(133, 0);
	}

	public TerminalNode getTemporaryToken() {
		return getToken(134, 0);
	}

	public TerminalNode getThenToken() {
		return getToken(135, 0);
	}

	public TerminalNode getToToken() {
		return getToken(136, 0);
	}

	public TerminalNode getTransactionToken() {
		return getToken(137, 0);
	}

	public TerminalNode getTriggerToken() {
		return getToken(138, 0);
	}

	public TerminalNode getUnionToken() {
		return getToken(139, 0);
	}

	public TerminalNode getUniqueToken() {
		return getToken(140, 0);
	}

	public TerminalNode getUpdateToken() {
		return getToken(141, 0);
	}

	public TerminalNode getUsingToken() {
		return getToken(142, 0);
	}

	public TerminalNode getVacuumToken() {
		return getToken(143, 0);
	}

	public TerminalNode getValuesToken() {
		return getToken(144, 0);
	}

	public TerminalNode getViewToken() {
		return getToken(145, 0);
	}

	public TerminalNode getVirtualToken() {
		return getToken(146, 0);
	}

	public TerminalNode getWhenToken() {
		return getToken(147, 0);
	}

	public TerminalNode getWhereToken() {
		return getToken(148, 0);
	}

	public TerminalNode getWithToken() {
		return getToken(149, 0);
	}

	public TerminalNode getWithoutToken() {
		return getToken(150, 0);
	}

	public TerminalNode getSimilarToken() {
		return getToken(151, 0);
	}

	public TerminalNode getTerminal152() {
		// The numeric name stands as written; type 152 is the top of the contiguous range and,
		// like the rest, yields the first matching child or null.
		return getToken(152, 0);
	}

	public OperatorContext3(ParserRuleContext parent, int invokingState) {
		// The parent and invoking parser state pass straight to ParserRuleContext. A root node is
		// built with a null parent and -1 by ANTLR convention.
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		// The fixed 72 sets this node apart from KeywordContext's 73, even though the token
		// getters overlap, and must match the parser's rule table.
		return 72;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		// ParseTreeWalker calls this before the node's children. Only a ParserListener receives
		// enter(this); other listeners are skipped silently.
		if (listener instanceof ParserListener)
			((ParserListener) listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		// This runs after the children are walked and, like enterRule, reaches only a
		// ParserListener.
		if (listener instanceof ParserListener)
			((ParserListener) listener).exit(this);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A ParserVisitor receives visitNode(this), with the overload picked by the static type.
		// Any other visitor only recurses through visitChildren. The generic cast is unchecked.
		if (visitor instanceof ParserVisitor)
			return ((ParserVisitor<? extends T>) visitor)
					.visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
