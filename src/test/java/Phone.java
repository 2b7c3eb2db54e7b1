import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the program once in the emulator, as the host does; Font, Image and Graphics work after.
 */
final class Phone {
    private static HtmlCanvas canvas;

    /**
     * Returns the canvas that the started MIDlet shows.
     */
    static synchronized HtmlCanvas start() throws InterruptedException {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "HtmlViewer"});
            Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
            // The host shows the MIDlet's canvas from its own event thread.
            for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
                Thread.sleep(50);
            }
            canvas = (HtmlCanvas) display.getCurrent();
        }
        return canvas;
    }
}
