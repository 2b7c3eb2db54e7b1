/**
 * Rectangular area of a view item, in the view's content coordinates.
 */
public final class Region {
    /**
     * Item this region belongs to.
     */
    public ViewItem item;

    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Creates a new region.
     * @param item Item this region belongs to.
     * @param x Left edge.
     * @param y Top edge.
     * @param width Width.
     * @param height Height.
     */
    public Region(ViewItem item, int x, int y, int width, int height) {
        this.item = item;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
