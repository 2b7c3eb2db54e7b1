import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text, link, or separator block.
 */
public final class HtmlTextBlock extends ViewItem {
    /**
     * Text in this block.
     */
    private String[] lines;

    /**
     * Height of each line.
     */
    private int[] lineHeights;

    /**
     * Width of each line.
     */
    private int[] lineWidths;

    /**
     * Text color.
     */
    private int textColor = 0x000000;
    
    /**
     * Link color.
     */
    private int linkColor = 0x0000FF;
    
    /**
     * Selected foreground color.
     */
    private int foregroundColor = 0xFFFFFF;

    /**
     * Selection color.
     */
    private int selectionColor = 0x0000FF;

    /**
     * Background color.
     */
    private int backgroundColor = -1;

    /**
     * Selected background color.
     */
    private int selectedBackgroundColor = -1;

    /**
     * Selection height.
     */
    private int selectionHeight = -1;

    /**
     * Border color.
     */
    private int borderColor = -1;

    /**
     * Kind of block: "text", "link", or "hr".
     */
    private String kind;

    /**
     * URL if block is a link.
     */
    public String linkUrl = "";

    /**
     * Unused flag.
     */
    private boolean linked = false;

    /**
     * Images in line.
     */
    private Image[] images;

    /**
     * Selectable regions of this block.
     */
    private Region[] regions;

    /**
     * Creates a new HTML text item.
     * @param text Source text.
     * @param owner Owner view.
     * @param font Base font to use.
     */
    public HtmlTextBlock(String text, HtmlView owner, Font font) {
        this.owner = owner;
        this.font = font;
        // Set inherited variables
        alignment = owner.alignment;
        leftIndent = owner.leftIndent;
        rightIndent = owner.rightIndent;
        textColor = owner.textColor;
        linkColor = owner.linkColor;
        foregroundColor = owner.selectedColor;
        selectionColor = owner.cursorColor;
        borderColor = owner.borderColor;
        // This is the position the item will take in owner.items, since the constructor appends it
        // last.
        index = owner.items.size();
        // Available width
        availableWidth = owner.width - leftIndent - rightIndent;

        // Width already used on the current line
        int pendingBreak = owner.pendingBreak;

        // Get title
        String title = text.substring(1, text.indexOf(">"));
        if (title.startsWith("hr")) {
            kind = "hr";
            // Separator block
            lines = new String[1];
            if (title.startsWith("hr=")) {
                lines[0] = title.substring("hr=".length());
            } else {
                // Without an explicit "hr=" color, the text color is stored as hex, because paint
                // parses lines[0] with radix 16.
                lines[0] = Integer.toHexString(textColor);
            }
            lineHeights = new int[1];
            // A separator has a line height of 3 and a total height of 5. Its line width is the
            // full available width, which is then added to owner.pendingBreak.
            lineHeights[0] = 3;
            height = 5;
            lineWidths = new int[1];
            lineWidths[0] = availableWidth;
        } else {
            // Get inner text
            int index = title.indexOf("=");
            int index2 = title.indexOf(" ");
            int finalIndex;
            if ((index == -1) && (index2 == -1)) {
                // Treat whole thing as a title
                finalIndex = title.length();
            } else {
                // The tag name ends at whichever of '=' or ' ' comes first. When only one is
                // present, min gives -1 and max picks the one that exists, so "link=u %bold%"
                // yields "link".
                finalIndex = Math.min(index, index2);
                if (finalIndex == -1) {
                    finalIndex = Math.max(index, index2);
                }
            }
            String tagName = title.substring(0, finalIndex);
            int startIndex = text.indexOf(">") + 1;
            // The inner text runs to the first "</" plus tag name after the first '>'. If none
            // follows, indexOf gives -1 and substring throws.
            String innerText = text.substring(startIndex, text.indexOf("</" + tagName, startIndex));
            // Check for special modifiers
            if (title.indexOf("%bold%") != -1) {
                // Bold
                this.font = Font.getFont(this.font.getFace(), Font.STYLE_BOLD, this.font.getSize());
            } else if (title.indexOf("%italic%") != -1) {
                // Italic
                this.font = Font.getFont(this.font.getFace(), Font.STYLE_ITALIC, this.font.getSize());
            } else if (title.indexOf("%underlined%") != -1) {
                // Underlined
                this.font = Font.getFont(this.font.getFace(), Font.STYLE_UNDERLINED, this.font.getSize());
            }
            if (title.indexOf("%small%") != -1) {
                // Small size
                this.font = Font.getFont(this.font.getFace(), this.font.getStyle(), Font.SIZE_SMALL);
            } else if (title.indexOf("%large%") != -1) {
                // Large size
                this.font = Font.getFont(this.font.getFace(), this.font.getStyle(), Font.SIZE_LARGE);
            }
            if (title.startsWith("text")) {
                kind = "text";
                // Plain text block
                wrapText(innerText, availableWidth - pendingBreak, availableWidth);
            } else if (title.startsWith("link=")) {
                kind = "link";
                focusable = true;
                if (title.indexOf(" ") == -1) {
                    linkUrl = title.substring("link=".length());
                } else {
                    linkUrl = title.substring("link=".length(), title.indexOf(" "));
                }
                // Link block
                wrapText(innerText, availableWidth - pendingBreak, availableWidth);
            }
        }

        // Compute this item's location
        int preHeight = 0;
        if (pendingBreak != 0) {
            // A nonzero pendingBreak means the first line continues the row the previous item
            // ended on, so the block starts that line's height above the current content bottom.
            top = owner.contentHeight - lineHeights[0];
            // Here index is the field, because the block-local index above is out of scope, so
            // index > 0 means an earlier item exists. If
            // it is shorter than this first line, the block's top aligns with that item's top
            // instead: contentHeight 100, first line 16 and previous item 12 give 88 rather than
            // 84.
            if ((index > 0) && ((preHeight = ((ViewItem)owner.items.elementAt(index - 1)).height) < lineHeights[0])) {
                // Preceding item is too small to align; align bottom
                top = owner.contentHeight - preHeight;
            }
        } else {
            top = owner.contentHeight;
        }
        // Remember last line width if line wrapping happened
        if (lineWidths.length > 1) {
            // After wrapping, the row now in use holds only the last line; otherwise this block
            // extends the current row. For example, a pendingBreak of 50 plus a single 30-wide
            // line gives 80.
            owner.pendingBreak = lineWidths[lineWidths.length - 1];
        } else {
            owner.pendingBreak += lineWidths[lineWidths.length - 1];
        }
        // Advance the owner's content height
        owner.contentHeight = top + height;
        // Set first and last line widths
        firstLineWidth = lineWidths[0];
        lastLineWidth = lineWidths[lineWidths.length - 1];
        // Compute selectable regions
        regions = computeRegions();
        // Remember item
        owner.items.addElement(this);
    }

