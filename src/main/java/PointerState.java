/**
 * Keeps one pointer's state in static fields: press records the start point and sets the current
 * point, moveTo updates the current point, and release sets the current point and raises a flag
 * that consumeRelease reads once and clears. savePosition snapshots the current point so hasMoved
 * can tell whether it changed since, and -1 coordinates mean no position is known.
 */
public final class PointerState {
    public static int pressX;
    public static int pressY;
    public static int curX;
    public static int curY;
    private static int lastX;
    public static int lastY;
    public static boolean pressed = false;
    private static boolean released = false;

    /**
     * Bounds are inclusive, so a width of 10 from x 0 accepts x values 0 through 10.
     */
    public static boolean isPressIn(int areaX, int areaY, int areaWidth, int areaHeight) {
        if (pressX >= areaX && pressY >= areaY &&
                pressX <= areaX + areaWidth &&
                pressY <= areaY + areaHeight) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentIn(int areaX, int areaY, int areaWidth, int areaHeight) {
        if (curX >= areaX && curY >= areaY &&
                curX <= areaX + areaWidth &&
                curY <= areaY + areaHeight) {
            return true;
        }
        return false;
    }

    public static void savePosition() {
        lastX = curX;
        lastY = curY;
    }

    public static boolean hasMoved() {
        if (curX != lastX || curY != lastY) {
            return true;
        }
        return false;
    }

    public static void press(int x, int y) {
        pressed = true;
        released = false;
        pressX = x;
        pressY = y;
        // Resets the snapshot to the press point, so hasMoved is false until the pointer moves.
        lastX = x;
        lastY = y;
        curX = x;
        curY = y;
    }

    public static void release(int x, int y) {
        pressed = false;
        released = true;
        curX = x;
        curY = y;
    }

    public static void moveTo(int x, int y) {
        curX = x;
        curY = y;
    }

    // Returns whether a release happened since the last call and clears the flag.
    public static boolean consumeRelease() {
        boolean isReleased = released;
        released = false;
        return isReleased;
    }

    public static void reset() {
        pressX = -1;
        pressY = -1;
        curX = -1;
        curY = -1;
        lastX = -1;
        lastY = -1;
        pressed = false;
        released = false;
    }

    static {
        curY = -1;
        curX = -1;
        pressY = -1;
        pressX = -1;
        // Copies the -1 start values into lastX and lastY.
        savePosition();
    }
}
