/*
 * Draws a four-cell home menu in a 2x2 grid under a header drawn by mainScreen, with a grey bar at
 * the bottom that holds OK at the left and Exit at the right. selection runs from 0 to 3 in
 * reading order (top-left, top-right, bottom-left, bottom-right) and picks which cell paint draws
 * with its highlighted icon and caption. Keys move the selection, and FIRE, the left soft key or
 * the OK tap run the selected cell's action on mainScreen. A tap on a cell runs that cell's action
 * directly. The right soft key or an Exit tap calls destroyApp(true) and then notifyDestroyed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HomeCanvas extends Canvas {
    private final int height;
    private int width = this.getWidth();
    /**
     * Entries 0-3 are the normal icons for cells 0-3 and entries 4-7 are the highlighted ones, so
     * cell n when highlighted uses icons[n + 4].
     */
    private Image[] icons;
    /**
     * Captions follow the same layout as icons: n for the plain caption, n + 4 for the highlighted
     * one.
     */
    private Image[] labelImages;
    /**
     * This is the cell width and icon height, 60 px. The hit boxes in pointerPressed use it too.
     */
    private final int buttonSize;
    /**
     * This is the icon's horizontal shift within its cell, (60 - buttonSize) / 2, which is 0 while
     * buttonSize is 60.
     */
    private final int iconOffset;
    private final int gap;
    /**
     * The top row starts at startY + headerHeight and the bottom row at height / 2 + startY.
     */
    private final int startY;
    /**
     * The left column starts at startX and the right column at width / 2 + startX.
     */
    private final int startX;
    private int panelHeight;
    private int selection;
    private mainScreen screen = null;
    
    public HomeCanvas(mainScreen screen) {
        this.setFullScreenMode(true);
        this.screen = screen;

        // An IOException from any load skips the rest of this block, including screen.loadImages,
        // and leaves the remaining slots null.
        try {
            this.icons = new Image[8];
            this.labelImages = new Image[8];
            this.icons[0] = Image.createImage("/tup/icon1.png");
            this.icons[1] = Image.createImage("/tup/icon2.png");
            this.icons[2] = Image.createImage("/tup/icon3.png");
            this.icons[3] = Image.createImage("/tup/icon4.png");
            this.icons[4] = Image.createImage("/tup/icon1_1.png");
            this.icons[5] = Image.createImage("/tup/icon2_1.png");
            this.icons[6] = Image.createImage("/tup/icon3_1.png");
            this.icons[7] = Image.createImage("/tup/icon4_1.png");
            this.screen.loadImages();
            this.labelImages[0] = Image.createImage("/tup/dic.png");
            this.labelImages[1] = Image.createImage("/tup/dig.png");
            this.labelImages[2] = Image.createImage("/tup/set.png");
            this.labelImages[3] = Image.createImage("/tup/help.png");
            this.labelImages[4] = Image.createImage("/tup/dic1.png");
            this.labelImages[5] = Image.createImage("/tup/dig1.png");
            this.labelImages[6] = Image.createImage("/tup/set1.png");
            this.labelImages[7] = Image.createImage("/tup/help1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.height = this.getHeight();
        this.panelHeight = this.height - this.screen.headerHeight;
        this.buttonSize = 60;
        this.iconOffset = (60 - this.buttonSize) / 2;
        this.gap = 10;
        // Splits the height left after the header, the bottom bar and two rows into four parts.
        // Shift binds looser than +, so the rows take (60 + 10 + 17) << 1 = 174 px. With height
        // 320, headerHeight 30 and bottomBarHeight 20 this gives (320 - 30 - 20 - 174) / 4 = 24.
        this.startY = (this.height - this.screen.headerHeight - this.screen.bottomBarHeight -
                       (this.buttonSize + this.gap + 17 << 1)) / 4; 
        // This centres two 60 px columns. With width 240, (240 - 120) / 4 = 30, so the columns
        // start at x 30 and 150, with 30 px on each side and 60 px between them.
        this.startX = (this.width - 120) / 4;
        this.selection = 0;
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, this.width, this.height);
        graphics.fillRect(0, 0, this.width, this.height);
        this.screen.drawHeader(graphics, 0, 0, this.getWidth());
        graphics.fillRect(0, this.screen.headerHeight, this.width, this.height);
        // Each case swaps in the highlighted icon and caption for one cell.
        switch(this.selection){
            case 0:
                graphics.drawImage(this.icons[4], this.iconOffset + this.startX,
                                  this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                // Captions sit gap + buttonSize = 70 px below the top of their icon, at the
                // column's x without iconOffset.
                graphics.drawImage(this.labelImages[4], this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[1], this.iconOffset + this.width / 2 + this
                          .startX, this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[1], this.width / 2 + this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                // The bottom row is placed from height / 2 rather than from the header, so its
                // position does not depend on headerHeight.
                graphics.drawImage(this.icons[2], this.iconOffset + this.startX, this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[3], this.iconOffset + this.startX + this
                          .width / 2,
                                  this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[2], this.startX, this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[3], this.startX + this.width / 2,
                                  this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                graphics.drawImage(this.icons[0], this.iconOffset + this.startX,
                                  this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[0], this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[5], this.iconOffset + this.width / 2 + this
                          .startX, this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[5], this.width / 2 + this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[2], this.iconOffset + this.startX, this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[3], this.iconOffset + this.startX + this
                          .width / 2,
                                  this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[2], this.startX, this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[3], this.startX + this.width / 2,
                                  this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                graphics.drawImage(this.icons[0], this.iconOffset + this.startX,
                                  this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[0], this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[1], this.iconOffset + this.width / 2 + this
                          .startX, this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[1], this.width / 2 + this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[6], this.iconOffset + this.startX, this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[3], this.iconOffset + this.startX + this
                          .width / 2,
                                  this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[6], this.startX, this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[3], this.startX + this.width / 2,
                                  this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                graphics.drawImage(this.icons[0], this.iconOffset + this.startX,
                                  this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[0], this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[1], this.iconOffset + this.width / 2 + this
                          .startX, this.startY + this.screen.headerHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[1], this.width / 2 + this.startX,
                                  this.startY + this.gap + this.buttonSize +
                                          this.screen.headerHeight,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[2], this.iconOffset + this.startX, this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.icons[7], this.iconOffset + this.startX + this
                          .width / 2,
                                  this.height / 2 + this.startY, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[2], this.startX, this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.labelImages[7], this.startX + this.width / 2,
                                  this.height / 2 + this.startY + this.gap +
                                          this.buttonSize,
                                  Graphics.TOP | Graphics.LEFT);
        }

        // The bottom bar is bottomBarHeight tall and spans the full width.
        graphics.setColor(200, 200, 200);
        graphics.fillRect(0, this.height - this.screen.bottomBarHeight, this.width,
                      this.screen.bottomBarHeight);
        // OK is drawn at the bar's left edge and Exit 40 px from the right. pointerPressed tests
        // narrower 35 px zones at each end.
        this.screen.drawOk(graphics, 0, this.height - this.screen.bottomBarHeight);
        this.screen.drawExit(graphics, this.width - 40, this.height - this.screen.bottomBarHeight);
    }

    protected final void keyPressed(int keyCode) {
        switch(this.getGameAction(keyCode)) {
            // UP and DOWN both flip between rows in the same column: 0 <-> 2 and 1 <-> 3.
            case UP:
                if (this.selection != 0 && this.selection != 1) {
                    if (this.selection == 2 || this.selection == 3) {
                        this.selection -= 2;
                    }
                } else {
                    this.selection += 2;
                }

                this.repaint();
                break;
            // LEFT and RIGHT step through all four cells in reading order and wrap. RIGHT from 1
            // goes to 2, the bottom-left cell, and LEFT from 0 goes to 3.
            case LEFT:
                --this.selection;
                if (this.selection < 0) {
                    this.selection = 3;
                }

                this.repaint();
                break;
            case RIGHT:
                ++this.selection;
                if (this.selection > 3) {
                    this.selection = 0;
                }

                this.repaint();
                break;
            case DOWN:
                if (this.selection != 0 && this.selection != 1) {
                    if (this.selection == 2 || this.selection == 3) {
                        this.selection -= 2;
                    }
                } else {
                    this.selection += 2;
                }

                this.repaint();
                break;
            // FIRE runs the same actions as activateSelection, except that it skips the
            // System.gc() call before showSceneDialog.
            case FIRE:
                if (this.selection == 0) {
                    this.screen.openDictionary(-1, this.screen);
                    break;
                }

                if (this.selection == 1) {
                    this.screen.showSceneDialog();
                    break;
                }

                if (this.selection == 2) {
                    this.screen.showSettings();
                    break;
                }

                if (this.selection == 3) {
                    this.screen.showAbout();
                }
                break;
        }

        // -6 and -7 are the left and right soft keys
        if (keyCode == -6) {
            this.activateSelection();
        }else
        if (keyCode == -7) {
            // Cleanup runs in destroyApp(true) before notifyDestroyed reports the MIDlet as
            // destroyed.
            this.screen.destroyApp(true);
            this.screen.notifyDestroyed();
        }

    }

    /**
     * Each button's hit box is buttonSize wide and buttonSize + gap + 20 = 90 px tall from the top
     * of the icon as paint draws it, so a tap on the caption under the icon also counts.
     */
    protected final void pointerPressed(int x, int y) {
        // The bounds are strict, so a tap on a box's exact edge misses. With startX 30 and width
        // 240, the top-left box spans x 31..89 and the top-right box spans x 151..209.
        if (x > this.startX && x < this.startX + this.buttonSize && y > this.startY + this.screen.headerHeight &&
            y < this.startY + this.screen.headerHeight + this.buttonSize + this.gap + 20) {
            this.screen.openDictionary(-1,this.screen);
        } else {
            if (x > this.startX + this.width / 2 &&
                x < this.startX + this.buttonSize + this.width / 2 && y > this.startY + this.screen.headerHeight &&
                y < this.startY + this.screen.headerHeight + this.buttonSize + this.gap + 20) {
                // A tap here calls System.gc() before showSceneDialog, as activateSelection does.
                System.gc();
                this.screen.showSceneDialog();
                return;
            }

            // The bottom-row boxes start at height / 2 + startY, matching where paint draws those
            // icons.
            if (x > this.startX && x < this.startX + this.buttonSize && y > this.height / 2 + this.startY &&
                y < this.height / 2 + this.startY + this.buttonSize + this.gap + 20) {
                this.screen.showSettings();
            } else {
                if (x > this.startX + this.width / 2 &&
                    x < this.startX + this.buttonSize + this.width / 2 && y > this.height / 2 + this.startY &&
                    y < this.height / 2 + this.startY + this.buttonSize + this.gap + 20) {
                    this.screen.showAbout();
                } else {
                    // Bar taps are tested only when no cell matched. x 1..34 below the bar's top
                    // edge runs the selected cell's action, and x above width - 35 exits.
                    if (x > 0 && x < 35 && y > this.height - this.screen.bottomBarHeight) {
                        this.activateSelection();
                        return;
                    }

                    if (x > this.width - 35 && y > this.height - this.screen.bottomBarHeight) {
                        this.screen.destroyApp(true);
                        this.screen.notifyDestroyed();
                    }
                }

            }
        }
    }

    /**
     * Runs the highlighted cell's action. The left soft key and the OK tap both call it.
     */
    private void activateSelection() {
        if (this.selection == 0) {
            this.screen.openDictionary(-1,this.screen);
        } else if (this.selection == 1) {
            System.gc();
            this.screen.showSceneDialog();
        } else if (this.selection == 2) {
            this.screen.showSettings();
        } else
            if (this.selection == 3) {
                this.screen.showAbout();
            }
    }
}
