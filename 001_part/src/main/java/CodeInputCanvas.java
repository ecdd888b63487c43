/*
 * Collects a 20-character serial and a 10-character activation code, shows a 20-character install
 * code from CodeVerifier, and checks the serial and activation code before saving them. Input
 * comes from an on-screen 4-row keyboard driven by keys or the pointer; the star key switches
 * between moving the keyboard highlight (active) and moving the text caret (inactive). The caret
 * is the pair start/position: start picks the serial (0) or the activation code (1), and position
 * is the index inside that text. doInsert, the key and pointer handlers and paint all read and
 * move this pair. submitCode and confirmCode run verify, then checkKeys, then saveKey, and leave
 * an errorId that the next paint shows once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CodeInputCanvas extends Canvas{

  /**
   * Owner that paints the soft-key bar images and performs the left-bar and right-bar actions.
   */
  private mainScreen midlet;
  //按钮边界参数
  private int borderLeft;
  private int borderTop;
  private int borderLength;  //格子宽度
  /**
   * Width of the delete key, the last key of row 0; with the constants set in the constructor it
   * is 150 - 10 * 13 = 20 px, where every other key is 13 px.
   */
  private int buttonWidth;
  /**
   * Last pixel row of the four 13 px keyboard rows, borderTop + 51; taps below it miss the
   * keyboard.
   */
  private int buttonBottom;
  private int keyboardWidth;
  /**
   * Left edges of the input boxes in a row; in landscape only the first two are on screen, and
   * borderCol2 and borderCol3 equal the screen width, so taps tested against them never match.
   */
  private int borderCol0;
  private int borderCol1;
  private int borderCol2;
  private int borderCol3;
  /**
   * Top edges of the box rows: rows 0 and 1 hold the serial, 2 and 3 the install code, and 4 the
   * activation code; in portrait row 1 equals row 0 and row 3 equals row 2.
   */
  private int borderRow0;
  private int borderRow1;
  private int borderRow2;
  private int borderRow3;
  private int borderRow4;
  private int borderWidth; //文本框长度
  private int boxHeight;   //文本框高度
  /**
   * Top of the one-shot error message, just under the activation boxes.
   */
  private int yError;
  private int headerHeight;

  /**
   * Keys by keyboard row; the last entry of row 0 is the delete key, recognised by its place (row
   * 0, column row0 - 1) and never inserted as text.
   */
  private char[][] table;
  private int row;      //光标所在行
  private int col;      //光标所在列
  //允许的键数
  private int row0;
  private int row1;
  private int row2;
  private int row3;


  /**
   * Drawn at the keyboard origin; stays null if loading fails.
   */
  private Image logo;
  /**
   * Serial text, at most 20 characters, shown in four groups of five.
   */
  private StringBuffer sKeyChar;
  /**
   * Activation code, at most 10 characters, shown in two groups of five.
   */
  private StringBuffer sGenerator;
  private boolean active;   //是否处于编辑状态
  private FontRenderer renderer;
  /**
   * Horizontal advance per drawn character; also turns a tap's x offset inside a box into a
   * character index.
   */
  private int charWidth;

  //光标在当前文本中的位置
  private int position;
  //当前文本，0代表序列号，1代表激活码
  private int start;

  /**
   * Caption views above the serial, install-code and activation rows respectively (info, battery,
   * time).
   */
  private ScrollTextView info;

  /**
   * 0 means no message, 1 means the serial was rejected, 2 means the activation code was rejected;
   * paint shows the message once and resets this to 0.
   */
  private int errorId;

  // 竖屏标志
  private boolean isSHUPING;
  //电池
  private ScrollTextView battery;
  //时间
  private ScrollTextView time;
  //导航条高度
  private int barHeight;
  //软功能键宽度
  private int softWidth;

  /**
   * Lays the screen out from the top: for the serial, the install code and the key, a caption above
   * a row of five-character boxes (four boxes across when portrait, two per row otherwise), then
   * the error line, then the 14 px keyboard on the bottom bar. The keyboard is the shifted IME
   * sheet: digits and delete, then three letter rows.
   */
  public CodeInputCanvas(mainScreen midlet) {
    setFullScreenMode(true);
    this.midlet = midlet;
    renderer = FontRenderer.getInstance();
    charWidth = 6;
    sKeyChar = new StringBuffer();
    sGenerator = new StringBuffer();
    active = true;
    table = new char[][] {"1234567890\b".toCharArray(), "QWERTYUIOP".toCharArray(),
        "ASDFGHJKL".toCharArray(), "ZXCVBNM".toCharArray()};
    row0 = table[0].length;
    row1 = table[1].length;
    row2 = table[2].length;
    row3 = table[3].length;
    try {
      logo = Image.createImage("/tup/142.PNG");
    } catch (Exception e) {
      System.out.println(e.toString());
    }
    barHeight = 15;
    softWidth = 40;
    borderLength = 13;
    keyboardWidth = 150;
    // The delete key takes whatever width is left of the 150 px keyboard after the other ten keys
    // of row 0.
    buttonWidth = keyboardWidth - (row0 - 1) * borderLength;
    // The keyboard is centred horizontally and sits 53 px above the 15 px soft-key bar.
    borderLeft = (getWidth() - keyboardWidth) / 2;
    borderTop = getHeight() - barHeight - 53;
    // Always 53 here, so borderTop + headerHeight + barHeight equals the full screen height for
    // the clear in paint.
    headerHeight = getHeight() - barHeight - borderTop;
    buttonBottom = borderTop + 4 * borderLength - 1;

    isSHUPING = getHeight() > getWidth();
    boxHeight = 14;
    borderWidth = 34;
    int boxes = isSHUPING ? 4 : 2;
    // Example: portrait width 176 gives gap (176 - 4 * 34) / 5 = 8 and box columns 8, 50, 92, 134;
    // landscape width 220 gives gap (220 - 68) / 3 = 50 and columns 50 and 118.
    int gap = (getWidth() - boxes * borderWidth) / (boxes + 1);
    borderCol0 = gap;
    borderCol1 = 2 * gap + borderWidth;
    borderCol2 = isSHUPING ? 3 * gap + 2 * borderWidth : getWidth();
    borderCol3 = isSHUPING ? 4 * gap + 3 * borderWidth : getWidth();
    // Landscape splits each 20-character field over two box rows 16 px apart; portrait keeps each
    // on one row, so the second row equals the first.
    int next = isSHUPING ? 0 : boxHeight + 2;
    info = caption("序列号", 2);
    borderRow0 = 24;
    borderRow1 = borderRow0 + next;
    battery = caption("安装码", borderRow1 + 18);
    // Each field block is 40 px from its first box row, with the next caption 18 px below the
    // previous box row. Portrait rows are 24, 24, 64, 64, 104 and landscape rows 24, 40, 80, 96,
    // 136.
    borderRow2 = borderRow1 + 40;
    borderRow3 = borderRow2 + next;
    time = caption("激活码", borderRow3 + 18);
    borderRow4 = borderRow3 + 40;
    yError = borderRow4 + boxHeight + 4;
  }

  private ScrollTextView caption(String text, int y) {
    // Passes the screen width less twice the first box column, 20, that column and y, then lays
    // the text out once so paint only has to draw it.
    ScrollTextView view = new ScrollTextView(getWidth() - 2 * borderCol0, 20, borderCol0, y);
    view.setText(new StringBuffer(text));
    view.layoutText();
    return view;
  }

  /**
   * 绘制主画面
   * @ param g Graphics
   */
  protected final void paint(Graphics g){

    g.setColor(0xffffff);
    // Clears the whole screen, because the summed height equals getHeight().
    g.fillRect(0,0,this.getWidth(),borderTop + headerHeight + barHeight);
    //高亮显示选中区域
    g.setColor(0xc8c8c8);
    // The key highlight shows only in keyboard mode, and the delete key gets its wider buttonWidth
    // cell.
    if(active){
      if(col == row0-1 && row == 0)
        g.fillRect(borderLeft + col*borderLength,borderTop + row*borderLength,buttonWidth,borderLength);
      else
        g.fillRect(borderLeft + col*borderLength,borderTop + row*borderLength,borderLength,borderLength);
    }

    g.setColor(0);
    //输入框：文本消息
    String buffer1 = sKeyChar.toString();

    // Each branch also draws the group after the last filled one, possibly empty, so caret() can
    // put the caret at the start of the next box; for example, length 5 draws substring(5, 5) in
    // box 1. Portrait puts groups 2 and 3 on row 0, while landscape moves them to row 1.
    if(buffer1.length()>=15){
      if (isSHUPING){
        drawText(buffer1.substring(15,buffer1.length()),
          2 + borderCol3,
          borderRow0,
          g,
          caret(3,0)
         );
        drawText(buffer1.substring(10,15),
          2 + borderCol2,
          borderRow0,
          g,
          caret(2,0)
        );
      }
      else{
        drawText(buffer1.substring(15,buffer1.length()),
          2 + borderCol1,
          borderRow1,
          g,
          caret(3,0)
        );
        drawText(buffer1.substring(10,15),
          2 + borderCol0,
          borderRow1,
          g,
          caret(2,0)
        );
      }

      drawText(buffer1.substring(5,10),
        2 + borderCol1,
        borderRow0,
        g,
        caret(1,0)
      );

      drawText(buffer1.substring(0,5),
        2 + borderCol0,
        borderRow0,
        g,
        caret(0,0)
      );
    }
    else if(buffer1.length()>=10){
      if (isSHUPING)
        drawText(buffer1.substring(10,buffer1.length()),
          2 + borderCol2,
          borderRow0,
          g,
          caret(2,0)
          );
      else
        drawText(buffer1.substring(10,buffer1.length()),
          2 + borderCol0,
          borderRow1,
          g,
          caret(2,0)
          );

      drawText(buffer1.substring(5,10),
        2 + borderCol1,
        borderRow0,
        g,
        caret(1,0)
      );

      drawText(buffer1.substring(0,5),
        2 + borderCol0,
        borderRow0,
        g,
        caret(0,0)
      );

    }
    else if(buffer1.length()>=5){
      drawText(buffer1.substring(5,buffer1.length()),
        2 + borderCol1,
        borderRow0,
        g,
        caret(1,0)
      );

      drawText(buffer1.substring(0,5),
        2 + borderCol0,
        borderRow0,
        g,
        caret(0,0)
      );
    }
    else if(buffer1.length()>=0){
      drawText(buffer1.substring(0,buffer1.length()),
        2 + borderCol0,
        borderRow0,
        g,
        caret(0,0)
      );
    }
    //第二行
    buffer1 = sGenerator.toString();
    // At full length an empty third group is drawn at column 2 only so that a caret at position 10
    // is drawn; drawText moves it to the end of box 1.
    if(buffer1.length()==10){
      drawText(buffer1.substring(5,buffer1.length()),
        2 + borderCol1,
        borderRow4,
        g,
        caret(1,1)
      );
      drawText(buffer1.substring(0,5),
        2 + borderCol0,
        borderRow4,
        g,
        caret(0,1)
       );
      drawText(buffer1.substring(10,buffer1.length()),
        2 + borderCol2,
        borderRow4,
        g,
        caret(2,1)
      );
    }
    else if(buffer1.length()>=5){
      drawText(buffer1.substring(5,buffer1.length()),
        2 + borderCol1,
        borderRow4,
        g,
        caret(1,1)
      );
      drawText(buffer1.substring(0,5),
        2 + borderCol0,
        borderRow4,
        g,
        caret(0,1)
       );
    }
    else if(buffer1.length()>=0){
      drawText(buffer1.substring(0,buffer1.length()),
        2 + borderCol0,
        borderRow4,
        g,
        caret(0,1)
      );
    }
    // The install code is shown only when it has exactly 20 characters, with subCol -1 so no caret
    // is drawn in it.
    buffer1 = CodeVerifier.getInstance().generateKey();
    if(buffer1.length()==20){
      if(isSHUPING){
        drawText(
          buffer1.substring(15,20),
          2 + borderCol3,
          borderRow2,
          g,
          -1
         );
        drawText(
          buffer1.substring(10,15),
          2 + borderCol2,
          borderRow2,
          g,
          -1
         );
      }
      else{
        drawText(
          buffer1.substring(15,20),
          2 + borderCol1,
          borderRow3,
          g,
          -1
        );
        drawText(
          buffer1.substring(10,15),
          2 + borderCol0,
          borderRow3,
          g,
          -1
        );
      }

      drawText(
        buffer1.substring(5,10),
        2 + borderCol1,
        borderRow2,
        g,
        -1
      );
      drawText(
        buffer1.substring(0,5),
        2 + borderCol0,
        borderRow2,
        g,
        -1
      );
    }

    info.paint(1,g);
    battery.paint(1,g);
    time.paint(1,g);

    //输入框
    if ( isSHUPING ) {
      g.drawRect(borderCol0,borderRow0,borderWidth,boxHeight);
      g.drawRect(borderCol1,borderRow0,borderWidth,boxHeight);
      g.drawRect(borderCol2,borderRow0,borderWidth,boxHeight);
      g.drawRect(borderCol3,borderRow0,borderWidth,boxHeight);
      g.drawRect(borderCol0,borderRow2,borderWidth,boxHeight);
      g.drawRect(borderCol1,borderRow2,borderWidth,boxHeight);
      g.drawRect(borderCol2,borderRow2,borderWidth,boxHeight);
      g.drawRect(borderCol3,borderRow2,borderWidth,boxHeight);
      g.drawRect(borderCol0,borderRow4,borderWidth,boxHeight);
      g.drawRect(borderCol1,borderRow4,borderWidth,boxHeight);
    }
    else {
       g.drawRect(borderCol0,borderRow0,borderWidth,boxHeight);
       g.drawRect(borderCol1,borderRow0,borderWidth,boxHeight);
       g.drawRect(borderCol0,borderRow1,borderWidth,boxHeight);
       g.drawRect(borderCol1,borderRow1,borderWidth,boxHeight);
       g.drawRect(borderCol0,borderRow2,borderWidth,boxHeight);
       g.drawRect(borderCol1,borderRow2,borderWidth,boxHeight);
       g.drawRect(borderCol0,borderRow3,borderWidth,boxHeight);
       g.drawRect(borderCol1,borderRow3,borderWidth,boxHeight);
       g.drawRect(borderCol0,borderRow4,borderWidth,boxHeight);
       g.drawRect(borderCol1,borderRow4,borderWidth,boxHeight);
    }

    // Drawn after the key highlight, so it lies on top of it.
    g.drawImage(logo, borderLeft ,borderTop ,Graphics.TOP|Graphics.LEFT);

    g.setColor(0xc8c8c8);
    // The left and right softWidth-wide ends of this bar are the tap targets handled in
    // pointerPressed.
    g.fillRect(0,this.getHeight()-barHeight,this.getWidth(),getHeight());
    midlet.drawRegImage(g, 0,this.getHeight()-barHeight);
    midlet.drawExitImage(g, this.getWidth()-softWidth,
        this.getHeight()-barHeight);

    String str = null;
    if ( errorId == 2)
      str = "输入激活码错误！";
    else if ( errorId == 1 )
      str = "输入序列号错误！";
    if ( str!= null ) {
      g.setColor(0xff,0,0);
      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
      g.drawString(str, borderCol0,yError, Graphics.TOP|Graphics.LEFT);
      g.setColor(0X000000);
      // Cleared after drawing, so the message appears on this paint only and is gone on the next
      // repaint.
      errorId = 0;
    }

  }

  /**
   * 绘制序号
   */
  private void drawText(String txt, int x, int y,Graphics g,int subCol){
    // Characters go 6 px apart from x, then, if subCol is a caret offset, a vertical caret line is
    // drawn: grey in keyboard mode, black in caret mode. Example: position 7 gives subCol 2 in box
    // 1, so the line sits at x + 11, one pixel before the third character. A position on a group
    // boundary draws at x itself, and activation position 10 is drawn at the right end of box 1
    // (borderCol1 + 29) because there is no third activation box.
    int xx = x;
    y += 1;
    int i = 0;
    for(i = 0; i<txt.length();i++){
      renderer.drawChar(txt.charAt(i),xx,y,g);
      xx +=charWidth;
    }
    if(subCol>=0){
      if(active)
        g.setColor(0xc8c8c8);
      else
        g.setColor(0);

    if ( position == 10 && start == 1) {
      g.drawLine(borderCol1 + charWidth* 5 -1, y+1, borderCol1 + charWidth* 5-1 , y + boxHeight -2);
    }  else if ( position % 5 != 0 )
      g.drawLine(x + charWidth* subCol -1, y+1, x + charWidth* subCol -1 , y + boxHeight -2);
    else
      g.drawLine(x + charWidth* subCol, y+1, x + charWidth* subCol , y + boxHeight -2);
    }
    // Restores black for whatever the caller draws next.
    g.setColor(0);
  }


  /**
   * 设置光标位置
   */
  private int caret(int x, int y){
    // Returns the caret's offset inside group x of text y (0 serial, 1 activation), or -1 when the
    // caret is elsewhere; for example, start 0 and position 13 give 3 for group 2 and -1 for every
    // other group.
    if(x == position/5 && y == start)
      return position%5;
    return -1;
  }

  public boolean submitCode()
  {
    // Only a full pair (a 20-character serial and a 10-character activation code) with the
    // highlight off the delete key is checked: verify on the serial, checkKeys on the pair, then
    // saveKey and true. A serial failure sets errorId 1, a pair failure sets 2, and the form
    // repaints.
    errorId =0;

    if ( sGenerator.length() == 10 && sKeyChar.length() == 20) {
      if (!(row==0 && col == row0-1)){
        String code = sKeyChar.toString();
        String key = sGenerator.toString();
        if (CodeVerifier.getInstance().verify(code)) {
          if (CodeVerifier.getInstance().checkKeys(code,key)) {
            CodeVerifier.saveKey(code,key);
            return true;
          }
          else
            errorId = 2;
        }
        else
          errorId=1;

        repaint();
        return false;
      }
    }

    // Incomplete input, or the delete key highlighted, also reports a serial error without
    // repainting here; the message shows on the next paint.
    errorId =1;
    return false;
  }

  public boolean confirmCode()
  {
    // Same check as submitCode, but when the pair cannot be checked yet it types the highlighted
    // key instead and shows no error, so one confirm action both enters characters and submits
    // once both fields are full.
    errorId =0;
    boolean allowCheck = false;

    if ( sGenerator.length() == 10 && sKeyChar.length() == 20)
      if (!(row==0 && col == row0-1))
        allowCheck=true;

    if ( allowCheck ) {
      String code = sKeyChar.toString();
      String key = sGenerator.toString();
      if (CodeVerifier.getInstance().verify(code)) {
        if (CodeVerifier.getInstance().checkKeys(code,key)) {
          CodeVerifier.saveKey(code,key);
          return true;
        }
        else
          errorId = 2;
      }
      else
        errorId=1;

      repaint();
      return false;
    }

    doInsert();
    repaint();
    return false;
  }


  /**
   * 按键处理
   */
  public final void keyPressed(int keyCode){

    // -6 does what a tap on the left end of the bar does, and -7 what the right end does.
    if(keyCode == -6){
      midlet.showInputIfReady();
      repaint();
      return;
    }

    if(keyCode == -7){
      midlet.exitApp();
      return;
    }

    // Star toggles between keyboard mode and caret mode; it does not return, so the same key code
    // also goes through getGameAction below.
    if (keyCode == Canvas.KEY_STAR) {
      active=!active;
      this.repaint();
    }

    switch (getGameAction(keyCode)) {

      case Canvas.UP:
          if(active){
            // Moves up with wrap-around; only the jump from row 0 to row 3 can land past a row's
            // end, so delete-key column 10 clamps to 6.
            row = ((row-1)+4)%4;
            if(row == 3 && col >=row3)
              col = row3-1;
            repaint();
          }
          else {
            //点击序列
             if ( start == 0 && sGenerator.length() > 0 ){
               // In caret mode, up and down switch the caret between serial and activation code,
               // but only into a text that has characters, clamping position to that text's
               // length.
               start = 1;
               if ( position > sGenerator.length() )
                 position = sGenerator.length();
             }
             else if ( start == 1 && sKeyChar.length() > 0  ) {
               start = 0;
               if ( position > sKeyChar.length() )
                 position = sKeyChar.length();
             }
             repaint();
          }
          break;
      case Canvas.LEFT:
          if(active){
            if(col == 0){
              // At column 0 the highlight wraps to the last key of the previous row; row 0 wraps
              // back to row 3, so it takes row 3's length. Example: row 2 column 0 goes to row 1
              // column 9.
              switch(row){
                case 0:
                  col = row3-1; break;
                case 1:
                  col = row0-1; break;
                case 2:
                  col = row1-1;  break;
                case 3:
                  col = row2-1; break;
              }
              row = ((row-1)+4)%4;
            }
            else
              col = (col -1);

            repaint();
          }
          else {
            //点击序列

            if ( position == 0 ) {
              // From the key's start, the caret moves to the serial's last character. At the
              // serial's start, or with an empty serial, nothing moves.
              if ( start ==1 && sKeyChar.length() > 0 ) {
                position = sKeyChar.length() -1;
                start = 0;
              }
            }
            else
              position -- ;
            repaint();
          }
          break;
      case Canvas.RIGHT:
          if(  active ) {
            // Past a row's last key, the highlight goes to the first key of the next row; row 3
            // wraps to row 0.
            col = col+1;
            switch(row){
              case 0:
                if(col == row0){
                  col = 0;
                  row++;
                }
                break;
              case 1:
                if(col == row1){
                  col = 0;
                  row++;
                }
                break;
              case 2:
                if(col == row2){
                  col = 0;
                  row++;
                }
                break;
              case 3:
                if(col == row3){
                  col = 0;
                  row = 0;
                }
                break;
            }
            repaint();
          }
          else {
            //点击序列

            if ( start == 0 ) {
              // The caret may stand one past the last serial character; reaching 20 moves it to
              // the activation code's start. At the end of a shorter serial it moves there only if
              // the activation code already has characters.
              if ( position < sKeyChar.length() ) {
                position ++;

                if ( position == 20 ){
                  position =0;
                  start = 1;
                }
              }
              else if ( sGenerator.length() > 0 ){
                position = 0;
                start =1;
              }

            }
            else if ( position < sGenerator.length()) {
              // The activation caret stops at the text's length, at most 10.
              position ++;
            }

            repaint();
          }
          break;
      case Canvas.DOWN:
          if(active){
            row++;
            // After wrapping, the column is clamped to the new row's last key; for example, delete
            // column 10 moving to row 1 becomes column 9.
            row = row%4;
            //修正col
            switch(row){
               case 0:
                 col = col >= row0?row0-1:col;
                 break;
               case 1:
                 col = col >= row1?row1-1:col;
                 break;
               case 2:
                 col = col >= row2?row2-1:col;
                 break;
               case 3:
                 col = col >= row3?row3-1:col;
                 break;
            }
            repaint();
          }
          else {
            if ( start == 0 && sGenerator.length() > 0 ){
               start = 1;
               if ( position > sGenerator.length() )
                 position = sGenerator.length();
             }
             else if ( start == 1 && sKeyChar.length() > 0  ) {
               start = 0;
               if ( position > sKeyChar.length() )
                 position = sKeyChar.length();
             }

             repaint();
          }
          break;
      // 8 is the value of Canvas.FIRE, so the fire action types the highlighted key.
      case 8:
          doInsert();
    }

  }

  private void doInsert() {

    // Typing works only in keyboard mode; in caret mode keys just move the caret.
    if ( !active )
      return;

    if ( start == 0 ) {
      // The delete key removes the character before the caret.
      if ( row ==0 && col == row0-1 ){
        //删除
        if ( position > 0 ) {
          position --;
          sKeyChar.deleteCharAt(position);
        }
      }
      else {
        //添加
        if ( position < 20 ) {
          // At a caret inside the text the key overwrites the character there instead of
          // inserting, so the lengths never exceed 20 and 10.
          if ( position < sKeyChar.length())
            sKeyChar.setCharAt(position,table[row][col]);
          else
            sKeyChar.append(table[row][col]);
          position ++;
          // A full serial moves the caret straight to the start of the activation code.
          if ( position == 20) {
            position = 0;
            start = 1;
          }
        }
      }
    }
    else {
      if ( row ==0 && col == row0-1 ){
        //删除
        if ( position > 0 ) {
          position --;
          sGenerator.deleteCharAt(position);
        }
        else if ( position == 0 && sKeyChar.length() > 0 ) {
          // Deleting at the activation code's start removes the serial's last character and leaves
          // the caret at the serial's new end.
          position = sKeyChar.length() -1;
          start = 0;
          sKeyChar.deleteCharAt(position);
        }
      }
      else {
        //添加
        if ( position < 10 ) {
          if ( position < sGenerator.length())
            sGenerator.setCharAt(position,table[row][col]);
          else
            sGenerator.append(table[row][col]);
          // Position may reach 10 and stays in the activation code, where the caret is drawn at
          // the end of box 1.
          position ++;
        }
      }
    }

    repaint();
  }

  protected final void pointerPressed(int x , int y) {

    // Bar taps do what key codes -6 and -7 do.
    if ( y >= this.getHeight()-barHeight &&
      y <= this.getHeight()){
      if ( x >= 0 && x <= softWidth) {
        midlet.showInputIfReady();
        repaint();
        return;
      }
      else if ( x >= this.getWidth()-softWidth
         && x <= this.getWidth()) {
        midlet.exitApp();
        return;
      }
    }

    if ( y <= buttonBottom &&
         y >= borderTop &&
         x >= borderLeft &&
         x <= borderLeft + keyboardWidth ) {
      // A keyboard tap switches to keyboard mode and picks the key from 13 px cells. On row 0,
      // cells past column 10 fall on the wider delete key, so they clamp to it; on other rows,
      // taps past the row's end are ignored.
      active = true;
      col = (x - borderLeft) / borderLength;
      row = (y - borderTop) / borderLength;

      switch (row){
        case 0:
          if ( col >= row0 ){
            col = row0-1;
          }
          doInsert();
          repaint();
          break;
        case 1:
          if ( col >= row1 ) break;
          doInsert();
          repaint();
          break;
        case 2:
          if ( col >= row2 ) break;
          doInsert();
          repaint();
          break;
        case 3:
          if ( col >= row3 ) break;
          doInsert();
          repaint();
          break;
        default:
          doInsert();
          repaint();
      }
    }

    // Boxes are tested after the keyboard with no return in between, the activation row first. A
    // tap inside a box switches to caret mode, and (x - box left) / 6, plus 5 for each earlier box
    // in the field, gives the position, clamped to the text's length. Example: borderCol1 + 20
    // gives 3 + 5 = 8.
    if ( y> borderRow4 && y < borderRow4+boxHeight ) {
      // With an empty activation code, the caret goes to the serial's end instead, and no repaint
      // is made.
      if ( sGenerator.length() == 0 ) {
        position = sKeyChar.length();
        start = 0;
        return;
      }

        // A tap anywhere in this row selects the activation code, even between boxes; only a tap
        // inside a box moves the position.
        start =1;

        if ( x> borderCol0 && x < borderCol0 + borderWidth ) {
          active = false;
          int c = (x - borderCol0) / charWidth;
          if (sGenerator.length() > c)
            position = c;
          else
            position = sGenerator.length();
        }

        if ( x> borderCol1 && x < borderCol1 + borderWidth ) {
          active = false;
          int c = (x - borderCol1) / charWidth;
          if (sGenerator.length() > c + 5)
            position = c + 5;
          else
            position = sGenerator.length();
        }
       repaint();
    } else if ( y> borderRow0 && y < borderRow0+boxHeight ) {
        // In portrait, borderRow1 equals borderRow0, so the second-row branch below is never
        // reached; in landscape boxes 2 and 3 lie at the screen width, so only the first two can
        // match here.
        start =0;

        if ( x> borderCol0 && x < borderCol0 + borderWidth ) {
          active = false;
          int c = (x - borderCol0) / charWidth;
          if (sKeyChar.length() > c)
            position = c;
          else
            position = sKeyChar.length();
        }

        if ( x> borderCol1 && x < borderCol1 + borderWidth ) {
          active = false;
          int c = (x - borderCol1) / charWidth;
          if (sKeyChar.length() > c + 5)
            position = c + 5;
          else
            position = sKeyChar.length();
        }

        if ( x> borderCol2 && x < borderCol2 + borderWidth ) {
          active = false;
          int c = (x - borderCol2) / charWidth;
          if (sKeyChar.length() > c + 10)
            position = c + 10;
          else
            position = sKeyChar.length();
        }

        if ( x> borderCol3 && x < borderCol3 + borderWidth ) {
          active = false;
          int c = (x - borderCol3) / charWidth;
          if (sKeyChar.length() > c + 15)
            position = c + 15;
          else
            position = sKeyChar.length();
        }
        repaint();
    } else if ( y> borderRow1 && y < borderRow1+boxHeight ) {
        // Landscape second serial row, where the two boxes hold characters 10 to 14 and 15 to 19.
        if ( sKeyChar.length() == 0 ) {
          position = sKeyChar.length();
          start = 0;
          return;
        }

        start =0;
        if ( x> borderCol0 && x < borderCol0 + borderWidth ) {
          active = false;
          int c = (x - borderCol0)/charWidth + 10;

          if (sKeyChar.length() > c)
            position = c;
          else
            position = sKeyChar.length();
        }

        if ( x> borderCol1 && x < borderCol1 + borderWidth ) {
          active = false;
          int c = (x - borderCol1) / charWidth;
          if (sKeyChar.length() > c + 15)
            position = c + 15;
          else
            position = sKeyChar.length();
        }
        repaint();
    }



  }
};