    /**
     * Wraps text given a maximum width for the first line and
     * a maximum width for other lines.
     * @param text Text to wrap.
     * @param firstWidth Width of first line.
     * @param otherWidth Width of other lines.
     */
    private void wrapText(String text, int firstWidth, int otherWidth) {
        // Determine first line's max width
        int width = firstWidth;
        // Maximum line height used so far
        int maximumHeight = font.getHeight();
        // Temporary wrapped lines collection
        Vector tempLines = new Vector();
        // Images collection
        Vector tempImages = new Vector();
        // Line heights collection
        Vector tempHeights = new Vector();
        // Line widths collection
        Vector tempWidths = new Vector();
        // Current color
        int currentColor = -1;
        // Line text
        StringBuffer lineText = new StringBuffer();
        // Word text
        StringBuffer wordText = new StringBuffer();
        // Line width
        int lineWidth = 0;
        // Each line appended also adds one height and one width, so lines, lineHeights and
        // lineWidths always have the same length, which paint and computeRegions rely on. The
        // field height accumulates line heights as the block's total height, while the local width
        // is the limit for the current line.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c == '\r') || (c == '\n')) {
                // Ignore line breaks
                continue;
            } else if ((c == ' ') || (c == '-')) {
                // Check width of line
                wordText.append(c);
                // The space or hyphen stays attached to its word and counts toward the width
                // check.
                if (lineWidth + font.stringWidth(wordText.toString()) > width) {
                    // Wrap word to next line
                    if (currentColor >= 0) {
                        // An open color is closed on the finished line and reopened on the next
                        // one, because paint draws a color run only up to a "</color>" on the same
                        // line.
                        lineText.append("</color>");
                        tempLines.addElement(lineText.toString());
                        lineText = new StringBuffer("<color=" + Integer.toHexString(currentColor) + ">" + wordText.toString());
                    } else {
                        tempLines.addElement(lineText.toString());
                        lineText = new StringBuffer(wordText.toString());
                    }
                    // The recorded width excludes the word that moved down, and the new line
                    // starts at that word's width.
                    tempWidths.addElement(new Integer(lineWidth));
                    lineWidth = font.stringWidth(wordText.toString());
                    wordText = new StringBuffer("");
                    tempHeights.addElement(new Integer(maximumHeight));
                    height += maximumHeight;
                    maximumHeight = font.getHeight();
                    // Set max line width
                    width = otherWidth;
                } else {
                    // Add text to line
                    lineText.append(wordText.toString());
                    lineWidth += font.stringWidth(wordText.toString());
                    wordText = new StringBuffer("");
                }
            } else if (c == '<') {
                // Any pending word is placed before the tag is handled, using the same wrap check
                // as at a space.
                if (lineWidth + font.stringWidth(wordText.toString()) > width) {
                    // Word is too large for line; wrap now
                    if (currentColor >= 0) {
                        lineText.append("</color>");
                        tempLines.addElement(lineText.toString());
                        lineText = new StringBuffer("<color=" + Integer.toHexString(currentColor) + ">" + wordText.toString());
                    } else {
                        tempLines.addElement(lineText.toString());
                        lineText = new StringBuffer(wordText.toString());
                    }
                    tempWidths.addElement(new Integer(lineWidth));
                    lineWidth = font.stringWidth(wordText.toString());
                    wordText = new StringBuffer("");
                    tempHeights.addElement(new Integer(maximumHeight));
                    height += maximumHeight;
                    maximumHeight = font.getHeight();
                    // Set max line width
                    width = otherWidth;
                } else {
                    // Add text to line
                    lineText.append(wordText.toString());
                    lineWidth += font.stringWidth(wordText.toString());
                    wordText = new StringBuffer("");
                }
                if (text.startsWith("<br>", i)) {
                    // Wrap line
                    if (currentColor >= 0) {
                        lineText.append("</color>");
                    }
                    tempLines.addElement(lineText.toString());
                    lineText = new StringBuffer();
                    if (currentColor >= 0) {
                        lineText.append("<color=" + Integer.toHexString(currentColor) + ">");
                    }
                    tempHeights.addElement(new Integer(maximumHeight));
                    tempWidths.addElement(new Integer(lineWidth));
                    height += maximumHeight;
                    maximumHeight = font.getHeight();
                    // Set max line width
                    lineWidth = 0;
                    width = otherWidth;
                    // This leaves i on the closing '>', so the loop increment moves past the tag.
                    i += "<br>".length() - 1;
                } else if (text.startsWith("<image=", i)) {
                    try {
                        // Load image
                        String imageUrl = text.substring(i + "<image=".length(), text.indexOf(">", i));
                        Image image = null;
                        if (imageUrl.startsWith("http://")) {
                            image = ImageLoader.load(imageUrl);
                        } else {
                            image = Image.createImage(imageUrl);
                        }
                        // Images are limited to three quarters of the available width. Wider ones
                        // are scaled keeping their aspect ratio, so a limit of 165 turns 330x200
                        // into 165x100, and the whole block then becomes a focusable link to
                        // "image:" plus the source.
                        int maxWidth = (owner.width - owner.leftIndent - owner.rightIndent) * 3 / 4;
                        if (image.getWidth() > maxWidth) {
                            image = ImageScaler.scale(image, maxWidth, maxWidth * image.getHeight() / image.getWidth(), false);
                            kind = "link";
                            focusable = true;
                            linkUrl = "image:" + imageUrl;
                        }
                        // The line is only changed once the image has loaded.
                        if (currentColor >= 0) {
                            lineText.append("</color>");
                        }
                        tempImages.addElement(image);
                        // Each image takes its width plus 4 pixels of horizontal room, and raises
                        // the line height to its height plus 4.
                        if (image.getWidth() + 4 + lineWidth > width) {
                            // Wrap word to next line
                            tempLines.addElement(lineText.toString());
                            // Lines refer to images by their position in the images array.
                            lineText = new StringBuffer("<image=" + (tempImages.size() - 1) + ">");
                            tempHeights.addElement(new Integer(maximumHeight));
                            tempWidths.addElement(new Integer(lineWidth));
                            height += maximumHeight;
                            maximumHeight = font.getHeight();
                            lineWidth = image.getWidth() + 4;
                            // Set max line width
                            width = otherWidth;
                        } else {
                            // Add image to line
                            lineText.append("<image=" + (tempImages.size() - 1) + ">");
                            lineWidth += image.getWidth() + 4;
                        }
                        if (image.getHeight() + 4 > maximumHeight) {
                            maximumHeight = image.getHeight() + 4;
                        }
                        if (currentColor >= 0) {
                            lineText.append("<color=" + Integer.toHexString(currentColor) + ">");
                        }
                    } catch (Exception ex) {
                        System.out.println("Error loading image");
                    }
                    // A failed image is skipped as well.
                    i = text.indexOf(">", i);
                } else if (text.startsWith("<color=", i)) {
                    // Set the current color
                    currentColor = Integer.parseInt(text.substring(i + "<color=".length(), text.indexOf(">", i)), 16);
                    lineText.append(text.substring(i, text.indexOf(">", i) + 1));
                    i = text.indexOf(">", i);
                } else if (text.startsWith("</color>", i)) {
                    // Reset the current color
                    currentColor = -1;
                    lineText.append("</color>");
                    i += "</color>".length() - 1;
                }
            } else {
                // Add to word
                wordText.append(c);
            }
        }
        // A final word that does not fit gets a line of its own at the plain font height.
        if (lineWidth + font.stringWidth(wordText.toString()) > width) {
            // Wrap line
            tempLines.addElement(lineText.toString());
            tempLines.addElement(wordText.toString());
            tempHeights.addElement(new Integer(maximumHeight));
            tempHeights.addElement(new Integer(font.getHeight()));
            tempWidths.addElement(new Integer(lineWidth));
            tempWidths.addElement(new Integer(font.stringWidth(wordText.toString())));
            height += maximumHeight + font.getHeight();
        } else {
            // Add to last line
            tempLines.addElement(lineText.toString() + wordText.toString());
            tempHeights.addElement(new Integer(maximumHeight));
            height += maximumHeight;
            tempWidths.addElement(new Integer(lineWidth + font.stringWidth(wordText.toString())));
        }
        // Copy temporary lines vector into line array
        this.lines = new String[tempLines.size()];
        tempLines.copyInto(this.lines);
        // Copy temporary images vector into image array
        this.images = new Image[tempImages.size()];
        tempImages.copyInto(this.images);
        // Copy temporary heights vector into array
        this.lineHeights = new int[tempHeights.size()];
        for (int i = 0; i < this.lineHeights.length; i++) {
            this.lineHeights[i] = ((Integer)tempHeights.elementAt(i)).intValue();
        }
        // Copy temporary widths vector into array
        this.lineWidths = new int[tempWidths.size()];
        for (int i = 0; i < this.lineWidths.length; i++) {
            this.lineWidths[i] = ((Integer)tempWidths.elementAt(i)).intValue();
        }
    }

    /**
     * Renders this item onto the display.
     * @param g Graphics object.
     */
    public final void paint(Graphics g) {
        // Set font
        g.setFont(font);
        if (kind.equals("hr")) {
            // Draw a solid line
            g.setColor(Integer.parseInt(lines[0], 16));
            // lines[0] holds the hex color. The line is drawn half a font height below the top,
            // between the left and right indents.
            g.drawLine(owner.x + leftIndent, top + font.getHeight() / 2, owner.x + owner.width - rightIndent, top + font.getHeight() / 2);
        } else if (kind.equals("text") || kind.equals("link")) {
            for (int regionIndex = 0; regionIndex < regions.length; regionIndex++) {
                // Regions are in content coordinates; owner.x shifts them onto the screen, and the
                // view's translation already adds owner.y. Region i matches line i.
                int x1 = regions[regionIndex].x + owner.x, y1 = regions[regionIndex].y;
                int lineIndex = regionIndex;
                // Lines lying entirely above scrollY or below scrollY + height are skipped.
                if ((y1 + lineHeights[lineIndex] < owner.scrollY) || (y1 > owner.scrollY + owner.height)) {
                    // Not visible: skip rendering
                    continue;
                }
                // Check background
                int bgColor = (selected ? selectedBackgroundColor : backgroundColor);
                if (bgColor != -1) {
                    g.setColor(bgColor);
                    if (selectionHeight != -1) {
                        // A fixed selectionHeight is centered on the line, so a height of 20 on a
                        // 16-pixel line starts 2 pixels above it.
                        g.fillRect(0, y1 - (selectionHeight - lineHeights[lineIndex]) / 2, owner.width, selectionHeight);
                    } else {
                        g.fillRect(0, y1, owner.width, lineHeights[lineIndex]);
                    }
                }
                String line = lines[lineIndex];
                for (int i = 0; i < line.length(); ) {
                    if (line.startsWith("<", i)) {
                        // A color run is drawn up to the "</color>" on the same line, which
                        // wrapText ensures by closing and reopening colors at each break.
                        if (line.startsWith("<color=", i)) {
                            // Set color
                            if (selected) {
                                g.setColor(selectionColor);
                            } else {
                                g.setColor(Integer.parseInt(line.substring(i + "<color=".length(), line.indexOf(">", i)), 16));
                            }
                            int index = line.indexOf(">", i) + 1;
                            if (selected) {
                                // A selectionColor or borderColor of 0 or -1 draws no fill or
                                // frame.
                                if (selectionColor > 0) {
                                    g.fillRect(x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, font.stringWidth(line.substring(index, line.indexOf("</color>", index))), font.getHeight());
                                }
                                if (borderColor > 0) {
                                    g.setColor(borderColor);
                                    g.drawRect(x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, font.stringWidth(line.substring(index, line.indexOf("</color>", index))), font.getHeight());
                                }
                                g.setColor(foregroundColor);
                            }
                            // Text is vertically centered in its line; a line raised to 36 by an
                            // image, with a 16-pixel font, draws text 10 pixels down.
                            g.drawString(line.substring(index, line.indexOf("</color>", index)), x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, 0);
                            x1 += font.stringWidth(line.substring(index, line.indexOf("</color>", index)));
                            i = line.indexOf("</color>", index) + "</color>".length();
                        }
                        // This is checked after a color run rather than as an alternative, so a
                        // run directly followed by an image is handled in the same pass.
                        if (line.startsWith("<image=", i)) {
                            int imageNum = Integer.parseInt(line.substring(i + "<image=".length(), line.indexOf(">", i)));
                            Image image = images[imageNum];
                            if (selected) {
                                g.setColor(selectionColor);
                                g.drawRect(x1 + 1, y1 + (lineHeights[lineIndex] - image.getHeight()) / 2 - 1, image.getWidth() + 1, image.getHeight() + 1);
                            }
                            // The image sits 2 pixels in from the pen, and the selection frame
                            // surrounds it with a 1-pixel gap.
                            g.drawImage(image, x1 + 2, y1 + (lineHeights[lineIndex] - image.getHeight()) / 2, 0);
                            i = line.indexOf(">", i) + 1;
                            x1 += image.getWidth() + 2;
                        }
                    } else {
                        // Draw text
                        if (selected) {
                            g.setColor(selectionColor);
                        } else {
                            if (kind.equals("text")) {
                                g.setColor(textColor);
                            } else if (kind.equals("link")) {
                                g.setColor(linkColor);
                            }
                        }
                        if (line.indexOf("<", i) == -1) {
                            // No more tags; just draw rest of line
                            if (selected) {
                                if (selectionColor > 0) {
                                    g.fillRect(x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, font.stringWidth(line.substring(i)), font.getHeight());
                                }
                                if (borderColor > 0) {
                                    g.setColor(borderColor);
                                    g.drawRect(x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, font.stringWidth(line.substring(i)), font.getHeight());
                                }
                                g.setColor(foregroundColor);
                            }
                            g.drawString(line.substring(i), x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, 0);
                            break;
                        }
                        if (selected) {
                            if (selectionColor > 0) {
                                g.fillRect(x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, font.stringWidth(line.substring(i, line.indexOf("<", i))), font.getHeight());
                            }
                            if (borderColor > 0) {
                                g.setColor(borderColor);
                                g.drawRect(x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, font.stringWidth(line.substring(i, line.indexOf("<", i))), font.getHeight());
                            }
                            g.setColor(foregroundColor);
                        }
                        g.drawString(line.substring(i, line.indexOf("<", i)), x1, y1 + (lineHeights[lineIndex] - font.getHeight()) / 2, 0);
                        x1 += font.stringWidth(line.substring(i, line.indexOf("<", i)));
                        i = line.indexOf("<", i);
                    }
                }
            }
        }
    }

