package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 73. It spans token types 27 through 152 like OperatorContext3 but
 * has no getters for 35, 53, 89, 96, 98, 102 and 112. Children of those types still sit in the
 * tree and can be read with getToken or getChild.
 */
public class KeywordContext extends ParserRuleContext {
	/**
	 * Returns the first direct child of type 27, or null if there is none. All getters here work
	 * the same way; later tokens of a repeated type need getTokens.
	 */
	public TerminalNode getTerminal27() {
		return getToken(27, 0);
	}

	public TerminalNode getTerminal28() {
		return getToken(28, 0);
	}

	public TerminalNode getTerminal29() {
		return getToken(29, 0);
	}

	public TerminalNode getTerminal30() {
		return getToken(30, 0);
	}

	public TerminalNode getTerminal31() {
		return getToken(31, 0);
	}

	public TerminalNode getTerminal32() {
		return getToken(32, 0);
	}

	public TerminalNode getTerminal33() {
		return getToken(33, 0);
	}

	public TerminalNode getTerminal34() {
		return getToken(34, 0);
	}

	/**
	 * No getter exists for type 35; callers that need it must use getToken(35, 0).
	 */
	public TerminalNode getTerminal36() {
		return getToken(36, 0);
	}

	public TerminalNode getTerminal37() {
		return getToken(37, 0);
	}

	public TerminalNode getTerminal38() {
		return getToken(38, 0);
	}

	public TerminalNode getTerminal39() {
		return getToken(39, 0);
	}

	public TerminalNode getTerminal40() {
		return getToken(40, 0);
	}

	public TerminalNode getTerminal41() {
		return getToken(41, 0);
	}

	public TerminalNode getTerminal42() {
		return getToken(42, 0);
	}

	public TerminalNode getTerminal43() {
		return getToken(43, 0);
	}

	public TerminalNode getTerminal44() {
		return getToken(44, 0);
	}

	public TerminalNode getTerminal45() {
		return getToken(45, 0);
	}

	public TerminalNode getTerminal46() {
		return getToken(46, 0);
	}

	public TerminalNode getTerminal47() {
		return getToken(47, 0);
	}

	public TerminalNode getTerminal48() {
		return getToken(48, 0);
	}

	public TerminalNode getTerminal49() {
		return getToken(49, 0);
	}

	public TerminalNode getTerminal50() {
		return getToken(50, 0);
	}

	public TerminalNode getTerminal51() {
		return getToken(51, 0);
	}

	public TerminalNode getTerminal52() {
		return getToken(52, 0);
	}

	/**
	 * Type 53 is skipped, so this getter follows the one for 52.
	 */
	public TerminalNode getTerminal54() {
		return getToken(54, 0);
	}

	public TerminalNode getTerminal55() {
		return getToken(55, 0);
	}

	public TerminalNode getTerminal56() {
		return getToken(56, 0);
	}

	public TerminalNode getTerminal57() {
		return getToken(57, 0);
	}

	public TerminalNode getTerminal58() {
		return getToken(58, 0);
	}

	public TerminalNode getTerminal59() {
		return getToken(59, 0);
	}

	public TerminalNode getTerminal60() {
		return getToken(60, 0);
	}

	public TerminalNode getTerminal61() {
		return getToken(61, 0);
	}

	public TerminalNode getTerminal62() {
		return getToken(62, 0);
	}

	public TerminalNode getTerminal63() {
		return getToken(63, 0);
	}

	public TerminalNode getTerminal64() {
		return getToken(64, 0);
	}

	public TerminalNode getTerminal65() {
		return getToken(65, 0);
	}

	public TerminalNode getTerminal66() {
		return getToken(66, 0);
	}

	public TerminalNode getTerminal67() {
		return getToken(67, 0);
	}

	public TerminalNode getTerminal68() {
		return getToken(68, 0);
	}

	public TerminalNode getTerminal69() {
		return getToken(69, 0);
	}

	public TerminalNode getTerminal70() {
		return getToken(70, 0);
	}

	public TerminalNode getTerminal71() {
		return getToken(71, 0);
	}

	public TerminalNode getTerminal72() {
		return getToken(72, 0);
	}

	public TerminalNode getTerminal73() {
		return getToken(73, 0);
	}

	public TerminalNode getTerminal74() {
		return getToken(74, 0);
	}

	public TerminalNode getTerminal75() {
		return getToken(75, 0);
	}

	public TerminalNode getTerminal76() {
		return getToken(76, 0);
	}

	public TerminalNode getTerminal77() {
		return getToken(77, 0);
	}

	public TerminalNode getTerminal78() {
		return getToken(78, 0);
	}

	public TerminalNode getTerminal79() {
		return getToken(79, 0);
	}

	public TerminalNode getTerminal80() {
		return getToken(80, 0);
	}

	public TerminalNode getTerminal81() {
		return getToken(81, 0);
	}

	public TerminalNode getTerminal82() {
		return getToken(82, 0);
	}

	public TerminalNode getTerminal83() {
		return getToken(83, 0);
	}

	public TerminalNode getTerminal84() {
		return getToken(84, 0);
	}

	public TerminalNode getTerminal85() {
		return getToken(85, 0);
	}

	public TerminalNode getTerminal86() {
		return getToken(86, 0);
	}

	public TerminalNode getTerminal87() {
		return getToken(87, 0);
	}

	public TerminalNode getTerminal88() {
		return getToken(88, 0);
	}

	/**
	 * Type 89 has no getter here, though OperatorContext3 has one.
	 */
	public TerminalNode getTerminal90() {
		return getToken(90, 0);
	}

	public TerminalNode getTerminal91() {
		return getToken(91, 0);
	}

