package app.utils;

/**
 * Formats progress as a percentage or, when the total is unknown,
 * as a spinner of dots.
 */
public class ProgressFormatter {

    /**
     * The spinner cycles from zero to three dots.
     */
    private final DotSpinner spinner = new DotSpinner(0, 3);
    private final boolean compact;

    public ProgressFormatter(){
        this(false);
    }

    public ProgressFormatter(boolean compact){
        this.compact = compact;
    }

    /**
     * @param done a count of done items to account for
     * @param total a count of total items to account for OR -1 or -2 when indeterminate
     * @return a string representing the progress
     */
    public String formatProgress(long done, long total){
        // Indeterminate progress.
        if (total == -1){
            return spinnerFrame();
        } else if (total == -2){
            return String.format("%d %s", done, spinnerFrame());
        } else if (total < 0){
            return spinnerFrame();
        }

        int percent = Percentages.percent(done, total);

        // Compact output advances the spinner even when the total is known; the full output does
        // not advance it.
        if (compact) {
            return String.format("%d%% %s", percent, spinnerFrame());
        } else {
            return String.format("%d%% (%d / %d)",
                    percent, done, total);
        }
    }

    public String spinnerFrame(){
        return spinner.nextFrame();
    }
}
