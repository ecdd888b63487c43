/*
 * Draws and navigates a scrolling list of text rows, with an optional centred header, an icon on
 * each row and a scroll strip on the right. setBounds must run before setHeader, because both work
 * out the visible row count and the content box from the stored height. setItems copies the rows
 * and has FontRenderer cache every character they use, so draw can render each character from that
 * cache. The selection is kept as cursorRow within the visible window plus scrollOffset into the
 * items. selectNext, selectPrevious and handlePointer move it, and getSelectedIndex adds the two
 * parts back together.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListWidget {

    private int itemCount = 0;
    private int visibleRows = 0;
    private StringBuffer[] items = null;
    private FontRenderer font = null;
    private StringBuffer header = null;
    private int contentWidth = 0;
    private int contentHeight = 0;
    private int originX = 0;
    private int originY = 0;
    private int iconWidth = 16;
    private int iconPadding = 4;
    private int textPadding = 10;
    private int scrollbarInset = 2; // pixels
    private int headerGap = 4; // vertical pixels between header and first item
    private int scrollWidth = 13;
    private int scrollX = 0;
    private int contentY = 0;
    private int contentBottom = 0;
    private int thumbY = 0;
    private int headerHeight = 20;
    private int cursorRow = 0;
    private int scrollOffset = 0;
    private int rowHeightBase = 16;
    /**
     * Set in the constructor to the larger of rowHeightBase and textHeight, plus gap, so 16 and 12
     * give 18 pixels per row.
     */
    private int rowHeight = 0;
    private int textHeight = 12;
    private int charSpacing = 1;
    private int gap = 2; // pixels between rows
    private boolean headerVisible = true;
    private boolean enabled = true;
    private Image iconNormal = null;
    private Image iconSelected = null;
    private Image arrowUpImage = null;
    private Image arrowDownImage = null;
    private Image scrollBarImage = null;
    // Mode 1 uses the book icons; mode 2 hides the scroll bar
    private int mode = 0;

    /**
     * The list starts with no header, so a list built without setHeader uses its full height for
     * rows. If an image fails to load, the exception is printed, and the failing image and every
     * image after it in the try block stay null.
     */
    public ListWidget(int type) {
        mode = type;
        headerVisible = false;
        headerHeight = 0;
        rowHeight = rowHeightBase > textHeight ? rowHeightBase : textHeight;
        rowHeight += gap;
        try {
            if (type == 1) {
                iconNormal = Image.createImage("/tup/listBook.PNG");
                iconSelected = Image.createImage("/tup/listBookSelect.PNG");
            } else {
                iconNormal = Image.createImage("/tup/ListIcon.PNG");
                iconSelected = Image.createImage("/tup/listSelect.PNG");
            }
            arrowUpImage = Image.createImage("/tup/arrorUp.PNG");
            arrowDownImage = Image.createImage("/tup/arrorDown.PNG");
            scrollBarImage = Image.createImage("/tup/scollBar.PNG");

        } catch (Exception e) {
            System.out.print(e.toString());
        }
        font = FontRenderer.getInstance();
    }

    public final void disable() {
        enabled = false;
    }

    public final void enable() {
        enabled = true;
    }

    /**
     * With a 300-pixel height from setBounds, visibleRows becomes (300 - 20 - 4) / 18 = 15,
     * contentY becomes 0 + 20 + 2 = 22 and contentBottom becomes 300 - 20 - 2 = 278. The header
     * text is copied into a new buffer, so later edits to the caller's buffer do not show.
     */
    public final void setHeader(StringBuffer inputHeader) {
        headerHeight = 20;
        visibleRows = (contentHeight - headerHeight - headerGap) / rowHeight;
        contentY = originY + headerHeight + headerGap/2;
        contentBottom = (contentHeight) - headerHeight - headerGap/2;
        headerVisible = true;
        header = new StringBuffer();
        header.append(inputHeader);
    }

    /**
     * If there is a header, call setHeader first: its characters are cached only when
     * headerVisible is already true. Rows are taken up to the first null entry. The total
     * character count of the rows plus the header goes to trimCache before any character is
     * cached.
     */
    public final void setItems(StringBuffer[] inputItems) {
        int length = 0;
        int total = 0;

        for (length = 0; length < inputItems.length && inputItems[length] != null; length++) {
            total += inputItems[length].length();
        }
        if (headerVisible) {
            total += header.length();
        }
        itemCount = length;
        font.trimCache(total);

        if (itemCount == 0) {
            return;
        }
        if (headerVisible) {
            for (int i = 0; i < header.length() && header.charAt(i) != (char) 0; ++i) {
                font.cacheChar(header.charAt(i));
            }
        }

        // The items array is sized from the first input array and reused on later calls. Existing
        // buffers are cleared and refilled rather than replaced.
        if (items == null) {
            items = new StringBuffer[inputItems.length];
        }
        for (int i = 0; i < itemCount && inputItems[i] != null; ++i) {
            if (items[i] == null) {
                items[i] = new StringBuffer();
            } else {
                items[i].delete(0, items[i].length());
            }
            items[i].append(inputItems[i]);
            for (int j = 0; j < inputItems[i].length()
                    && inputItems[i].charAt(j) != (char) 0; j++) {
                font.cacheChar(inputItems[i].charAt(j));
            }
        }
        // Runs once, after every character has been queued with cacheChar.
        font.fillCache();
    }

    public final void setBounds(int x, int y, int w, int h) {
        originX = x;
        originY = y;
        contentWidth = w - scrollWidth;
        contentHeight = h;
        visibleRows = (contentHeight - headerHeight - headerGap) / rowHeight;
        scrollX = originX + contentWidth;
        contentY = originY + headerHeight + headerGap/2;
        contentBottom = (contentHeight) - headerHeight - headerGap/2;

    }

    /**
     * cursorRow counts from the top visible row, so with scrollOffset 7 and cursorRow 2 the
     * selected item is 9.
     */
    public final int getSelectedIndex() {
        return ((cursorRow) + scrollOffset);
    }

    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Returns the buffer held in items itself, not a copy.
     */
    public final StringBuffer getSelectedItem() {
        if (items == null) {
            return null;
        }
        return (items[getSelectedIndex()]);
    }

    public final void draw(Graphics g) {
        int charX = 0;
        int rowY = 0;

        // Clear the canvas area before rendering
        g.setColor(255, 255, 255);
        g.fillRect(originX, originY, contentWidth + scrollWidth, contentHeight);

        g.setColor(0);
        // Scroll bar
        if (itemCount > visibleRows && mode != 2) {

            g.drawImage(arrowUpImage, scrollX, contentY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(arrowDownImage, scrollX, contentY + contentBottom - scrollWidth, Graphics.TOP | Graphics.LEFT);

            int trackHeight = contentBottom-2*scrollWidth;
            // The thumb moves in a straight line down the track as the index goes from 0 to
            // itemCount - 1. With contentBottom 278, trackHeight is 278 - 26 = 252. For 12 items
            // at index 11, sy = 11 * 237 / 11 + 22 + 14 = 273; at index 0, sy is 36.
            int sy = (scrollOffset + cursorRow)*(trackHeight-scrollWidth-2)/(itemCount-1)+contentY+scrollWidth+1;
            // thumbY is kept for handlePointer, which compares a tap's position with the middle of
            // the thumb.
            thumbY = sy;
            g.drawImage(scrollBarImage, scrollX, sy, Graphics.TOP | Graphics.LEFT);

            g.drawLine(scrollX, contentY, scrollX, contentY + contentBottom);
            g.drawLine(scrollX + scrollWidth, contentY, scrollX + scrollWidth, contentY + contentBottom);
        }
        g.drawRect(originX, contentY, contentWidth + scrollWidth, contentBottom);

        if (headerVisible) {

            // draw header itself
            g.drawRect(originX, originY, contentWidth + scrollWidth, headerHeight);
            int length = 0;
            for (int i = 0; i < header.length(); i++) {
                length += font.getCharWidth(header.charAt(i), 0);
            }
            // The header is centred using the summed glyph widths only; the charSpacing added
            // while drawing is not part of that sum.
            charX = originX + (contentWidth - length) / 2;
            rowY = originY +headerGap+ (headerHeight - textHeight) / 2;

            for (int i = 0; (i < header.length()
                    && header.charAt(i) != (char) 0)
                    && charX <= originX + contentWidth
                    - scrollbarInset; i++) {
                font.drawCachedChar(header.charAt(i), charX, rowY, g);
                charX += font.getCharWidth(header.charAt(i), 0) + charSpacing;
            }
        }

        if (itemCount == 0) {
            return;
        }

        charX = originX + iconWidth + iconPadding + textPadding;
        rowY = originY + headerHeight+headerGap;

        // Draw the visible rows, starting at scrollOffset
        for (int i = 0; i < itemCount - scrollOffset; i++) {
            charX = originX + iconWidth + iconPadding + textPadding;
            rowY = originY + headerHeight+headerGap;
            // baselineY is the row's top plus half the spare height. With the header on, rows
            // start at y 24, so row 2 starts at 24 + 36 = 60 and its text at 63.
            int baselineY = rowY + i * rowHeight + (rowHeight - textHeight) / 2;
            // If at max rows, stop
            if (i == visibleRows) {
                break;
            }

            // The selection box and the selected icon are drawn only while the list is enabled;
            // handlePointer re-enables the list on any hit.
            if (i == cursorRow && enabled == true) {
                // When the list fills the window and a scroll strip may be present, the box is
                // iconWidth narrower so it stops short of the strip.
                if (itemCount >= visibleRows && mode != 2) {
                    g.drawRect(originX + iconWidth + iconPadding + textPadding/2,
                            rowY + (rowHeight * i),
                            contentWidth - iconWidth - scrollbarInset / 2 - iconPadding - textPadding,
                            rowHeight);
                }else{
                    g.drawRect(originX + iconWidth + iconPadding + textPadding/2,
                            rowY + (rowHeight * i),
                            contentWidth - scrollbarInset / 2 - iconPadding - textPadding,
                            rowHeight);
                }
                g.drawImage(iconSelected, originX + iconPadding,baselineY , Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(iconNormal, originX + iconPadding, baselineY,Graphics.TOP | Graphics.LEFT);
            }
            // Drawing stops at the first zero char or once charX passes the right edge minus the
            // inset and textHeight, so long rows are cut off rather than wrapped.
            for (int j = 0; j < items[i + scrollOffset].length()
                    && items[i + scrollOffset].charAt(j) != (char) 0
                    && charX <= originX + contentWidth - scrollbarInset - textHeight; j++) {
                font.drawCachedChar(items[i + scrollOffset].charAt(j), charX, baselineY, g);
                charX += font.getCharWidth(items[i + scrollOffset].charAt(j), 0) + charSpacing;
            }
        }
    }

    /**
     * With 12 items and 5 visible rows, the offset goes 0, then 5, then 7, the last full page.
     * cursorRow is not changed.
     */
    public final void pageDown() {
        if (visibleRows >= itemCount) {
            return;
        }
        scrollOffset += visibleRows;
        if (scrollOffset >= (itemCount - visibleRows)) {
            scrollOffset = (itemCount - visibleRows);
        }
    }

    /**
     * Clamped at 0. Unlike pageDown, it does not check whether the list overflows, but the clamp
     * keeps a short list at offset 0 anyway.
     */
    public final void pageUp() {
        scrollOffset -= visibleRows;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    /**
     * Moves the cursor down one row and scrolls once it passes the bottom visible row. With 12
     * items and 5 rows, the cursor stays on row 4 while the offset climbs to 7, and one more step
     * wraps to row 0, offset 0. A list that fits in the window wraps from its last row straight to
     * the top.
     */
    public final void selectNext() {
        cursorRow += 1;
        if (visibleRows < itemCount) {
            if (cursorRow >= visibleRows) {
                scrollOffset += 1;
                if (scrollOffset > (itemCount - visibleRows)) {
                    cursorRow = 0;
                    scrollOffset = 0;
                    return;
                }
                cursorRow = visibleRows - 1;
            }
        } else {
            if (cursorRow >= visibleRows) {
                cursorRow = 0;
                return;
            }
            if (cursorRow >= itemCount) {
                cursorRow = 0;
            }
        }
    }

    /**
     * Works like selectNext in reverse: moving above row 0 scrolls up, and from the very first
     * item it wraps to the last row with offset itemCount - visibleRows. For example, with 12
     * items and 5 rows it goes to row 4, offset 7.
     */
    public final void selectPrevious() {
        cursorRow -= 1;
        if (visibleRows < itemCount) {
            if (cursorRow < 0) {
                scrollOffset -= 1;
                if (scrollOffset < 0) {
                    cursorRow = visibleRows - 1;
                    scrollOffset = (itemCount - visibleRows);
                    return;
                }
                cursorRow = 0;
            }
        } else {
            if (cursorRow < 0) {
                cursorRow = (itemCount - 1);
                return;
            }
            if (cursorRow >= itemCount) {
                cursorRow = 0;
            }
        }
    }

    /**
     * Returns 1 when a tap lands on the row already under the cursor, and 0 when a tap moves the
     * cursor or steps the list from the scroll strip. It returns -1 otherwise. A tap below the
     * last item, or below the visible rows, restores the previous cursor and returns -1.
     */
    public final int handlePointer(int x, int y) {
        int previousIndex = 0;
        int d = -1;

        if ((x > originX && x < originX + contentWidth)
                && (y > originY + headerHeight && y < originY + contentHeight)) {
            enabled = true;
            previousIndex = cursorRow;
            // With a 20-pixel header and a gap of 4, a tap at y 60 gives (60 - 24) / 18 = 2.
            cursorRow = (y - originY - headerHeight - headerGap) / rowHeight;
            if (cursorRow >= visibleRows || cursorRow + scrollOffset >= itemCount) {
                cursorRow = previousIndex;
                return -1;
            }
            if (previousIndex == cursorRow) {
                return 1;
            } else {
                return 0;
            }
        }

        if ((x > scrollX && x < scrollX + scrollWidth)
                && itemCount > visibleRows) {
            // A tap below the middle of the thumb steps one item down and a tap above it steps one
            // item up; taps here never jump a whole page.
            if ((y > thumbY + scrollWidth / 2) && (y < contentY + contentBottom)) {
                this.selectNext();
                d = 1;
            } else if ((y < thumbY + scrollWidth / 2) && (y > contentY)) {
                this.selectPrevious();
                d = 1;
            }
        }
        if (d == 1) {
            enabled = true;
            return 0;
        }
        return d;
    }
}
