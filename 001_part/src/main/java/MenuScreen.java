/*
 * Draws the main menu as a two-by-two grid of icon buttons with text labels under them, between
 * the owner's header bar and a bottom strip that holds the OK and exit images. The selected index,
 * 0 to 3, picks which doLocation method paints, and that method swaps in the highlighted icon and
 * label for that cell. Keys move the selection and open the selected entry, pointer taps open a
 * cell directly, and the soft-key paths either run activateSelected or end the MIDlet. All layout
 * sizes are computed once in the constructor from the screen size and the owner's bar and image
 * heights.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The canvas used to display the main menu screen */

public final class MenuScreen extends Canvas {
    //图片
    private Image[] icons; //图标图片（前4个普通，后4个高亮）
    /**
     * Indices 0-3 are the normal labels and 4-7 the highlighted ones, in the same order as
     * icons.
     */
    private Image[] labelIcons;//文字图片
    
    /**
     * Index of the highlighted cell: 0 and 1 are the top row from left to right, and 2 and 3 are
     * the bottom row.
     */
    private int selected;

    private int width, menuBottom; 
    private final int height;
        
    private final int buttonSize;
    private final int buttonOffset;

    private final int gap;

    private final int topOffset; //按钮上方的留白
    private final int leftOffset; //按钮左侧的留白
    
