/*
 * Renders components as text on a character grid that grows as needed, merging overlapping
 * box-drawing characters so that crossing lines form junctions. Painters from createViewport or
 * place write into the grid through putChar. flush then pads the rows to the widest one and passes
 * the text to the context's canvas view, which must be a PlanDiagramPanel.
 */
package t3.utils.query.view.result;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Map;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Renderer;
import t3.utils.explain.node.Viewport;

public class CharCanvas extends Renderer{
	/**
	 * One list per row, and each row is only as long as its rightmost written column; putChar only
	 * ever adds rows and cells.
	 */
	ArrayList<ArrayList<Character>> rows = new ArrayList<ArrayList<Character>>();
	/**
	 * Length of the longest row so far; putChar keeps it and buildText pads shorter rows to it.
	 */
	private int width = 0;

	/**
	 * Maps a pair of characters, old then new, to the single character drawn where they overlap;
	 * the static block requires the reversed pair to map to the same value, so the order of
	 * merging does not matter.
	 */
	private static Map<String, Character> junctions = ImmutableMap.<String, Character> builder()
			.put("──", '─')
			.put("─│", '┼')
			.put("─┌", '┬')
			.put("─┬", '┬')
			.put("─┐", '┬')
			.put("─├", '┼')
			.put("─┼", '┼')
			.put("─┤", '┼')
			.put("─└", '┴')
			.put("─┴", '┴')
			.put("─┘", '┴')
			.put("─╴", '─')
			.put("─╵", '┴')
			.put("─╶", '─')
			.put("─╷", '┬')

			.put("│─", '┼')
			.put("││", '│')
			.put("│┌", '├')
			.put("│┬", '┼')
			.put("│┐", '┤')
			.put("│├", '├')
			.put("│┼", '┼')
			.put("│┤", '┤')
			.put("│└", '├')
			.put("│┴", '┼')
			.put("│┘", '┤')
			.put("│╴", '┤')
			.put("│╵", '│')
			.put("│╶", '├')
			.put("│╷", '│')

			.put("┌─", '┬')
			.put("┌│", '├')
			.put("┌┌", '┌')
			.put("┌┬", '┬')
			.put("┌┐", '┬')
			.put("┌├", '├')
			.put("┌┼", '┼')
			.put("┌┤", '┼')
			.put("┌└", '├')
			.put("┌┴", '┼')
			.put("┌┘", '┼')
			.put("┌╴", '┬')
			.put("┌╵", '├')
			.put("┌╶", '┌')
			.put("┌╷", '┌')

			.put("┬─", '┬')
			.put("┬│", '┼')
			.put("┬┌", '┬')
			.put("┬┬", '┬')
			.put("┬┐", '┬')
			.put("┬├", '┼')
			.put("┬┼", '┼')
			.put("┬┤", '┼')
			.put("┬└", '┼')
			.put("┬┴", '┼')
			.put("┬┘", '┼')
			.put("┬╴", '┬')
			.put("┬╵", '┼')
			.put("┬╶", '┬')
			.put("┬╷", '┬')

			.put("┐─", '┬')
			.put("┐│", '┤')
			.put("┐┌", '┬')
			.put("┐┬", '┬')
			.put("┐┐", '┐')
			.put("┐├", '┼')
			.put("┐┼", '┼')
			.put("┐┤", '┤')
			.put("┐└", '┼')
			.put("┐┴", '┼')
			.put("┐┘", '┤')
			.put("┐╴", '┐')
			.put("┐╵", '┤')
			.put("┐╶", '┬')
			.put("┐╷", '┐')

			.put("├─", '┼')
			.put("├│", '├')
			.put("├┌", '├')
			.put("├┬", '┼')
			.put("├┐", '┼')
			.put("├├", '├')
			.put("├┼", '┼')
			.put("├┤", '┼')
			.put("├└", '├')
			.put("├┴", '┼')
			.put("├┘", '┼')
			.put("├╴", '┼')
			.put("├╵", '├')
			.put("├╶", '├')
			.put("├╷", '├')

