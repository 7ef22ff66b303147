package t3.utils.tablecolumns;

/**
 * Sliding range [start, end) of column positions shown at once, kept inside 0..columnCount and at
 * least one column wide.
 */
public final class ColumnWindow {
	@SuppressWarnings("all") private final int columnCount, windowSize, margin;
	private int start, end;

	public ColumnWindow() {
		this.margin = 1;
		this.windowSize = 1;
		this.columnCount = 1;
		update();
	}

	/** Calculates full positions of the visible columns when the number of displayed columns are
	 * limited.
	 * @param windowSize The number of columns to display at once
	 * @param margin The number of columns to reserve on either side of the table to allow horizontal scrolling */
	public ColumnWindow(int windowSize, int margin, int columnCount) {
		// windowSize and margin are capped by the raw columnCount, so a count of 0 or less caps
		// them below the stored floor of 1.
		this.columnCount = Math.max(1, columnCount);
		this.windowSize = Math.min(columnCount, Math.max(1, windowSize));
		this.margin = Math.min(columnCount, Math.max(0, margin));
		update();
	}

	public ColumnWindow(ColumnWindow copyFrom) {
		this.columnCount = copyFrom.columnCount;
		this.windowSize = copyFrom.windowSize;
		this.margin = copyFrom.margin;
		copyFrom(copyFrom);
	}

	public int getStart() {
		return start;
	}
	public int getEnd() {
		return end;
	}

	/**
	 * Snaps the window to the edges when it comes within margin of them. Example: 10 columns, size
	 * 4, margin 1, start 1 gives start 0, since 1 - 1 <= 0.
	 */
	private void update() {
		clamp();
		if (start > columnCount - windowSize)
			start = columnCount - windowSize;
		if (end < windowSize)
			end = windowSize;
		if (start - margin <= 0)
			start = 0;
		if (end + margin >= columnCount)
			end = columnCount;
		// A window that is still too narrow is widened by one column, to the left when possible,
		// otherwise to the right.
		if (end - start < windowSize) {
			if (start > 0)
				start--;
			else
				end++;
		}
		clamp();
	}

	private void clamp() {
		start = Math.max(0, Math.min(columnCount - 1, start));
		end = Math.max(1, Math.min(columnCount, end));
		// Swapping keeps start <= end even when columnCount is tiny.
		if (start > end) {
			int temp = start;
			start = end;
			end = temp;
		}
	}

	public int getSize() {
		return end - start;
	}

	public boolean hasPrevious() {
		return getLeading() > 0;
	}

	public boolean hasNext() {
		return getTrailing() > 0;
	}

	/** @return The number of hidden columns to the left of the window. */
	public int getLeading() {
		return getStart();
	}

	/** @return The number of hidden columns to the right of the window. */
	public int getTrailing() {
		return columnCount - getEnd();
	}

	public void pageDown() {
		// Advances by half a window, rounded up: size 5 moves 3 columns, but never past
		// columnCount.
		end = Math.min(columnCount, end + (int)Math.ceil(windowSize / 2d));
		start = end - windowSize;
		update();
	}

	public void pageUp() {
		start = Math.max(0, start - (int)Math.ceil(windowSize / 2d));
		end = start + windowSize;
		update();
	}

	public void centerOn(int pos) {
		// Integer division, so for an even size the position sits just right of centre; e.g. size
		// 4 centred on 6 starts at 4.
		moveTo(pos - (windowSize / 2));
	}

	public void moveTo(int pos) {
		start = pos;
		end = start + windowSize;
		update();
	}

	public int getWindowSize() {
		return windowSize;
	}

	public void copyFrom(ColumnWindow other) {
		// Only the position is copied; the size and margin set at construction are kept and the
		// result is re-snapped.
		this.start = Math.min(columnCount - windowSize, other.start);
		this.end = Math.min(columnCount, other.end);
		update();
	}

	public boolean contains(int i) {
		return start <= i && i < end;
	}
}
