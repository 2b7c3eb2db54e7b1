/*
 * Runs the started program through its canvas, calling its key and pointer handlers as the host
 * would. The canvas comes from Phone.start and is shared by every test, so each test reopens the
 * start page first. A message listener collects what the emulator reports, which is how a URL
 * passed to platformRequest becomes visible.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Job 7: the program, driven through its canvas as the host drives it.
 */
public class HtmlViewerTest {
    private static HtmlCanvas canvas;
    private static StringBuffer messages = new StringBuffer();

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.start();
        // The emulator reports what platformRequest is asked to handle.
        Message.addListener(new MessageListener() {
            // Appends under the buffer's lock and wakes the test waiting on it.
            public void showMessage(int level, String title, String text, Throwable throwable) {
                synchronized (messages) {
                    messages.append(text).append('\n');
                    messages.notifyAll();
                }
            }
        });
    }

    @Before
    public void openStartPage() throws Exception {
        // Opening again replaces the view and resets the pointer state, so each test starts at the
        // top with nothing selected.
        assertTrue(canvas.open("/index.html"));
    }

    private static HtmlTextBlock link(String url) {
        for (int i = 0; i < canvas.view.items.size(); i++) {
            HtmlTextBlock item = (HtmlTextBlock) canvas.view.items.elementAt(i);
            if (item.linkUrl.equals(url)) {
                return item;
            }
        }
        throw new AssertionError("no link to " + url);
    }

    private static void press(int action) {
        // getKeyCode turns the game action into a key code, which keyPressed maps back with
        // getGameAction.
        canvas.keyPressed(canvas.getKeyCode(action));
    }

    @Test
    public void showsTheStartPageFillingTheCanvas() {
        assertSame(canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertEquals(canvas.getWidth(), canvas.view.width);
        assertEquals(canvas.getHeight(), canvas.view.height);
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The expected color is not the canvas's white fill, so the page's own painting covers the
        // top-left pixel.
        assertEquals(0xF4F4FF, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void fireFollowsTheSelectedLink() throws Exception {
        press(Canvas.DOWN);
        assertTrue(link("/about.html").selected);
        press(Canvas.FIRE);
        link("/index.html");
        // The freshly opened page has no selection yet.
        assertEquals(-1, canvas.view.selectedIndex);
        // Back on the start page, the second link is not a page of the app.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        link("/about.html");
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        assertTrue(link("http://localhost/").selected);
        // The lock is taken before FIRE so the listener's notifyAll cannot come before the wait
        // and be missed.
        synchronized (messages) {
            press(Canvas.FIRE);
            messages.wait(5000);
            assertTrue(messages.toString().endsWith("http://localhost/\n"));
        }
    }

    @Test
    public void tapFollowsALinkAndADragScrolls() {
        // Two pixels below the link's top puts the tap inside its first row.
        int top = link("/about.html").top + 2;
        canvas.pointerPressed(2, top);
        canvas.pointerReleased(2, top);
        HtmlView about = canvas.view;
        link("/index.html");
        // A 20-pixel view is shorter than the page, so a drag can scroll it.
        about.height = 20;
        canvas.pointerPressed(2, 15);
        // Dragging from 15 to 5 scrolls to the last position minus the current one: 15 - 5 = 10.
        canvas.pointerDragged(2, 5);
        assertEquals(10, about.scrollY);
        canvas.pointerReleased(2, 5);
        // Releasing away from the press point is a drag, not a tap, so no link is followed.
        assertSame(about, canvas.view);
    }
}
