/*
 * A MIDlet that, on its first start, builds one canvas and loads the start page into it, then
 * shows that canvas whenever startApp runs; pausing and destroying do nothing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Shows the app's start page.
 */
public final class HtmlViewer extends MIDlet {
    /**
     * Canvas showing the current page.
     */
    private HtmlCanvas canvas;

    protected void startApp() throws MIDletStateChangeException {
        // The canvas is kept across pause and resume, so a restart shows the same page.
        if (canvas == null) {
            canvas = new HtmlCanvas(this);
            try {
                canvas.open("/index.html");
            } catch (IOException e) {
                // A start page that can't be read is reported to the host as a failed start.
                throw new MIDletStateChangeException(e.toString());
            }
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
