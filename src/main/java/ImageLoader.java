import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Loads images over the network.
 */
public final class ImageLoader {
    /**
     * Reads an image from a URL.
     * @param url Address of the image, such as "http://host/image.png".
     * @return The image.
     * @throws IOException If the image can't be read.
     */
    public static Image load(String url) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            InputStream in = connection.openInputStream();
            try {
                return Image.createImage(in);
            } finally {
                in.close();
            }
        } finally {
            connection.close();
        }
    }
}