	public TerminalNode getTerminal92() {
		return getToken(92, 0);
	}

	public TerminalNode getTerminal93() {
		return getToken(93, 0);
	}

	public TerminalNode getTerminal94() {
		return getToken(94, 0);
	}

	public TerminalNode getTerminal95() {
		return getToken(95, 0);
	}

	/**
	 * Type 96 is skipped between the getters for 95 and 97.
	 */
	public TerminalNode getTerminal97() {
		return getToken(97, 0);
	}

	/**
	 * Type 98 is skipped as well.
	 */
	public TerminalNode getTerminal99() {
		return getToken(99, 0);
	}

	public TerminalNode getTerminal100() {
		return getToken(100, 0);
	}

	public TerminalNode getTerminal101() {
		return getToken(101, 0);
	}

	/**
	 * Type 102 has no getter; the sequence resumes at 103.
	 */
	public TerminalNode getTerminal103() {
		return getToken(103, 0);
	}

	public TerminalNode getTerminal104() {
		return getToken(104, 0);
	}

	public TerminalNode getTerminal105() {
		return getToken(105, 0);
	}

	public TerminalNode getTerminal106() {
		return getToken(106, 0);
	}

	public TerminalNode getTerminal107() {
		return getToken(107, 0);
	}

	public TerminalNode getTerminal108() {
		return getToken(108, 0);
	}

	public TerminalNode getTerminal109() {
		return getToken(109, 0);
	}

	public TerminalNode getTerminal110() {
		return getToken(110, 0);
	}

	public TerminalNode getTerminal111() {
		return getToken(111, 0);
	}

	/**
	 * Type 112 is the last gap; from here the getters run without a break to 152.
	 */
	public TerminalNode getTerminal113() {
		return getToken(113, 0);
	}

	public TerminalNode getTerminal114() {
		return getToken(114, 0);
	}

	public TerminalNode getTerminal115() {
		return getToken(115, 0);
	}

	public TerminalNode getTerminal116() {
		return getToken(116, 0);
	}

	public TerminalNode getTerminal117() {
		return getToken(117, 0);
	}

	public TerminalNode getTerminal118() {
		return getToken(118, 0);
	}

	public TerminalNode getTerminal119() {
		return getToken(119, 0);
	}

	public TerminalNode getTerminal120() {
		return getToken(120, 0);
	}

	public TerminalNode getTerminal121() {
		return getToken(121, 0);
	}

	public TerminalNode getTerminal122() {
		return getToken(122, 0);
	}

	public TerminalNode getTerminal123() {
		return getToken(123, 0);
	}

	public TerminalNode getTerminal124() {
		return getToken(124, 0);
	}

	public TerminalNode getTerminal125() {
		return getToken(125, 0);
	}

	public TerminalNode getTerminal126() {
		return getToken(126, 0);
	}

	public TerminalNode getTerminal127() {
		return getToken(127, 0);
	}

	public TerminalNode getTerminal128() {
		return getToken(128, 0);
	}

	public TerminalNode getTerminal129() {
		return getToken(129, 0);
	}

	public TerminalNode getTerminal130() {
		return getToken(130, 0);
	}

	public TerminalNode getTerminal131() {
		return getToken(131, 0);
	}

	public TerminalNode getTerminal132() {
		return getToken(132, 0);
	}

	public TerminalNode getTerminal133() {
		return getToken(133, 0);
	}

	public TerminalNode getTerminal134() {
		return getToken(134, 0);
	}

	public TerminalNode getTerminal135() {
		return getToken(135, 0);
	}

	public TerminalNode getTerminal136() {
		return getToken(136, 0);
	}

	public TerminalNode getTerminal137() {
		return getToken(137, 0);
	}

	public TerminalNode getTerminal138() {
		return getToken(138, 0);
	}

	public TerminalNode getTerminal139() {
		return getToken(139, 0);
	}

	public TerminalNode getTerminal140() {
		return getToken(140, 0);
	}

	public TerminalNode getTerminal141() {
		return getToken(141, 0);
	}

	public TerminalNode getTerminal142() {
		return getToken(142, 0);
	}

	public TerminalNode getTerminal143() {
		return getToken(143, 0);
	}

	public TerminalNode getTerminal144() {
		return getToken(144, 0);
	}

	public TerminalNode getTerminal145() {
		return getToken(145, 0);
	}

	public TerminalNode getTerminal146() {
		return getToken(146, 0);
	}

	public TerminalNode getTerminal147() {
		return getToken(147, 0);
	}

	public TerminalNode getTerminal148() {
		return getToken(148, 0);
	}

	public TerminalNode getTerminal149() {
		return getToken(149, 0);
	}

	public TerminalNode getTerminal150() {
		return getToken(150, 0);
	}

	public TerminalNode getTerminal151() {
		return getToken(151, 0);
	}

	public TerminalNode getTerminal152() {
		return getToken(152, 0);
	}

	/**
	 * Created by the parser with the enclosing context and the state that invoked this rule;
	 * ParserRuleContext keeps both.
	 */
	public KeywordContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * Must equal this rule's index in the parser's rule tables. A mismatch makes rule names in
	 * tree output and error messages point at a different rule.
	 */
	@Override
	public int getRuleIndex() {
		return 73;
	}

	/**
	 * Runs after the walker's enterEveryRule. Listeners other than ParserListener get no
	 * rule-specific call.
	 */
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).enter(this);
	}

	/**
	 * Runs before the walker's exitEveryRule, with the same type check as on entry.
	 */
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).exit(this);
	}

	/**
	 * ParserVisitor instances reach visitKeywordContext; any other visitor falls back to visiting
	 * the children in order.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor)
			return ((ParserVisitor<? extends T>) visitor)
					.visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
