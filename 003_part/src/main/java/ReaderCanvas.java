import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen reading view displaying up to two text panes
 * with line scrolling.
 */
public final class ReaderCanvas extends Canvas {
    private GlyphRenderer glyphRenderer = null;

    /** Screen width in pixels. */
    private int canvasWidth = 0;
    /** Full-screen height excluding the bottom bar. */
    private int canvasContentHeight = 0;

    private int pageIndex = 0;
    private int lineIndex = 0;
    /** Half of the content height, one part per text pane. */
    private int halfHeight = 0;
    private int margin = 5;
    private int padding = 2;

    /** Text to display (two parts). */
    private StringBuffer[] pages = null;

    /** True when only the second text is shown. */
    private boolean singlePane = false;

    /** Panes for the first and the second text. */
    private TextPane topView = null;
    private TextPane bottomView = null;

    /** First pane's first visible line, visible line count and total line count. */
    private int topPage = 1;
    private int topLines = 0;
    private int topTotal = 0;

    /** Second pane's first visible line, visible line count and total line count. */
    private int bottomPage = 1;
    private int bottomLines = 0;
    private int bottomTotal = 0;

    private mainScreen screen = null;
    private int barHeight = 0;
    private int buttonWidth = 0;
    private Image startIcon = null;
    private Image pauseIcon = null;

    /**
     * Constructs a reader canvas.
     *
     * @param pagesIn    initial text to display
     * @param midletInst the main screen
     */
    public ReaderCanvas(StringBuffer[] pagesIn, mainScreen midletInst) {
        setFullScreenMode(true);
        glyphRenderer = GlyphRenderer.getInstance();
        screen = midletInst;

        // Must be set before canvasContentHeight is derived from it.
        barHeight = 12;

        try {
            startIcon = Image.createImage("/tup/start.png");
            pauseIcon = Image.createImage("/tup/pause.png");
        } catch (Exception e) {
            // A missing icon is only printed, and the field stays null.
            System.out.print(e.toString());
        }

        buttonWidth = 34;
        pageIndex = 0;
        lineIndex = 0;

        canvasWidth = getWidth();
        canvasContentHeight = getHeight() - barHeight;
        // Example: a 208-pixel screen gives a content height of 196 and a halfHeight of 98.
        halfHeight = canvasContentHeight / 2;

        // Must run last, because it reads canvasWidth, canvasContentHeight and halfHeight.
        layoutPages(pagesIn);
    }

    /** Releases resources. */
    public final void release() {
        pages = null;
        if (topView != null) {
            topView.release();
            topView = null;
        }
        if (bottomView != null) {
            bottomView.release();
            bottomView = null;
        }
    }

    /**
     * Updates the displayed pages.
     *
     * @param pagesIn the new text pages
     */
    public final void setPages(StringBuffer[] pagesIn) {
        // layoutPages puts both panes back on their first line.
        layoutPages(pagesIn);
    }

