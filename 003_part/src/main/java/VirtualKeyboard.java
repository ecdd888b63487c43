/*
 * Implements a full-screen MIDP Canvas with a 42-key on-screen QWERTY keyboard, a composition row
 * that shows a window of buffered characters, a field holding the committed text, and a candidate
 * list, all driven by phone keys and touch. keyPressed and pointerPressed mostly move state: the
 * highlighted key in selectedKey, the composition cursor in cursorIndex and cursorOffset, and the
 * focus in mode. FIRE, the centre soft key and taps on keys or the composition row all go through
 * commitSelection. commitSelection feeds keyboard characters to InputBuffer, appends picked
 * characters to the static typedText and asks TextSource for fresh candidates, which CandidateList
 * shows. paint redraws everything from that state, and the static fields are shared by every
 * instance. Only the three-argument constructor builds the layout, key tables and helpers that
 * paint and the handlers use.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Canvas so the handlers receive raw key codes and pointer positions; paint does all
 * drawing from the fields below.
 */
public final class VirtualKeyboard extends Canvas{

    /**
     * Index of the highlighted key, 0 to 41, used for keyRects and for both character tables. It
     * is static, so every instance and outside code see the same value, and each construction
     * resets it.
     */
    public static int selectedKey = 0;
    /**
     * Committed text, shown in the field at the top and passed to TextSource.lookup for
     * candidates. It is static and shared; setText replaces the object, while release empties it
     * in place.
     */
    public static StringBuffer typedText = new StringBuffer();
    /**
     * Position in inputBuffer.buffer and inputBuffer.source of the character under the composition
     * cursor. It moves with cursorIndex; RIGHT caps it at buffer.length() - 2 and LEFT floors it
     * at 0.
     */
    private int cursorOffset;
    /**
     * Slot of the composition cursor inside the visible window, normally 1 to InputBuffer.layout.
     * Taps can also set 0 or layout + 1, which commitSelection treats as scroll requests.
     */
    private int cursorIndex;
    /**
     * One {x, y, width} triple per key, in the same order as upperKeys and lowerKeys. It is
     * static, so building or clearing it in one instance affects all of them.
     */
    private static int[][] keyRects;
    // 0: on-screen keyboard, 1: composition row, 3: candidate list
    private int mode;
    /**
     * Chooses upperKeys over lowerKeys for letters. It is toggled by the key at index 21 and
     * mirrored in InputMode's sub-mode.
     */
    public static boolean shiftActive;
    private char[] upperKeys;
    private char[] lowerKeys;
    /**
     * Drawing positions that paint zeroes and then advances: charOffset in pixels for the
     * composing glyphs, charPosH in glyphs for the visible window, and drawCursorX in pixels for
     * the typed text and its caret.
     */
    private int charOffset;
    private int charPosH;
    private int drawCursorX;
    /**
     * Character last passed to inputBuffer.insertChar, taken from the table that shiftActive
     * selects.
     */
    private char pendingKey;
    /**
     * Static character that commitSelection checks right after each insertChar; a non-zero value
     * is appended to typedText and then reset to 0.
     */
    public static char pendingChar = '\0';
    private int shiftWidth;
    /**
     * Scroll flags passed to inputMode.drawMode. The handlers set atEnd when characters lie beyond
     * the visible window and atStart once cursorOffset has passed the first layout characters.
     * commitSelection scrolls from slot 0 only when atStart is set, and from slot layout + 1 only
     * when atEnd is set.
     */
    public static boolean atEnd;
    public static boolean atStart;
    /**
     * Set by pointerPressed: true when the tap hit a keyboard row, false when it hit the
     * composition row. It decides how the tap is applied.
     */
    private boolean keyRowTapped;
    /**
     * Marks that a composition-row tap led to commitSelection. That call takes the tap branch and
     * clears the flag, unless pendingWrap is set; then nothing is appended and the flag stays set.
     */
    private boolean pendingCommit;
    /**
     * Set when a composition-row tap would move cursorOffset outside the buffer; commitSelection
     * then appends nothing. The next tap clears it before its own range checks.
     */
    private boolean pendingWrap;
    /**
     * Icon drawn at the left of the text field; it stays null if loading fails.
     */
    private Image dictIcon = null;
    private int canvasHeight;
    /**
     * Bottom of the area between the status bar and the soft-key bar: canvasHeight - statusHeight
     * - softKeyHeight.
     */
    private int bottomEdge;
    /**
     * Read while fields are initialized, which happens before the constructor body calls
     * setFullScreenMode(true); the height is read only after that call.
     */
    private final int canvasWidth = getWidth();
    /**
     * Left x of the 120-px-wide keyboard and composition row, centred on the canvas: on a 240-px
     * canvas it is 60.
     */
    private final int leftMargin = (canvasWidth - 120) / 2;
    private int rowTop;
    private final int textLeft = leftMargin;
    private int barTop;
    /**
     * Width of the text-field frame that starts at x = 20, leaving 2 px at the right: 240 - 22 =
     * 218 on a 240-px canvas.
     */
    private final int barWidth = canvasWidth - 4 - 16 - 2;
    private int iconTop;
    private int fieldTop;
    private int listHeight;
    /**
     * Candidate list width, starting at x = 2 and leaving 2 px on the right.
     */
    private final int listWidth = canvasWidth - 4;
    private int listTop;
    /**
     * Supplies the mode id and sub-mode that change key behaviour; mode id 1 limits keyboard
     * navigation to keys 10 and 41.
     */
    private InputMode inputMode = InputMode.create();
    /**
     * Source of the start text and of the candidate pages shown in candidateList; release releases
     * it and clears the field.
     */
    public TextSource textSource = null;
    /**
     * Holds the composition state that paint draws and the handlers edit: chars, composing,
     * buffer, source and the visible window.
     */
    private InputBuffer inputBuffer = null;
    /**
     * Candidate list drawn inside the rectangle set in the constructor; mode 3 gives it key focus.
     */
    private CandidateList candidateList = null;

    /**
     * Owner screen: it provides the status and soft-key heights, draws the header and footer, and
     * handles the soft keys and enter.
     */
    private mainScreen screen = null;
    
