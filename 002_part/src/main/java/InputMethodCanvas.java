/*
 * Lets the user pick one of twelve input-mode entries from a CandidateList under a fixed title,
 * with OK and Back drawn in a grey bar at the bottom. Every way of confirming passes the list's
 * selected index to screen.openMode: FIRE, the left soft key, a list tap that returns 1, or a tap
 * at the bar's left. The right soft key or a tap at the bar's right returns through
 * showDictionary.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InputMethodCanvas extends Canvas {
    private final int width = this.getWidth();
    private int height;
    private CandidateList inputPicker;
    private final StringBuffer title;
    private StringBuffer[] labels;
    /**
     * This is a copy of the list's selection, refreshed on each move and before confirming.
     */
    private int selectedIndex;
    private mainScreen screen;
    
    public InputMethodCanvas(mainScreen screen) {
        this.setFullScreenMode(true);
        this.screen = screen;
        this.height = this.getHeight();
        this.title = new StringBuffer();
        this.title.append("请选择输入法");
        this.inputPicker = new CandidateList(0);
        // The list stops above the bottom bar, which is bottomBarHeight tall.
        this.inputPicker.setBounds(0, 0, this.width, this.height - this.screen.bottomBarHeight);
        this.inputPicker.setTitle(this.title);
        // The label order fixes the indexes that openMode receives, from 0 for the first entry to
        // 11 for the last. Reordering the labels changes that mapping.
        this.labels = new StringBuffer[12];

        for(int i = 0; i < this.labels.length; ++i) {
            this.labels[i] = new StringBuffer();
        }

        this.labels[0].append("EN");
        this.labels[1].append("PY");
        this.labels[2].append("KR");
        this.labels[3].append("DE");
        this.labels[4].append("FR");
        this.labels[5].append("RU");
        this.labels[6].append("JP");
        this.labels[7].append("JPHK");
        this.labels[8].append("ES");
        this.labels[9].append("PT");
        this.labels[10].append("IT");
        this.labels[11].append("NL");
        this.inputPicker.setItems(this.labels);
        this.inputPicker.layout();
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.width, this.height);
        this.inputPicker.draw(graphics);
        graphics.setColor(200, 200, 200);
        graphics.fillRect(0, this.height - this.screen.bottomBarHeight, this.width, 20);
        this.screen.drawOk(graphics, 0, this.height - this.screen.bottomBarHeight);
        this.screen.drawBack(graphics, this.width - 40, this.height - this.screen.bottomBarHeight);
    }

    /**
     * FIRE is the last case, so it needs no break. The soft-key checks below still run for every
     * key.
     */
    protected final void keyPressed(int keyCode) {
        switch(this.getGameAction(keyCode)) {
            case UP:
                this.inputPicker.moveUp();
                this.selectedIndex = this.inputPicker.getSelectedIndex();
                this.repaint();
                break;
            case DOWN:
                this.inputPicker.moveDown();
                this.selectedIndex = this.inputPicker.getSelectedIndex();
                this.repaint();
                break;
            case FIRE:
                this.selectedIndex = this.inputPicker.getSelectedIndex();
                this.screen.openMode(this.selectedIndex);
        }

        // -7 is the right soft key, -6 the left one
        if (keyCode == -7) {
            this.screen.showDictionary();
        }else
        if (keyCode == -6) {
            int index = this.inputPicker.getSelectedIndex();
            this.screen.openMode(index);
        }

    }

    protected final void pointerPressed(int x, int y) {
        // A list hit of 1 confirms at once. The canvas is then repainted whatever the hit was,
        // before the bar tests run.
        if (this.inputPicker.handlePointer(x, y) == 1) {
            this.selectedIndex = this.inputPicker.getSelectedIndex();
            this.screen.openMode(this.selectedIndex);
        }

        this.repaint();
        // Both bar zones need y below the bar's top edge. x 1..49 confirms the current selection
        // and x above width - 35 goes back.
        if (x > 0 && x < 50 && y > this.height - this.screen.bottomBarHeight) {
            int index = this.inputPicker.getSelectedIndex();
            this.screen.openMode(index);
        } else {
            if (x > this.width - 35 && y > this.height - this.screen.bottomBarHeight) {
                this.screen.showDictionary();
            }

        }
    }
}
