/*
 * Shows the rendered explain diagram as one off-screen image inside a scrolled composite, and
 * turns mouse moves, clicks and menus into hover highlighting and help. A renderer calls
 * resizeImage, then drawImage for each piece, then finishPainting; the gc field exists only
 * between the first and last of these calls, and the content stays zero-sized until
 * finishPainting. The paint listener fills the damaged region with the background and the hover
 * highlight, then copies that region of the image over them. Only the nearest ContainerNode under
 * the mouse can be hovered.
 */
package t3.utils.explain.node.ui;

import com.mongodb.DBObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolTip;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Content;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.CanvasView;
import t3.utils.explain.node.model.JsonNode;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ColorUtils;
import t3.utils.gui.ImageCache;
import t3.utils.gui.ToolTipHelper;
import t3.utils.gui.dialog.MarkupViewerDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ExplainCanvas extends CanvasView {

	private final Color background;
	private final Color highlightColor;
	private Composite content;
	private Image image = null;
	private GC gc = null;
	private ToolTip tooltip;
	/**
	 * Nearest ContainerNode under the mouse, or null; it is read by the paint listener and by the
	 * menu and click handlers.
	 */
	private Component hovered = null;

	public ExplainCanvas(Composite parent) {
		super(parent);
		background = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		highlightColor = ColorUtils.getColorByRgb(223, 241, 255);
		ScrolledComposite scroller = createScroller(parent);
		content = createContent(scroller);
		scroller.setContent(content);
		tooltip = ToolTipHelper.createToolTip(content, "", "");
		tooltip.setAutoHide(true);
	}

	private ScrolledComposite createScroller(Composite parent) {
		ScrolledComposite scroller = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridDataBuilder scrollerData = GridDataBuilder.gridData().minSize(4, 4).span(1, 1).grab(true, true).margin(0, 0);
		scroller.setLayoutData(scrollerData.create());
		LayoutBuilder scrollerLayout = LayoutBuilder.gridLayout().numColumns(1).makeColumnsEqual(false).marginSize(0, 0).spacingSize(0, 0).padding(0, 0, 0, 0);
		scroller.setLayout(scrollerLayout.create());
		scroller.setBackground(background);
		return scroller;
	}

	private Composite createContent(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		content.addPaintListener((PaintEvent event) -> {
            if (image != null) {
                GC gc = event.gc;
                gc.setBackground(background);
                gc.fillRectangle(event.x, event.y, event.width, event.height);
                if (hovered != null) {
                    gc.setBackground(highlightColor);
                    // The highlight is filled before the image is drawn, so it lies under the
                    // image's content.
                    gc.fillRectangle(hovered.getBounds());
                }
                gc.drawImage(image, event.x, event.y, event.width, event.height, event.x, event.y, event.width, event.height);
            }
        });
        content.addMouseMoveListener((MouseEvent event) -> {
            Point p = content.toControl(content.toDisplay(event.x, event.y));
            onMouseMove(p.x, p.y);
        });
        content.addMouseListener(new CanvasMouseListener(this, content));
        content.addMouseTrackListener(new HoverTooltipListener(this, content));
		return content;
	}

	public void resizeImage(int width, int height) {
		hideContent();
		// The previous image is disposed before it is replaced, so repeated renders don't leave
		// native handles behind.
		if (image != null) {
			image.dispose();
			image = null;
		}
		Image src = new Image(getDisplay(), width, height);
		try {
			// The source is disposed in finally whether or not recoloring succeeds; only the
			// recolored copy is kept.
			image = SwtUtils.recolorTransparent(src, background);
		}
		finally {
			src.dispose();
		}
		gc = new GC(image);
		gc.setBackground(background);
		gc.fillRectangle(0, 0, width, height);
	}

	public void drawImage(Image srcImage, int left, int top) {
		// This throws NullPointerException unless it is called after resizeImage and before
		// finishPainting, because gc is null outside that span.
		gc.drawImage(srcImage, left, top);
	}

	public void finishPainting() {
		gc.dispose();
		gc = null;
		showContent();
	}

	private void hideContent() {
		content.setBounds(0, 0, 0, 0);
	}

	private void showContent() {
		// redraw queues a full repaint and update runs it now, so the finished image appears at
		// once.
		content.setBounds(image.getBounds());
		content.redraw();
		content.update();
	}

	public Composite getContentComposite() {
		return content;
	}

	public Display getDisplay() {
		return content.getDisplay();
	}

	private void onMouseMove(int x, int y) {
		Component node = findNodeAt(x, y);
		if (!(node instanceof ContainerNode)) {
			node = null;
		}
		// Moving onto a different node, or off every node, clears the old highlight; staying on
		// the same node changes nothing.
		if (node != hovered) {
			clearHover();
		}
		if (node == null) {
			return;
		}
		if (hovered == null) {
			setHovered(node);
		}
	}

	private Component findNodeAt(int x, int y) {
		Component node = hitTest(x, y);
		while (node != null && !(node instanceof ContainerNode)) {
			node = node.getOwner();
		}
		return node;
	}
	
	private void redrawHovered() {
		Rectangle r = hovered.getBounds();
		content.redraw(r.x, r.y, r.width, r.height, false);
	}

	final void clearHover() {
		if (hovered != null) {
			// The redraw is only queued, so by the time it paints, hovered is already null and the
			// old area is drawn without the highlight.
			redrawHovered();
			hovered = null;
		}
	}

	private void setHovered(Component node) {
		hovered = node;
		redrawHovered();
	}

	final void showContextMenu(int x, int y) {
        if (hovered == null) {
            return;
        }
        // The node is copied to a local so the menu actions keep it even if the hover changes
        // before an item is chosen.
        Component node = hovered;
        Menu popup = new Menu(content);
        Content help = node.getContent();
        if (help instanceof TextCell) {
			ActionMenuItem.create("What's this ?", popup, (Event t) -> {
				showHelp(node);
			}).setImage(ImageCache.getImage("/t3/explain/icons/info.png"));
        }
		if (node instanceof JsonNode) {
			// The document is read when the menu is built, not when the item is chosen.
			DBObject data = ((JsonNode)node).getDocument().getResult().getObject();
			ActionMenuItem.create("View original JSON fragment", popup, (Event t) -> {
				SwtUtils.showDocumentJson(getParent().getShell(), data);
			}).setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
		}
        SwtUtils.showContextMenu(popup);
    }

	final void onClick(int x, int y) {
		if (hovered != null) {
			showHelp(hovered);
		}
    }
	
	private void showHelp(Component node) {
		Content help = node.getContent();
		if (help instanceof TextCell) {
			MarkupViewerDialog rule = new MarkupViewerDialog(getParent().getShell(), 
				((TextCell) help).getTitle(),
				((TextCell) help).getText()
			);
			rule.open();
		}
	}

	/**
	 * Like clearHover, showContextMenu and onClick, this is package-private and can be reached
	 * only from this package.
	 */
	final Component hitTest(int x, int y) {
		return getContext().getRootView().hitTest(getContext().getRenderer(), x, y);
	}

	@Override
	public void dispose() {
		// gc is non-null only if finishPainting did not run after the last resizeImage.
		if (gc != null) {
			gc.dispose();
		}
		if (image != null) {
			image.dispose();
		}
		if (tooltip != null) {
			tooltip.dispose();
		}
	}

	
}
