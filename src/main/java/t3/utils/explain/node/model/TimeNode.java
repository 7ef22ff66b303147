/*
 * Stores a millisecond duration and sets its text to a rounded label; the field keeps the
 * unrounded value.
 */
package t3.utils.explain.node.model;

import t3.utils.explain.node.Component;

public abstract class TimeNode extends TextNode {

	private long time;

	protected TimeNode(Component owner) {
		super(owner);
	}

	public void setTime(long time) {
		this.time = time;
		String text;
		if (time < 100) {
			text = String.format("%dms", time);
		}
		else if (time < 10000) {
			// Adding 50 rounds to tenths: 1250 prints "1.3s", and 9960 prints "10.0s".
			time += 50;
			text = String.format("%d.%ds", time / 1000, (time % 1000) / 100);
		}
		else if (time < 60000) {
			text = String.format("%ds", (time + 500) / 1000);
		}
		else {
			// Adding half a second before splitting rounds to the nearest second, so 125400 prints
			// "2m05s".
			time += 500;
			text = String.format("%dm%02ds", time / 1000 / 60, time / 1000 % 60);
		}
		setText(text);
	}

	protected long getTime() {
		return time;
	}
}
