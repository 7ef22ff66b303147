package t3.utils.query.view.result;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Renderer;
import t3.utils.explain.node.Viewport;

/**
 * Viewport that writes characters into a CharCanvas, taking positions relative to itself and
 * translating them to canvas positions.
 */
public class TextPainter extends Viewport {

    public TextPainter(CharCanvas p, int x0, int y0, int width, int height) {
        super(p, x0, y0, width, height);
    }

    protected CharCanvas getBuffer() {
        return (CharCanvas)super.getCanvas();
    }

    /**
     * Draws character value in the given position, if inside the screen
     *
     * @param x horizontal position inside the size of the component
     * @param y vertical position inside the size of the component
     * @param value character to render
     * @return true if the character was placed
     */
    public boolean drawChar(int x, int y, Character value) {
        // The returned flag is what lets callers record which cells they actually occupy.
        return getBuffer().putChar(toAbsoluteX(x), toAbsoluteY(y), value);
    }

    /**
     * Draws string horizontally with no wrapping
     * @param x position in text currently rendered content of the component
     * @param y position in text currently rendered content of the component
     * @param value string to render
     */
    public void drawString(int x, int y, String value) {
        // Every character goes to the same row, one column per character; an empty string draws
        // nothing.
        for (int i = value.length() - 1, dy = 0; i >= 0; --i) {
            drawChar(x + i, y + dy, value.charAt(i));
        }
    }

    /**
     * Child offsets are relative to this viewport, so they add up: a viewport at left 10 and a
     * child at left 3 give canvas left 13.
     */
    public TextPainter subCanvas (Component e) {
        return new TextPainter(
            getBuffer(), getLeft() + e.getLeft(), getTop() + e.getTop(), e.getWidth(), e.getHeight()
        );
    }

    /**
     * Allows inheritors create simple viewports from other viewport
     *
     * @param e node to create viewport for
     * @return viewport to delegate drawing beneath the element
     */
    @Override
    public Viewport place(Component e) {
        // Every placed child gets a TextPainter, so children may cast their viewport to it.
        return subCanvas(e);
    }

    /**
     * Accesses canvas the viewport is related
     *
     * @return the canvas responsible for rendering
     */
    @Override
    protected Renderer getCanvas() {
        return getBuffer();
    }
}
