/*
 * Composable rewrite step for a proposal's text, label and cursor values, used by the completion
 * code to add prefixes and quotes; then chains two steps so the second sees the first's output.
 */
package t3.utils.completion;

/**
 * Function for proposal transformations
 */
interface ProposalTransform {
    TransformResult process(String name,
                            String type,
                            String signature,
                            String text,
                            String label,
                            int cursorOffset,
                            int cursorAdjust);

    /**
     * Runs this step, then next on its text, label and offsets, while name, type and signature
     * pass through unchanged. For example, a prefix step followed by a quote step turns label city
     * into "address.city" in double quotes.
     */
    default ProposalTransform then(ProposalTransform next) {
        return (String name,
                String type,
                String signature,
                String text,
                String label,
                int cursorOffset,
                int cursorAdjust) -> {
            TransformResult result = this.process(name,
                                                  type,
                                                  signature,
                                                  text,
                                                  label,
                                                  cursorOffset,
                                                  cursorAdjust);
            return next.process(name,
                                type,
                                signature,
                                result.text,
                                result.label,
                                result.cursorOffset,
                                result.cursorAdjust);
        };
    }
}
