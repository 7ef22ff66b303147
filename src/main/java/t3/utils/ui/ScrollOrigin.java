/*
 * Mutable pair of double coordinates, marked as Positioned.
 */
package t3.utils.ui;

class ScrollOrigin implements Positioned {

    public double x;
    public double y;

    public ScrollOrigin(double x, double y) {
        this.x = x;
        this.y = y;
    }

}
