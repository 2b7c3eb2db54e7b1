import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a page of the app in an HtmlView that fills the canvas, and follows its links.
 */
public final class HtmlCanvas extends Canvas {
    /**
     * Pixels scrolled by a key when no further link comes into view.
     */
    private static final int STEP = 20;

    /**
     * MIDlet that receives URLs that are not pages of the app.
     */
    private MIDlet midlet;

    /**
     * View of the current page.
     */
    public HtmlView view;

    /**
     * Creates a new canvas.
     * @param midlet MIDlet showing this canvas.
     */
    public HtmlCanvas(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Shows a page of the app from the top.
     * @param page Resource name of the page, such as "/index.html".
     * @return <strong>false</strong> if the app has no such page.
     * @throws IOException If the page can't be read.
     */
    public boolean open(String page) throws IOException {
        InputStream in = getClass().getResourceAsStream(page);
        if (in == null) {
            return false;
        }
        StringBuffer source = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                source.append((char) c);
            }
        } finally {
            in.close();
        }
        view = new HtmlView(0, 0, getWidth(), getHeight());
        view.parse(source.toString(), Font.getDefaultFont());
        PointerState.reset();
        return true;
    }

    /**
     * Follows the selected link: a page of the app is shown here, any other URL goes to the
     * platform.
     */
    private void follow() {
        if (view.selectedIndex == -1) {
            return;
        }
        String url = ((HtmlTextBlock) view.items.elementAt(view.selectedIndex)).linkUrl;
        try {
            if (!open(url)) {
                midlet.platformRequest(url);
            }
        } catch (IOException e) {
            System.out.println("Error opening " + url);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        view.paint(g);
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == DOWN) {
            view.scroll(STEP, true);
        } else if (action == UP) {
            view.scrollBack(STEP, true);
        } else if (action == FIRE) {
            follow();
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        PointerState.press(x, y);
        view.isFocusable();
        repaint();
    }

    protected void pointerDragged(int x, int y) {
        PointerState.moveTo(x, y);
        if (PointerState.hasMoved()) {
            view.setY(PointerState.lastY - y);
            PointerState.savePosition();
        }
        repaint();
    }

    protected void pointerReleased(int x, int y) {
        PointerState.release(x, y);
        if (view.isFocusable()) {
            follow();
        }
        repaint();
    }
}
