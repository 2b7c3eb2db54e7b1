import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Jobs 1 to 5: layout, inline markup, painting, keys and the pointer.
 */
public class HtmlViewTest {
    private static Font font;
    private static int lineHeight;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        font = Font.getDefaultFont();
        lineHeight = font.getHeight();
    }

    private static HtmlView parse(int width, int height, String head, String body) {
        HtmlView view = new HtmlView(0, 0, width, height);
        view.parse("<head>" + head + "</head><body>" + body + "</body>", font);
        return view;
    }

    private static HtmlTextBlock item(HtmlView view, int index) {
        return (HtmlTextBlock) view.items.elementAt(index);
    }

    /**
     * Paints the view onto a white image a line taller than the view and returns the pixels,
     * without alpha.
     */
    private static int[] paint(HtmlView view) {
        int height = view.height + lineHeight;
        Image image = Image.createImage(view.width, height);
        view.paint(image.getGraphics());
        int[] pixels = new int[view.width * height];
        image.getRGB(pixels, 0, view.width, 0, 0, view.width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }

    /**
     * Counts the pixels of a color in the rows from top up to bottom.
     */
    private static int count(int[] pixels, int width, int top, int bottom, int color) {
        int found = 0;
        for (int i = top * width; i < bottom * width; i++) {
            if (pixels[i] == color) {
                found++;
            }
        }
        return found;
    }

    @Test
    public void laysOutHeadAndBodyIntoRows() {
        HtmlView view = parse(176, 100,
                "<title=Start><bgcolor=ffff00><fntcol=112233><linkcol=445566><fntselcol=778899><cursorcol=aabbcc>",
                "<text>One</text><text>Two</text><br><br><hr=ff0000><br><link=/page.html %bold%>Go</link>");
        assertEquals(0x112233, view.textColor);
        assertEquals(0x445566, view.linkColor);
        assertEquals(0x778899, view.selectedColor);
        assertEquals(0xAABBCC, view.cursorColor);
        assertEquals(4, view.items.size());
        // "Two" shares the row of "One" and starts where it ends.
        int oneWidth = font.stringWidth("One");
        assertEquals(0, item(view, 1).top);
        assertFalse(item(view, 1).containsPoint(oneWidth - 1, 1));
        assertTrue(item(view, 1).containsPoint(oneWidth + 1, 1));
        // The first br ends the row, the second adds an empty one.
        assertEquals(2 * lineHeight, item(view, 2).top);
        HtmlTextBlock link = item(view, 3);
        assertEquals(2 * lineHeight + 5, link.top);
        assertTrue(link.focusable);
        assertEquals("/page.html", link.linkUrl);
        assertTrue(link.font.isBold());
        assertEquals(3 * lineHeight + 5, view.contentHeight);
        // Tags inside a block are its own: its inner br breaks its line once, and the next item
        // sits beside its last line.
        view = parse(176, 100, "", "<text>a<br>bb</text><text>c</text>");
        assertEquals(lineHeight, item(view, 1).top);
        assertTrue(item(view, 1).containsPoint(font.stringWidth("bb") + 1, lineHeight + 1));
        assertEquals(2 * lineHeight, view.contentHeight);
    }

    @Test
    public void wrapsBetweenIndentsAndAligns() {
        String words = "<text>aaaa bbbb cccc dddd eeee ffff gggg hhhh</text><br>";
        HtmlView view = parse(100, 100, "", "<lindent=10><rindent=20>" + words + "<align=2><text>x</text>");
        HtmlTextBlock block = item(view, 0);
        assertEquals(70, block.availableWidth);
        assertTrue(block.height >= 3 * lineHeight);
        assertTrue(block.firstLineWidth <= 70);
        assertFalse(block.containsPoint(9, 1));
        assertTrue(block.containsPoint(10, 1));
        // Right aligned to the right indent.
        int right = 100 - 20 - font.stringWidth("x");
        assertFalse(item(view, 1).containsPoint(right - 1, block.height + 1));
        assertTrue(item(view, 1).containsPoint(right, block.height + 1));
        // Centered, on every wrapped line.
        view = parse(100, 100, "", "<align=1>" + words);
        block = item(view, 0);
        int left = (100 - block.firstLineWidth) / 2;
        assertFalse(block.containsPoint(left - 1, 1));
        assertTrue(block.containsPoint(left, 1));
        left = (100 - block.lastLineWidth) / 2;
        assertFalse(block.containsPoint(left - 1, block.height - 1));
        assertTrue(block.containsPoint(left, block.height - 1));
    }

    @Test
    public void carriesAColorRunAcrossWrappedLines() {
        HtmlView view = parse(50, 3 * lineHeight, "",
                "<text>a<color=ff0000>bbbb cccc</color> dddd</text>");
        assertEquals(3 * lineHeight, item(view, 0).height);
        int[] pixels = paint(view);
        assertTrue(count(pixels, 50, 0, lineHeight, 0xFF0000) > 0);
        assertTrue(count(pixels, 50, lineHeight, 2 * lineHeight, 0xFF0000) > 0);
        assertEquals(0, count(pixels, 50, 2 * lineHeight, 3 * lineHeight, 0xFF0000));
        assertTrue(count(pixels, 50, 2 * lineHeight, 3 * lineHeight, 0) > 0);
    }

    @Test(timeout = 10000)
    public void loadsImagesAndShrinksWideOnes() throws Exception {
        BufferedImage small = new BufferedImage(10, 30, BufferedImage.TYPE_INT_RGB);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(small, "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/small.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            OutputStream out = exchange.getResponseBody();
            out.write(png.toByteArray());
            out.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            HtmlView view = parse(176, 100, "", "<text>a <image=" + url + "/small.png></text><br>"
                    + "<text><color=ff0000>b<image=" + url + "/missing.png></color></text><br>"
                    + "<text><image=/wide.png></text>");
            // The image raises its line to its height plus 4, and a narrow one is no link.
            assertEquals(34, item(view, 0).height);
            assertFalse(item(view, 0).focusable);
            // A failed image is left out.
            assertEquals(lineHeight, item(view, 1).height);
            assertFalse(item(view, 1).focusable);
            // 400x40, half red and half blue, shrinks to 132x13 and makes its block a link.
            HtmlTextBlock wide = item(view, 2);
            assertTrue(wide.focusable);
            assertEquals("image:/wide.png", wide.linkUrl);
            assertEquals(13 + 4, wide.height);
            int[] pixels = paint(view);
            assertTrue(count(pixels, 176, item(view, 1).top, wide.top, 0xFF0000) > 0);
            assertEquals(66 * 13, count(pixels, 176, wide.top, wide.top + wide.height, 0xFF0000));
            assertEquals(66 * 13, count(pixels, 176, wide.top, wide.top + wide.height, 0x0000FF));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void paintsBackgroundClippedVisibleItemsAndSelection() {
        HtmlView view = parse(100, 60, "<bgcolor=ffff00><bg=/wide.png>", "");
        int[] pixels = paint(view);
        assertEquals(0xFFFF00, pixels[0]);
        assertEquals(0xFF0000, pixels[30 * 100]);
        assertEquals(0x0000FF, pixels[30 * 100 + 99]);

        view = parse(100, 2 * lineHeight, "<fntcol=ff0000><cursorcol=00ff00><fntselcol=0000ff>",
                "<text>aaa</text><br><link=/a>bbb</link><br><text>ccc</text>");
        pixels = paint(view);
        assertTrue(count(pixels, 100, 0, lineHeight, 0xFF0000) > 0);
        // The third row starts at the view's lower edge and is cut one pixel past it.
        assertEquals(0, count(pixels, 100, 2 * lineHeight + 2, 3 * lineHeight, 0xFF0000));
        view.scroll(lineHeight, true);
        view.setY(lineHeight);
        pixels = paint(view);
        // The selected link is now the first row, in the cursor color with selected text.
        assertTrue(count(pixels, 100, 0, lineHeight, 0x00FF00) > 0);
        assertTrue(count(pixels, 100, 0, lineHeight, 0x0000FF) > 0);
        assertEquals(0, count(pixels, 100, 0, lineHeight, 0xFF0000));
        assertTrue(count(pixels, 100, lineHeight, 2 * lineHeight, 0xFF0000) > 0);
        // A view placed a line down draws its first row there.
        view = new HtmlView(0, lineHeight, 100, lineHeight);
        view.parse("<head><fntcol=ff0000></head><body><text>aaa</text></body>", font);
        pixels = paint(view);
        assertEquals(0, count(pixels, 100, 0, lineHeight - 1, 0xFF0000));
        assertTrue(count(pixels, 100, lineHeight, 2 * lineHeight, 0xFF0000) > 0);
    }

    @Test
    public void keysSelectVisibleLinksAndScrollWithinTheContent() {
        HtmlView view = parse(100, 40, "",
                "<link=/a>A</link><br><text>t</text><br><text>t</text><br><link=/b>B</link>");
        assertEquals(4 * lineHeight, view.contentHeight);
        view.scroll(10, true);
        assertEquals(0, view.selectedIndex);
        assertEquals(0, view.scrollY);
        // B is below the view: scroll by delta, keeping A.
        view.scroll(10, true);
        assertEquals(0, view.selectedIndex);
        assertEquals(10, view.scrollY);
        // B comes into view: it is selected and scrolled fully in.
        view.scroll(10, true);
        assertEquals(3, view.selectedIndex);
        assertTrue(item(view, 3).selected);
        assertFalse(item(view, 0).selected);
        assertEquals(4 * lineHeight - 40, view.scrollY);
        // No further link: clamped at the end of the content.
        view.scroll(10, true);
        assertEquals(4 * lineHeight - 40, view.scrollY);
        // A is above the view, so going back only scrolls, then clamps at 0 and drops B.
        view.scrollBack(10, true);
        assertEquals(3, view.selectedIndex);
        assertEquals(4 * lineHeight - 50, view.scrollY);
        view.setY(-100);
        assertEquals(0, view.scrollY);
        assertEquals(-1, view.selectedIndex);
        assertFalse(item(view, 3).selected);
        // setY never selects.
        view.setY(10);
        assertEquals(-1, view.selectedIndex);
        assertEquals(10, view.scrollY);
        // Content that fits never scrolls.
        view = parse(100, 40, "", "<text>t</text>");
        view.scroll(10, true);
        assertEquals(0, view.scrollY);
    }

    @Test
    public void pointerMarksTheLinkAndTellsATapFromADrag() {
        HtmlView view = parse(100, 40, "", "<text>t</text><br><link=/a>A</link><br><link=/b>B</link>");
        int linkY = lineHeight + 2;
        PointerState.press(2, linkY);
        assertFalse(view.isFocusable());
        assertEquals(1, view.selectedIndex);
        assertTrue(item(view, 1).selected);
        PointerState.release(2, linkY);
        assertTrue(view.isFocusable());
        // Released elsewhere on the same link: a drag, not a tap.
        PointerState.press(2, linkY);
        view.isFocusable();
        PointerState.moveTo(3, linkY);
        PointerState.release(3, linkY);
        assertFalse(view.isFocusable());
        // Pressed on one link and released on the other.
        PointerState.press(2, linkY);
        view.isFocusable();
        PointerState.release(2, linkY + lineHeight);
        assertFalse(view.isFocusable());
        assertEquals(2, view.selectedIndex);
        // Text is not focusable, and outside the view nothing is hit.
        PointerState.press(2, 2);
        assertFalse(view.isFocusable());
        PointerState.press(2, 60);
        assertFalse(view.isFocusable());
        assertEquals(2, view.selectedIndex);
        PointerState.reset();
    }
}
