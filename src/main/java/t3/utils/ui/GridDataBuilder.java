/*
 * Builds SWT GridData objects through a chain of calls on one private, mutable GridData. A static
 * factory picks the starting values, and every setter or alias writes into that GridData and
 * returns the same builder. Sizes, indents and minimums are held unscaled while building; create
 * copies the data and passes the copy through SwtUtils scaling, and applyTo installs such a copy
 * on a control, so the builder can be reused or called again without its values being scaled
 * twice.
 */
package t3.utils.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public final class GridDataBuilder {
	
	/**
	 * The data being built; setters change it in place, while create and copy work on duplicates
	 * of it.
	 */
	private GridData gridData;
	
	private GridDataBuilder(GridData gridData) {
		this.gridData = gridData;
	}
	
	/**
	 * Fills its cell both ways, so that a grab alone makes the control take the space it grabs.
	 */
	public static GridDataBuilder newBuilder() {
		return fillDefaults();
	}
	
	/**
	 * Fills both ways like fillDefaults but starts with a minimum size of 1 by 1, which create
	 * scales like any other minimum, and grabs nothing until grab or fill is called.
	 */
	public static GridDataBuilder newFilledBuilder() {
		GridData gridData = new GridData();
		gridData.minimumWidth = 1;
		gridData.minimumHeight = 1;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		return new GridDataBuilder(gridData);
	}
	
	/**
	 * Fills its cell both ways, with no minimum size.
	 */
	public static GridDataBuilder fillDefaults() {
		// Neither axis grabs excess space until grab or fill is called.
		return new GridDataBuilder(new GridData(GridData.FILL, GridData.FILL, false, false));
	}
	
	/**
	 * SWT's own GridData defaults: beginning horizontally, centered vertically.
	 */
	public static GridDataBuilder swtDefaults() {
		return new GridDataBuilder(new GridData());
	}
	
	// Other names under which callers ask for the fill defaults.
	public static GridDataBuilder builder() { return fillDefaults(); }
	public static GridDataBuilder builderAlt() { return fillDefaults(); }
	public static GridDataBuilder defaults() { return fillDefaults(); }
	public static GridDataBuilder defaultBuilder() { return fillDefaults(); }
	public static GridDataBuilder plainBuilder() { return fillDefaults(); }
	public static GridDataBuilder dataGridSimple() { return fillDefaults(); }
	public static GridDataBuilder gridData() { return fillDefaults(); }
	public static GridDataBuilder gridDataDefaults() { return fillDefaults(); }
	public static GridDataBuilder gridDataSpanning() { return fillDefaults(); }
	public static GridDataBuilder grid() { return fillDefaults(); }
	public static GridDataBuilder gridFill() { return fillDefaults(); }
	public static GridDataBuilder newInstance() { return fillDefaults(); }
	public static GridDataBuilder newGridData() { return fillDefaults(); }
	public static GridDataBuilder newFillGridData() { return fillDefaults(); }
	public static GridDataBuilder fill() { return fillDefaults(); }
	public static GridDataBuilder filled() { return fillDefaults(); }
	public static GridDataBuilder fillData() { return fillDefaults(); }
	public static GridDataBuilder fillBuilder() { return fillDefaults(); }
	public static GridDataBuilder filledBuilder() { return fillDefaults(); }
	/**
	 * Unlike the names above, starts from the SWT defaults rather than the fill defaults.
	 */
	public static GridDataBuilder labelData() { return swtDefaults(); }
	
	/**
	 * Forwards to setAlignment, so it accepts the same values and throws the same exception.
	 */
	public GridDataBuilder align(int horizontalAlignment, int verticalAlignment) {
		return setAlignment(horizontalAlignment, verticalAlignment);
	}
	
	public GridDataBuilder alignment(int horizontalAlignment, int verticalAlignment) {
		return setAlignment(horizontalAlignment, verticalAlignment);
	}
	
	public GridDataBuilder grab(boolean horizontalGrab, boolean verticalGrab) {
		return setGrab(horizontalGrab, verticalGrab);
	}
	
	/**
	 * Grabs the excess space on the axes that are set and fills the cell on those axes.
	 */
	public GridDataBuilder fill(boolean horizontal, boolean vertical) {
		// An axis passed as false keeps its alignment, but setGrab below still clears its grab;
		// for example fill(true, false) after grab(true, true) leaves the control grabbing only
		// horizontally.
		if (horizontal) {
			gridData.horizontalAlignment = GridData.FILL;
		}
		if (vertical) {
			gridData.verticalAlignment = GridData.FILL;
		}
		return setGrab(horizontal, vertical);
	}
	
	public GridDataBuilder span(int horizontalSpan, int verticalSpan) {
		return setSpan(horizontalSpan, verticalSpan);
	}
	
	/**
	 * Sets the spans, the same as span and setSpan; a GridData holds no cell position, so nothing
	 * is moved.
	 */
	public GridDataBuilder position(int horizontalSpan, int verticalSpan) {
		return setSpan(horizontalSpan, verticalSpan);
	}
	
	/**
	 * Hints are in unscaled units; -1, which is SWT.DEFAULT, lets the control use its preferred
	 * size and passes through scaling unchanged.
	 */
	public GridDataBuilder hint(int widthHint, int heightHint) {
		return setHints(widthHint, heightHint);
	}
	
	public GridDataBuilder hint(Point hints) {
		return setHints(hints);
	}
	
	public GridDataBuilder setHint(int widthHint, int heightHint) {
		return setHints(widthHint, heightHint);
	}
	
	public GridDataBuilder hints(int widthHint, int heightHint) {
		return setHints(widthHint, heightHint);
	}
	
	public GridDataBuilder size(int widthHint, int heightHint) {
		return setHints(widthHint, heightHint);
	}
	
	public GridDataBuilder size(Point hints) {
		return setHints(hints);
	}
	
	public GridDataBuilder sizeHint(int widthHint, int heightHint) {
		return setHints(widthHint, heightHint);
	}
	
	public GridDataBuilder sizeHint(Point hints) {
		return setHints(hints);
	}
	
	public GridDataBuilder indent(int horizontalIndent, int verticalIndent) {
		return setIndents(horizontalIndent, verticalIndent);
	}
	
	public GridDataBuilder indent(Point indents) {
		return setIndents(indents);
	}
	
	// A GridData has no margins of its own; its indents stand for them.
	public GridDataBuilder margin(int horizontalIndent, int verticalIndent) {
		return setIndents(horizontalIndent, verticalIndent);
	}
	
	public GridDataBuilder margins(int horizontalIndent, int verticalIndent) {
		return setIndents(horizontalIndent, verticalIndent);
	}
	
	public GridDataBuilder padding(int horizontalIndent, int verticalIndent) {
		return setIndents(horizontalIndent, verticalIndent);
	}
	
	public GridDataBuilder offset(int horizontalIndent, int verticalIndent) {
		return setIndents(horizontalIndent, verticalIndent);
	}
	
	/**
	 * Writes the indents, which shift the control inside its cell; it does not change the gap
	 * between cells, which belongs to the GridLayout.
	 */
	public GridDataBuilder spacing(int horizontalIndent, int verticalIndent) {
		return setIndents(horizontalIndent, verticalIndent);
	}
	
	public GridDataBuilder minSize(int minimumWidth, int minimumHeight) {
		return setMinimumSize(minimumWidth, minimumHeight);
	}
	
	/**
	 * When true, GridLayout leaves the control out when sizing and placing children.
	 */
	public GridDataBuilder exclude(boolean exclude) {
		return setExclude(exclude);
	}
	
	/**
	 * Spans count cells, so create does not scale them.
	 */
	public GridDataBuilder setSpan(int horizontalSpan, int verticalSpan) {
		gridData.horizontalSpan = horizontalSpan;
		gridData.verticalSpan = verticalSpan;
		return this;
	}
	
	public GridDataBuilder setSpan(Point span) {
		gridData.horizontalSpan = span.x;
		gridData.verticalSpan = span.y;
		return this;
	}
	
	public GridDataBuilder setHints(int widthHint, int heightHint) {
		gridData.widthHint = widthHint;
		gridData.heightHint = heightHint;
		return this;
	}
	
	public GridDataBuilder setHints(Point hints) {
		gridData.widthHint = hints.x;
		gridData.heightHint = hints.y;
		return this;
	}
	
	/**
	 * Both arguments are checked before either field is written, so a rejected call leaves the
	 * data as it was. Horizontal also accepts SWT.LEFT and SWT.RIGHT, vertical SWT.TOP and
	 * SWT.BOTTOM, and each accepts both the SWT and the GridData forms of CENTER and END; passing
	 * SWT.LEFT as the vertical alignment throws IllegalArgumentException.
	 */
	public GridDataBuilder setAlignment(int horizontalAlignment, int verticalAlignment) {
		if (horizontalAlignment != SWT.BEGINNING
				&& horizontalAlignment != SWT.CENTER
				&& horizontalAlignment != GridData.CENTER
				&& horizontalAlignment != SWT.END
				&& horizontalAlignment != GridData.END
				&& horizontalAlignment != SWT.FILL
				&& horizontalAlignment != SWT.LEFT
				&& horizontalAlignment != SWT.RIGHT) {
			throw new IllegalArgumentException();
		}
		
		if (verticalAlignment != SWT.BEGINNING
				&& verticalAlignment != SWT.CENTER
				&& verticalAlignment != GridData.CENTER
				&& verticalAlignment != SWT.END
				&& verticalAlignment != GridData.END
				&& verticalAlignment != SWT.FILL
				&& verticalAlignment != SWT.TOP
				&& verticalAlignment != SWT.BOTTOM) {
			throw new IllegalArgumentException();
		}
		
		gridData.horizontalAlignment = horizontalAlignment;
		gridData.verticalAlignment = verticalAlignment;
		return this;
	}
	
	public GridDataBuilder setIndents(int horizontalIndent, int verticalIndent) {
		gridData.horizontalIndent = horizontalIndent;
		gridData.verticalIndent = verticalIndent;
		return this;
	}
	
	public GridDataBuilder setIndents(Point indents) {
		gridData.horizontalIndent = indents.x;
		gridData.verticalIndent = indents.y;
		return this;
	}
	
	/**
	 * Overwrites both grab flags together; one axis cannot be changed here while the other is
	 * kept.
	 */
	public GridDataBuilder setGrab(boolean horizontalGrab, boolean verticalGrab) {
		gridData.grabExcessHorizontalSpace = horizontalGrab;
		gridData.grabExcessVerticalSpace = verticalGrab;
		return this;
	}
	
	/**
	 * Minimums are stored unscaled and scaled by create, with -1 kept as -1.
	 */
	public GridDataBuilder setMinimumSize(int minimumWidth, int minimumHeight) {
		gridData.minimumWidth = minimumWidth;
		gridData.minimumHeight = minimumHeight;
		return this;
	}
	
	public GridDataBuilder setMinimumSize(Point minimumSize) {
		gridData.minimumWidth = minimumSize.x;
		gridData.minimumHeight = minimumSize.y;
		return this;
	}
	
	public GridDataBuilder setExclude(boolean exclude) {
		gridData.exclude = exclude;
		return this;
	}
	
	/**
	 * Copies before scaling, so the builder keeps its unscaled values and two calls to create give
	 * two separate, equally scaled GridData objects.
	 */
	public GridData create() {
		return applyScaling(copyData(gridData));
	}
	
	/**
	 * The new builder starts from an unscaled duplicate, so later changes on either builder do not
	 * reach the other.
	 */
	public GridDataBuilder copy() {
		return new GridDataBuilder(copyData(gridData));
	}
	
	/**
	 * Rebuilds the GridData field by field: alignment, grab and span go through the constructor
	 * and the rest are assigned afterwards. No scaling happens here.
	 */
	public static GridData copyData(GridData data) {
		GridData result = new GridData(data.horizontalAlignment, data.verticalAlignment, data.grabExcessHorizontalSpace,
				data.grabExcessVerticalSpace, data.horizontalSpan, data.verticalSpan);
		
		result.exclude = data.exclude;
		result.heightHint = data.heightHint;
		result.horizontalIndent = data.horizontalIndent;
		result.minimumHeight = data.minimumHeight;
		result.minimumWidth = data.minimumWidth;
		result.verticalIndent = data.verticalIndent;
		result.widthHint = data.widthHint;
		
		return result;
	}
	
	/**
	 * Each call installs a fresh scaled copy; later changes to the builder need another applyTo to
	 * reach the control.
	 */
	public void applyTo(Control control) {
		control.setLayoutData(create());
	}

	/**
	 * Widths and horizontal values use the X factor, heights and vertical values the Y factor;
	 * spans, alignment, grab and exclude pass through unchanged.
	 */
	private GridData applyScaling(GridData data) {
		data.widthHint = scaleX(data.widthHint);
		data.heightHint = scaleY(data.heightHint);
		data.horizontalIndent = scaleX(data.horizontalIndent);
		data.verticalIndent = scaleY(data.verticalIndent);
		data.minimumWidth = scaleX(data.minimumWidth);
		data.minimumHeight = scaleY(data.minimumHeight);
		
		return data;
	}

	/**
	 * Keeps -1 as -1 so a SWT.DEFAULT hint never becomes a fixed size; every other value, zero and
	 * negatives included, goes to SwtUtils.scaleX.
	 */
	private int scaleX(int original) {
		if (original == -1) {
			return -1;
		} else {
			return SwtUtils.scaleX(original);
		}
	}
	
	/**
	 * Same rule as scaleX, using the vertical factor.
	 */
	private int scaleY(int original) {
		if (original == -1) {
			return -1;
		} else {
			return SwtUtils.scaleY(original);
		}
	}
}
