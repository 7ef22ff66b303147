package t3.utils.explain.node;

/**
 * Information attached to a diagram component, shown when the user asks about it.
 */
public interface Content {
}
