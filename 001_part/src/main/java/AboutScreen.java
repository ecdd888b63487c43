/*
 * Shows a fixed about-and-help text on a full-screen canvas and scrolls it one line at a time,
 * either with the up and down keys or with a scroll bar that ScrollTextView hit-tests. The owner
 * supplies the header drawing, the bar heights and the way back to the menu. layoutText must run
 * after the canvas has its size and before painting, because it rebuilds the pager with the real
 * width, text height and header offset, and it reads the line counts that bound scrolling.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Canvas {
    private ScrollTextView pager = null;
    private StringBuffer aboutText;
    private int pageIndex = 1;          //当前显示的首行（从1开始）
    private int pageSize = 0;           //每屏可显示的行数
    private int lastIndex = 0;          //文字的总行数
    // Parent MIDlet
    private mainScreen owner = null;
    private int width;
    private int textHeight;
    private int height;

    public AboutScreen(mainScreen parent) {
        super();
        setFullScreenMode(true);
        // Stores a reference to the parent MIDlet
        owner = parent;
        // width and textHeight are still 0 here because they are read only at the end of the
        // constructor, so layoutText replaces this pager.
        pager = new ScrollTextView(width, textHeight, 0, 0);
        aboutText = new StringBuffer();
        aboutText.append("[关于]\n版本：1.4\n示例控股\n样例软件工作室\n网址：www.dict.example\n");
        aboutText.append("[样例掌上辞书]\n集多种语言的听、译、查于一体，利用手机的便携性随时随地学多种语言，为语言学习者创造了一个学习的良好环境。\n");
        aboutText.append("[使用帮助]\n根据产品序列号、安装码和激活码，到技术支持的公司网站www.dict.example上进行注册。\n语言词典：提供英语、韩语、日语、法语、俄语等多国语言和汉语的互相查询。本功能界面共分为四部分：输入框、查询结果列表、候选字框和输入键盘。你可以使用方向键来选择要输入的字符，然后按“确定”键进行输入；按“查询”键可以进行单词的查询；使用“*”键进行输入键盘和查询结果列表的焦点切换；使用“#”键进行输入键盘和候选字的焦点切换。\n情景对话：常用的交际对话。通过方向键来选择你要学习的内容，按“确定”键来确定进入下一级菜单；按“开始/暂停”可以开始或暂停语音播放。\n设置：设置所选择的语言词典和语音播放的速度.\n帮助：提供相关的帮助信息.\n");
        aboutText.append("[提示]\n索爱手机：为了使软件顺利运行，请找到 '样例掌上辞书'，按'更多'键，选择'权限'，将'互联网访问权限'、'读取用户数据'、'写入用户数据'三项的权限修改为'从不询问'.\n诺基亚40手机：为了使软件顺利运行，找到安装完成的'样例掌上辞书'，按'操作'键，选择'应用软件接入'，将'通讯'下的'网络接入'、'手机接入'下的'读取用户数据'和'增加和编辑数据'三项的权限修改为'总是允许'.\n");
        width = getWidth();
        height = getHeight();
        // The text gets the height left between the header bar and the bottom button strip.
        textHeight = height - owner.imageHeight - owner.barHeight;
    }
    
    /** Lays out the about text below the header and reads the line counts */
    public final void layoutText() {
        pager = new ScrollTextView(width, textHeight, 0, owner.barHeight);
        pager.setText(aboutText);
        pager.layoutText();
        lastIndex = pager.getLineCount();
        pageSize = pager.getVisibleLines(); 
    }


    /** Paints the about screen */
    protected final void paint(Graphics g) {
        //绘制白色背景
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        //绘制按钮
        g.setColor(200, 200, 200);
        // The bottom strip is 20 px tall from height - owner.imageHeight, and the back image sits
        // in its right 40 px.
        g.fillRect(0, height-owner.imageHeight, width, 20);
        owner.drawHeader(g, 0, 0, getWidth());
        owner.drawBackImage(g, width-40, height-owner.imageHeight);
        //绘制文字
        g.setColor(0);
        pager.paint(pageIndex, g);
    }

    /** Scrolls the text with the up and down keys */
    public final void keyPressed(int code) {
        int action = getGameAction( code );
        switch (action) {
            case UP:
                pageIndex--;
                // pageIndex is 1-based, so 0 means the top was passed; it goes back to 1, and the
                // early return skips both the repaint and the exit check below.
                if (pageIndex == 0) { pageIndex = 0 + 1; return; }
                repaint();
                break;
            case DOWN:
                pageIndex++;
                // This keeps the last visible line within lastIndex: with 20 lines and 8 per
                // screen, 13 is the largest first line (13 + 8 - 1 = 20), so a step to 14 is
                // undone.
                if ((pageIndex + pageSize - 1) > lastIndex) { pageIndex = pageIndex - 1; return; }
                repaint();
                break;
            
        }
        // Key code -7 returns to the menu; this runs after the switch unless a scroll bound
        // returned early.
        if(code==-7){
             //退出
            owner.showMenu();
        }
        
    }
    
    /** Scrolls the text through the scroll bar, or leaves the screen */
    protected final void pointerPressed(final int x, final int y) {
        // A hit-test result of 1 scrolls down one line and -1 scrolls up, using the same bounds as
        // the keys.
        int id = pager.hitTestScrollBar(x, y);
        if (id == 1) {
            pageIndex++;
            if ((pageIndex + pageSize - 1) > lastIndex) { pageIndex = pageIndex - 1; return; }
            repaint();
        } else if (id == -1) {
            pageIndex--;
            if (pageIndex == 0) { pageIndex = 0 + 1; return; }
            repaint();
        }
        //退出
        if(x > (width - 35) && y > height - owner.imageHeight){
            // The back area is the rightmost 35 px of the bottom strip; a scroll-bar hit that gets
            // clamped returns before this test.
            owner.showMenu();
        }
    }
}
