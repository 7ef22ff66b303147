/*
 * Names the three bracket pairs a completion can follow: parentheses, square brackets and braces.
 */
package t3.utils.completion;

public enum BracketKind {
    /**
     * -->item()
     */
    Parensis,
    /**
     * -->Type[]
     */
    Bracket,
    /**
     * -->Type{}
     */
    Brace
}