    /**
     * Builds nothing; the layout, key tables and helpers exist only after the three-argument
     * constructor.
     */
    public VirtualKeyboard() {
    }
    
    /**
     * Computes the layout from the canvas height and the screen's bar heights, picks the start
     * key, builds the key tables and helpers, and fills the candidate list with the source's
     * defaults. With height 320, statusHeight 20 and softKeyHeight 30: bottomEdge is 270, barTop
     * 236, listHeight 198, fieldTop 22 and listTop 38, and the key rows start at y 260, 270, 280
     * and 290.
     */
    public VirtualKeyboard(int initialMode, mainScreen screen, TextSource source) {
        // Set before the height is read, so the layout is computed for full-screen mode.
        this.setFullScreenMode(true);
        this.screen = screen;
        this.canvasHeight = this.getHeight();
        this.bottomEdge = this.canvasHeight - this.screen.statusHeight - this.screen.softKeyHeight;
        // The composition row sits 54 px (one 14-px row plus four 10-px key rows) above
        // bottomEdge, moved down by the status height: canvasHeight - softKeyHeight - 54.
        this.barTop = this.bottomEdge - 40 - 14 + this.screen.statusHeight;
        this.rowTop = this.barTop + 0;
        //candidate list
        this.listHeight = this.bottomEdge - 2 - 16 - 40 - 14;
        this.fieldTop = 2 + this.screen.statusHeight;
        this.iconTop = 2 + this.screen.statusHeight;
        // The list starts just below the 16-px text field.
        this.listTop = this.fieldTop + 16;
        // Mode id 1 starts on key 10, since it only moves between keys 10 and 41; every other mode
        // id starts on key 0.
        if (this.inputMode.getModeId() != 1) {
            selectedKey = 0;
        } else if (this.inputMode.getModeId() == 1) {
            selectedKey = 10;
        }

        // Reset on each construction. The static flags are shared, so this also resets them for
        // any other instance.
        this.cursorOffset = 0;
        this.mode = 0;
        this.cursorIndex = 1;
        shiftActive = false;
        atEnd = false;
        atStart = false;
        this.pendingCommit = false;
        this.pendingWrap = false;

        // On IOException the stack trace is printed and dictIcon stays null.
        try {
            this.dictIcon = Image.createImage("/tup/DicBmp.PNG");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Four rows, 10 px apart, at canvasHeight - statusHeight - 40, -30, -20 and -10. Keys step
        // 10 px but are 11 px wide, so neighbours share a pixel. The rows hold indices 0–10,
        // 11–21, 22–31 and 32–41. The wide keys are 10 (backspace, 20 px), 21 (shift, 20 px), 31
        // (enter, 25 px) and 39 (space, 25 px); keys 40 and 41 sit at +98 and +105.
        keyRects = new int[][]{ 
                //the first line
                {this.leftMargin, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+10, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+20, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+30, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+40, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+50, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+60, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+70, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+80, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+90, this.bottomEdge+this.screen.softKeyHeight-40 , 11},
                {this.leftMargin+100, this.bottomEdge+this.screen.softKeyHeight-40 , 20},  //backspace
                //the second line
                {this.leftMargin, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+10, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+20, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+30, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+40, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+50, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+60, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+70, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+80, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+90, this.bottomEdge+this.screen.softKeyHeight-30 , 11},
                {this.leftMargin+100 , this.bottomEdge+this.screen.softKeyHeight-30 , 20},  //shift
                //the third line
                {this.leftMargin, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+10, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+20, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+30, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+40, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+50, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+60, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+70, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+80, this.bottomEdge+this.screen.softKeyHeight-20 , 11},
                {this.leftMargin+90, this.bottomEdge+this.screen.softKeyHeight-20 , 25},  //enter
                //the fourth line
                {this.leftMargin, this.bottomEdge+this.screen.softKeyHeight-10 , 11},
                {this.leftMargin+10, this.bottomEdge+this.screen.softKeyHeight-10 , 11},
                {this.leftMargin+20, this.bottomEdge+this.screen.softKeyHeight-10 , 11},
                {this.leftMargin+30, this.bottomEdge+this.screen.softKeyHeight-10 , 11},
                {this.leftMargin+40, this.bottomEdge+this.screen.softKeyHeight-10 , 11},
                {this.leftMargin+50, this.bottomEdge+this.screen.softKeyHeight-10 , 11},
                {this.leftMargin+60, this.bottomEdge+this.screen.softKeyHeight-10 , 11},
                {this.leftMargin+70, this.bottomEdge+this.screen.softKeyHeight-10 , 25},  //space
                {this.leftMargin + 80 +18, this.bottomEdge+this.screen.softKeyHeight-10 , 5},
                {this.leftMargin + 90 +15, this.bottomEdge+this.screen.softKeyHeight-10 , 15}};

        // Index-aligned with keyRects: '\b' at 10, '\0' at 21, 40 and 41, '\r' at 31 and ' ' at
        // 39. Digits and control characters match lowerKeys, so only the letters differ.
        upperKeys = new char[]{
                '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '\b', 
                'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'I', 'O', 'P', '\0', 
                'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L', '\r', 
                'Z', 'X', 'C', 'V', 'B', 'N', 'M',
                ' ', '\0', '\0'
                };

        // Used when shiftActive is false, and always for the digit keys 0–9, which commitSelection
        // appends straight to typedText.
        lowerKeys = new char[]{
                '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '\b', 
                'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', '\0', 
                'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', '\r', 
                'z', 'x', 'c', 'v', 'b', 'n', 'm', 
                ' ', '\0', '\0'
                };
        
        this.textSource = source;
        // An initialMode of -1 loads the source's text into the input mode before the mode id is
        // read, so modeId reflects that text.
        if (initialMode == -1) {
            this.inputMode.applyText(this.textSource.getText());
        }

        byte modeId = this.inputMode.getModeId();

        // shiftWidth is the gap before the first visible glyph in the composition row: 56 px for
        // layout 3, 14 px for layout 6, and 0 for any other layout.
        if (InputBuffer.layout == 3) {
            // Any layout other than 3 or 6 keeps shiftWidth at 0, and paint then draws no cursor
            // box for it.
            this.shiftWidth = 4 * 14;
        } else if (InputBuffer.layout == 6) {
            this.shiftWidth = 14;
        }
        // candidateList gets the rectangle (2, listTop, listWidth, listHeight), the same rectangle
        // the handlers repaint.
        this.inputBuffer = new InputBuffer();
        this.candidateList = new CandidateList(2);
        this.candidateList.setBounds(2, this.listTop, this.listWidth, this.listHeight);
        // Mode ids 0, 2–5 and 8–11 reset the buffer; ids 1, 6, 7 and any id above 11 leave it as
        // constructed.
        if (modeId == 0 || modeId == 8 || modeId == 2 || modeId == 3 || modeId == 4 || modeId == 5 || modeId == 9 || modeId == 10 || modeId == 11) {
            this.inputBuffer.reset();
        }

        // Without default candidates the constructor returns before setItems, leaving the list
        // without items.
        StringBuffer[] candidates = this.textSource.getDefaultCandidates();
        if (candidates == null) {
            return;
        }

        // clear is the same call '#' uses to leave the list, so the list starts in that state.
        this.candidateList.setItems(candidates);
        this.candidateList.clear();
    }

    /**
     * Replaces the shared typedText with a new buffer holding text, reloads candidates for it and
     * repaints the whole canvas. Code that held the old StringBuffer keeps the old object.
     */
    public final void setText(String text) {
        typedText = new StringBuffer(text);
        this.refreshCandidates();
        this.repaint();
    }

    /**
     * Releases the text source and drops the helpers, the mode and both tables. keyRects is
     * static, so every instance loses it.
     */
    public final void release() {
        if (this.textSource != null) {
            this.textSource.release();
            this.textSource = null;
        }

        if (this.inputBuffer != null) {
            this.inputBuffer = null;
        }

        if (this.candidateList != null) {
            this.candidateList = null;
        }

        this.inputMode = null;
        keyRects = null;
        this.upperKeys = null;
        this.lowerKeys = null;
        // Empties typedText in place instead of replacing it. delete(0, length - 1) leaves the
        // last character and deleteCharAt(0) removes it, so "abc" becomes "c" and then "".
        if (typedText.length() > 0) {
            typedText.delete(0, typedText.length() - 1);
            typedText.deleteCharAt(0);
        }
    }

    /**
     * Redraws the whole screen from the current state, from the bottom layer up: background, key
     * highlight, header, mode row, typed text, composition characters, visible window, candidate
     * list, cursor box, caret, frames and soft-key bar. Later drawing covers earlier drawing.
     */
    protected final void paint(Graphics g) {
        // These accumulate during one pass, so each paint starts them at 0.
        this.charOffset = 0;
        this.charPosH = 0;
        this.drawCursorX = 0;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.canvasWidth,this.canvasHeight);

        g.setColor(200, 200, 200);
        if (mode == 0) {
            // Only keyboard mode shows the highlight. It is 10 px tall, the row pitch, so it does
            // not cover the next row.
            g.fillRect(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][2], 10);
        }

