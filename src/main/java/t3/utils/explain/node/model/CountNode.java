/*
 * Stores a count and sets its text to a compact label, choosing the unit from the value's
 * magnitude.
 */
package t3.utils.explain.node.model;

import t3.utils.explain.node.Component;

public abstract class CountNode extends TextNode {

	private long count;

	protected CountNode(Component owner) {
		super(owner);
	}

	public void setCount(long count) {
		this.count = count;
		String text;
		// The case is one less than the number of digits: 999 gives 2 and prints "999", 1500 gives
		// 3 and prints "1.5K", and 10000 gives 4 and prints "10K". Zero and negatives print
		// unchanged, and 10^12 or more prints the infinity sign.
		switch (digitCount(count)) {
		case 0:
		case 1:
		case 2:
			text = String.format("%d", count);
			break;
		case 3:
			text = String.format("%.1fK", (double) count / 1000);
			break;
		case 4:
		case 5:
			text = String.format("%dK", count / 1000);
			break;
		case 6:
			text = String.format("%.1fM", (double) count / (1000 * 1000));
			break;
		case 7:
		case 8:
			text = String.format("%dM", count / (1000 * 1000));
			break;
		case 9:
			text = String.format("%.1fG", (double) count / (1000 * 1000 * 1000));
			break;
		case 10:
		case 11:
			text = String.format("%dG", count / (1000 * 1000 * 1000));
			break;
		default:
			text = "∞";
			break;
		}
		setText(text);
	}

	protected long getCount() {
		return count;
	}
	
	public static int digitCount(long value) {
		return value > 0 ? (int)Math.floor(Math.log10(value)) : 0;
	}

}
