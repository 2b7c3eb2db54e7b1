import javax.microedition.lcdui.Graphics;

/**
 * Renderable object.
 */
public interface Renderable {
    /**
     * Returns the width of this object.
     * @return Width.
     */
    public int getWidth();

    /**
     * Returns the height of this object.
     * @return Height.
     */
    public int getHeight();

    /**
     * Returns the y-coordinate of this object.
     * @return Y-coordinate.
     */
    public int getY();

    /**
     * Renders this object onto the screen.
     * @param g Graphics object.
     */
    public void paint(Graphics g);

    /**
     * Sets the y-coordinate of this object.
     * @param y Y-coordinate.
     */
    public void setY(int y);

    /**
     * Indicates if this object is focusable or not.
     */
    public boolean isFocusable();
}