/**
 * Returns a value indicating if this view item contains the specified point.
 * @param x X value.
 * @param y Y value.
 * @return <strong>true</strong> if this view item
 * contains the specified point, <strong>false</strong>
 * otherwise.
 */
    public final boolean containsPoint(int x, int y) {
        for (int i = 0; i < this.regions.length; i++) {
            Region r = this.regions[i];
            // The point is moved into content coordinates by subtracting the owner's offset, then
            // tested against each line's region.
            if (this.contains(x - this.owner.x, y - this.owner.y, r.x, r.y, r.width, r.height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the selectable regions of this object.
     */
    private Region[] computeRegions() {
        Region[] regions = null;
        if (kind.equals("hr")) {
            // One region
            regions = new Region[1];
            // A separator is hit-tested as a one-pixel strip 3 pixels below its top, spanning the
            // owner's width.
            regions[0] = new Region(this, leftIndent, top + 3, owner.width, 1);
        } else if (kind.equals("text") || kind.equals("link")) {
            // One or more regions
            regions = new Region[lines.length];
            // Determine if previous item is too short; if so, compute its location
            int margin = 0;
            int text_left = 0;
            // Walks back over earlier items whose vertical span, top to top + height, reaches this
            // item's top, which are the items sharing its first row. Their last-line widths
            // are summed to find where the first line starts; last lines of 40 and 30
            // give a margin of 70.
            for (int i = index - 1; i >= 0; i--) {
                ViewItem o = (ViewItem)owner.items.elementAt(i);
                if (top >= o.top + o.height) {
                    break;
                } else {
                    margin += o.lastLineWidth;
                    text_left = o.leftIndent;
                }
            }
            // Check if line is short; if so, leave room for other items next to this one
            if (text_left > 0) {
                // text_left ends as the left indent of the farthest overlapping item, so the
                // difference between the two indents is taken out of the margin.
                margin -= leftIndent - text_left;
            }
            int tempMargin = margin;
            int startPos = 0;
            int startY = top;
            if (lines.length > 1) {
                for (int i = 0; i < lines.length - 1; i++) {
                    // An alignment of 0 places lines at the left indent, 1 centers them within the
                    // available width, and 2 aligns them to the right indent. Centering with an
                    // available width of 220, margin 0 and line width 100 gives leftIndent + 60.
                    if (alignment == 0) {
                        startPos = leftIndent + tempMargin;
                    } else if (alignment == 1) {
                        startPos = leftIndent + (availableWidth - (tempMargin + lineWidths[i])) / 2 + tempMargin;
                    } else if (alignment == 2) {
                        startPos = owner.width - rightIndent - lineWidths[i];
                    }
                    regions[i] = new Region(this, startPos, startY, lineWidths[i], lineHeights[i]);
                    // Only the first line is shifted by the margin of preceding items.
                    tempMargin = 0;
                    startY += lineHeights[i];
                }
            }
            int tempReservedZone = lineWidths[lineWidths.length - 1];
            int reserved = 0;
            // Sums the first-line widths of following items that begin on this item's
            // last row, so that alignment leaves room for them. Stops after the first such item
            // whose available width exceeds its first line. During construction this item is not
            // yet in owner.items, so this loop finds nothing.
            for (int i = index + 1; i < owner.items.size(); i++) {
                ViewItem o = (ViewItem)owner.items.elementAt(i);
                if (o.top >= top + height) {
                    break;
                } else {
                    reserved += o.firstLineWidth;
                    if (o.availableWidth > o.firstLineWidth) {
                        // Zone is too small to fill
                        break;
                    }
                }
            }

            int tempReserved = tempReservedZone + reserved;

            if (alignment == 0) {
                startPos = leftIndent + tempMargin;
            } else if (alignment == 1) {
                startPos = leftIndent + (availableWidth - (tempMargin + tempReserved)) / 2 + tempMargin;
            } else if (alignment == 2) {
                startPos = owner.width - rightIndent - tempReserved;
            }
            // With a single line, this region also carries the preceding items' margin.
            regions[lineWidths.length - 1] = new Region(this,
                startPos,
                startY,
                lineWidths[lineWidths.length - 1], lineHeights[lineWidths.length - 1]);
        }
        return regions;
    }
}
