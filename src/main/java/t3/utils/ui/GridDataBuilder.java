package t3.utils.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * The setters change one stored GridData in unscaled units. create() and applyTo() hand out a
 * scaled copy, so one builder can produce many layout datas.
 */
public final class GridDataBuilder {
	
	private GridData gridData;
	
	private GridDataBuilder(GridData gridData) {
		this.gridData = gridData;
	}
	
	public static GridDataBuilder newBuilder() {
		return new GridDataBuilder(new GridData());
	}
	
	/**
	 * Fills its cell both ways, with a 1 x 1 minimum that create() scales like any other size.
	 */
	public static GridDataBuilder newFilledBuilder() {
		GridData gridData = new GridData();
		gridData.minimumWidth = 1;
		gridData.minimumHeight = 1;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		return new GridDataBuilder(gridData);
	}
	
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
	
	public GridDataBuilder setAlignment(int horizontalAlignment, int verticalAlignment) {
		// Any other constant throws IllegalArgumentException. Horizontal also accepts LEFT and
		// RIGHT; vertical accepts TOP and BOTTOM.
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
	
	public GridDataBuilder setGrab(boolean horizontalGrab, boolean verticalGrab) {
		gridData.grabExcessHorizontalSpace = horizontalGrab;
		gridData.grabExcessVerticalSpace = verticalGrab;
		return this;
	}
	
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
	
	public GridData create() {
		// Copying before scaling keeps the stored values unscaled, so calling create() twice never
		// scales twice.
		return applyScaling(copyData(gridData));
	}
	
	public GridDataBuilder copy() {
		// The copy stays unscaled, like the original.
		return new GridDataBuilder(copyData(gridData));
	}
	
	/**
	 * The constructor carries alignment, grab and span; the other fields are set one by one below.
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
	
	public void applyTo(Control control) {
		control.setLayoutData(create());
	}

	private GridData applyScaling(GridData data) {
		data.widthHint = scaleX(data.widthHint);
		data.heightHint = scaleY(data.heightHint);
		data.horizontalIndent = scaleX(data.horizontalIndent);
		data.verticalIndent = scaleY(data.verticalIndent);
		data.minimumWidth = scaleX(data.minimumWidth);
		data.minimumHeight = scaleY(data.minimumHeight);
		
		return data;
	}

	private int scaleX(int original) {
		// -1 is SWT.DEFAULT ("no value"). Scaling it would turn it into a real size, so it passes
		// through unchanged. The same applies to scaleY.
		if (original == -1) {
			return -1;
		} else {
			return SwtUtils.scaleX(original);
		}
	}
	
	private int scaleY(int original) {
		if (original == -1) {
			return -1;
		} else {
			return SwtUtils.scaleY(original);
		}
	}
}
