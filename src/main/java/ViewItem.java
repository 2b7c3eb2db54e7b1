import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ViewItem {
    public int x;
    public int y;
    public int width;
    public boolean focusable;
    public boolean selected;
    public int spacing;
    public int marginTop;
    public int lineHeight;
    public int baseline;
    public int padding;
    public HtmlView owner;
    public Font font;
    public int index;

    protected void paint(Graphics g) {
    }

    /**
     * Edges are inclusive, so areaX=0 with areaWidth=10 accepts 0 through 10.
     */
    public static boolean contains(int pointX, int pointY, int areaX, int areaY, int areaWidth, int areaHeight) {
        if (pointX >= areaX &&
                pointX <= areaX + areaWidth &&
                pointY >= areaY &&
                pointY <= areaY + areaHeight) {
            return true;
        }
        return false;
    }

    protected boolean containsPoint(int pointX, int pointY) {
        // Passes 0 as area x, x as area top, y as area width and width as area height.
        return contains(pointX, pointY, 0, x, y, width);
    }

    public ViewItem() {
        this.focusable = false;
        this.selected = false;
        this.spacing = 0;
        this.marginTop = 0;
    }
}
