/*
 * Receives comparison callbacks and posts the matching label and progress-bar updates to the
 * display thread with asyncExec. Each posted task checks widget disposal first, because the tab
 * can close before it runs. onStatus stores its message in currentMessage through
 * StatusTextUpdater, and later onProgress updates append the current and total counts to that
 * message. onFinish touches no widget; it only stamps the end time and cancel flag on the result.
 */
package app.compare.ui;

import java.text.NumberFormat;
import java.time.Instant;

import t3.comparison.ComparisonListener;
import app.comparison.ComparisonResult;

class ComparisonProgressListener implements ComparisonListener {

    final ComparisonResultTab owner;
    /**
     * Written by StatusTextUpdater and read inside onProgress's posted task, so both accesses
     * happen on the display thread.
     */
    String currentMessage;
    private final NumberFormat numberFormat;

    ComparisonProgressListener(ComparisonResultTab creator) {
        this.owner = creator;
        this.currentMessage = "";
        this.numberFormat = NumberFormat.getNumberInstance();
        // Counts get locale grouping separators, for example 1234567 shows as 1,234,567 in an
        // English locale.
        this.numberFormat.setGroupingUsed(true);
    }

    @Override
    public void onStart() {
        // The whole header fill runs later on the display thread, so disposal is checked inside
        // the task.
        owner.getDisplay().asyncExec( () -> {
            if (owner.isDisposed()) {
                return;
            }
            owner.statusLabel.setText("Comparing collections");
            owner.configLabel.setText(owner.title);
            owner.sourceServerLabel.setText(owner.sourceConnection.getConnectionInfo().toString());
            owner.sourceCollectionLabel.setText(
                owner.config.getSourceConfig().getDatabaseName() + "." +
                owner.config.getSourceConfig().getCollectionName()
            );
            // Filter queries are flattened onto one line: newlines and carriage returns are
            // dropped and tabs become spaces.
            owner.sourceFilterLabel.setText(owner.config.getSourceConfig().getFilterQuery().replace("\n", "").replace("\r", "").replace("\t", " "));

            owner.targetServerLabel.setText(owner.targetConnection.getConnectionInfo().toString());
            owner.targetCollectionLabel.setText(
                owner.config.getTargetConfig().getDatabaseName() + "." +
                owner.config.getTargetConfig().getCollectionName()
            );
            owner.targetFilterLabel.setText(owner.config.getTargetConfig().getFilterQuery().replace("\n", "").replace("\r", "").replace("\t", " "));
            owner.matchFieldsLabel.setText(owner.config.getMatchFieldsDescription());
            owner.compareFieldsLabel.setText(owner.config.getComparisonFieldsDescription());
        });
    }

    @Override
    public void onProgress(int current, int total) {
        if (owner.isDisposed()) {
            return;
        }
        // Progress is scaled to 0..5120, not 0..100. For example, 250 of 1000 gives 0.25 * 5120 =
        // 1280. A total of zero yields NaN or infinity from the double division, and the int cast
        // turns that into 0 or Integer.MAX_VALUE.
        final int percent = (int)(((double)current / total) * 5120);
        owner.getDisplay().asyncExec(() -> {
            // Both the tab and the label are rechecked, because either may be disposed between
            // posting and running.
            if ( (!owner.isDisposed()) && (!owner.statusLabel.isDisposed()) ) {
                owner.progressBar.setSelection(percent);
                owner.statusLabel.setText(currentMessage + "  (" + current + " / " + total + ')');
            }
        });
    }

    @Override
    public void onFinish(ComparisonResult result, boolean cancel) {
        // Runs on the calling thread without posting to the display.
        result.setEndTime(Instant.now());
        result.setCancelled(cancel);
    }

    @Override
    public void onStatus(String message) {
        if (owner.isDisposed()) {
            return;
        }
        owner.getDisplay().asyncExec(new StatusTextUpdater(this, message));
    }

    @Override
    public void onCounts(int sourceCount, int targetCount) {
        if (owner.isDisposed()) {
            return;
        }
        owner.getDisplay().asyncExec(() -> {
            if (owner.elapsedLabel.isDisposed()) {
                return;
            }
            // elapsedLabel is reused here for the source count and statusDetailLabel for the
            // target count.
            owner.elapsedLabel.setText(numberFormat.format(sourceCount) + " source documents to analyze");
            owner.statusDetailLabel.setText(numberFormat.format(targetCount) + " target documents to analyze");
        });
    }
}
