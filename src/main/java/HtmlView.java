/*
 * Lays out and shows a scrollable page written in a small tag language, and moves a selection
 * across its focusable items by keys or by pointer. parse must run first: it reads colors and a
 * background image from the head section, then walks the body tags in order, updating alignment,
 * indents and contentHeight and building an HtmlTextBlock for each text, link or hr tag. paint
 * draws the items whose vertical span meets the window scrollY..scrollY+height. The scroll methods
 * and the pointer handler share scrollY and selectedIndex and keep the selected flag of the chosen
 * item in step with selectedIndex.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HtmlView implements Renderable {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Holds ViewItem objects in document order; painting, key navigation and hit testing all walk
     * them by index.
     */
    public Vector items;
    private int bgColor;
    public int scrollY;
    public int contentHeight;
    /**
     * Index into items of the selected item, or -1 for none; the scroll methods clear it once that
     * item leaves the window.
     */
    public int selectedIndex;
    public int pendingBreak;
    public int alignment;
    public int leftIndent;
    public int rightIndent;
    private Image bgImage;
    public int textColor;
    public int linkColor;
    public int selectedColor;
    public int cursorColor;
    public int borderColor;

    public HtmlView(int x, int y, int width, int height) {
        this.items = new Vector();
        // -1 means no background color, and paint does not fill.
        this.bgColor = -1;
        this.scrollY = 0;
        this.contentHeight = 0;
        this.selectedIndex = -1;
        this.pendingBreak = 0;
        this.alignment = 0;
        this.leftIndent = 0;
        this.rightIndent = 0;
        this.textColor = 0;
        // Colors are 0xRRGGBB ints; parse replaces them with values read in hexadecimal.
        this.linkColor = 255;
        this.selectedColor = 16777215;
        this.cursorColor = 255;
        this.borderColor = -1;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // Reads the settings from the head section, then turns the body tags into items.
    public final void parse(String source, Font baseFont) {
        // Needs both "<head>" and "</head>" in the source; the slice runs up to and including the
        // closing tag.
        String headSection = source.substring(
                source.indexOf("<head>") + "<head>".length(),
                source.indexOf("</head>") + "</head>".length());
        int titleStart;
        if ((titleStart = headSection.indexOf("<title=")) >= 0) {
            int titleEnd = headSection.indexOf(">", titleStart);
            // The title is extracted but not stored.
            headSection.substring(
                    headSection.indexOf("<title=") + "<title=".length(), titleEnd);
        }

        int bgImageStart;
        if ((bgImageStart = headSection.indexOf("<bg=")) >= 0) {
            try {
                int bgImageEnd = headSection.indexOf(">", bgImageStart);
                // A failed image load is ignored and bgImage stays null, so paint draws no image.
                bgImage = Image.createImage(headSection.substring(
                        bgImageStart + "<bg=".length(), bgImageEnd));
            } catch (Exception e) {
            }
        }

        int bgColorStart;
        if ((bgColorStart = headSection.indexOf("<bgcolor=")) >= 0) {
            int bgColorEnd = headSection.indexOf(">", bgColorStart);
            // Parsed in base 16, so "<bgcolor=FF0000>" gives 16711680; the same holds for the four
            // color tags below.
            bgColor = Integer.parseInt(
                    headSection.substring(bgColorStart + "<bgcolor=".length(), bgColorEnd), 16);
        }

        int textColorStart;
        if ((textColorStart = headSection.indexOf("<fntcol=")) >= 0) {
            int textColorEnd = headSection.indexOf(">", textColorStart);
            textColor = Integer.parseInt(
                    headSection.substring(textColorStart + "<fntcol=".length(), textColorEnd), 16);
        }

        int linkColorStart;
        if ((linkColorStart = headSection.indexOf("<linkcol=")) >= 0) {
            int linkColorEnd = headSection.indexOf(">", linkColorStart);
            linkColor = Integer.parseInt(
                    headSection.substring(linkColorStart + "<linkcol=".length(), linkColorEnd), 16);
        }

        int selectedColorStart;
        if ((selectedColorStart = headSection.indexOf("<fntselcol=")) >= 0) {
            int selectedColorEnd = headSection.indexOf(">", selectedColorStart);
            selectedColor = Integer.parseInt(
                    headSection.substring(selectedColorStart + "<fntselcol=".length(), selectedColorEnd), 16);
        }

        int cursorColorStart;
        if ((cursorColorStart = headSection.indexOf("<cursorcol=")) >= 0) {
            int cursorColorEnd = headSection.indexOf(">", cursorColorStart);
            cursorColor = Integer.parseInt(
                    headSection.substring(cursorColorStart + "<cursorcol=".length(), cursorColorEnd), 16);
        }

        int searchPos = 0;
        // Keeps "</body>" at the end of the slice, and the loop stops only when it reaches a tag
        // starting with "/body".
        String bodySection = source.substring(
                source.indexOf("<body>") + "<body>".length(),
                source.indexOf("</body>") + "</body>".length());

        String tagName;
        do {
            // The tag name is the text between the next '<' and the next '>' at or after
            // searchPos, so "<align=2>" gives "align=2".
            tagName = bodySection.substring(bodySection.indexOf("<", searchPos) + 1,
                    bodySection.indexOf(">", searchPos));

            if (tagName.startsWith("text")) {
                // The block receives the whole element, from its opening '<' up to and including
                // "</text>", plus this view and the base font; no reference to it is kept here.
                new HtmlTextBlock(bodySection.substring(
                        bodySection.indexOf("<", searchPos),
                        bodySection.indexOf("</text>", searchPos) + "</text>".length()),
                        this, baseFont);
                // Tags inside the block belong to it, so the search goes on from its closing tag.
                searchPos = bodySection.indexOf("</text>", searchPos);
            } else if (tagName.startsWith("link")) {
                new HtmlTextBlock(bodySection.substring(
                        bodySection.indexOf("<", searchPos),
                        bodySection.indexOf("</link>", searchPos) + "</link>".length()),
                        this, baseFont);
                searchPos = bodySection.indexOf("</link>", searchPos);
            } else if (tagName.startsWith("align=")) {
                // The number after "align=" in the current tag, so "<align=1>" sets 1 for the
                // items built after it.
                alignment = Integer.parseInt(bodySection.substring(
                        bodySection.indexOf("align=", searchPos) + "align=".length(),
                        bodySection.indexOf(">", searchPos)));
            } else if (tagName.startsWith("lindent=")) {
                leftIndent = Integer.parseInt(bodySection.substring(
                        bodySection.indexOf("lindent=", searchPos) + "lindent=".length(),
                        bodySection.indexOf(">", searchPos)));
            } else if (tagName.startsWith("rindent=")) {
                rightIndent = Integer.parseInt(bodySection.substring(
                        bodySection.indexOf("rindent=", searchPos) + "rindent=".length(),
                        bodySection.indexOf(">", searchPos)));
            } else if (tagName.startsWith("br")) {
                // A plain <br> adds one line of the base font's height; a nonzero pendingBreak
                // absorbs one <br> without adding height and is reset to 0.
                if (pendingBreak == 0) {
                    contentHeight += baseFont.getHeight();
                } else {
                    pendingBreak = 0;
                }
            } else if (tagName.startsWith("hr")) {
                // An hr tag has no closing tag, so only its own text is passed on.
                new HtmlTextBlock("<" + tagName + ">", this, baseFont);
            }

            // Steps past the next '>', which after a text or link block is the one of its closing
            // tag.
            searchPos = bodySection.indexOf(">", searchPos) + 1;
        } while (!tagName.startsWith("/body"));
    }

    public final void paint(Graphics g) {
        if (bgColor != -1) {
            g.setColor(bgColor);
            // The fill reaches one pixel past each edge of the view.
            g.fillRect(x - 1, y - 1, width + 2, height + 2);
        }
        if (bgImage != null) {
            g.drawImage(bgImage, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The caller's clip is saved so it can be restored after painting.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        g.setClip(x - 1, y - 1, width + 2, height + 2);
        // Shifts drawing so an item whose top equals scrollY lands at the view's y; the
        // translation is undone before returning.
        g.translate(0, y - scrollY);

        for (int i = 0; i < items.size(); i++) {
            ViewItem item = (ViewItem) items.elementAt(i);
            if (isVisible(item)) {
                item.paint(g);
            }
        }

        g.translate(0, scrollY - y);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private boolean isVisible(ViewItem item) {
        // Tests the item's top to top + height against the window
        // scrollY..scrollY+height; the edges are inclusive.
        if (item.top + item.height >= scrollY &&
                item.top <= scrollY + height) {
            return true;
        }
        return false;
    }

    /**
     * With direct set, moves the selection to the next visible focusable item after the current
     * one instead of scrolling by delta; otherwise, or when no such item exists, scrolls down by
     * delta. Afterwards drops a selection that is no longer visible.
     */
    public final void scroll(int delta, boolean direct) {
        boolean scrollByDelta = true;
        if (direct) {
            // Starts at 0 when nothing is selected, since selectedIndex is -1.
            for (int i = selectedIndex + 1; i < items.size(); i++) {
                ViewItem item = (ViewItem) items.elementAt(i);
                if (isVisible(item) && item.focusable) {
                    if (selectedIndex != -1) {
                        ((ViewItem) items.elementAt(selectedIndex)).selected = false;
                    }
                    selectedIndex = i;
                    item.selected = true;
                    if ((item.top + item.height) > (scrollY + height)) {
                        // Brings the item's lower edge to the bottom: top=300, height=20 and a view
                        // height of 200 give scrollY=120.
                        scrollY = (item.top + item.height) - height;
                    }
                    scrollByDelta = false;
                    break;
                }
            }
        }

        // Content that fits in the view never scrolls; longer content is capped so the window's
        // bottom stops at contentHeight, for example 500 and 200 allow at most 300.
        if (height < contentHeight) {
            if (scrollByDelta) {
                scrollY += delta;
            }
            if (scrollY > contentHeight - height) {
                scrollY = contentHeight - height;
            }
        }

        if (selectedIndex != -1) {
            ViewItem item = (ViewItem) items.elementAt(selectedIndex);
            if (!isVisible(item)) {
                item.selected = false;
                selectedIndex = -1;
            }
        }
    }

    /**
     * Mirror of scroll going upward: searches back from the item before the selection, or from the
     * last item when none is selected, and clamps scrollY at 0.
     */
    public final void scrollBack(int delta, boolean direct) {
        int startIndex = selectedIndex - 1;
        if (selectedIndex == -1) {
            startIndex = items.size() - 1;
        }
        boolean scrollByDelta = true;

        if (direct) {
            for (int i = startIndex; i >= 0; i--) {
                ViewItem item = (ViewItem) items.elementAt(i);
                if (isVisible(item) && item.focusable) {
                    if (selectedIndex != -1) {
                        ((ViewItem) items.elementAt(selectedIndex)).selected = false;
                    }
                    selectedIndex = i;
                    item.selected = true;
                    if (item.top < scrollY) {
                        // Aligns the item's top with the window's top.
                        scrollY = item.top;
                    }
                    scrollByDelta = false;
                    break;
                }
            }
        }

        if (height < contentHeight) {
            if (scrollByDelta) {
                scrollY -= delta;
            }
            if (scrollY < 0) {
                scrollY = 0;
            }
        }

        if (selectedIndex != -1) {
            ViewItem item = (ViewItem) items.elementAt(selectedIndex);
            if (!isVisible(item)) {
                item.selected = false;
                selectedIndex = -1;
            }
        }
    }

    // Returns the index of the focusable item under the given point, or -1.
    private int indexAt(int touchX, int touchY) {
        // Adds scrollY to turn the pointer's y into item coordinates; x is passed unchanged, and
        // the first matching item in list order wins.
        int contentY = touchY + scrollY;
        for (int i = 0; i < items.size(); i++) {
            ViewItem item = (ViewItem) items.elementAt(i);
            if (item.focusable && item.containsPoint(touchX, contentY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the current scroll offset.
     */
    public final int getWidth() {
        return scrollY;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Returns the total content height built up by parse and the items.
     */
    public final int getY() {
        return contentHeight;
    }

    /**
     * Scrolls by delta without moving the selection: negative goes up by its magnitude, positive
     * goes down, zero does nothing.
     */
    public final void setY(int delta) {
        if (delta < 0) {
            scrollBack(-delta, false);
        } else if (delta > 0) {
            scroll(delta, false);
        }
    }

    // Updates the selection from the pointer; true when an item was tapped without moving.
    public final boolean isFocusable() {
        if (!PointerState.isCurrentIn(x, y, width, height)) {
            return false;
        }
        int touched;
        if ((touched = indexAt(PointerState.curX, PointerState.curY)) == -1) {
            return false;
        }

        // While the pointer is held down, the touched item becomes the only item with selected
        // set.
        if (PointerState.pressed) {
            int i = 0;
            while (true) {
                if (i < items.size()) {
                    ViewItem item = (ViewItem) items.elementAt(i);
                    item.selected = (i == touched);
                    i++;
                    continue;
                }
                break;
            }
            selectedIndex = touched;
        } else if (PointerState.consumeRelease()) {
            selectedIndex = touched;
            if (indexAt(PointerState.pressX, PointerState.pressY) == touched) {
                // Counts as a tap only if the release point equals the press point exactly: press
                // and release at (10,50) give true, a release at (11,50) gives false.
                if (PointerState.curX == PointerState.pressX &&
                        PointerState.curY == PointerState.pressY) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }
}
