/*
 * Draws a full-screen start menu of four icon-and-label buttons in a two-by-two grid between a
 * title bar and a bottom toolbar, and turns key presses and taps into calls on the screen object
 * passed in. The constructor loads every image and fixes the grid geometry once. paint reads that
 * geometry and the selection field, which keyPressed changes and activateSelection reads. Grid
 * taps and the FIRE key open a screen at once, while the left soft key or left toolbar area opens
 * whichever button is selected. The right soft key or right toolbar area ends the MIDlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu canvas with four icon buttons laid out in a two-by-two grid.
 */
public final class MainMenuCanvas extends Canvas {
    /**
     * Slots 0 to 3 hold the plain icon of each button in grid order (top-left, top-right,
     * bottom-left, bottom-right), and slots 4 to 7 hold the variant that paint draws for the
     * selected button; labelImages follows the same layout.
     */
    private Image[] iconImages;
    private Image[] labelImages;
    /**
     * Index of the selected button, kept in 0 to 3 by keyPressed; 0 and 1 are the top row, 2 and 3
     * the bottom row.
     */
    private int selection;
    private int contentHeight;
    private int screenWidth = getWidth();
    private final int screenHeight;
    private final int buttonHeight;
    private final int iconPadding;
    private final int rowGap;
    private final int rowTop;
    private final int colLeft;
    private mainScreen screen = null;

