import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas for browsing dialog entries level by level.
 * Supports forward and backward navigation through dialog levels.
 */
public final class DialogCanvas extends Canvas {
    private int innerWidth = 0;
    private int innerHeight = 0;
    private int innerX = 0;
    private int innerY = 0;
    private int margin = 5;

    private int barHeight = 0;
    private int buttonWidth = 0;
    private CandidateList menu = null;
    private mainScreen screen = null;
    private DialogStore dialogStore = null;
    private String dialogName = null;

    /**
     * Integer indices chosen at each level, oldest first. The constructor pushes 0 as the first
     * entry.
     */
    private Vector history = null;
    /**
     * Set once a step returns more than two items, and never cleared.
     */
    private boolean finished = false;

    /**
     * Creates a dialog browser for a data directory.
     *
     * @param dataDir the dialog name, also used as the title
     * @param midlet  the main screen
     */
    public DialogCanvas(String dataDir, mainScreen midlet) {
        setFullScreenMode(true);
        screen = midlet;
        dialogName = dataDir;

        innerX = margin;
        innerY = margin;
        innerWidth = getWidth() - 2 * margin;
        innerHeight = getHeight() - 2 * margin;

        barHeight = 12;
        buttonWidth = 32;
        innerHeight -= barHeight;

        String dialogDataDir = new StringBuffer("dialog/")
                .append(dataDir).toString();
        dialogStore = new DialogStore(dialogDataDir);
        history = new Vector();
        // The result is ignored. If the store yields null here, menu stays null.
        loadStep(true, 0);
    }

    /**
     * Loads a dialog step by moving forward or backward.
     *
     * @param forward true to advance, false to go back
     * @param index   the index to navigate to (forward)
     * @return true if successful
     */
    private boolean loadStep(boolean forward, int index) {
        StringBuffer[] nextItems = null;

        if (forward) {
            // Advance to the next dialog level
            nextItems = dialogStore.select(index);
            // Null means there is no next level, and advance then shows the dialog result.
            if (nextItems == null) {
                return false;
            } else if (nextItems.length > 2) {
                finished = true;

                if (history.size() > 0) {
                    int num = ((Integer) history.elementAt(
                            history.size() - 1))
                            .intValue();
                    dialogStore.loadLevel(num);
                }
                return true;
            }
            // Only indices that produced a normal level are recorded.
            history.addElement(new Integer(index));
        } else {
            // Go back one level
            if (history.size() > 1) {
                int num = ((Integer) history.elementAt(
                        history.size() - 2))
                        .intValue();
                history.removeElementAt(history.size() - 1);
                history.removeElementAt(history.size() - 1);
                history.addElement(new Integer(num));
                nextItems = dialogStore.loadLevel(num);
            } else {
                // With one entry left the dialog is at its first level. goBack then closes the
                // store and the dialog, so this canvas must not be reused.
                history = null;
                return false;
            }
        }

        StringBuffer title = new StringBuffer();
        title.append(dialogName);

        // A new list is built for each level, so no selection state carries over from the previous
        // level.
        menu = null;
        menu = new CandidateList(0);
        menu.setBounds(innerX, innerY,
                innerWidth, innerHeight);
        menu.setTitle(title);
        menu.setItems(nextItems);
        return true;
    }

    protected final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0x000000);
        menu.paint(g);

        g.setColor(200, 200, 200);
        g.fillRect(0, getHeight() - barHeight,
                getWidth(), getHeight());

        screen.drawSelectKey(g, 0,
                getHeight() - barHeight);
        screen.drawBackKey(g,
                getWidth() - buttonWidth,
                getHeight() - barHeight);
    }

    /** Returns whether the dialog has finished. */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Handles key input for dialog navigation.
     *
     * @param keyCode the pressed key code
     */
    public final void keyPressed(int keyCode) {
        // -6 and -7 are the left and right soft keys
        if (keyCode == -6) {
            advance();
        } else if (keyCode == -7) {
            goBack();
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
                    advance();
                    break;
            }
            // Also runs after FIRE, even when advance has already handed off to the main screen.
            repaint(innerX, innerY, innerWidth, innerHeight);
        }
    }

    /** Advances to the next dialog level. */
    private void advance() {
        // True covers both a new level and the end of the dialog. False means there is no next
        // level.
        if (loadStep(true, menu.getSelectedIndex())) {
            if (finished) {
                screen.onDialogFinished();
            } else {
                repaint();
            }
        } else {
            screen.showDialogResult(dialogStore);
        }
    }

    /** Goes back to the previous dialog level. */
    private void goBack() {
        if (loadStep(false, menu.getSelectedIndex())) {
            repaint();
        } else {
            // The store is closed before the main screen closes the dialog.
            dialogStore.close();
            dialogStore = null;
            screen.closeDialog();
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (y >= getHeight() - barHeight
                && y <= getHeight()) {
            if (x >= 0 && x <= buttonWidth) {
                advance();
                return;
            } else if (x >= getWidth() - buttonWidth
                    && x <= getWidth()) {
                goBack();
                return;
            }
        }

        int action = menu.handlePointer(x, y);
        if (action == 1) {
            advance();
        } else if (action == 0) {
            repaint();
        }
    }
}
