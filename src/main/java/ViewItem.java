/*
 * Base of the items an HtmlView holds, with position, size, focus and selection fields and default
 * empty painting that subclasses can replace.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ViewItem {
    public int top;
    public int availableWidth;
    public int height;
    public boolean focusable;
    public boolean selected;
    public int firstLineWidth;
    public int lastLineWidth;
    public int alignment;
    public int leftIndent;
    public int rightIndent;
    public HtmlView owner;
    public Font font;
    public int index;

    protected void paint(Graphics g) {
    }

    /**
     * Inclusive bounds test used for hit testing.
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
        // Tests in content coordinates, with x from 0 to availableWidth and y from top to top +
        // height.
        return contains(pointX, pointY, 0, top, availableWidth, height);
    }

    public ViewItem() {
        this.focusable = false;
        this.selected = false;
        this.firstLineWidth = 0;
        this.lastLineWidth = 0;
    }
}
