/*
 * Builds the top strip of the welcome dialog: a sorted version list in What's New mode, and a
 * centered, wrapping header label in every mode. It writes versionList, version, slides and
 * headerLabel into the shared SplashContent. Picking a version refills the slide map and restarts
 * the navigation bar at its first slide.
 */
package t3.dataman.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import t3.common.license.Version;
import app.utils.OperatingSystem;
import t3.utils.gui.ListPanel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class SplashHeaderPanel extends Composite {
    final SplashContent content;

    public SplashHeaderPanel(final SplashContent content, final Composite composite, final int style) {
        super(composite, style);
        this.content = content;

        // The version list exists only in What's New mode, so versionList stays unset in
        // Features mode.
        if (content.type == DialogMode.WHATS_NEW) {
            final Composite listArea = new Composite(this, SWT.NONE);
            listArea.setBackground(new Color(getDisplay(), 0xFF, 0xFF, 0xFF));
            listArea.setLayout(LayoutBuilder.builder().create());
            listArea.setLayoutData(GridDataBuilder.builder().align(SWT.RIGHT, SWT.TOP).span(1, 1).grab(true, false).create());

            // The list is sorted on a copy, so this code never reorders the collection returned by
            // SplashConfigs; the order is Version's natural ordering.
            final List<Version> versions = new ArrayList<>(SplashConfigs.getWhatsNewVersions());
            Collections.sort(versions);

            // Preselects content.version and labels each entry with its full version string.
            content.versionList = new ListPanel(listArea, versions, content.version, (Function<Version, String>) Version::toFullString);
            content.versionList.setBackground(new Color(getDisplay(), 0xFF, 0xFF, 0xFF));

            content.versionList.onSelectionChanged((Consumer<Version>) selected -> {
                content.version = selected;
                final WhatsNewEntry entry = SplashConfigs.findWhatsNew(selected);
                // This fails when the chosen version has no What's New entry; by then
                // content.version is already set, but the old slides are untouched.
                if (entry == null) {
                    throw new IllegalStateException("Couldn't find \"What's New\" configuration for version " + selected);
                }
                final List<SlideInfo> slideList = entry.getSlides();
                // The map is cleared first so that keys from a version with more slides do not
                // survive; at most ten are kept, so 13 configured slides give keys 0 to 9.
                content.slides.clear();

                // Store the first slides of this version by index
                for (int i = 0; i < Math.min(slideList.size(), 10); i++) {
                    content.slides.put(i, slideList.get(i));
                }
                // Bullets are rebuilt from the refilled map before the first slide is shown.
                content.navigationBar.updateBullets();
                content.navigationBar.showFirstSlide();

                // Re-activate the dialog's shell.
                getShell().setFocus();
                getShell().forceFocus();
            });
        }

        // Creating header text label.
        final Composite headerArea = new Composite(this, SWT.NONE);
        headerArea.setLayout(LayoutBuilder.builder().numColumns(1).create());
        headerArea.setLayoutData(GridDataBuilder.builder().align(SWT.CENTER, SWT.CENTER).span(4, 1).grab(true, false).create());

        content.headerLabel = new Label(headerArea, SWT.WRAP | SWT.CENTER);
        // Reuses the label's current font face, at 28 points on macOS and 22 elsewhere.
        content.headerLabel.setFont(new Font(Display.getDefault(), content.headerLabel.getFont().getFontData()[0].getName(), OperatingSystem.isMac() ? 28 : 22, SWT.NORMAL));
        content.headerLabel.setLayoutData(GridDataBuilder.builder().align(SWT.CENTER, SWT.CENTER).span(1, 1).grab(true, false).create());
        content.headerLabel.setBackground(new Color(getDisplay(), 0xFF, 0xFF, 0xFF));
    }
}
