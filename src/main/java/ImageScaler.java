import javax.microedition.lcdui.Image;

/**
 * Resizes images.
 */
public final class ImageScaler {
    /**
     * Returns a copy of an image at a new size, picking the nearest source pixel for each pixel.
     * @param image Source image.
     * @param width New width.
     * @param height New height.
     * @param processAlpha Whether the alpha channel of the pixels is kept.
     * @return The scaled image.
     */
    public static Image scale(Image image, int width, int height, boolean processAlpha) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int row = 0; row < height; row++) {
            int sourceRow = row * sourceHeight / height * sourceWidth;
            for (int column = 0; column < width; column++) {
                scaled[row * width + column] = source[sourceRow + column * sourceWidth / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, processAlpha);
    }
}
