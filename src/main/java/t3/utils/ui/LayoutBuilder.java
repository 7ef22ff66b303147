/*
 * Builds SWT GridLayout objects the same way GridDataBuilder builds GridData: one private
 * GridLayout is changed in place by chained setters and aliases that return this builder. Values
 * are held in unscaled units; create and applyTo scale a copy through SwtUtils. wrap and
 * wrapComposite instead start from an existing layout's pixel values and pass a copy of them
 * through SwtUtils unscaling first, so that a later create turns them back into scaled values.
 * Factories start either from a plain GridLayout or from the compact layout.
 */
package t3.utils.ui;

import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class LayoutBuilder {
	/**
	 * The layout being built; create and applyTo read it but never scale it in place.
	 */
	private GridLayout gridLayout;
	
	private LayoutBuilder(GridLayout gridLayout) {
		this.gridLayout = gridLayout;
	}
	
	public static LayoutBuilder wrap(GridLayout layout) {
		// The passed layout is copied, not kept, so building never changes it; the copy's margins
		// and spacing go through SwtUtils.unscaleX and unscaleY because create will scale them
		// again.
		return new LayoutBuilder(applyFixedScaling(copyLayout(layout)));
	}
	
	public static LayoutBuilder wrapComposite(Composite parent) {
		// Casts the composite's layout, so a layout that is not a GridLayout throws
		// ClassCastException and a null layout fails inside copyLayout.
		return new LayoutBuilder(applyFixedScaling(copyLayout((GridLayout) parent.getLayout())));
	}
	
	public LayoutBuilder copy() {
		// Unlike wrap, does no unscaling, since this builder's values are already unscaled.
		return new LayoutBuilder(copyLayout(gridLayout));
	}
	
	public static LayoutBuilder newBuilder() {
		return new LayoutBuilder(new GridLayout());
	}
	
	public static LayoutBuilder newCompactBuilder() {
		GridLayout compactLayout = new GridLayout();
		compactLayout.marginWidth = 0;
		compactLayout.marginHeight = 0;
		Point layoutSpacing = LayoutConstants.getSpacing();
		// The JFace spacing is divided by the scale factor because create and applyTo scale
		// spacing again later; intValue drops any fraction of the quotient.
		compactLayout.horizontalSpacing = Double.valueOf(layoutSpacing.x  / SwtUtils.getScaleX()).intValue();
		compactLayout.verticalSpacing = Double.valueOf(layoutSpacing.y  / SwtUtils.getScaleY()).intValue();
		return new LayoutBuilder(compactLayout);
	}
	
	/**
	 * No margins, and the dialog spacing between cells.
	 */
	public static LayoutBuilder fillDefaults() {
		return newCompactBuilder();
	}
	
	/**
	 * SWT's own GridLayout defaults.
	 */
	public static LayoutBuilder swtDefaults() {
		return newBuilder();
	}
	
	/**
	 * Forwards to wrapComposite, so the composite's values are unscaled here too.
	 */
	public static LayoutBuilder fromComposite(Composite parent) {
		return wrapComposite(parent);
	}
	
	// Other names under which callers ask for the fill or the SWT defaults.
	public static LayoutBuilder builder() { return fillDefaults(); }
	public static LayoutBuilder defaults() { return fillDefaults(); }
	public static LayoutBuilder layout() { return fillDefaults(); }
	public static LayoutBuilder grid() { return fillDefaults(); }
	public static LayoutBuilder gridLayout() { return fillDefaults(); }
	public static LayoutBuilder compactBuilder() { return fillDefaults(); }
	public static LayoutBuilder newInstance() { return fillDefaults(); }
	public static LayoutBuilder plainBuilder() { return fillDefaults(); }
	public static LayoutBuilder plainLayout() { return fillDefaults(); }
	/**
	 * From here on the names start from SWT's defaults instead of the compact layout.
	 */
	public static LayoutBuilder newLayout() { return swtDefaults(); }
	public static LayoutBuilder newGridLayout() { return swtDefaults(); }
	public static LayoutBuilder layoutSpaced() { return swtDefaults(); }
	public static LayoutBuilder marginLayout() { return swtDefaults(); }
	
	public LayoutBuilder numColumns(int numColumns) {
		return setColumnCount(numColumns);
	}
	
	public LayoutBuilder columns(int numColumns) {
		return setColumnCount(numColumns);
	}
	
	public LayoutBuilder equalWidth(boolean makeColumnsEqualWidth) {
		return setMakeColumnsEqualWidth(makeColumnsEqualWidth);
	}
	
	public LayoutBuilder makeColumnsEqual(boolean makeColumnsEqualWidth) {
		return setMakeColumnsEqualWidth(makeColumnsEqualWidth);
	}
	
	public LayoutBuilder spacing(int horizontalSpacing, int verticalSpacing) {
		return setSpacing(horizontalSpacing, verticalSpacing);
	}
	
	public LayoutBuilder spacingSize(int horizontalSpacing, int verticalSpacing) {
		return setSpacing(horizontalSpacing, verticalSpacing);
	}
	
	/**
	 * Uses the same value for marginWidth and marginHeight.
	 */
	public LayoutBuilder margin(int margin) {
		return setMargins(margin, margin);
	}
	
	public LayoutBuilder margin(int width, int height) {
		return setMargins(width, height);
	}
	
	public LayoutBuilder margins(int width, int height) {
		return setMargins(width, height);
	}
	
	public LayoutBuilder marginSize(int width, int height) {
		return setMargins(width, height);
	}
	
	/**
	 * Writes marginWidth and marginHeight, not the four side margins.
	 */
	public LayoutBuilder setPadding(int width, int height) {
		return setMargins(width, height);
	}
	
	/**
	 * Changes only marginHeight; marginWidth keeps its value.
	 */
	public LayoutBuilder marginHeight(int height) {
		gridLayout.marginHeight = height;
		return this;
	}
	
	/**
	 * The left and right margins, added to marginWidth.
	 */
	public LayoutBuilder marginWidth(int left, int right) {
		gridLayout.marginLeft = left;
		gridLayout.marginRight = right;
		return this;
	}
	
	public LayoutBuilder sideMargins(int left, int right) {
		return marginWidth(left, right);
	}
	
	/**
	 * The top and bottom margins, added to marginHeight.
	 */
	public LayoutBuilder marginHeight(int top, int bottom) {
		gridLayout.marginTop = top;
		gridLayout.marginBottom = bottom;
		return this;
	}
	
	/**
	 * The four side margins are set on top of marginWidth and marginHeight, which keep the values
	 * they had.
	 */
	public LayoutBuilder margin(int left, int right, int top, int bottom) {
		return setMargins(left, right, top, bottom);
	}
	
	public LayoutBuilder margins(int left, int right, int top, int bottom) {
		return setMargins(left, right, top, bottom);
	}
	
	public LayoutBuilder extendedMargins(int left, int right, int top, int bottom) {
		return setMargins(left, right, top, bottom);
	}
	
	public LayoutBuilder setExtendedMargins(int left, int right, int top, int bottom) {
		return setMargins(left, right, top, bottom);
	}
	
	public LayoutBuilder setEdgeMargins(int left, int right, int top, int bottom) {
		return setMargins(left, right, top, bottom);
	}
	
	public LayoutBuilder padding(int left, int right, int top, int bottom) {
		return setMargins(left, right, top, bottom);
	}
	
	public LayoutBuilder setMakeColumnsEqualWidth(boolean makeColumnsEqualWidth) {
		gridLayout.makeColumnsEqualWidth = makeColumnsEqualWidth;
		return this;
	}
	
	/**
	 * The gaps between columns and between rows, in unscaled units.
	 */
	public LayoutBuilder setSpacing(int horizontalSpacing, int verticalSpacing) {
		gridLayout.horizontalSpacing = horizontalSpacing;
		gridLayout.verticalSpacing = verticalSpacing;
		return this;
	}
	
	public LayoutBuilder setSpacing(Point spacing) {
		gridLayout.horizontalSpacing = spacing.x;
		gridLayout.verticalSpacing = spacing.y;
		return this;
	}
	
	public LayoutBuilder setHorizontalSpacing(int horizontalSpacing) {
		gridLayout.horizontalSpacing = horizontalSpacing;
		return this;
	}
	
	public LayoutBuilder setVerticalSpacing(int verticalSpacing) {
		gridLayout.verticalSpacing = verticalSpacing;
		return this;
	}
	
	/**
	 * x goes to marginWidth and y to marginHeight.
	 */
	public LayoutBuilder setMargins(Point margins) {
		gridLayout.marginWidth = margins.x;
		gridLayout.marginHeight = margins.y;
		return this;
	}
	
	public LayoutBuilder setMargins(int width, int height) {
		gridLayout.marginWidth = width;
		gridLayout.marginHeight = height;
		return this;
	}
	
	public LayoutBuilder setMargins(int left, int right, int top, int bottom) {
		gridLayout.marginLeft = left;
		gridLayout.marginRight = right;
		gridLayout.marginTop = top;
		gridLayout.marginBottom = bottom;
		return this;
	}
	
	/**
	 * Reads the rectangle as an inset around a client area: x = -3, y = -2, width = 6, height = 4
	 * gives left 3, top 2, right 3 and bottom 2. marginWidth and marginHeight keep their values.
	 */
	public LayoutBuilder setMargins(Rectangle margins) {
		gridLayout.marginLeft = -margins.x;
		gridLayout.marginTop = -margins.y;
		gridLayout.marginBottom = margins.y + margins.height;
		gridLayout.marginRight =  margins.x + margins.width;
		return this;
	}
	
	/**
	 * GridLayout fills this many columns per row before starting the next row.
	 */
	public LayoutBuilder setColumnCount(int numColumns) {
		gridLayout.numColumns = numColumns;
		return this;
	}
	
	public GridLayout create() {
		// Copies before scaling, so repeated calls never scale the stored values twice.
		return applyScaling(copyLayout(gridLayout));
	}
	
	public void applyTo(Composite parent) {
		// Each call sets a new scaled copy on the composite; later builder changes need another
		// applyTo.
		parent.setLayout(applyScaling(copyLayout(gridLayout)));
	}

	public static GridLayout copyLayout(GridLayout base) {
		// Copies each field this builder sets; column count and equal width go through the
		// constructor.
		GridLayout gridLayout = new GridLayout(base.numColumns, base.makeColumnsEqualWidth);
		gridLayout.horizontalSpacing = base.horizontalSpacing;
		gridLayout.marginBottom = base.marginBottom;
		gridLayout.marginHeight = base.marginHeight;
		gridLayout.marginLeft = base.marginLeft;
		gridLayout.marginRight = base.marginRight;
		gridLayout.marginTop = base.marginTop;
		gridLayout.marginWidth = base.marginWidth;
		gridLayout.verticalSpacing = base.verticalSpacing;
		
		return gridLayout;
	}
	
	/**
	 * X factor for width, left, right and horizontal spacing, Y factor for the rest; unlike
	 * GridDataBuilder, -1 gets no special case.
	 */
	private GridLayout applyScaling(GridLayout layout) {
		layout.marginWidth = SwtUtils.scaleX(layout.marginWidth);
		layout.marginHeight = SwtUtils.scaleY(layout.marginHeight);
		layout.marginLeft = SwtUtils.scaleX(layout.marginLeft);
		layout.marginTop = SwtUtils.scaleY(layout.marginTop);
		layout.marginRight = SwtUtils.scaleX(layout.marginRight);
		layout.marginBottom = SwtUtils.scaleY(layout.marginBottom);
		layout.horizontalSpacing = SwtUtils.scaleX(layout.horizontalSpacing);
		layout.verticalSpacing = SwtUtils.scaleY(layout.verticalSpacing);
		
		return layout;
	}
	
	/**
	 * Static because the static wrap factories call it before a builder exists; it runs the values
	 * the other way, through SwtUtils.unscaleX and unscaleY.
	 */
	private static GridLayout applyFixedScaling(GridLayout layout) {
		layout.marginWidth = SwtUtils.unscaleX(layout.marginWidth);
		layout.marginHeight = SwtUtils.unscaleY(layout.marginHeight);
		layout.marginLeft = SwtUtils.unscaleX(layout.marginLeft);
		layout.marginTop = SwtUtils.unscaleY(layout.marginTop);
		layout.marginRight = SwtUtils.unscaleX(layout.marginRight);
		layout.marginBottom = SwtUtils.unscaleY(layout.marginBottom);
		layout.horizontalSpacing = SwtUtils.unscaleX(layout.horizontalSpacing);
		layout.verticalSpacing = SwtUtils.unscaleY(layout.verticalSpacing);
		
		return layout;
	}
}