			.put("┼─", '┼')
			.put("┼│", '┼')
			.put("┼┌", '┼')
			.put("┼┬", '┼')
			.put("┼┐", '┼')
			.put("┼├", '┼')
			.put("┼┼", '┼')
			.put("┼┤", '┼')
			.put("┼└", '┼')
			.put("┼┴", '┼')
			.put("┼┘", '┼')
			.put("┼╴", '┼')
			.put("┼╵", '┼')
			.put("┼╶", '┼')
			.put("┼╷", '┼')

			.put("┤─", '┼')
			.put("┤│", '┤')
			.put("┤┌", '┼')
			.put("┤┬", '┼')
			.put("┤┐", '┤')
			.put("┤├", '┼')
			.put("┤┼", '┼')
			.put("┤┤", '┤')
			.put("┤└", '┼')
			.put("┤┴", '┼')
			.put("┤┘", '┤')
			.put("┤╴", '┤')
			.put("┤╵", '┤')
			.put("┤╶", '┼')
			.put("┤╷", '┤')

			.put("└─", '┴')
			.put("└│", '├')
			.put("└┌", '├')
			.put("└┬", '┼')
			.put("└┐", '┼')
			.put("└├", '├')
			.put("└┼", '┼')
			.put("└┤", '┼')
			.put("└└", '└')
			.put("└┴", '┴')
			.put("└┘", '┴')
			.put("└╴", '┴')
			.put("└╵", '└')
			.put("└╶", '└')
			.put("└╷", '├')

			.put("┴─", '┴')
			.put("┴│", '┼')
			.put("┴┌", '┼')
			.put("┴┬", '┼')
			.put("┴┐", '┼')
			.put("┴├", '┼')
			.put("┴┼", '┼')
			.put("┴┤", '┼')
			.put("┴└", '┴')
			.put("┴┴", '┴')
			.put("┴┘", '┴')
			.put("┴╴", '┴')
			.put("┴╵", '┴')
			.put("┴╶", '┴')
			.put("┴╷", '┼')

			.put("┘─", '┴')
			.put("┘│", '┤')
			.put("┘┌", '┼')
			.put("┘┬", '┼')
			.put("┘┐", '┤')
			.put("┘├", '┼')
			.put("┘┼", '┼')
			.put("┘┤", '┤')
			.put("┘└", '┴')
			.put("┘┴", '┴')
			.put("┘┘", '┘')
			.put("┘╴", '┘')
			.put("┘╵", '┘')
			.put("┘╶", '┴')
			.put("┘╷", '┤')

			.put("╴─", '─')
			.put("╴│", '┤')
			.put("╴┌", '┬')
			.put("╴┬", '┬')
			.put("╴┐", '┐')
			.put("╴├", '┼')
			.put("╴┼", '┼')
			.put("╴┤", '┤')
			.put("╴└", '┴')
			.put("╴┴", '┴')
			.put("╴┘", '┘')
			.put("╴╴", '╴')
			.put("╴╵", '┘')
			.put("╴╶", '─')
			.put("╴╷", '┐')

			.put("╵─", '┴')
			.put("╵│", '│')
			.put("╵┌", '├')
			.put("╵┬", '┼')
			.put("╵┐", '┤')
			.put("╵├", '├')
			.put("╵┼", '┼')
			.put("╵┤", '┤')
			.put("╵└", '└')
			.put("╵┴", '┴')
			.put("╵┘", '┘')
			.put("╵╴", '┘')
			.put("╵╵", '╵')
			.put("╵╶", '└')
			.put("╵╷", '│')

			.put("╶─", '─')
			.put("╶│", '├')
			.put("╶┌", '┌')
			.put("╶┬", '┬')
			.put("╶┐", '┬')
			.put("╶├", '├')
			.put("╶┼", '┼')
			.put("╶┤", '┼')
			.put("╶└", '└')
			.put("╶┴", '┴')
			.put("╶┘", '┴')
			.put("╶╴", '─')
			.put("╶╵", '└')
			.put("╶╶", '╶')
			.put("╶╷", '┌')

