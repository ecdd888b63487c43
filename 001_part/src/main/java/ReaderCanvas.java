/*
 * Shows one dictionary page full screen: a header drawn by the main screen, the text laid out by a
 * ScrollTextView, and a 15-pixel bottom bar with a sound button and a back button. Keys and taps
 * scroll the text one step at a time, switch to another entry through the controller, play audio
 * or go back. rebuildLayout must run before the first paint, because paint uses the layout without
 * a null check.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 阅读画布
 */
public final class ReaderCanvas extends Canvas {
  private ScrollTextView layout;
  private int pageWidth;
  private int pageHeight;
  private int padding;
  private int textTop;
  private int margin;
  /**
   * 1-based scroll position stepped by one; it stays at least 1, and currentPage+linesPerPage-1
   * never exceeds totalLines.
   */
  private int currentPage;
  private int linesPerPage;
  private int totalLines;
  private WordSearcher controller;
  private mainScreen screen;
  /**
   * Height of the bottom bar, which is taken away from the text area.
   */
  private int barHeight;
  private int buttonWidth;
  private Image soundIcon;
  
  /**
   * 构造函数，初始化画布组件
   * @param controller 单词查询控制器
   * @param controlledScreen 主屏幕
   */
  public ReaderCanvas(WordSearcher controller, mainScreen controlledScreen) {
    this.layout = null;
    this.pageWidth = 0;
    this.pageHeight = 0;
    this.padding = 0;
    this.textTop = 0;
    this.margin = 7;
    this.currentPage = 1;
    this.linesPerPage = 0;
    this.totalLines = 0;
    this.controller = null;
    this.screen = null;
    this.barHeight = 0;
    this.buttonWidth = 0;
    this.soundIcon = null;
    this.setFullScreenMode(true);
    this.screen = controlledScreen;
    this.barHeight = 15;
    try {    
      this.soundIcon = Image.createImage("/tup/sound1.png");
    } catch (Exception e) {
      System.out.print(e.toString());
    }
    this.buttonWidth = 40;
    // For a 240x320 screen with a 20-pixel header, the text area is 226 wide, starts at y 27 and
    // is 320-14-15-20 = 271 high.
    this.padding = this.margin;
    this.textTop = this.margin + this.screen.barHeight;
    this.pageWidth = this.getWidth() - (this.margin << 1);
    this.pageHeight = this.getHeight() - (this.margin << 1) -
             this.barHeight - this.screen.barHeight;
    this.controller = controller;
  }
  
  /**
   * 重建布局，清理旧的布局并创建新的布局
   */
  public final void rebuildLayout() {
    // The old layout's lines are dropped before a new one is built.
    if (this.layout != null) {
      // 清理旧的布局并触发垃圾回收以释放内存
      this.layout.clearLines();
      this.layout = null;
      System.gc();
    }
    Runtime.getRuntime().freeMemory();
    Runtime.getRuntime().totalMemory();
    this.layout = new ScrollTextView(this.pageWidth, this.pageHeight,
                                     this.padding, this.textTop);
    this.layout.setText(null);
    this.layout.layoutText();
    // A new layout always starts at the top.
    this.currentPage = 1;
    this.totalLines = this.layout.getLineCount();
    this.linesPerPage = this.layout.getVisibleLines();
  }
  
  /**
   * 释放布局资源
   */
  public final void releaseLayout() {
    if (this.layout != null) {
      this.layout.clearLines();
      this.layout = null;
    }
  }
  
  /**
   * 绘制画布内容
   * @param g 图形上下文
   */
  protected final void paint(Graphics g) {
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    g.setColor(0);
    this.screen.drawHeader(g, 0, 0, this.getWidth());
    // Draws the text starting at the current scroll position.
    this.layout.paint(this.currentPage, g);
    g.setColor(200, 200, 200);
    g.fillRect(0, this.getHeight() - this.barHeight, this.getWidth(),
               this.getHeight());
    // 绘制声音图标按钮
    if (this.controller.hasSelection()) {
      // The sound icon is shown only when the controller reports a selection, and it is centred in
      // a 40-pixel slot.
      g.drawImage(this.soundIcon,
                  (this.getWidth() - this.buttonWidth) / 2, this.getHeight() - this.barHeight,
                  Graphics.LEFT | Graphics.TOP);
    }
    // 绘制返回按钮
    this.screen.drawBackImage(g, this.getWidth() - this.buttonWidth,
                                 this.getHeight() - this.barHeight);
  }
  
  /**
   * 键盘按键事件处理
   * @param keyCode 按键代码
   */
  public final void keyPressed(int keyCode) {
    // Key code -6 is ignored and -7 goes back to the dictionary; other keys are mapped to game
    // actions.
    if (keyCode == -6) {
      return;
    } else if (keyCode == -7) {
      this.screen.backToDictionary();
    } else {
      switch (this.getGameAction(keyCode)) {
        case UP:
          // At position 1, UP is undone and nothing is repainted.
          --this.currentPage;
          if (this.currentPage == 0) {
            ++this.currentPage;
            break;
          }
          this.repaint();
          return;
        case LEFT:
          // LEFT and RIGHT switch entries through the controller; the layout is rebuilt only when
          // the switch succeeds.
          if (this.controller.moveUp()) {
            this.rebuildLayout();
            this.repaint();
            return;
          }
          break;
        case RIGHT:
          if (this.controller.moveDown()) {
            this.rebuildLayout();
            this.repaint();
            return;
          }
          break;
        case DOWN:
          ++this.currentPage;
          // For example, with totalLines 20 and linesPerPage 8, the position stops at 13.
          if (this.currentPage + this.linesPerPage - 1 > this.totalLines) {
            --this.currentPage;
            break;
          }
          this.repaint();
          return;
        case FIRE:
          // FIRE plays audio through the main screen, even when no sound icon is shown.
          this.screen.playAudio();
        default:
      }
    }
  }
  
  /**
   * 指针按下事件处理
   * @param x 指针X坐标
   * @param y 指针Y坐标
   */
  protected final void pointerPressed(int x, int y) {
    // Taps in the bottom bar are checked first; a tap outside both buttons falls through to the
    // scroll bar test.
    if (y >= this.getHeight() - this.barHeight && y <= this.getHeight()) {
      // The centre slot plays audio only when there is a selection, but it always takes the tap.
      if (x >= (this.getWidth() - this.buttonWidth) / 2 && x <= (this.getWidth() + this.buttonWidth) / 2) {
        if (this.controller.hasSelection()) {
          this.controller.playAudio();
        }
        return;
      }
      // The right-hand 40 pixels act as the back button.
      if (x >= this.getWidth() - this.buttonWidth && x <= this.getWidth()) {
        this.screen.backToDictionary();
        return;
      }
      if(x >= this.getWidth() - this.buttonWidth && x <= this.getWidth()) {
        return;
      }
    }

    int hit;
    // A scroll bar hit of 1 scrolls down and -1 scrolls up, within the same limits as the keys.
    if ((hit = this.layout.hitTestScrollBar(x, y)) == 1) {
      ++this.currentPage;
      if (this.currentPage + this.linesPerPage - 1 > this.totalLines) {
        --this.currentPage;
        return;
      }
      this.repaint();
      return;
    }
    if (hit == -1) {
      --this.currentPage;
      if (this.currentPage == 0) {
        ++this.currentPage;
        return;
      }
      this.repaint();
    }
  }
}