    // Parent MIDlet
    private mainScreen owner = null;
    
    
    /** Constructor */
    public MenuScreen(mainScreen parent) {
        super();
        width = getWidth();
        setFullScreenMode(true);
        
        owner = parent;
        
        //图片初始化
        try {
            // An IOException from any createImage skips every later load in this block,
            // owner.loadImages included, and leaves those slots null; the stack trace is only
            // printed.
            icons = new Image[8];
            labelIcons = new Image[8];
            //正常图片
            icons[0] = Image.createImage("/tup/icon141_1.png");
            icons[1] = Image.createImage("/tup/icon142_1.png");
            icons[2] = Image.createImage("/tup/icon143_1.png");
            icons[3] = Image.createImage("/tup/icon144_1.png");
            //高亮图片
            icons[4] = Image.createImage("/tup/icon141.png");
            icons[5] = Image.createImage("/tup/icon142.png");
            icons[6] = Image.createImage("/tup/icon143.png");
            icons[7] = Image.createImage("/tup/icon144.png");
            owner.loadImages();
            //普通文字图片
            labelIcons[0] = Image.createImage("/tup/dic.png");
            labelIcons[1] = Image.createImage("/tup/dig.png");
            labelIcons[2] = Image.createImage("/tup/set.png");
            labelIcons[3] = Image.createImage("/tup/help.png");
            //高亮文字图片
            labelIcons[4] = Image.createImage("/tup/dic1.png");
            labelIcons[5] = Image.createImage("/tup/dig1.png");
            labelIcons[6] = Image.createImage("/tup/set1.png");
            labelIcons[7] = Image.createImage("/tup/help1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        height = getHeight();
        // Height below the header bar; topOffset subtracts the bottom strip from it again.
        menuBottom = height-owner.barHeight;
        buttonSize = 30;  //30*30的按钮

        // Half of the spare width in a 60 px cell after the 30 px icon, which gives 15, so each
        // icon sits centred above its label, which is drawn at the cell's left edge.
        buttonOffset = ((20+20+15+5)-30)/2;

        gap = 5; //图标文字与按钮的间隔

        //17为图标文字的高
        topOffset = (menuBottom-owner.imageHeight-(buttonSize+gap+17)*2)/4;

        // topOffset above splits the rows' spare height four ways: with height 320, barHeight 30
        // and imageHeight 20 it is (290 - 20 - 2 * 52) / 4 = 41, where 52 is icon plus gap plus
        // the 17 px label. leftOffset splits the spare width the same way: width 240 gives (240 -
        // 120) / 4 = 30, so the cells start at x 30 and x 150.
        leftOffset = (width-buttonSize*4)/4;

        selected = 0;
    }
    

    /** Paints the MainScreen component */
    protected final void paint(Graphics g) {
        //绘制白色背景
        g.setColor(255, 255, 255);
        g.setClip(0, 0, width, height);
        g.fillRect(0, 0, width, height);
        owner.drawHeader(g, 0, 0, getWidth());
        //填充标题栏以下的区域
        g.fillRect(0, owner.barHeight, width, height);
    
        // Each case draws all four cells, and only the selected cell takes its icon and label from
        // indices 4 to 7 of the two image arrays.
        switch (selected) {
        case 0: //选中第一个
            doLocation_0(g);
            break;
       case 1: //选中第二个
            doLocation_1(g);
            break;
        case 2: //选中第三个
            doLocation_2(g);
            break;
        case 3: //选中第四个
            doLocation_3(g);
            break;
        } 
        
        //绘制底下那边的标题栏
        g.setColor(200, 200, 200);
        // The bottom strip is owner.imageHeight tall, with the OK image at its left edge and the
        // exit image 40 px from the right.
        g.fillRect(0, height-owner.imageHeight, width, owner.imageHeight);
        owner.drawOkImage(g, 0, height-owner.imageHeight);
        owner.drawExitImage(g, width-40, height-owner.imageHeight);
    }

    
    /** Moves the selection and opens entries with the keys */
    protected final void keyPressed(int kc) {
        switch (getGameAction(kc)) {
            // UP and DOWN act the same: with only two rows, either key moves to the other row in
            // the same column, 0 to 2 and 1 to 3 and back.
            case UP:
                if(selected==0||selected==1){
                    selected+=2;
                }else if(selected==2||selected==3){
                    selected-=2;
                }
               
                repaint();
                break;
            case LEFT:
                // LEFT and RIGHT step through all four cells in reading order and wrap, so LEFT
                // from 0 gives 3 and RIGHT from 3 gives 0.
                selected--;
                if (selected < 0){
                    selected = 3;
                }
               
                repaint();
                break;
            case RIGHT:
                selected++;
                if (selected > 3){
                    selected = 0;
                }
                
                repaint();
                break;
            case DOWN:
                 if(selected==0||selected==1){
                    selected+=2;
                }else if(selected==2||selected==3){
                    selected-=2;
                }
             
                repaint();
                break;
            case FIRE:
                // FIRE opens the same entries as activateSelected, but without the System.gc call
                // before showDialog.
                if (selected == 0){
                     owner.openDictionary(-1, owner);  
                }else if(selected == 1){
                    owner.showDialog();
                }else if(selected == 2){
                   owner.showSettings();
                }else if(selected == 3){
                   owner.showAbout();
                }
                
                break;
        }
        // Key codes -6 and -7 are tested apart from the game action: -6 opens the selected entry
        // and -7 ends the application.
        if(kc==-6){
            activateSelected();
        }else if(kc==-7){
             //退出
            owner.destroyApp(true);
            // destroyApp runs first because notifyDestroyed only tells the platform that the
            // MIDlet has ended and does not call destroyApp itself.
            owner.notifyDestroyed();
        }
        
        
    }
    
    /**
     * Hit boxes are the 60 px column of an icon and its label wide and buttonSize + gap + 20 tall,
     * from the top of the icon as paint draws it.
     * The boxes are tested in order and the first match wins. The soft-key areas are the outer
     * 35 px of the bottom strip.
     */
    protected final void pointerPressed(final int x, final int y) {
        
        // With leftOffset 30 and buttonOffset 15, the first column accepts 30 < x < 90, and the
        // second adds width / 2, giving 150 < x < 210 on a 240 px screen. Each box is 30 + 5 + 20
        // = 55 px tall, which is 3 px more than icon, gap and the 17 px label. The bottom-row
        // boxes start at height / 2 + topOffset, which is 201 in the example.
        if (x > leftOffset && x < (leftOffset+buttonSize+2*buttonOffset) &&
                y > topOffset+owner.barHeight &&
                y < ((topOffset+owner.barHeight+buttonSize+gap+20))){
            //选中的是第一个图片
            owner.openDictionary(-1, owner);
        }else if(x > (leftOffset+width/2) && x < (leftOffset+buttonSize+2*buttonOffset+width/2) &&
                y > topOffset+owner.barHeight &&
                y < ((topOffset+owner.barHeight+buttonSize+gap+20))) {
            System.gc();
            //选中的是第二个图片
            owner.showDialog();
        }else if(x > (leftOffset) && 
                x < (leftOffset+buttonSize+2*buttonOffset) &&
                    y > (height/2+topOffset) &&
                    y < (height/2+topOffset+buttonSize+gap+20)) {
            //选中的是第3个图片
            owner.showSettings();
        }else if(x > (leftOffset+width/2) && 
                x < (leftOffset+buttonSize+2*buttonOffset+width/2) &&
                    y > (height/2+topOffset) &&
                    y < (height/2+topOffset+buttonSize+gap+20)) {
            //选中的是第四个图片
            owner.showAbout();
        }else if(x > 0
             && x < 35 //左软件
            && y > height - owner.imageHeight){  //触摸到屏幕的下部
            // The left soft-key area opens whichever cell is selected, not a tapped one.
            activateSelected();
        }else if(x > (width - 35)
             && y > height - owner.imageHeight){
            //退出
            owner.destroyApp(true);
            owner.notifyDestroyed();
        }
        
    }
    
    /** Opens the currently selected menu entry */
    private void activateSelected() {
        // selected only ever holds 0 to 3 after the constructor and the key handling, so exactly
        // one branch runs.
        if (selected == 0){
             owner.openDictionary(-1, owner);  
        }else if(selected == 1){
            System.gc();
            owner.showDialog();
       }else if(selected == 2){
            owner.showSettings();
        }else if(selected == 3){
            owner.showAbout();
        }
    }
    
    //第一个图片下
    private void doLocation_0(Graphics g){
        // Top-row icons go at y = topOffset + barHeight and bottom-row ones at height / 2 +
        // topOffset, which does not add barHeight; each label goes gap + buttonSize below its
        // icon. Here only cell 0 uses the highlighted images at index 4.
        g.drawImage(icons[4], buttonOffset+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[4], leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(icons[1], buttonOffset+width/2+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[1], width/2+leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(icons[2], buttonOffset+leftOffset,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(icons[3], buttonOffset+leftOffset+width/2,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[2], leftOffset,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[3], leftOffset+width/2,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
        
    }

    //第2个图片下
    private void doLocation_1(Graphics g){
        
        // Same grid as doLocation_0, with cell 1 highlighted through icons[5] and labelIcons[5].
        g.drawImage(icons[0], buttonOffset+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[0], leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(icons[5], buttonOffset+width/2+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[5], width/2+leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(icons[2], buttonOffset+leftOffset,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(icons[3], buttonOffset+leftOffset+width/2,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[2], leftOffset,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[3], leftOffset+width/2,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
    } 
    //第3个图片下
    private void doLocation_2(Graphics g){
        
        g.drawImage(icons[0], buttonOffset+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[0], leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(icons[1], buttonOffset+width/2+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[1], width/2+leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        // Cell 2 is highlighted here through index 6 of both arrays.
        g.drawImage(icons[6], buttonOffset+leftOffset,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(icons[3], buttonOffset+leftOffset+width/2,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[6], leftOffset,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[3], leftOffset+width/2,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
        
    }
        //第4个图片下
    private void doLocation_3(Graphics g){
        
        g.drawImage(icons[0], buttonOffset+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[0], leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(icons[1], buttonOffset+width/2+leftOffset, topOffset+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[1], width/2+leftOffset, topOffset+gap+buttonSize+owner.barHeight, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(icons[2], buttonOffset+leftOffset,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        // Cell 3 is highlighted here through index 7 of both arrays.
        g.drawImage(icons[7], buttonOffset+leftOffset+width/2,  height/2+topOffset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[2], leftOffset,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
        g.drawImage(labelIcons[7], leftOffset+width/2,  height/2+topOffset+gap+buttonSize, Graphics.TOP | Graphics.LEFT);
        
    }
}
