import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas listing the dialogue files. OK opens the selected one and Back closes the list.
 */
public final class TextViewCanvas extends Canvas {
    private int innerWidth = 0;
    private int innerHeight = 0;
    private int innerX = 0;
    private int innerY = 0;
    private int margin = 5;

    private int barHeight = 0;
    private int buttonWidth = 0;
    private CandidateList menu = null;
    private mainScreen screen = null;

    /**
     * Creates the list of dialogue files.
     *
     * @param displayText  the dialogue file names
     * @param title        the list title
     * @param midlet       the main screen
     * @param returnScreen not used by this canvas
     */
    public TextViewCanvas(StringBuffer[] displayText,
                          StringBuffer title,
                          mainScreen midlet,
                          int returnScreen) {
        setFullScreenMode(true);
        screen = midlet;

        innerX = margin;
        innerY = margin;
        innerWidth = getWidth() - 2 * margin;
        innerHeight = getHeight() - 2 * margin;

        barHeight = 12;
        buttonWidth = 32;
        // Shrinks the list so that it ends above the bottom bar.
        innerHeight -= barHeight;

        menu = new CandidateList(1);
        menu.setBounds(innerX, innerY,
                innerWidth, innerHeight);
        menu.setTitle(title);
        menu.setItems(displayText);
    }

    /**
     * Returns the currently selected text in the list.
     *
     * @return selected text
     */
    public final StringBuffer getSelectedText() {
        return menu.getSelectedText();
    }

    protected final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0x000000);
        menu.paint(g);
        g.setColor(200, 200, 200);
        g.fillRect(0, getHeight() - barHeight,
                getWidth(), getHeight());
        screen.drawBackKey(g,
                getWidth() - buttonWidth,
                getHeight() - barHeight);
        screen.drawSelectKey(g, 0,
                getHeight() - barHeight);
    }

    /**
     * Handles key input for scrolling and navigation.
     *
     * @param keyCode the pressed key code
     */
    public final void keyPressed(int keyCode) {
        // -6 and -7 are the left and right soft keys
        if (keyCode == -6) {
            screen.acceptText();
        } else if (keyCode == -7) {
            screen.closeText();
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    menu.moveUp();
                    break;
                case LEFT:
                    menu.moveLeft();
                    break;
                case RIGHT:
                    menu.moveRight();
                    break;
                case DOWN:
                    menu.moveDown();
                    break;
                case Canvas.FIRE:
                    screen.acceptText();
                    // FIRE returns before the repaint below. Every other key, mapped or not,
                    // repaints the list area.
                    return;
            }
            repaint(innerX, innerY, innerWidth, innerHeight);
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (y >= getHeight() - barHeight
                && y <= getHeight()) {
            // The left button accepts and the right button closes. Taps between them go on to the
            // list.
            if (x >= 0 && x <= buttonWidth) {
                screen.acceptText();
                return;
            } else if (x >= getWidth() - buttonWidth
                    && x <= getWidth()) {
                screen.closeText();
                return;
            }
        }

        // A result of 1 accepts the selection and 0 repaints. Any other result is ignored.
        int action = menu.handlePointer(x, y);
        if (action == 1) {
            screen.acceptText();
        } else if (action == 0) {
            repaint();
        }
    }
}
