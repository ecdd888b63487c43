/*
 * Lays a text out into wrapped lines and paints a window of them with an optional scroll bar.
 * setText copies the characters, and layoutText splits them into TextBuffer lines: it measures
 * each glyph through FontRenderer and breaks at newlines, at the text width and at control
 * characters that switch the font type. paint then draws the lines whose numbers fall in the
 * window that starts at a given line. lineCount and lineWidth carry the current line number and
 * its used width from one layout step to the next. paint stores the thumb position that
 * hitTestScrollBar later tests against.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollTextView {
  private int x;
  private int y;
  private int textWidth;
  private int height;
  /**
   * TextBuffer lines in layout order. Each line's step is its 1-based line number, head its font
   * type and tail its x offset in pixels.
   */
  private Vector lineVec = null;
  /**
   * Number of the line being filled during layout, starting at 1, so after layout it equals the
   * total number of lines.
   */
  private int lineCount = 1;
  private int visibleLines = 0;
  /**
   * Pixels already used on the current line, so the next segment continues after them.
   */
  private int lineWidth = 0;
  private int scrollBarWidth = 13;
  private int scrollX = 0;
  private int scrollY = 0;
  private int viewHeight = 0;
  /**
   * Top of the scroll thumb as paint last drew it; hitTestScrollBar compares taps against it.
   */
  private int thumbY = 0;
  private Image upArrow = null;
  private Image downArrow = null;
  private Image scrollThumb = null;
  private FontRenderer font = null;
  private Glyph glyph = null;
  private char[] charSeq = null;
  private boolean showScrollBar = true;
  
  public ScrollTextView(int width, int height, int x, int y) {
    this.textWidth = width - 6 - this.scrollBarWidth;
    this.height = height - 6;
    this.x = x + 3;
    this.y = y + 3;
    this.visibleLines = this.height / 14;
    this.lineVec = new Vector();
    this.font = FontRenderer.getInstance();
    this.scrollX = x + width - this.scrollBarWidth;
    this.scrollY = y;
    this.viewHeight = height;
    try {
      this.upArrow = Image.createImage("/tup/arrorUp.PNG");
      this.downArrow = Image.createImage("/tup/arrorDown.PNG");
      this.scrollThumb = Image.createImage("/tup/scollBar.PNG");
    } catch (Exception exc) {
      System.out.print(exc.toString());
    } 
  }
  
  /**
   * A null argument takes the text from Ime.getInstance().output instead, passes its length to
   * font.trimCache and then clears that field, so that text can be consumed only once.
   */
  public final void setText(StringBuffer s) {
    if (s == null) {
      this.font.trimCache(Ime.getInstance().output.length());
      loadChars(Ime.getInstance().output);
      Ime.getInstance().output = null;
      return;
    } 
    loadChars(s);
  }
  
  /**
   * Drops every line's characters and the list itself; because lineVec becomes null, this instance
   * cannot be laid out or painted again.
   */
  public final void clearLines() {
    if (this.lineVec != null) {
      for (int i = 0; i < this.lineVec.size(); i++) {
	TextBuffer line = (TextBuffer)this.lineVec.elementAt(i);
	line.chars = null;
      } 
      this.lineVec.removeAllElements();
      this.lineVec = null;
    } 
    this.charSeq = null;
  }
  
  public final int getLineCount() {
    return this.lineCount;
  }
  
  public final boolean isScrollable() {
    if (this.lineCount > this.visibleLines) {
      return true;
    }
    return false;
  }
  
  public final int getVisibleLines() {
    return this.visibleLines;
  }
  
  public final int layoutText() {
    int charPos = 0;
    int segStart = 0;
    this.lineWidth = 0;
    while (charPos < this.charSeq.length && this.charSeq[charPos] != '\000') {
      if (this.charSeq[charPos] == '\n') {
	addSegments(segStart, charPos, 63497);
	newLine();
	charPos++;
	segStart = charPos;
	if (charPos >= this.charSeq.length) {
	  // A text that ends in '\n' finishes here, with the cache filled just as at the end of the
	  // method.
	  this.font.fillCache();
	  return charPos;
	} 
	// the next character, which may be another newline, is looked at on the next pass
	continue;
      } 
      // control characters 0xF801..0xF807 open a segment that ends at 0xF800
      switch (this.charSeq[charPos]) {
	case '\uF801': 
	  addSegments(segStart, charPos, 63497);
	  segStart = scanSegment(charPos + 1, 63489);
	  charPos = segStart;
	  break;
	case '\uF802': 
	case '\uF803': 
	case '\uF804': 
	case '\uF805': 
	case '\uF806': 
	case '\uF807': 
	  addSegments(segStart, charPos, 63497);
	  segStart = scanSegment(charPos + 1, 63497);
	  charPos = segStart;
	  break;
	default: 
	  charPos++;
	  break;
      } 
    } 
    // Lays out whatever follows the last marker or newline.
    addSegments(segStart, charPos, 63497);
    this.charSeq = null;
    this.font.fillCache();
    return charPos;
  }
  
  /**
   * Returns 1 for a point in the scroll strip below the thumb's middle, -1 for one above it, and 0
   * when the point is outside the strip or on the middle, or when all lines fit; every bound is
   * exclusive. It uses thumbY from the last paint. Example: with scrollY 0, viewHeight 100 and
   * thumbY 50 the middle is 56, so y 60 returns 1 and y 30 returns -1.
   */
  public final int hitTestScrollBar(int x, int y) {
    if (x > this.scrollX) {
      if (x < this.scrollX + this.scrollBarWidth) {
	if (isScrollable()) {
	  if (y > this.thumbY + this.scrollBarWidth / 2) {
	    if (y < this.scrollY + this.viewHeight) {
	      return 1;
	    } 
	  } else if (y < this.thumbY + this.scrollBarWidth / 2) {
	    if (y > this.scrollY) {
	      return -1;
	    } 
	  } 
	  return 0;
	} 
      } 
    } 
    return 0;
  }
  
  /**
   * Draws the lines numbered start to start+visibleLines-1, where start is 1-based like step, then
   * the scroll bar and frame. Lines are stored in increasing step order, so the scan stops at the
   * first line past the window. Drawing also stops at the first glyph whose 12-pixel-high bitmap
   * would pass the bottom of the text area.
   */
  public final void paint(int start, Graphics g) {
    int lineIdx = 0;
    lines:
    for (lineIdx = 0; lineIdx < this.lineVec.size(); lineIdx++) {
      TextBuffer text_line = (TextBuffer)this.lineVec.elementAt(lineIdx);
      if (text_line.step >= start) {
	if (text_line.step < start + this.visibleLines) {
	  int charIdx = 0;
	  int thisCharX = this.x + text_line.tail;
	  // Lines in font type 63489 draw each glyph's own bitmap; all other lines draw characters
	  // that were cached during layout.
	  if (text_line.head == 63489) {
	    for (charIdx = 0; charIdx < text_line.chars.length; charIdx++) {
	      this.glyph = this.font.getCharMetrics(text_line.chars[charIdx], text_line.head);
	      int charY = this.y + (text_line.step - start) * 14;
	      if (charY + 12 > this.y + this.height) {
		this.glyph = null;
		break lines;
	      } 
	      FontRenderer.drawBitmap(this.glyph.chars, g, this.glyph.width, 12, thisCharX, charY, 0);
	      thisCharX += this.glyph.width;
	      this.glyph = null;
	    } 
	    continue;
	  } 
	  for (charIdx = 0; charIdx < text_line.chars.length; charIdx++) {
	    int charY = this.y + (text_line.step - start) * 14;
	    if (charY + 12 > this.y + this.height) {
	      break lines;
	    } 
	    this.glyph = this.font.getCharMetrics(text_line.chars[charIdx], text_line.head);
	    this.font.drawCachedChar(text_line.chars[charIdx], thisCharX, charY, g);
	    thisCharX += this.glyph.width;
	    this.glyph = null;
	  } 
	  continue;
	}
	break;
      } 
    } 
    
    if (this.isScrollable() && this.showScrollBar) {
      g.drawImage(this.upArrow, this.scrollX, this.scrollY, Graphics.LEFT | Graphics.TOP);
      g.drawImage(this.downArrow, this.scrollX, this.scrollY + this.viewHeight - this.scrollBarWidth, Graphics.LEFT | Graphics.TOP);
      // isScrollable guarantees that lineCount exceeds visibleLines, so the divisor is positive.
      // With viewHeight 100 the track between the arrows spans 100-39-2=59 pixels. With 10 lines
      // and 6 visible, start 1 gives scrollY+14 and start 5 gives scrollY+73.
      this.thumbY = (start - 1) * (this.viewHeight - 3 * this.scrollBarWidth - 2) / (this.lineCount - this.visibleLines) + this.scrollY + this.scrollBarWidth + 1;
      g.drawImage(this.scrollThumb, this.scrollX, this.thumbY, Graphics.LEFT | Graphics.TOP);
      g.drawLine(this.scrollX, this.scrollY, this.scrollX, this.scrollY + this.viewHeight);
      g.drawLine(this.scrollX + this.scrollBarWidth, this.scrollY, this.scrollX + this.scrollBarWidth, this.scrollY + this.viewHeight);
    } 
    if (this.showScrollBar) {
      g.drawRect(this.x - 3, this.scrollY, this.textWidth + 6 + this.scrollBarWidth, this.viewHeight);
    } 
  }
  
  private void loadChars(StringBuffer s) {
    this.charSeq = null;
    this.charSeq = new char[s.length()];
    for (int i = 0; i < s.length(); i++) {
      this.charSeq[i] = s.charAt(i);
    } 
  }
  
  private int scanSegment(int charPos, int fontType) {
    int segStart = charPos;
    int segEnd = 0;
    for (segEnd = charPos; segEnd < this.charSeq.length; segEnd++) {
      if (this.charSeq[segEnd] == '\n') {
	if (segEnd > segStart) {
	  addSegments(segStart, segEnd, fontType);
	} 
	newLine();
	segStart = segEnd + 1;
	continue;
      } 
      if (this.charSeq[segEnd] == '\uF800') {
	if (segEnd > segStart) {
	  addSegments(segStart, segEnd, fontType);
	  return segEnd + 1;
	} 
	return segEnd + 1;
      } 
      if (this.charSeq[segEnd] != '\000')
	continue; 
      addSegments(segStart, segEnd, fontType);
      return segEnd;
    } 
    // a segment that runs to the end of the text without its 0xF800 is still laid out
    addSegments(segStart, segEnd, fontType);
    return segEnd;
  }
  
  // splits the characters into lines that fit the text width
  private void addSegments(int segStart, int segEnd, int fontType) {
    if (segEnd <= segStart) {
      return;
    }
    int segmentLen = segEnd - segStart;
    // addedLen counts the pixels on the current line, including the existing lineWidth. wrappedLen
    // counts the characters of this segment on that line that are not yet stored.
    int addedLen = this.lineWidth;
    int wrappedLen = 0;
    int start = segStart;
    for (int i = 0; i < segmentLen; i++) {
      // Lines in font type 63489 draw their own bitmaps, so only the other characters are cached
      // for drawCachedChar.
      if (fontType != 63489) {
	this.font.cacheChar(this.charSeq[i + segStart]);
      } 
      this.glyph = this.font.getCharMetrics(this.charSeq[i + segStart], fontType);
      addedLen += this.glyph.width;
      // On overflow the characters gathered so far become a line at x offset lineWidth, and the
      // overflowing glyph starts the next line. Example: textWidth 157, lineWidth 150 and a
      // 12-pixel glyph give 162; with nothing gathered, no line is stored and the glyph just moves
      // down.
      if (addedLen > this.textWidth) {
	if (wrappedLen > 0) {
	  TextBuffer text_line = new TextBuffer(wrappedLen);
	  text_line.head = fontType;
	  text_line.step = this.lineCount;
	  text_line.tail = this.lineWidth;
	  int j = 0;
	  for (j = 0; j < wrappedLen; j++) {
	    text_line.chars[j] = this.charSeq[j + start];
	  } 
	  start += wrappedLen;
	  this.lineVec.addElement(text_line);
	} 
	this.lineWidth = 0;
	addedLen = this.glyph.width;
	this.lineCount++;
	wrappedLen = 1;
      } else {
	wrappedLen++;
      } 
      this.glyph.chars = null;
      this.glyph = null;
    } 
    // The last piece stays open: lineWidth becomes its end, so a following segment continues on
    // the same line.
    if (wrappedLen > 0) {
      TextBuffer text_line = new TextBuffer(wrappedLen);
      text_line.head = fontType;
      text_line.step = this.lineCount;
      text_line.tail = this.lineWidth;
      this.lineWidth = addedLen;
      for (int k = 0; k < wrappedLen; k++) {
	text_line.chars[k] = this.charSeq[k + start];
      } 
      this.lineVec.addElement(text_line);
    } 
  }
  
  private void newLine() {
    this.lineWidth = 0;
    this.lineCount++;
  }
}
