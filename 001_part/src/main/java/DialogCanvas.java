/*
 * Shows one level of a DictionaryReader opened on "dialog/" plus the given name as a list of up to
 * two items under that name, and walks forward and back through the levels. A forward step seeks
 * by the selected index and pushes it onto history; a back step pops history and seeks back. A
 * level with more than two entries marks the walk finished and calls owner.showError, a forward
 * seek that yields nothing hands the reader to owner.startSession, and backing out past the first
 * level closes the reader and calls owner.resumeDialog.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DialogCanvas extends Canvas{

  private int viewWidth = 0;
  private int viewHeight = 0;
  private int viewX = 0;
  private int viewY = 0;
  private int margin = 5;

  //导航条高度
  private int barHeight = 0;
  //导航条：软件能宽度
  private int softWidth = 0;

  private ListWidget pageWidget = null;
  private mainScreen owner = null;


  private DictionaryReader dialog = null;
  private String dialogName = null;
  /**
   * Indexes chosen so far, one for each level entered; the first level pushes 0.
   */
  private Vector history=null;
  private boolean finished = false;

  public DialogCanvas( String which , mainScreen o ) {
    setFullScreenMode(true);

    owner = o;
    dialogName = which;

    // The list fills the screen less a 5 px margin on each side and the 15 px bar; for example,
    // 176x208 gives 166x183.
    viewX = margin;
    viewY = margin;
    viewWidth = this.getWidth()-margin*2;
    viewHeight = this.getHeight()-margin*2;

    //确保按钮高度为15
    barHeight = 15;
    softWidth = 40;

    viewHeight -= barHeight;

    String name = "dialog/"+which;
    dialog = new DictionaryReader(name);
    history = new Vector();
    // A file that gives no first level (a folder, or a file the reader refused) counts as finished.
    if ( !showPage(true,0) )
      finished = true;
  }

  private boolean showPage (boolean dir, int id) {
    StringBuffer msg[] = null;
    if ( dir ) {
       msg = dialog.seekForward(id);
       if ( msg == null ){
         return false;
       }
       else if ( msg.length > 2 ) {
         // More than two entries ends the walk: the reader goes back to the last pushed level and
         // the current page is kept.
         finished = true;
         if (history.size() >0 ) {
           int pos = ((Integer)history.elementAt(history.size()-1)).intValue();
           dialog.seekBack(pos);
         }
         return true;
       }
       else
         history.addElement(new Integer(id));
    }
    else {
      // Going back needs two history entries. The last two are removed, the second-last id is put
      // back and used to seek. With fewer entries the history is dropped, and retreat then closes
      // the reader.
      if (history.size() <=1  ) {
        history = null;
        return false;
      }

      // Example: history [0, 1] becomes [0] and seeks back to 0; the next back finds a single
      // entry and fails.
      int prevId = ((Integer)history.elementAt(history.size()-2)).intValue();
      history.removeElementAt(history.size()-1);
      history.removeElementAt(history.size()-1);
      history.addElement(new Integer(prevId));
      msg = dialog.seekBack(prevId);
    }

    StringBuffer buf = new StringBuffer();
    buf.append(dialogName);
    pageWidget = new ListWidget(0);
    pageWidget.setBounds(viewX,viewY,viewWidth,viewHeight);
    pageWidget.setHeader(buf);
    StringBuffer temp[] = new StringBuffer[2];
    // Only the first two entries are listed; a one-entry result leaves the second item null.
    if ( msg.length > 1) {
      temp[0]= msg[0];
      temp[1] = msg[1];
    }
    else
      temp[0] = msg[0];

    pageWidget.setItems(temp);

    return true;
  }

  protected final void paint( Graphics g ) {
    g.setColor(0xffffff);
    g.fillRect(0,0,this.getWidth(),this.getHeight());
    g.setColor(0);
    pageWidget.draw(g);
    g.setColor(0xc8c8c8);
    g.fillRect(0,this.getHeight()-barHeight,this.getWidth(),
        getHeight());
    owner.drawOkImage(g, 0,this.getHeight()-barHeight);
    owner.drawBackImage(g, this.getWidth()-softWidth,
        this.getHeight()-barHeight);
  }

  //判定是否完成了所有的对话操作
  public boolean isFinished() {
    return finished;
  }

  //键盘处理
  public final void keyPressed( int key) {

    if(key == -6){
      advance();
      return;
    }

    if(key == -7){
      retreat();
      return;
    }

    switch (getGameAction(key)) {
      case Canvas.DOWN:
        pageWidget.selectNext();
        break;
      case Canvas.UP:
        pageWidget.selectPrevious();
        break;
      case Canvas.RIGHT:
        pageWidget.pageDown();
        break;
      case Canvas.LEFT:
          pageWidget.pageUp();
          break;
      case FIRE:
        advance();
        break;
    }

    // Only the list area is repainted, since the soft-key bar does not change.
    repaint(viewX,viewY,viewWidth,viewHeight);
  }

  private void advance() {
    if ( showPage(true,pageWidget.getSelectedIndex()))
       if ( finished )
           owner.showError();
       else
         repaint();

     else{
       owner.startSession(dialog);
     }
  }

  private void retreat() {
    if ( showPage(false,pageWidget.getSelectedIndex()))
       repaint();

     else{
       dialog.close();
       dialog = null;
       owner.resumeDialog();
     }
  }

  //触摸笔
  protected final void pointerPressed(int x , int y) {

    if ( y >= this.getHeight()-barHeight &&
        y <= this.getHeight()){
      if (x >= 0 && x <= softWidth ) {
        advance();
        return;
      }
      else if ( x >= this.getWidth()-softWidth
          && x <= this.getWidth() ) {
        retreat();
        return;
      }
    }

    //列表查询操作
    int ret = pageWidget.handlePointer(x,y);
    // A result of 1 acts like confirming the item and 0 asks for a repaint; any other value is
    // ignored.
    if ( ret == 1 ) {
      advance();
      return;
    }
    else if ( ret == 0 ) {
      repaint();
      return;
    }
  }
};
