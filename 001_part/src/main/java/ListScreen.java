/*
 * Shows one or two texts in ScrollTextView panes above a grey bar that holds a centre pause/start
 * button and a Back button at the right. layoutPages builds the panes from the first two buffers
 * and resets the scroll counters. paint, keyPressed and pointerPressed then share firstPage and
 * secondPage. Each counter is a 1-based position, kept in range so that the position plus the
 * visible line count, minus 1, never exceeds the pane's line count. Input results reach mainScreen
 * through finishSession, goPrevious, goNext and togglePause, and dispose drops both panes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListScreen extends Canvas {
    /**
     * This is the shared instance from FontRenderer.getInstance; layoutPages passes it the total
     * text length of every buffer.
     */
    private FontRenderer engine = null;
    private int canvasWidth = 0;
    private int contentHeight = 0;
    private int scrollOffset = 0;
    private int scrollY = 0;
    /**
     * Stacked panes are split at this y value.
     */
    private int pageCenter = 0;
    private int padding = 5;
    private int margin = 2;
    /**
     * Holds the buffers from the last layout. Only entries 0 and 1 are laid out; the other entries
     * count only toward the total length passed to trimCache.
     */
    private StringBuffer[] lines = null;
    /**
     * True when only the second text is shown, in one full-height pane. False when both panes are
     * stacked.
     */
    private boolean singleColumn = false;
    private ScrollTextView firstPane = null;
    private ScrollTextView secondPane = null;
    /**
     * firstPage is the top pane's current 1-based position. firstPageStart holds that pane's
     * visible line count and firstPageEnd its total line count, both read in layoutPages.
     */
    private int firstPage = 1;
    private int firstPageStart = 0;
    private int firstPageEnd = 0;
    /**
     * The same three values for the lower pane, or for the only pane in single-column mode.
     */
    private int secondPage = 1;
    private int secondPageStart = 0;
    private int secondPageEnd = 0;
    private mainScreen screen = null;
    private int bottomBarHeight = 0;
    private int buttonWidth = 0;
    private Image startIcon = null;
    private Image pauseIcon = null;

    public ListScreen(StringBuffer[] buffers, mainScreen screen) {
        this.setFullScreenMode(true);
        this.engine = FontRenderer.getInstance();
        this.screen = screen;
        this.bottomBarHeight = 15;

        // A failed icon load is only printed, and the image fields it did not reach stay null.
        try {
            this.startIcon = Image.createImage("/tup/start.png");
            this.pauseIcon = Image.createImage("/tup/pause.png");
        } catch (Exception e) {
            System.out.print(e.toString());
        }

        this.buttonWidth = 40;
        this.scrollOffset = 0;
        this.scrollY = 0;
        this.canvasWidth = this.getWidth();
        // The content area excludes the 15 px bottom bar. A height of 220 gives 205, and
        // pageCenter is then 102.
        this.contentHeight = this.getHeight() - this.bottomBarHeight;
        this.pageCenter = this.contentHeight / 2;
        this.layoutPages(buffers);
    }

    /**
     * Each pane has clearLines called before it is dropped, as layoutPages does when it replaces
     * panes.
     */
    public final void dispose() {
        this.lines = null;
        if (this.firstPane != null) {
            this.firstPane.clearLines();
            this.firstPane = null;
        }

        if (this.secondPane != null) {
            this.secondPane.clearLines();
            this.secondPane = null;
        }

    }

    public final void setTexts(StringBuffer[] buffers) {
        this.layoutPages(buffers);
    }

    public final void setItems(StringBuffer[] buffers) {
        this.layoutPages(buffers);
    }

    private void layoutPages(StringBuffer[] buffers) {
        // Panes are inset by padding plus margin, 7 px, on every side. With width 176 and
        // contentHeight 205, a single pane is 162x191 at (7, 7).
        int left = 0;
        left += this.padding;
        left += this.margin;
        int top = 0;
        top += this.padding;
        top += this.margin;
        int paneWidth = this.canvasWidth;
        paneWidth -= this.padding << 1;
        paneWidth -= this.margin << 1;
        int paneHeight = this.contentHeight;
        paneHeight -= this.padding << 1;
        paneHeight -= this.margin << 1;
        this.lines = buffers;
        // At least two buffers are required, because entries 0 and 1 are read directly. If both
        // texts are null or empty, the method returns after storing buffers, so earlier panes and
        // scroll positions stay in place.
        if ((this.lines[0] == null || this.lines[0].length() == 0) &&
            (this.lines[1] == null || this.lines[1].length() == 0)) {
            return;
        } else {
            int totalLength = 0;
            int index = 0;

            // Null buffers add nothing to the total length.
            while(index < this.lines.length) {
                // With buffers of lengths 12, null and 30, the total is 42.
                totalLength += this.lines[index] != null ? this.lines[index].length() : 0;
                ++index;
            }

            this.engine.trimCache(totalLength);
            // Each stacked pane is pageCenter - padding - 2 * margin tall: 102 - 5 - 4 = 93 px for
            // contentHeight 205. The lower pane starts at pageCenter + margin = 104 and so ends at
            // 197.
            if (this.lines[0] != null && this.lines[0].length() != 0) {
                // two panes, one above the other
                paneHeight = this.pageCenter;
                paneHeight -= this.padding;
                paneHeight -= this.margin << 1;
                this.singleColumn = false;
                if (this.firstPane != null) {
                    this.firstPane.clearLines();
                    this.firstPane = null;
                }

                this.firstPane = new ScrollTextView(paneWidth, paneHeight, left, top);
                this.firstPane.setText(this.lines[0]);
                this.firstPane.layoutText();
                top = this.pageCenter;
                top += this.margin;
                if (this.secondPane != null) {
                    this.secondPane.clearLines();
                    this.secondPane = null;
                }

                this.secondPane = new ScrollTextView(paneWidth, paneHeight, left, top);
                // A null second text is laid out as an empty buffer, so the lower pane exists
                // whenever layout gets past the early return.
                this.secondPane.setText(this.lines[1] != null ? this.lines[1] : new StringBuffer());
                this.secondPane.layoutText();
            } else {
                if (this.firstPane != null) {
                    this.firstPane.clearLines();
                    this.firstPane = null;
                }

                if (this.secondPane != null) {
                    this.secondPane.clearLines();
                    this.secondPane = null;
                }

                // In single-column layout only secondPane is built, with the full inset height,
                // and firstPane stays null.
                this.secondPane = new ScrollTextView(paneWidth, paneHeight, left, top);
                this.secondPane.setText(this.lines[1] != null ? this.lines[1] : new StringBuffer());
                this.secondPane.layoutText();
                this.singleColumn = true;
            }

            // A new text opens at the top of each pane. Keys and taps check the page bounds read
            // here; with one pane, the first pane's bounds are 0.
            this.firstPage = 1;
            this.secondPage = 1;
            this.firstPageEnd = this.singleColumn ? 0 : this.firstPane.getLineCount();
            this.firstPageStart = this.singleColumn ? 0 : this.firstPane.getVisibleLines();
            this.secondPageEnd = this.secondPane.getLineCount();
            this.secondPageStart = this.secondPane.getVisibleLines();
        }
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0);
        // In single-column mode only the second pane exists, so the first is not drawn. With both
        // texts empty from the start no pane exists, and none is drawn.
        if (this.singleColumn) {
            this.secondPane.paint(this.secondPage, graphics);
        } else if (this.firstPane != null) {
            this.firstPane.paint(this.firstPage, graphics);
            this.secondPane.paint(this.secondPage, graphics);
        }

        graphics.setColor(200, 200, 200);
        // (width - buttonWidth) / 2 centres the 40 px slot, giving x = 68 for width 176.
        graphics.fillRect(0, this.getHeight() - this.bottomBarHeight, this.getWidth(),
                      this.getHeight());
        // The pause icon shows when isPaused is false, the start icon otherwise.
        if (!this.screen.isPaused()) {
            graphics.drawImage(this.pauseIcon, (this.getWidth() - this.buttonWidth) / 2, this.getHeight() - this.bottomBarHeight,
                              Graphics.LEFT | Graphics.TOP);
        } else {
            graphics.drawImage(this.startIcon, (this.getWidth() - this.buttonWidth) / 2, this.getHeight() - this.bottomBarHeight,
                              Graphics.LEFT | Graphics.TOP);
        }

        this.screen.drawBackImage(graphics, this.getWidth() - this.buttonWidth, this.getHeight() - this.bottomBarHeight);
    }

    /**
     * The left soft key is ignored. The right soft key closes the view through finishSession.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -6) {
            return;
        }

        if (keyCode == -7) {
            this.screen.finishSession();
            return;
        }

        // The repaint area is the whole inset text region, 7 px in on every side. It covers both
        // stacked panes: the lower pane ends at 197 and the area ends at 198 for contentHeight
        // 205.
        int top = 0;
        int left = 0;
        left += this.padding;
        left += this.margin;
        top = 0;
        top += this.padding;
        top += this.margin;
        int areaWidth = this.canvasWidth;
        areaWidth -= this.padding << 1;
        areaWidth -= this.margin << 1;
        int areaHeight = this.contentHeight;
        areaHeight -= this.padding << 1;
        areaHeight -= this.margin << 1;
        switch(this.getGameAction(keyCode)) {
            // UP moves the lower pane back first. Only when the lower pane is already at 1 does UP
            // move the top pane back. When both are at 1, nothing changes and nothing is
            // repainted.
            case UP:
                top = 0;
                top += this.padding;
                top += this.margin;
                areaWidth = this.canvasWidth;
                areaWidth -= this.padding << 1;
                areaWidth -= this.margin << 1;
                areaHeight = this.contentHeight;
                areaHeight -= this.padding << 1;
                areaHeight -= this.margin << 1;
                --this.secondPage;
                if (this.secondPage == 0) {
                    ++this.secondPage;
                    --this.firstPage;
                    if (this.firstPage != 0) {
                        this.repaint(left, top, areaWidth, areaHeight);
                    } else {
                        ++this.firstPage;
                    }
                } else {
                    this.repaint(left, top, areaWidth, areaHeight);
                }
                break;
            // LEFT and RIGHT hand off to goPrevious (a page back) and goNext (a page on) and skip
            // the repaint.
            case LEFT:
                this.screen.goPrevious();
                return;
            case RIGHT:
                this.screen.goNext();
                return;
            // DOWN advances the top pane first, then the lower one. The limit is position +
            // visible - 1 ≤ line count: with 10 lines and 4 visible, position 7 passes (7 + 4 - 1
            // = 10) and position 8 is refused (11 > 10). In single-column mode both first-pane
            // bounds are 0, so the first step always fails and the lower pane moves instead.
            case DOWN:
                top = 0;
                top += this.padding;
                top += this.margin;
                areaWidth = this.canvasWidth;
                areaWidth -= this.padding << 1;
                areaWidth -= this.margin << 1;
                areaHeight = this.contentHeight;
                areaHeight -= this.padding << 1;
                areaHeight -= this.margin << 1;
                ++this.firstPage;
                if (this.firstPage + this.firstPageStart - 1 > this.firstPageEnd) {
                    --this.firstPage;
                    ++this.secondPage;
                    if (this.secondPage + this.secondPageStart - 1 <= this.secondPageEnd) {
                        this.repaint(left, top, areaWidth, areaHeight);
                    } else {
                        --this.secondPage;
                    }
                } else {
                    this.repaint(left, top, areaWidth, areaHeight);
                }
                break;
            // FIRE has the same effect as tapping the centre button.
            case FIRE:
                this.repaintButton();
        }

    }

    /**
     * Repaints only the centre button, and only when togglePause returns true.
     */
    private void repaintButton() {
        if (this.screen.togglePause()) {
            this.repaint((this.getWidth() - this.buttonWidth) / 2, this.getHeight() - this.bottomBarHeight, this.buttonWidth,
                         this.bottomBarHeight);
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Bar taps are tested first. The centre slot spans (width - 40) / 2 to (width + 40) / 2,
        // which is 68..108 for width 176, and toggles pause. The right 40 px closes the view
        // through finishSession. Any other bar tap falls through to the scroll-bar tests.
        if (y >= this.getHeight() - this.bottomBarHeight && y <= this.getHeight()) {
            if (x >= (this.getWidth() - this.buttonWidth) / 2 && x <= (this.getWidth() + this.buttonWidth) / 2) {
                this.repaintButton();
                return;
            }

            if (x >= this.getWidth() - this.buttonWidth && x <= this.getWidth()) {
                this.screen.finishSession();
                return;
            }
        }

        int hit = 0;
        int top = 0;
        int left = 0;
        left += this.padding;
        left += this.margin;
        top = 0;
        top += this.padding;
        top += this.margin;
        int areaWidth = this.canvasWidth;
        areaWidth -= this.padding << 1;
        areaWidth -= this.margin << 1;
        int areaHeight = this.contentHeight;
        areaHeight -= this.padding << 1;
        areaHeight -= this.margin << 1;
        // 1 means next page, -1 previous page
        if (this.firstPane != null) {
            if ((hit = this.firstPane.hitTestScrollBar(x, y)) == 1) {
                ++this.firstPage;
                if (this.firstPage + this.firstPageStart - 1 <= this.firstPageEnd) {
                    this.repaint(left, top, areaWidth, areaHeight);
                    return;
                }

                --this.firstPage;
            } else if (hit == -1) {
                --this.firstPage;
                if (this.firstPage != 0) {
                    this.repaint(left, top, areaWidth, areaHeight);
                    return;
                }

                ++this.firstPage;
            }
        }

        // The lower pane uses the same bounds as DOWN and UP. Any other hit value leaves both
        // counters alone.
        if (this.secondPane != null) {
            if ((hit = this.secondPane.hitTestScrollBar(x, y)) == 1) {
                ++this.secondPage;
                if (this.secondPage + this.secondPageStart - 1 > this.secondPageEnd) {
                    --this.secondPage;
                } else {
                    this.repaint(left, top, areaWidth, areaHeight);
                }
            } else if (hit == -1) {
                --this.secondPage;
                if (this.secondPage == 0) {
                    ++this.secondPage;
                } else {
                    this.repaint(left, top, areaWidth, areaHeight);
                }
            }
        }

    }
}