			.put("╷─", '┬')
			.put("╷│", '│')
			.put("╷┌", '┌')
			.put("╷┬", '┬')
			.put("╷┐", '┐')
			.put("╷├", '├')
			.put("╷┼", '┼')
			.put("╷┤", '┤')
			.put("╷└", '├')
			.put("╷┴", '┼')
			.put("╷┘", '┤')
			.put("╷╴", '┐')
			.put("╷╵", '│')
			.put("╷╶", '┌')
			.put("╷╷", '╷')

			.build();

	static {
		// Runs once when the class loads; a key that is not two characters long, or whose reverse
		// is missing or maps to another value, throws out of the static initializer, so the class
		// cannot be used.
		for (Map.Entry<String, Character> entry : CharCanvas.junctions.entrySet()) {
			String key = entry.getKey();
			Character reversed = CharCanvas.junctions.get(new StringBuilder(key).reverse().toString());
			if (key.length() != 2 || !entry.getValue().equals(reversed))
				throw new RuntimeException("invalid key: \"" + key + "\"");
		}
	}

	/**
	 * Gets the width
	 *
	 * @return the width of the longest row
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Gets the height
	 *
	 * @return the number of rows
	 */
	public int getHeight() {
		return this.rows.size();
	}

	/**
	 * Places a character, merging box drawing characters with the one already there
	 *
	 * @param x the column
	 * @param y the row
	 * @param ch the character to place
	 * @return whether the given character changed the cell
	 */
	public boolean putChar(int x, int y, Character ch) {
		boolean flag = true;

		// Writing beyond the grid grows it first, so putChar(3, 1, ...) on an empty canvas adds
		// two rows and fills columns 0 to 2 of row 1 with spaces.
		while (this.rows.size() <= y)
			this.rows.add(new ArrayList<Character>());
		ArrayList<Character> row = this.rows.get(y);
		while (row.size() <= x)
			row.add(' ');
		Character old = row.get(x);

		// Cases in order: an empty cell takes any character; a space never overwrites; a
		// box-drawing character merges with another box-drawing character but leaves text in
		// place; any other character overwrites. Only the space case and the box-over-text case
		// return false.
		if (old.equals(' ')) {
			old = ch;
		} else if (ch.equals(' ')) {
			flag = false;
		} else if (isBoxChar(ch)) {
			if (isBoxChar(old)) {
				old = mergeChars(old, ch);
			} else {
				flag = false;
			}
		} else {
			old = ch;
		}

		row.set(x, old);
		if (row.size() > this.width)
			this.width = row.size();
		return flag;
	}

	/**
	 * Tests for the Unicode Box Drawing block, U+2500 to U+257F.
	 */
	private static boolean isBoxChar(Character c) {
		return c >= +'\u2500' && c <= '\u257f';
	}

	private static Character mergeChars(Character c1, Character c2) {
		// Looks up old+new first and then new+old, and falls back to the new character when
		// neither pair is in the table.
		return junctions.getOrDefault(String.format("%s%s", c1, c2), junctions.getOrDefault(String.format("%s%s", c2, c1), c2));
	}


	public TextPainter createViewport(Component item) {
		return new TextPainter(this, item.getLeft(), item.getTop(), item.getWidth(), item.getHeight());
	}

	@Override
	public void begin() {
		// NO-OP
	}

	@Override
	public void flush() {
		// Container.render calls this in a finally block, so the panel text is replaced even when
		// drawing a child throws.
		setText(buildText());
	}

	private void setText(String s) {
		((PlanDiagramPanel) this.getContext().getCanvasView()).setText(s);
	}

	private String buildText() {
		StringBuilder sb = new StringBuilder();
		for (ArrayList<Character> row : this.rows) {
			for (Character c : row)
				sb.append(c);
			// Pads the grid into a rectangle, so rows of 3 and 5 characters give the first row 2
			// trailing spaces; every row, the last included, ends in a newline.
			for (int i = row.size(); i < this.width; i++)
				sb.append(' ');
			sb.append("\n");
		}
		return sb.toString();
	}


	@Override
	public Viewport place(Component item) {
		return this.createViewport(item);
	}
}
