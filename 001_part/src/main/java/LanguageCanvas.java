/*
 * Shows a full-screen menu for picking one of twelve mode codes from a list. The constructor sizes
 * a ListWidget to the area above a bottom bar whose height comes from the screen, then gives it a
 * title and the codes. paint draws the list first and then the bar, with an OK image at the left
 * and a back image at the right. Keys and taps either move the list cursor or pass the selected
 * index to screen.selectMode; the back key or the right part of the bar calls
 * screen.showDictionary instead.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LanguageCanvas extends Canvas {
    
    private final int width;
    private final StringBuffer title;
    private int height;
    private StringBuffer[] languages;
    private mainScreen screen = null;
    private ListWidget list = null;
    private int selectedIndex;

    public LanguageCanvas(mainScreen s) {

        this.getHeight();
        width = this.getWidth();
        languages = new StringBuffer[12];

        this.setFullScreenMode(true);
        screen = s;
        height = this.getHeight();
        title = new StringBuffer();
        title.append("\u8bf7\u9009\u62e9\u8f93\u5165\u6cd5");
        list = new ListWidget(0);
        // Sets the bounds before setHeader, because setHeader reuses the content height stored
        // here to count the visible rows.
        list.setBounds(0, 0, width, this.height - screen.imageHeight);
        list.setHeader(title);
        // The position of each code here is the index later passed to selectMode, so reordering
        // these appends changes which mode each entry selects.
        for (int i = 0; i < 12; i++) {
            languages[i] = new StringBuffer();
        }
        languages[0].append("EN");
        languages[1].append("PY");
        languages[2].append("KR");
        languages[3].append("DE");
        languages[4].append("FR");
        languages[5].append("RU");
        languages[6].append("JP");
        languages[7].append("JPHK");
        languages[8].append("ES");
        languages[9].append("PT");
        languages[10].append("IT");
        languages[11].append("NL");

        list.setItems(languages);
        list.enable();

    }

    protected final void paint(Graphics g) {

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        list.draw(g);
        g.setColor(200, 200, 200);
        g.fillRect(0, height - screen.imageHeight, width, 20);
        screen.drawOkImage(g, 0, height - screen.imageHeight);
        screen.drawBackImage(g, width - 40, height - screen.imageHeight);
    }

    protected final void keyPressed(int i) {
        switch (this.getGameAction(i)) {
            case UP: {
                list.selectPrevious();
                selectedIndex = list.getSelectedIndex();
                repaint();
                break;
            }
            case DOWN: {
                list.selectNext();
                selectedIndex = list.getSelectedIndex();
                repaint();
                break;
            }
            case FIRE: {
                selectedIndex = list.getSelectedIndex();
                screen.selectMode(selectedIndex);
                break;
            }
        }
        // Raw key codes are checked after the game-action switch. -6 acts like the left OK region
        // of the bar, and -7 like the right back region.
        if (i == -7) {
            screen.showDictionary();
            return;
        } else if (i == -6) {
            int selectedIndex = list.getSelectedIndex();
            screen.selectMode(selectedIndex);
            return;
        }
    }

    protected final void pointerPressed(int x, int y) {
        int p = 0;

        p = list.handlePointer(x, y);
        if (p == 1) {
            selectedIndex = list.getSelectedIndex();
            screen.selectMode(selectedIndex);
        }
        repaint();

        // The list area ends exactly where the bottom bar starts, so a tap reaches either the list
        // or one of these bar regions, never both.
        if ((x > 0) && (x < 50) && (y > height - screen.imageHeight)) {
            int selectedIndex = list.getSelectedIndex();
            screen.selectMode(selectedIndex);
            return;
        } else if (x > width - 35 && y > height - screen.imageHeight) {
            screen.showDictionary();
            return;
        }
    }
}