        screen.drawHeader(g, 0, 0, this.getWidth());
        this.inputMode.drawMode(g, this.leftMargin, this.rowTop, atStart, atEnd);
        int i;
        // Blank or all-space text is skipped, leaving the caret at x = 25. Each glyph is placed at
        // 25 + drawCursorX, and drawCursorX then grows by that glyph's advance, so the caret ends
        // after the last glyph.
        if (typedText != null && !typedText.toString().trim().equals("")) {
            int length = typedText.length();

            for(i = 0; i < length; ++i) {
                GlyphRenderer.getInstance().drawGlyph(typedText.charAt(i), this.drawCursorX + 25, 2 + 1 + this.screen.statusHeight, g);
                this.drawCursorX += GlyphRenderer.getInstance().advance(typedText.charAt(i), 0);
            }
        }

        // && binds tighter than ||, so the block runs when chars[0] is non-zero or composing holds
        // non-space text. Mode id 2 draws only chars[0]; other modes draw the composing glyphs 14
        // px apart.
        if (this.inputBuffer.chars[0] != 0 || this.inputBuffer.composing != null && !this.inputBuffer.composing.toString().trim().equals("")) {
            if (this.inputMode.getModeId() == 2) {
                GlyphRenderer.getInstance().drawGlyph(this.inputBuffer.chars[0], this.leftMargin + 1, this.barTop + 1 + 0 + 1, g);
            } else if (this.inputBuffer.composing.length() > 0) {
                int length = this.inputBuffer.composing.length();

                // Stops at the first '0' digit character as well as at the end.
                for(i = 0; i < length && this.inputBuffer.composing.charAt(i) != '0'; ++i) {
                    GlyphRenderer.getInstance().drawGlyph(this.inputBuffer.composing.charAt(i), this.leftMargin + this.charOffset + 1, this.barTop + 1 + 0 + 1, g);
                    this.charOffset += 14;
                }
            }
        }

        if (this.inputBuffer.visible != null && !this.inputBuffer.visible.toString().trim().equals("")) {
            int count;
            // At most InputBuffer.layout visible characters are drawn, after the shiftWidth gap
            // and 14 px apart.
            if (InputBuffer.layout > this.inputBuffer.visible.length()) {
                count = this.inputBuffer.visible.length();
            } else {
                count = InputBuffer.layout;
            }

            // With layout 6 and shiftWidth 14, visible glyph i lands at leftMargin + 15 + 14i.
            // Drawing also stops at a '0' digit character.
            for(i = 0; i < count && this.inputBuffer.visible.charAt(i) != '0'; ++i) {
                GlyphRenderer.getInstance().drawGlyph(this.inputBuffer.visible.charAt(i), this.leftMargin + this.charPosH * 14 + this.shiftWidth + 1, this.barTop + 1 + 0 + 1, g);
                ++this.charPosH;
            }
        }