    /**
     * Lays out the reading panes from the given text pages.
     *
     * @param pagesIn text content for each pane
     */
    private void layoutPages(StringBuffer[] pagesIn) {
        int screenLeft = 0 + margin + padding;
        int screenTop = 0 + margin + padding;
        int paneWidth = canvasWidth - 2 * margin - 2 * padding;
        int paneHeight = canvasContentHeight - 2 * margin
                - 2 * padding;

        // pagesIn needs at least two entries, because indexes 0 and 1 are read unconditionally.
        pages = pagesIn;

        // When both texts are empty the method returns here. The previous panes and singlePane
        // stay as they were, although pages has already been replaced.
        if ((pages[0] == null || pages[0].length() == 0)
                && (pages[1] == null || pages[1].length() == 0)) {
            return;
        }

        int totalChars = 0;
        // Null entries add nothing to the count.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == null) {
                continue;
            }
            totalChars += pages[i].length();
        }

        glyphRenderer.prepare(totalChars);

        // With no first text, the second text gets a single pane covering the whole content area.
        if (pages[0] == null || pages[0].length() == 0) {
            if (topView != null) {
                topView.release();
                topView = null;
            }
            if (bottomView != null) {
                bottomView.release();
                bottomView = null;
            }

            bottomView = new TextPane(paneWidth, paneHeight,
                    screenLeft, screenTop);
            bottomView.setText(pages[1]);
            bottomView.layout();

            singlePane = true;
            // New text opens on the first lines; with one pane the upper counts are 0.
            topPage = bottomPage = 1;
            topTotal = topLines = 0;
            bottomTotal = bottomView.getLineCount();
            bottomLines = bottomView.getVisibleLineCount();
            return;
        }

        // Both panes share this height. With halfHeight 98, margin 5 and padding 2, each pane is
        // 89 pixels tall, and the lower one starts at y = 100.
        int topHeight = halfHeight - margin - 2 * padding;
        singlePane = false;

        if (topView != null) {
            topView.release();
            topView = null;
        }
        topView = new TextPane(paneWidth, topHeight,
                screenLeft, screenTop);
        topView.setText(pages[0]);
        topView.layout();

        int bottomTop = halfHeight + padding;
        if (bottomView != null) {
            bottomView.release();
            bottomView = null;
        }
        bottomView = new TextPane(paneWidth, topHeight,
                screenLeft, bottomTop);
        bottomView.setText(pages[1]);
        bottomView.layout();

        // New text opens on the first lines, and taps check the counts read here.
        topPage = bottomPage = 1;
        topTotal = topView.getLineCount();
        topLines = topView.getVisibleLineCount();
        bottomTotal = bottomView.getLineCount();
        bottomLines = bottomView.getVisibleLineCount();
    }

    protected final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0x000000);
        // In single-pane mode topView is null, so only the bottom pane is drawn. With both texts
        // empty from the start no pane exists, and none is drawn.
        if (singlePane) {
            bottomView.paint(bottomPage, g);
        } else if (topView != null) {
            topView.paint(topPage, g);
            bottomView.paint(bottomPage, g);
        }

        g.setColor(200, 200, 200);
        // The height runs past the bottom edge and is clipped.
        g.fillRect(0, getHeight() - barHeight,
                getWidth(), getHeight());
        if (!screen.isPaused()) {
            g.drawImage(pauseIcon,
                    (getWidth() - buttonWidth) / 2,
                    getHeight() - barHeight,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(startIcon,
                    (getWidth() - buttonWidth) / 2,
                    getHeight() - barHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
        screen.drawBackKey(g,
                getWidth() - buttonWidth,
                getHeight() - barHeight);
    }

    /**
     * Handles key press events for page navigation.
     *
     * @param keyCode the pressed key code
     */
    public final void keyPressed(int keyCode) {
        // -6 and -7 are the left and right soft keys
        if (keyCode == -6) {
            // The left soft key is ignored on this screen.
            return;
        }
        if (keyCode == -7) {
            screen.closeReader();
            return;
        }

        switch (getGameAction(keyCode)) {
            case LEFT:
                screen.showPrevious();
                return;
            case RIGHT:
                screen.showNext();
                return;

            case DOWN: {
                int rcLeft = 0 + margin + padding;
                int rcTop = 0 + margin + padding;
                int rcWidth = canvasWidth - 2 * margin
                        - 2 * padding;
                int rcHeight = canvasContentHeight - 2 * margin
                        - 2 * padding;

                // DOWN scrolls the upper pane until its last line is visible, then the lower pane.
                // Example: 10 lines in total with 4 visible stop topPage at 7. Nothing is
                // repainted when neither pane can move.
                topPage++;
                if (topPage + topLines - 1 > topTotal) {
                    topPage--;
                    bottomPage++;
                    if (bottomPage + bottomLines - 1
                            > bottomTotal) {
                        bottomPage--;
                        break;
                    }
                } else {
                    // The repaint area covers both panes.
                    repaint(rcLeft, rcTop, rcWidth, rcHeight);
                    break;
                }

                repaint(rcLeft, rcTop, rcWidth, rcHeight);
                break;
            }

            case UP: {
                int rcLeft = 0 + margin + padding;
                int rcTop = 0 + margin + padding;
                int rcWidth = canvasWidth - 2 * margin
                        - 2 * padding;
                int rcHeight = canvasContentHeight - 2 * margin
                        - 2 * padding;

                // UP works in reverse: the lower pane scrolls back to line 1 first, then the upper
                // one.
                bottomPage--;
                if (bottomPage == 0) {
                    bottomPage++;
                    topPage--;
                    if (topPage == 0) {
                        topPage++;
                        break;
                    }
                } else {
                    repaint(rcLeft, rcTop, rcWidth, rcHeight);
                    break;
                }
                repaint(rcLeft, rcTop, rcWidth, rcHeight);
                break;
            }

            case Canvas.FIRE:
                repaintButton();
                break;
        }
    }

    /** Toggles pause and repaints the pause/resume button area. */
    private void repaintButton() {
        // Repaints the button only when togglePause returns true.
        if (screen.togglePause()) {
            repaint((getWidth() - buttonWidth) / 2,
                    getHeight() - barHeight,
                    buttonWidth, barHeight);
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Taps in the bar between the two buttons fall through to the pane hit tests.
        if (y >= getHeight() - barHeight
                && y <= getHeight()) {
            if (x >= (getWidth() - buttonWidth) / 2
                    && x <= (getWidth() + buttonWidth) / 2) {
                repaintButton();
                return;
            } else if (x >= getWidth() - buttonWidth
                    && x <= getWidth()) {
                screen.closeReader();
                return;
            }
        }

        int rcLeft = 0 + margin + padding;
        int rcTop = 0 + margin + padding;
        int rcWidth = canvasWidth - 2 * margin
                - 2 * padding;
        int rcHeight = canvasContentHeight - 2 * margin
                - 2 * padding;

        int redraw = 0;

        if (topView != null) {
            // hitTest returns 1 to scroll down and -1 to scroll up; any other value leaves the
            // pane alone. A blocked scroll on the upper pane falls through to the lower pane's
            // test.
            redraw = topView.hitTest(x, y);
            if (redraw == 1) {
                topPage++;
                if (topPage + topLines - 1 > topTotal) {
                    topPage--;
                } else {
                    repaint(rcLeft, rcTop, rcWidth, rcHeight);
                    return;
                }
            } else if (redraw == -1) {
                topPage--;
                if (topPage == 0) {
                    topPage++;
                } else {
                    repaint(rcLeft, rcTop, rcWidth, rcHeight);
                    return;
                }
            }
        }

        if (bottomView != null) {
            redraw = bottomView.hitTest(x, y);
            if (redraw == 1) {
                bottomPage++;
                if (bottomPage + bottomLines - 1 > bottomTotal) {
                    bottomPage--;
                } else {
                    repaint(rcLeft, rcTop, rcWidth, rcHeight);
                    return;
                }
            } else if (redraw == -1) {
                bottomPage--;
                if (bottomPage == 0) {
                    bottomPage++;
                } else {
                    repaint(rcLeft, rcTop, rcWidth, rcHeight);
                    return;
                }
            }
        }
    }
}
