package t3.utils.ui;

/**
 * Mutable point with double coordinates.
 */
class Point2 implements Positioned {

    public double x;
    public double y;

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

}