        this.candidateList.draw(g);
        // Layout 6 with cursorIndex 1 puts the box at leftMargin + 14, over the first visible
        // glyph. Layout 3 with cursorIndex 1 puts it at leftMargin + 53, 4 px left of the first
        // glyph at leftMargin + 57. Other layouts draw no box.
        if (mode == 1) {
            g.setColor(0, 0, 255);
            if (InputBuffer.layout == 6) {
                g.drawRect(this.leftMargin + this.cursorIndex * 14, this.rowTop + 1, 14, 12);
            } else if (InputBuffer.layout == 3) {
                g.drawRect(this.leftMargin + (this.cursorIndex + 3) * 14 - 3, this.rowTop + 1, 14, 12);
            }
        }

        g.setColor(0);
        // Caret, 12 px tall, just after the typed text.
        g.drawLine(25 + this.drawCursorX, 2 + this.screen.statusHeight, 25 + this.drawCursorX, 14 + this.screen.statusHeight);
        g.drawImage(this.dictIcon, 2, this.iconTop, Graphics.TOP | Graphics.LEFT);
        g.drawRect(20, this.fieldTop, this.barWidth, 16);
        g.drawRect(this.textLeft, this.barTop, 120, 14);
        g.drawLine(0, this.barTop, this.canvasWidth, this.barTop);
        g.setColor(200, 200, 200);
        // Soft-key bar: a grey strip of softKeyHeight at the bottom, then the screen's footer and
        // a label 32 px from the right edge.
        g.fillRect(0, this.canvasHeight - this.screen.softKeyHeight, this.canvasWidth, this.screen.softKeyHeight);
        screen.drawFooter(g, 0, this.canvasHeight - this.screen.softKeyHeight);
        screen.drawFooterLabel(g, this.canvasWidth - 32, this.canvasHeight - this.screen.softKeyHeight);
    }

    /**
     * Looks up candidates for the whole typedText and falls back to the default page when lookup
     * returns null. It then loads the result into the list and leaves the list in the state the
     * constructor leaves it.
     */
    private void refreshCandidates() {
        StringBuffer[] candidates = this.textSource.lookup(typedText);
        if (candidates == null) {
            candidates = this.textSource.getDefaultCandidates();
        }

        this.candidateList.setItems(candidates);
        this.candidateList.clear();
    }

    /**
     * Returns the list's current index, or -1 when the list holds no items.
     */
    public final int getSelection() {
        if (this.candidateList.getCount() > 0) {
            return this.candidateList.getIndex();
        } else {
            return -1;
        }
    }

    /**
     * Checks key codes in a fixed order: '#', '*', the raw codes -6 and -7, then keys 2 to 9, and
     * only then game actions. Because the digit checks come first, keys 2, 4, 6 and 8 always cycle
     * letters and never act as UP, LEFT, RIGHT or DOWN. Movement ends with repaints of the
     * affected regions rather than a full repaint.
     */
    public final void keyPressed(int key) {
        // '#' switches between the keyboard and the candidate list. Leaving the list puts the
        // highlight on key 10 in mode id 1 and on key 0 otherwise, the same start the constructor
        // picks.
        if (key == KEY_POUND) {
            // From the keyboard, '#' opens the list and gives it focus (mode 3). From any other
            // mode, including the composition row, it closes the list and returns to the keyboard.
            if (mode == 0) {
                this.candidateList.showAll();
                mode = 3;
            } else {
                this.candidateList.clear();
                mode = 0;
                if (this.inputMode.getModeId() == 1) {
                    selectedKey = 10;
                } else {
                    selectedKey = 0;
                }
            }

            this.repaint(2, this.listTop, this.listWidth, this.listHeight);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_STAR) {
            // '*' toggles between the keyboard and the composition row, starting the composition
            // cursor at slot 1 and offset 0; mode id 1 cannot enter the composition row. From mode
            // 1 or 3 it returns to the keyboard on key 0. In every case the list is cleared first.
            this.candidateList.clear();
            if (mode == 0) {
                if (this.inputMode.getModeId() != 1) {
                    mode = 1;
                    this.cursorIndex = 1;
                    this.cursorOffset = 0;
                }
            } else {
                mode = 0;
                selectedKey = 0;
            }

            this.repaint(20, this.fieldTop, this.barWidth, 16);
            this.repaint(this.leftMargin, this.rowTop, 120, 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == -6) {
            // Codes -6 and -7 go straight to the screen's left and right soft-key handlers.
            screen.leftSoftKey();
        } else if (key == -7) {
            screen.rightSoftKey();
        } else if (key == KEY_NUM2) {
            // Keys '2' to '9' cycle the highlight through the letters of a phone
            // keypad, using this layout's key indices. '2' steps a (22), b (36), c (34). Any other
            // key jumps to the first letter. Only mode 0 moves the highlight; the repaints still
            // run in other modes.
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 22) {
                    selectedKey = 36;
                } else if (selectedKey == 36) {
                    selectedKey = 34;
                } else {
                    selectedKey = 22;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_NUM3) {
            // '3' cycles d (24), e (13), f (25).
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 24) {
                    selectedKey = 13;
                } else if (selectedKey == 13) {
                    selectedKey = 25;
                } else {
                    selectedKey = 24;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_NUM4) {
            // '4' cycles g (26), h (27), i (18).
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 26) {
                    selectedKey = 27;
                } else if (selectedKey == 27) {
                    selectedKey = 18;
                } else {
                    selectedKey = 26;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_NUM5) {
            // '5' cycles j (28), k (29), l (30).
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 28) {
                    selectedKey = 29;
                } else if (selectedKey == 29) {
                    selectedKey = 30;
                } else {
                    selectedKey = 28;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_NUM6) {
            // '6' cycles m (38), n (37), o (19), in that order.
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 38) {
                    selectedKey = 37;
                } else if (selectedKey == 37) {
                    selectedKey = 19;
                } else {
                    selectedKey = 38;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_NUM7) {
            // '7' cycles p (20), q (11), r (14), s (23).
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 20) {
                    selectedKey = 11;
                } else if (selectedKey == 11) {
                    selectedKey = 14;
                } else if (selectedKey == 14) {
                    selectedKey = 23;
                } else {
                    selectedKey = 20;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_NUM8) {
            // '8' cycles t (15), u (17), v (35).
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 15) {
                    selectedKey = 17;
                } else if (selectedKey == 17) {
                    selectedKey = 35;
                } else {
                    selectedKey = 15;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else if (key == KEY_NUM9) {
            // '9' cycles w (12), x (33), y (16), z (32).
            int previousKey = selectedKey;
            if (mode == 0) {
                if (selectedKey == 12) {
                    selectedKey = 33;
                } else if (selectedKey == 33) {
                    selectedKey = 16;
                } else if (selectedKey == 16) {
                    selectedKey = 32;
                } else {
                    selectedKey = 12;
                }
            }

            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][0] + keyRects[selectedKey][2], 47);
        } else {
            int previousKey;
            // Every other code is mapped to a game action; an action with no case leaves the state
            // as it is.
            switch(this.getGameAction(key)) {
                case UP:
                    previousKey = selectedKey;
                    // In the list, UP on the first item asks the source for the previous page; if
                    // there is none, the selection stays. Otherwise it moves up one item.
                    if (mode == 3) {
                        if (this.candidateList.getIndex() == 0) {
                            StringBuffer[] candidates = null;
                            if ((candidates = this.textSource.getPrevCandidates()) != null) {
                                this.candidateList.setItems(candidates);
                            }
                        } else {
                            this.candidateList.previous();
                        }

                        this.repaint(2, this.listTop, this.listWidth, this.listHeight);
                    } else if (mode == 0) {
                        // Up moves to the key above. Rows are 0–10, 11–21, 22–31 and 32–41, so the
                        // step is 11 between the upper rows and 10 from the bottom row. The top
                        // row wraps to the bottom: 1–7 go to 32–38, 8 and 9 to space (39), 0 to 41
                        // and 10 to 32. Keys 40 and 41 go to enter (31).
                        if (this.inputMode.getModeId() != 1) {
                            if (selectedKey == 0) {
                                selectedKey = 41;
                            } else if (selectedKey < 8 && selectedKey > 0) {
                                selectedKey += 31;
                            } else if (selectedKey < 32 && selectedKey > 10) {
                                selectedKey -= 11;
                            } else if (selectedKey < 40 && selectedKey > 31) {
                                selectedKey -= 10;
                            } else if (selectedKey == 8) {
                                selectedKey = 39;
                            } else if (selectedKey != 40 && selectedKey != 41) {
                                if (selectedKey == 31) {
                                    selectedKey = 20;
                                } else if (selectedKey == 9) {
                                    selectedKey = 39;
                                } else if (selectedKey == 10) {
                                    selectedKey = 32;
                                }
                            } else {
                                selectedKey = 31;
                            }
                        } else if (this.inputMode.getModeId() == 1) {
                            // Mode id 1 only toggles between keys 10 and 41; from any other key,
                            // UP leaves the highlight in place.
                            if (selectedKey == 10) {
                                selectedKey = 41;
                            } else if (selectedKey == 41) {
                                selectedKey = 10;
                            }
                        }

                        this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
                        this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][2], 14);
                    }
                    break;
                case LEFT:
                    previousKey = selectedKey;
                    // In the keyboard, LEFT steps back one index and wraps 0 to 41, crossing row
                    // ends: 11 goes to 10. Mode id 1 ignores it.
                    if (mode == 0 && this.inputMode.getModeId() != 1) { 
                        --selectedKey;
                        if (selectedKey < 0) {
                            selectedKey = 41;
                        }
                        this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
                        this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][2], 14);
                    } else if (mode == 1) {
                        // LEFT moves the cursor one slot and one character back. At slot 1 the
                        // slot stays 1, and visible is rebuilt from cursorOffset to the end of
                        // buffer, which scrolls the window one character left.
                        --this.cursorIndex;
                        --this.cursorOffset;
                        if (this.cursorOffset < 0) {
                            this.cursorOffset = 0;
                        }

                        if (this.cursorIndex < 1) {
                            this.cursorIndex = 1;
                            if (this.cursorOffset >= 0) {
                                if (this.inputBuffer.visible != null && !this.inputBuffer.visible.toString().trim().equals("")) {
                                    // Empties visible in place: delete leaves the last character
                                    // and deleteCharAt removes it.
                                    this.inputBuffer.visible.delete(0, this.inputBuffer.visible.length() - 1);
                                    this.inputBuffer.visible.deleteCharAt(0);
                                }

                                this.inputBuffer.visible.append(this.inputBuffer.buffer.toString().substring(this.cursorOffset));
                            }
                        }

                        // atEnd needs a full window and at least layout characters between the
                        // cursor and the last two buffer positions. With layout 6 and a buffer of
                        // length 12, offsets 0 to 4 qualify.
                        if (this.inputBuffer.visible.length() >= InputBuffer.layout && this.cursorOffset + InputBuffer.layout <= this.inputBuffer.buffer.length() - 2) {
                            atEnd = true;
                        } else {
                            atEnd = false;
                        }

                        // atStart turns on past offset layout - 1 and off only at offset 0; in
                        // between it keeps its value, as at offset 3 with layout 6.
                        if (this.cursorOffset > InputBuffer.layout - 1) {
                            atStart = true;
                        } else if (this.cursorOffset == 0) {
                            atStart = false;
                        }

                        this.repaint(this.leftMargin, this.rowTop, 120, 14);
                    }
                    break;
                case RIGHT:
                    previousKey = selectedKey;
                    // RIGHT does nothing in mode id 1. In the keyboard it steps forward and wraps
                    // 41 to 0.
                    if (this.inputMode.getModeId() != 1) {
                        if (mode == 0) {
                            ++selectedKey;
                            if (selectedKey > 41) {
                                selectedKey = 0;
                            }

                            this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
                            this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][2], 14);
                        } else if (mode == 1) {
                            // Steps the cursor right. cursorOffset stops at buffer.length() - 2
                            // and the slot step is undone there, so a buffer of length 8 keeps the
                            // offset at 6 at most.
                            this.cursorIndex++;
                            this.cursorOffset++;
                            if (this.cursorOffset > this.inputBuffer.buffer.length() - 2) {
                                this.cursorOffset = this.inputBuffer.buffer.length() - 2;
                                --this.cursorIndex;
                            }

                            // Past the last slot the cursor stays on slot layout, and the window
                            // scrolls so the cursor's character is its last. With layout 6 and
                            // offset 7, visible restarts at buffer index 2.
                            if (this.cursorIndex > InputBuffer.layout) {
                                this.cursorIndex = InputBuffer.layout;
                                if (this.cursorOffset > InputBuffer.layout - 1) {
                                    if (this.inputBuffer.visible != null && !this.inputBuffer.visible.toString().trim().equals("")) {
                                        this.inputBuffer.visible.delete(0, this.inputBuffer.visible.length() - 1);
                                        this.inputBuffer.visible.deleteCharAt(0);
                                    }

                                    this.inputBuffer.visible.append(this.inputBuffer.buffer.toString().substring(this.cursorOffset - InputBuffer.layout + 1));
                                }
                            }

                            // atEnd stays on while the window is full and the cursor has not
                            // reached the last usable position.
                            if (this.cursorOffset != this.inputBuffer.buffer.length() - 2 && this.inputBuffer.visible.length() >= InputBuffer.layout) {
                                atEnd = true;
                            } else {
                                atEnd = false;
                            }

                            if (this.cursorOffset > InputBuffer.layout - 1) {
                                atStart = true;
                            } else {
                                atStart = false;
                            }

                            this.repaint(this.leftMargin, this.rowTop, 120, 14);
                        }
                    }
                    break;
                case DOWN:
                    previousKey = selectedKey;
                    // In the list, DOWN on the last item asks the source for the next page; if
                    // there is none, the selection stays. Otherwise it moves down one item.
                    if (mode == 3) {
                        if (this.candidateList.getIndex() + 1 == this.candidateList.getCount()) {
                            StringBuffer[] candidates = null;
                            if ((candidates = this.textSource.getNextCandidates()) != null) {
                                this.candidateList.setItems(candidates);
                            }
                        } else {
                            this.candidateList.next();
                        }

                        this.repaint(2, this.listTop, this.listWidth, this.listHeight);
                    } else if (mode == 0) {
                        if (this.inputMode.getModeId() != 1) {
                            // DOWN moves to the key below: 0–20 add 11, 21–28 add 10, 29 and 30 go
                            // to space (39), and 31 goes to 40. The bottom row wraps to the top:
                            // 32–38 go to 1–7, 39 and 40 go to 9 and 10, and 41 goes to 0.
                            if (selectedKey < 21) {
                                selectedKey += 11;
                            } else if (selectedKey < 29 && selectedKey > 20) {
                                selectedKey += 10;
                            } else if (selectedKey != 29 && selectedKey != 30) {
                                if (selectedKey == 31) {
                                    selectedKey = 40;
                                } else if (selectedKey > 31 && selectedKey < 39) {
                                    selectedKey -= 31;
                                } else if (selectedKey != 39 && selectedKey != 40) {
                                    if (selectedKey == 41) {
                                        selectedKey = 0;
                                    }
                                } else {
                                    selectedKey -= 30;
                                }
                            } else {
                                selectedKey = 39;
                            }
                        } else if (this.inputMode.getModeId() == 1) {
                            if (selectedKey == 10) {
                                selectedKey = 41;
                            } else if (selectedKey == 41) {
                                selectedKey = 10;
                            }
                        }

                        this.repaint(keyRects[previousKey][0], keyRects[previousKey][1], keyRects[previousKey][2], 14);
                        this.repaint(keyRects[selectedKey][0], keyRects[selectedKey][1], keyRects[selectedKey][2], 14);
                    }
                    break;
                // FIRE applies the current selection in every mode.
                case FIRE:
                    this.commitSelection();
            }
        }

    }

    /**
     * Applies the current selection according to mode. In the composition row it appends the
     * character under the cursor to typedText and, for taps, may scroll the window. In the
     * keyboard it types, shifts or deletes. In the list it hands over to the left soft-key
     * handler.
     */
    private void commitSelection() {
        if (mode == 1) {
            // Reached from FIRE or the centre soft key. It appends source's character at
            // cursorOffset when the slot lies in 1..layout; only layouts 6 and 3 append anything
            // on this path.
            if (!this.pendingCommit) {
                if (InputBuffer.layout == 6 && this.cursorIndex < 7 && this.cursorIndex > 0 || InputBuffer.layout == 3 && this.cursorIndex < 4 && this.cursorIndex > 0) {
                    typedText.append(this.inputBuffer.source.charAt(this.cursorOffset));
                }
            } else if (this.pendingCommit && !this.pendingWrap) {
                // Reached from a composition-row tap that stayed in range. Slots 1..layout append;
                // slot 0 and slot layout + 1 append nothing and instead scroll the window when
                // atStart or atEnd allows.
                if (this.cursorIndex < InputBuffer.layout + 1 && this.cursorIndex > 0) {
                    typedText.append(this.inputBuffer.source.charAt(this.cursorOffset));
                }

                // Slot 0 with atStart: pointerPressed has already moved cursorOffset back by
                // layout, so the window is rebuilt from there and the cursor returns to slot 1.
                if (atStart && this.cursorIndex == 0) {
                    this.cursorIndex = 1;
                    if (this.inputBuffer.visible != null && !this.inputBuffer.visible.toString().trim().equals("")) {
                        this.inputBuffer.visible.delete(0, this.inputBuffer.visible.length() - 1);
                        this.inputBuffer.visible.deleteCharAt(0);
                    }

                    // end is offset + layout, or buffer.length() - 1 when that would run past the
                    // buffer. With length 10, layout 6 and offset 6, visible becomes buffer[6, 9).
                    if (this.cursorOffset < this.inputBuffer.buffer.length() - 1) {
                        int end;
                        if (this.cursorOffset + InputBuffer.layout > this.inputBuffer.buffer.length()) {
                            end = this.inputBuffer.buffer.length() - 1;
                        } else {
                            end = this.cursorOffset + InputBuffer.layout;
                        }

                        this.inputBuffer.visible.append(this.inputBuffer.buffer.toString().substring(this.cursorOffset, end));
                    }
                } else if (this.cursorIndex == InputBuffer.layout + 1 && atEnd) {
                    // Slot layout + 1 with atEnd: the offset has already moved forward by layout,
                    // and the window is rebuilt the same way.
                    this.cursorIndex = 1;
                    if (this.inputBuffer.visible != null && !this.inputBuffer.visible.toString().trim().equals("")) {
                        this.inputBuffer.visible.delete(0, this.inputBuffer.visible.length() - 1);
                        this.inputBuffer.visible.deleteCharAt(0);
                    }

                    if (this.cursorOffset < this.inputBuffer.buffer.length() - 1) {
                        int end;
                        if (this.cursorOffset + InputBuffer.layout > this.inputBuffer.buffer.length()) {
                            end = this.inputBuffer.buffer.length() - 1;
                        } else {
                            end = this.cursorOffset + InputBuffer.layout;
                        }

                        this.inputBuffer.visible.append(this.inputBuffer.buffer.toString().substring(this.cursorOffset, end));
                    }
                }

                // Scroll flags after a tap: atEnd when more than layout characters remain before
                // the last buffer position, and atStart past offset layout - 1.
                if (this.inputBuffer.buffer.length() - 1 > this.cursorOffset + InputBuffer.layout) {
                    atEnd = true;
                } else {
                    atEnd = false;
                }

                if (this.cursorOffset > InputBuffer.layout - 1) {
                    atStart = true;
                } else {
                    atStart = false;
                }

                // Cleared only on this path; a tap that set pendingWrap leaves pendingCommit true
                // for the next call.
                this.pendingCommit = false;
            }

            // Candidates are refreshed only when typedText holds non-space text.
            if (typedText != null && !typedText.toString().trim().equals("")) {
                this.refreshCandidates();
            }

            this.repaint(20, 2 + this.screen.statusHeight, canvasWidth, 15);
            this.repaint(2, this.listTop, this.listWidth, this.listHeight);
            this.repaint(this.textLeft, this.barTop, 40, 14);
            System.gc();
        } else if (mode == 0) {

            // Key 41 first calls the screen's enter handler, then still goes on to the typing
            // steps below.
            if (mode == 0 && selectedKey == 41) {
                screen.onEnter();
            }
            if (this.inputMode.getModeId() != 1) {
                if (selectedKey != 21) {
                    // Digits 0–9 go straight into typedText, skipping InputBuffer and the
                    // candidate lookup. Mode id 7 sends them through insertChar like letters.
                    if (selectedKey >= 0 && selectedKey <= 9 && this.inputMode.getModeId() != 7) {
                        typedText.append(this.lowerKeys[selectedKey]);
                        this.repaint(20, 2 + this.screen.statusHeight, canvasWidth, 14);
                        return;
                    }

                    // Every other key except shift, including backspace (10), enter (31), space
                    // (39) and keys 40 and 41, goes through insertChar in the case that
                    // shiftActive selects. Any pendingChar left afterwards is appended to
                    // typedText.
                    if (!shiftActive) {
                        this.pendingKey = this.lowerKeys[selectedKey];
                    } else if (shiftActive) {
                        this.pendingKey = this.upperKeys[selectedKey];
                    }

                    this.inputBuffer.insertChar(this.pendingKey);
                    if (pendingChar != 0) {
                        typedText.append(pendingChar);
                        pendingChar = 0;
                    }

                    if (typedText != null && !typedText.toString().trim().equals("")) {
                        this.refreshCandidates();
                    }

                    this.repaint(20, this.fieldTop, this.barWidth, 16);
                    this.repaint(2, this.listTop, this.listWidth, this.listHeight);
                    this.repaint(this.textLeft, this.barTop, 40, 14);
                    System.gc();
                    return;
                }

                if (this.inputMode.getSubMode() == 0 || this.inputMode.getSubMode() == 1 || this.inputMode.getSubMode() == 2 || this.inputMode.getSubMode() == 3 || this.inputMode.getSubMode() == 4 || this.inputMode.getSubMode() == 5) {
                    // Shift works only in sub-modes 0 to 5. Turning it on raises the sub-mode by
                    // one and turning it off lowers it, so sub-mode 2 becomes 3 and then 2 again;
                    // other sub-modes ignore the shift key.
                    shiftActive = !shiftActive;
                    if (shiftActive) {
                        this.inputMode.setSubMode((byte)(this.inputMode.getSubMode() + 1));
                    } else if (!shiftActive) {
                        this.inputMode.setSubMode((byte)(this.inputMode.getSubMode() - 1));
                    }

                    this.repaint();
                }
            } else if (this.inputMode.getModeId() == 1 && selectedKey == 10 && typedText.length() > 0) {
                // Mode id 1 accepts only backspace on key 10, and only when there is text. It
                // removes the last character and refreshes candidates while any non-space text
                // remains.
                typedText.deleteCharAt(typedText.length() - 1);
                if (typedText != null && !typedText.toString().trim().equals("")) {
                    this.refreshCandidates();
                }

                this.repaint(20, this.fieldTop, this.barWidth, 16);
                this.repaint(2, this.listTop, this.listWidth, this.listHeight);
            }
        } else if (mode == 3) {
              // In the list, FIRE hands the choice to the screen's left soft-key handler.
              screen.leftSoftKey();
        }

    }

    /**
     * Splits taps into three horizontal bands: the candidate list, the composition row plus
     * keyboard, and the soft-key bar. Taps elsewhere do nothing.
     */
    protected final void pointerPressed(int x, int y) {
        if (y > this.listTop && y < this.listTop + this.listHeight) {
            // A hitTest result of 1 acts like FIRE in the list, 0 only moves focus to the list,
            // and other results are ignored.
            int hit = this.candidateList.hitTest(x, y);
            if (hit == 1) {
                mode = 3;
                  screen.leftSoftKey();
            } else if (hit == 0) {
                mode = 3;
                this.repaint(2, this.listTop, this.listWidth, this.listHeight);
                this.repaint(this.leftMargin, this.rowTop, 120, 14);
            }
        } else if (y > this.barTop && y < this.barTop + 40 + 14) {
            // touched stays -1 for a tap that matches no key, which the test below ignores. On the
            // composition row a tap outside every slot counts as slot 0.
            int touched = -1;
            // Taps count only inside the 120-px-wide area from leftMargin. Below the composition
            // row, each 14-px band from rowTop + 14 picks one key row. Only that row's keys are
            // tested, each as its keyRects width by 14 px from its keyRects position.
            if (x > this.leftMargin && x < this.leftMargin + 120) {
                if (y > this.rowTop + 14 && y < this.rowTop + 28) {
                    this.keyRowTapped = true;

                    for(int index = 0; index < 11; ++index) {
                        if (x > keyRects[index][0] && x < keyRects[index][0] + keyRects[index][2] && y > keyRects[index][1] && y < keyRects[index][1] + 14) {
                            touched = index;
                            break;
                        }
                    }
                } else if (y > this.rowTop + 14 && y < this.rowTop + 42) {
                    this.keyRowTapped = true;

                    for(int index = 11; index < 22; ++index) {
                        if (x > keyRects[index][0] && x < keyRects[index][0] + keyRects[index][2] && y > keyRects[index][1] && y < keyRects[index][1] + 14) {
                            touched = index;
                            break;
                        }
                    }
                } else if (y > this.rowTop + 14 && y < this.rowTop + 56) {
                    this.keyRowTapped = true;

                    for(int index = 22; index < 32; ++index) {
                        if (x > keyRects[index][0] && x < keyRects[index][0] + keyRects[index][2] && y > keyRects[index][1] && y < keyRects[index][1] + 14) {
                            touched = index;
                            break;
                        }
                    }
                } else if (y > this.rowTop + 14 && y < this.rowTop + 70) {
                    this.keyRowTapped = true;

                    for(int index = 32; index < 42; ++index) {
                        if (x > keyRects[index][0] && x < keyRects[index][0] + keyRects[index][2] && y > keyRects[index][1] && y < keyRects[index][1] + 14) {
                            touched = index;
                            break;
                        }
                    }
                } else if (y > this.rowTop && y < this.rowTop + 14) {
                    // pendingCommit makes commitSelection take its tap branch for this
                    // composition-row tap.
                    this.pendingCommit = true;
                    this.keyRowTapped = false;
                    touched = 0;

                    // Slots run from 0 to layout + 1. Slot s covers x from leftMargin + shiftWidth
                    // + (s - 1) * 14 to leftMargin + shiftWidth + s * 14. With layout 6, slot 1
                    // spans leftMargin + 14 to leftMargin + 28, over the first visible glyph.
                    int slotCount = InputBuffer.layout + 2;

                    for(int slot = 0; slot < slotCount; ++slot) {
                        // The pendingWrap set here does not last: touched stays 0, and the tap
                        // branch below clears pendingWrap before commitSelection runs.
                        if (x > this.leftMargin && x < this.shiftWidth + this.leftMargin) {
                            this.pendingWrap = true;
                            break;
                        }

                        if (x > slot * 14 + this.shiftWidth - 14 + this.leftMargin && x < slot * 14 + this.shiftWidth + this.leftMargin) {
                            touched = slot;
                            break;
                        }
                    }
                }
            }

            // A keyboard tap both highlights and types the key, because commitSelection follows in
            // keyboard mode.
            if (touched >= 0) {
                if (this.keyRowTapped) {
                    selectedKey = touched;
                    mode = 0;
                } else {
                    // Composition-row tap. Slot 0 moves the offset back a whole layout, slot layout + 1
                    // forward a whole layout, and any other slot by its distance from the previous
                    // index.
                    this.pendingWrap = false;
                    mode = 1;
                    int previousIndex = this.cursorIndex;
                    int previousOffset = this.cursorOffset;
                    this.cursorIndex = touched;
                    if (touched == 0) {
                        this.cursorOffset -= InputBuffer.layout;
                    } else if (touched == InputBuffer.layout + 1) {
                        this.cursorOffset += InputBuffer.layout;
                    } else {
                        // With layout 6, previous slot 2 and offset 5, a tap on slot 4 moves the
                        // offset to 5 + 4 - 2 = 7.
                        this.cursorOffset = this.cursorIndex + this.cursorOffset - previousIndex;
                    }

                    // Moving past the last usable position, buffer.length() - 2, keeps the old
                    // offset, puts the cursor on slot 1 and sets pendingWrap so that nothing is
                    // appended.
                    if (this.cursorOffset > this.inputBuffer.buffer.length() - 2) {
                        this.cursorIndex = 1;
                        this.cursorOffset = previousOffset;
                        this.pendingWrap = true;
                    }
                    // Moving back past the first character leaves the offset where it was.
                    if (this.cursorOffset < 0) {
                        this.cursorIndex = previousIndex;
                        this.cursorOffset = previousOffset;
                        this.pendingWrap = true;
                    }
                }

                // Runs in the mode just set, then repaints the start of the composition row and
                // the keys below it.
                this.commitSelection();
                this.repaint(this.textLeft, this.barTop, 40, 54);
            }
        } else if (y > this.canvasHeight - screen.softKeyHeight ) {
            // Soft-key bar taps: the left 35 px act as the left soft key, 40 px around the centre
            // as FIRE, and the right 35 px as the right soft key.
            if (x > 0 && x < 35) {
                     screen.leftSoftKey();
            } else if (x > this.canvasWidth / 2 - 20 && x < this.canvasWidth / 2 + 20) {
                // The centre tap matches FIRE: in the list it goes to the left soft-key handler,
                // otherwise to commitSelection.
                if (mode == 3) {  
                          screen.leftSoftKey();
                } else {
                       this.commitSelection();
                }
            } else if (x > this.canvasWidth - 35) {
                  screen.rightSoftKey();
            }
        }
    }
}