    public MainMenuCanvas(mainScreen s) {
        super();
        setFullScreenMode(true);
        screen = s;
        // One try covers every load, so the first image that throws IOException stops the rest,
        // and the entries from that one on stay null; the exception is printed and construction
        // goes on.
        try {
            iconImages = new Image[8];
            labelImages = new Image[8];

            iconImages[0] = Image.createImage("/tup/icon121.png");
            iconImages[1] = Image.createImage("/tup/icon122.png");
            iconImages[2] = Image.createImage("/tup/icon123.png");
            iconImages[3] = Image.createImage("/tup/icon124.png");
            iconImages[4] = Image.createImage("/tup/icon121_1.png");
            iconImages[5] = Image.createImage("/tup/icon122_1.png");
            iconImages[6] = Image.createImage("/tup/icon123_1.png");
            iconImages[7] = Image.createImage("/tup/icon124_1.png");

            // Runs between icon and label loading and sits inside the try, so it is skipped when
            // any icon fails to load.
            screen.initBars();

            labelImages[0] = Image.createImage("/tup/dic.png");
            labelImages[1] = Image.createImage("/tup/dig.png");
            labelImages[2] = Image.createImage("/tup/set.png");
            labelImages[3] = Image.createImage("/tup/help.png");

            labelImages[4] = Image.createImage("/tup/dic1.png");
            labelImages[5] = Image.createImage("/tup/dig1.png");
            labelImages[6] = Image.createImage("/tup/set1.png");
            labelImages[7] = Image.createImage("/tup/help1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        screenHeight = getHeight();
        // Height below the title bar.
        contentHeight = screenHeight - screen.titleHeight;
        buttonHeight = 25;
        // Offset of the icon from its label's left edge inside a 60-pixel column: (60 - 25) / 2 =
        // 17 with integer division.
        iconPadding = (60 - buttonHeight) / 2;
        rowGap = 5;
        // Shift binds looser than addition, so the subtracted term is (25 + 5 + 17) << 1 = 94, the
        // height of two icon-and-label rows; a quarter of the space left over becomes the top gap
        // of each row. For example, a 320-pixel screen with a 20-pixel title and a 12-pixel bar
        // gives (320 - 20 - 12 - 94) / 4 = 48.
        rowTop = (screenHeight - screen.titleHeight - screen.barHeight
                - (buttonHeight + rowGap + 17 << 1)) / 4;
        // Two 60-pixel columns use 120 pixels, and a quarter of the rest indents each column; on a
        // 240-pixel screen (240 - 120) / 4 = 30 puts the columns at x = 30 and x = 150.
        colLeft = (screenWidth - 120) / 4;
        selection = 0;
    }

    protected final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        // Sets the clip to the whole screen, so the full menu is redrawn even when a smaller area
        // was asked to repaint.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.setColor(200, 200, 200);
        g.fillRect(0, 0, screenWidth, screen.titleHeight);
        screen.drawTitle(g, 0, 0, screenWidth);

        g.setColor(0x000000);
        // The fill starts at titleHeight but is a full screen height tall, so it runs past the
        // bottom edge, where the clip cuts it; the toolbar drawn last covers its lowest strip.
        g.fillRect(0, screen.titleHeight, screenWidth, screenHeight);

        // Every case draws the same eight images at the same places and differs only in which
        // button uses its index-plus-4 variant; a selection outside 0 to 3 would draw no buttons.
        switch (selection) {
            case 0:
                // First item highlighted
                g.drawImage(iconImages[4], iconPadding + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[4], colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                // The right column is the left column shifted by half the screen width.
                g.drawImage(iconImages[1],
                        iconPadding + screenWidth / 2 + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[1], screenWidth / 2 + colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                // Bottom-row y is measured from half the screen height and, unlike the top row,
                // does not add titleHeight; its labels sit rowGap + buttonHeight = 30 pixels below
                // the icon, as in the top row.
                g.drawImage(iconImages[2], iconPadding + colLeft,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[3],
                        iconPadding + colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[2], colLeft,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[3],
                        colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                // Second item highlighted
                g.drawImage(iconImages[0], iconPadding + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[0], colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[5],
                        iconPadding + screenWidth / 2 + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[5], screenWidth / 2 + colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[2], iconPadding + colLeft,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[3],
                        iconPadding + colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[2], colLeft,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[3],
                        colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                // Third item highlighted
                g.drawImage(iconImages[0], iconPadding + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[0], colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[1],
                        iconPadding + screenWidth / 2 + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[1], screenWidth / 2 + colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[6], iconPadding + colLeft,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[3],
                        iconPadding + colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[6], colLeft,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[3],
                        colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                // Fourth item highlighted
                g.drawImage(iconImages[0], iconPadding + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[0], colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[1],
                        iconPadding + screenWidth / 2 + colLeft,
                        rowTop + screen.titleHeight, Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[1], screenWidth / 2 + colLeft,
                        rowTop + rowGap + buttonHeight + screen.titleHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[2], iconPadding + colLeft,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(iconImages[7],
                        iconPadding + colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[2], colLeft,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(labelImages[7],
                        colLeft + screenWidth / 2,
                        screenHeight / 2 + rowTop + rowGap + buttonHeight,
                        Graphics.TOP | Graphics.LEFT);
                break;
        }

        // Bottom toolbar
        g.setColor(200, 200, 200);
        // Drawn after the grid so it lies above anything that reaches the bar.
        g.fillRect(0, screenHeight - screen.barHeight,
                screenWidth, screen.barHeight);
        screen.drawSelectKey(g, 0, screenHeight - screen.barHeight);
        // The exit key is drawn 32 pixels from the right edge, while pointerPressed accepts taps
        // in the rightmost 35 pixels.
        screen.drawExitKey(g, screenWidth - 32,
                screenHeight - screen.barHeight);
    }

    /**
     * Game actions are handled first and the raw soft-key codes are checked after the switch, so a
     * single key press can reach both.
     */
    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            // UP and DOWN act the same: with only two rows, moving either way swaps rows and keeps
            // the column, pairing 0 with 2 and 1 with 3.
            case UP:
                if (selection == 0 || selection == 1) {
                    selection += 2;
                } else if (selection == 2 || selection == 3) {
                    selection -= 2;
                }
                repaint();
                break;

            case DOWN:
                if (selection == 0 || selection == 1) {
                    selection += 2;
                } else if (selection == 2 || selection == 3) {
                    selection -= 2;
                }
                repaint();
                break;

            // LEFT and RIGHT step through all four buttons in reading order and wrap, so LEFT from
            // 0 goes to 3 and RIGHT from 3 back to 0, crossing rows at the column ends.
            case LEFT:
                selection--;
                if (selection < 0) {
                    selection = 3;
                }
                repaint();
                break;

            case RIGHT:
                selection++;
                if (selection > 3) {
                    selection = 0;
                }
                repaint();
                break;

            // Opens the screen for the selected button without repainting this canvas; unlike
            // activateSelection, this path does not call System.gc before showDialogs.
            case FIRE:
                if (selection == 0) {
                    screen.showDictionary(-1, screen);
                } else if (selection == 1) {
                    screen.showDialogs();
                } else if (selection == 2) {
                    screen.showSettings();
                } else if (selection == 3) {
                    screen.showHelp();
                }
                break;
        }

        // -6 and -7 are the left and right soft keys
        if (keyCode == -6) {
            // The left soft key opens the selected button through activateSelection.
            activateSelection();
        } else if (keyCode == -7) {
            // destroyApp runs the MIDlet's own cleanup before notifyDestroyed tells the
            // application manager that the MIDlet has ended.
            screen.destroyApp(true);
            screen.notifyDestroyed();
        }
    }

    /**
     * Taps never change selection: a grid tap opens its button directly, and only the left toolbar
     * area uses the current selection.
     */
    protected final void pointerPressed(int x, int y) {
        // Hit boxes are 60 pixels wide, one column, and 85 pixels tall (60 + rowGap + 20), from the
        // top of the icon as paint draws it. All bounds are strict, so a tap exactly on a box edge matches nothing. Boxes are tested in
        // order and the first match wins.
        if (x > colLeft && x < colLeft + 60
                && y > rowTop + screen.titleHeight && y < rowTop + screen.titleHeight + 60 + rowGap + 20) {
            screen.showDictionary(-1, screen);
        } else if (x > colLeft + screenWidth / 2
                && x < colLeft + 60 + screenWidth / 2
                && y > rowTop + screen.titleHeight && y < rowTop + screen.titleHeight + 60 + rowGap + 20) {
            // Requests garbage collection before opening the dialog list, as activateSelection
            // does.
            System.gc();
            screen.showDialogs();
        } else if (x > colLeft && x < colLeft + 60
                && y > screenHeight / 2 + rowTop
                && y < screenHeight / 2 + rowTop + 60 + rowGap + 20) {
            screen.showSettings();
        } else if (x > colLeft + screenWidth / 2
                && x < colLeft + 60 + screenWidth / 2
                && y > screenHeight / 2 + rowTop
                && y < screenHeight / 2 + rowTop + 60 + rowGap + 20) {
            screen.showHelp();
        } else if (x > 0 && x < 35 && y > screenHeight - screen.barHeight) {
            // Tapping the leftmost 35 pixels of the toolbar row, strictly below its top edge, acts
            // like the left soft key.
            activateSelection();
        } else if (x > screenWidth - 35 && y > screenHeight - screen.barHeight) {
            // Tapping the rightmost 35 pixels of the toolbar row ends the MIDlet in the same order
            // as the right soft key.
            screen.destroyApp(true);
            screen.notifyDestroyed();
        }
    }

    /**
     * Maps selection 0 to 3 onto the dictionary, dialog list, settings and help screens; any other
     * value does nothing. The dictionary is opened with -1 and the screen object itself, as on
     * every other path that opens it.
     */
    private void activateSelection() {
        if (selection == 0) {
            screen.showDictionary(-1, screen);
        } else if (selection == 1) {
            System.gc();
            screen.showDialogs();
        } else if (selection == 2) {
            screen.showSettings();
        } else if (selection == 3) {
            screen.showHelp();
        }
    }
}
