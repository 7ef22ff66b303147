package t3.utils.gui.chart;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.fx.chart.embed.swt.ScrollContent;

class OffscreenComposite extends ScrollContent {

    /**
     * Back-reference to the renderer that created this canvas.
     */
    final SnapshotRenderer renderer;

    /**
     * Create a new offscreen canvas
     *
     * @param renderer The renderer owning this canvas
     * @param parent The SWT parent composite for our canvas
     * @param style The SWT style bits
     */
    OffscreenComposite(SnapshotRenderer renderer, Composite parent, int style) {
        super(parent, style);
        this.renderer = renderer;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Reports 0x0 whatever the hints, so parent layouts never give the offscreen canvas any
        // space.
        return new Point(0, 0);
    }
}
