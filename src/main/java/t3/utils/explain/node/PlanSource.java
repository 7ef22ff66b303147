package t3.utils.explain.node;

/**
 * A source of the explanation of a plan target.
 */
public interface PlanSource {
	/**
	 * Supplies the content shown to explain this plan target.
	 */
	Content getTemplate();
}
