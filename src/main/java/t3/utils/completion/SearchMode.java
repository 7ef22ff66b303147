package t3.utils.completion;

/**
 * Chooses which child ParseUtils.findClosestContext descends into.
 */
public enum SearchMode{
    /**
     * Follow the closest context to the left of the given position
     */
    ClosestToTheLeft,
    /**
     * Follow the context at the exact given position
     */
    ExactPosition
}
