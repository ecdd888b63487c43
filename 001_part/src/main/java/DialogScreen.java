/*
 * Shows a titled ListWidget of StringBuffer entries in a box inset from the screen edges, with a
 * grey bar below that holds OK at the left and Back at the right, both drawn by mainScreen. Each
 * key or tap either moves the list selection and repaints the box, or hands control to mainScreen
 * through showResult or showMenu. The chosen entry is read back afterwards through getSelection.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The list of dialogue files, with four-way navigation, sits above a bottom bar. OK opens the
 * chosen dialogue and Back shows the menu.
 */
public final class DialogScreen extends Canvas {
    private int contentWidth = 0;
    private int contentHeight = 0;
    private int contentX = 0;
    private int contentY = 0;
    private int margin = 5;
    private int bottomBarHeight = 0;
    private int buttonWidth = 0;
    private ListWidget fileList = null;
    private mainScreen screen = null;
    
    public DialogScreen(StringBuffer[] items, StringBuffer title, mainScreen screen, int mode) {
        // Full-screen mode is set before getWidth and getHeight are read, so the box below is
        // sized from the values reported in that mode.
        this.setFullScreenMode(true);
        this.screen = screen;
        this.contentX = this.margin;
        this.contentY = this.margin;
        this.contentWidth = this.getWidth();
        this.contentWidth -= this.margin << 1;
        this.contentHeight = this.getHeight();
        this.contentHeight -= this.margin << 1;
        this.bottomBarHeight = 15;
        this.buttonWidth = 40;
        // The content box is inset 5 px and excludes the 15 px bar. A 176x220 screen gives a
        // 166x195 box at (5, 5).
        this.contentHeight -= this.bottomBarHeight;
        this.fileList = new ListWidget(1);
        this.fileList.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        this.fileList.setHeader(title);
        this.fileList.setItems(items);
    }

    /**
     * The screen keeps no selection of its own and returns whatever fileList reports, so the
     * result reflects the last key or tap that fileList handled.
     */
    public final StringBuffer getSelection() {
        return this.fileList.getSelectedItem();
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0);
        this.fileList.draw(graphics);
        graphics.setColor(200, 200, 200);
        graphics.fillRect(0, this.getHeight() - this.bottomBarHeight, this.getWidth(),
                      this.getHeight());
        // Both buttons sit at the top of the bar in 40 px slots, one at x = width - 40 and one at
        // x = 0. pointerPressed uses the same slots as its tap zones.
        this.screen.drawBackImage(graphics, this.getWidth() - this.buttonWidth, this.getHeight() - this.bottomBarHeight);
        this.screen.drawOkImage(graphics, 0, this.getHeight() - this.bottomBarHeight);
    }

    public final void keyPressed(int keyCode) {
        // The raw soft-key codes are tested before getGameAction, so they never reach the switch
        // below.
        if (keyCode == -6) {
            this.screen.showResult();
        } else if (keyCode == -7) {
            this.screen.showMenu();
        } else {
            switch(this.getGameAction(keyCode)) {
                case UP:
                    this.fileList.selectPrevious();
                    break;
                case LEFT:
                    this.fileList.pageUp();
                    break;
                case RIGHT:
                    this.fileList.pageDown();
                    break;
                case DOWN:
                    this.fileList.selectNext();
                    break;
                case FIRE:
                    this.screen.showResult();
                    return;
            }

            // Only the list box is repainted, because navigation leaves the bar unchanged. FIRE
            // returns before this point, but a key with no matching action still reaches it.
            this.repaint(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        }

    }

    protected final void pointerPressed(int x, int y) {
        // A tap in the bar is tested against the two 40 px slots, with both ends included. With
        // width 176, x 0..40 confirms and x 136..176 goes back. A bar tap between the two slots
        // falls through to the list.
        if (y >= this.getHeight() - this.bottomBarHeight && y <= this.getHeight()) {
            if (x >= 0 && x <= this.buttonWidth) {
                this.screen.showResult();
                return;
            }

            if (x >= this.getWidth() - this.buttonWidth && x <= this.getWidth()) {
                this.screen.showMenu();
                return;
            }
        }

        int hit = 0;
        // handlePointer decides the outcome: 1 confirms like FIRE, 0 repaints the whole canvas,
        // and any other value does nothing.
        if ((hit = this.fileList.handlePointer(x, y)) == 1) {
            this.screen.showResult();
        } else if (hit == 0) {
            this.repaint();
        }

    }
}
