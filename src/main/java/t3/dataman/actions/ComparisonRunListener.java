/*
 * Turns a comparison set into result tabs in the owning window: each comparison config in the set
 * gets its own closable tab, labelled with its source and target collection names. startComparison
 * delegates to startComparisonWithOptions, selecting each tab, using no prefix and taking the
 * current time. Failures are logged and shown in a dialog rather than thrown to the caller, and
 * cancel resets the window's session configuration.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.pmw.tinylog.Logger;

import app.comparison.ComparisonConfig;
import app.compare.ui.ComparisonResultTab;
import app.compare.ui.ComparisonSet;
import app.compare.ui.ComparisonTaskRunner;
import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.stats.Telemetry;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ad.tabfolder.DragTabFolder;

/*package*/ class ComparisonRunListener extends ComparisonTaskRunner {
    /*package*/ final AppWindow owner;

    /*package*/ ComparisonRunListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void startComparison(MongoConnection connection1, MongoConnection connection2, ComparisonSet comparisonSet) {
        // An empty prefix means the timestamp is never added to tab labels.
        startComparisonWithOptions(connection1, connection2, comparisonSet, true, "", LocalDateTime.now());
    }

    @Override
    public void startComparisonWithOptions(MongoConnection connection1, MongoConnection connection2, ComparisonSet comparisonSet, boolean show, String prefix, LocalDateTime created) {
        // A null set creates no tabs and records no telemetry.
        if (comparisonSet == null) return;
        try {
            Telemetry.INSTANCE.logRanComparisonInDataCompareAndSync(comparisonSet);

            for (ComparisonConfig config : comparisonSet.getComparisons()) {
                // The active folder is looked up again for each config, so each tab lands in
                // whichever folder is active at that point.
                DragTabFolder tabFolder = owner.tabFolder.getActiveFolder();
                ComparisonResultTab comparisonTab = new ComparisonResultTab(tabFolder, config, comparisonSet.getFullName(),
                        connection1, connection2, this);

                ClosableTab closableTab = owner.tabFolder.addItem(tabFolder, SWT.NONE, 0, false);
                closableTab.setShowClose(true);
                String compTabTextPrefix = prefix;
                // A non-empty prefix gains "@", the ISO local date-time and a space, so prefix
                // "Run" gives "Run@<timestamp> " before the collection names.
                if (!compTabTextPrefix.isEmpty()) compTabTextPrefix += "@" + created.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + " ";
                closableTab.setText(compTabTextPrefix + config.getSourceConfig().getCollectionName() + "→" + config.getTargetConfig().getCollectionName());
                closableTab.setControl(comparisonTab);

                // With show false the tabs are still added, just not brought to the front.
                if (show) owner.tabFolder.selectItem(closableTab);
            }
        } catch (Exception e) {
            Logger.error(e);
            Dialogs.showException(owner.getShell(), "Couldn't run comparison", e);
        }
    }

    @Override
    public void cancel() {
        owner.configureForSession(owner.getShell());
    }
}
