/*
 * A MIDlet that owns the Display and moves the user between the registration canvas, the main
 * menu, settings, about, language choice, the dictionary list with its result reader, and the
 * dialog screens with their paged reading session. Screens receive this object and call its public
 * show and navigation methods, while commandAction routes soft-key commands from the screens that
 * name it as their listener. The shared state is the current dictionary screen, the active reading
 * session with its list screen and LookupMonitor, and seven images that loadImages loads. Each
 * page change cancels the old monitor's timers before it creates a monitor for the new page.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 中心屏：协调各Screen切换
 */
public class mainScreen extends MIDlet implements CommandListener {
    private Display display;
    private Command exitCommand;
    private Command backCommand;

    //界面
    private HelpForm helpForm = null;
    /**
     * openDictionary replaces this field after releasing the old screen; showSearch,
     * showDictionary, playAudio and the text box's OK command all expect it to be set.
     */
    private DictionaryScreen dictScreen = null;
    private ReaderCanvas resultScreen = null;
    private LanguageCanvas languageScreen = null;
    private ChineseInputBox inputBox = null;
    private MenuScreen menuScreen = null;
    private AboutScreen aboutScreen = null;
    /**
     * startApp creates this field only when the registration check fails; showInputIfReady needs
     * it to be non-null.
     */
    private CodeInputCanvas helpScreen = null;
    private Command searchCommand = null;
    private Command cancelCommand = null;
    private Command settingsCommand = null;
    private SettingsForm optionsScreen = null;
    private Command backToMenuCommand = null;
    private Command saveCommand = null;
    private DialogScreen dialogScreen = null;
    private Command nextCommand = null;
    private Command prevCommand = null;
    /**
     * showResult sets this field and clears it again when the new canvas reports finished at once.
     */
    private DialogCanvas dialogCanvas = null;
    private ListScreen listScreen = null;
    /**
     * Each page change replaces this monitor, and finishSession sets it to null.
     */
    private LookupMonitor monitor = null;
    /**
     * startSession sets this field; finishSession releases it but keeps the reference.
     */
    private DictionaryReader session = null;
    private Image backImage = null;
    private Image okImage = null;
    private Image exitImage = null;
    private Image logoImage = null;
    private Image expImage = null;
    private Image dictImage = null;
    private Image regImage = null;
    /**
     * loadImages sets these two fields to 15 and 16, and they stay zero until then; drawHeader
     * uses barHeight as the bar's height.
     */
    public int imageHeight;
    public int barHeight;

    // 输入屏入口
    private Command okCommand;
    private Command returnCommand;

    /**
     * Fonts load once per MIDlet instance, while startApp runs again on each resume.
     */
    public mainScreen() {
        display = Display.getDisplay(this);
        FontRenderer.getInstance().loadFonts();
    }

    /**
     * The heights are set only after all seven images load, so an IOException leaves the failing
     * image, every image after it and both heights at their defaults.
     */
    public final void loadImages() {
        try {
            this.backImage = Image.createImage("/tup/back1.png");
            this.okImage = Image.createImage("/tup/ok1.png");
            this.exitImage = Image.createImage("/tup/exit1.png");
            this.logoImage = Image.createImage("/tup/logo1.png");
            this.expImage = Image.createImage("/tup/exp1.png");
            this.dictImage = Image.createImage("/tup/dict1.png");
            this.regImage = Image.createImage("/tup/reg1.png");

            this.imageHeight = 15;
            this.barHeight = 16;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void drawBackImage(Graphics g, int x, int y) {
        g.drawImage(backImage, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawOkImage(Graphics g, int x, int y) {
        g.drawImage(okImage, 0, y, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawExitImage(Graphics g, int x, int y) {
        g.drawImage(exitImage, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Fills a grey bar barHeight rows tall at the top, draws the dictionary icon at x 0 and the
     * logo at x 20, both one pixel down, then resets the colour to black so later drawing is not
     * grey.
     */
    public final void drawHeader(Graphics g, int x, int y, int width) {
        g.setColor(200, 200, 200);
        g.fillRect(0, 0, width, barHeight);

        g.drawImage(this.dictImage, 0, 1, Graphics.LEFT | Graphics.TOP);

        g.drawImage(this.logoImage, 20, 1, Graphics.LEFT | Graphics.TOP);

        g.setColor(0);
    }

    public final void drawExpImage(Graphics g, int x, int y) {
        g.drawImage(expImage, 0, y, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawRegImage(Graphics g, int x, int y) {
        g.drawImage(regImage, 0, y, Graphics.LEFT | Graphics.TOP);
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    /**
     * Runs on first start and again on every resume. Builds a fresh menu each time once the stored
     * key passes the check, and the registration screen until then.
     */
    protected void startApp() {
        if (CodeVerifier.getInstance().isRegistered()) {
            showMenu();
        } else {
            loadImages();
            this.helpScreen = new CodeInputCanvas(this);
            this.display.setCurrent(this.helpScreen);
        }
    }

    /**
     * Calls destroyApp before notifyDestroyed, which is the MIDP order when a MIDlet ends itself.
     */
    public final void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    public final void setMonitor(LookupMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Requests a collection on every command, then dispatches on the screen the command came from.
     */
    public void commandAction(Command cmd, Displayable screen) {
        System.gc();

        if (screen == this.helpForm) {
            if (cmd == this.exitCommand) {
                this.destroyApp(true);
                this.notifyDestroyed();
            } else if (cmd == backCommand) {
                showMenu();
            }
        }

        if (screen == this.helpScreen) {
            if (cmd == null) {
                this.destroyApp(true);
                this.notifyDestroyed();
                return;
            }

            if (cmd == null) {
                if (this.helpScreen.confirmCode()) {
                    showMenu();
                    return;
                }
            } else if (cmd == null && this.helpScreen.submitCode()) {
                showMenu();
                return;
            }
        } else if (screen == this.inputBox) {
            // Switches to the dictionary screen before passing the typed text to setQuery.
            if (cmd == okCommand) {
                display.setCurrent(dictScreen);
                String s = inputBox.getString();
                dictScreen.setQuery(s);
            } else if (cmd == returnCommand) {
                display.setCurrent(dictScreen);
            }
        } else if (screen == this.optionsScreen) {
            // Save stores the settings before returning to the menu, and back returns without
            // saving.
            if (cmd == saveCommand) {
                this.optionsScreen.saveSettings();
                display.setCurrent(menuScreen);
            } else if (cmd == backToMenuCommand) {
                display.setCurrent(menuScreen);
            }
        } else if (screen == this.dialogScreen) {
            if (cmd == null) {
                System.gc();
                display.setCurrent(menuScreen);
                return;
            }

            if (cmd == null) {
                showResult();
            }
        }
    }

    /**
     * Releases the reader's layout before leaving it, then requests a collection before showing
     * the dictionary again.
     */
    public final void backToDictionary() {
        this.resultScreen.releaseLayout();
        System.gc();
        this.display.setCurrent(this.dictScreen);
    }

    /**
     * Goes to the menu only when the code canvas accepts the entered code.
     */
    public final void showInputIfReady() {
        if (this.helpScreen.submitCode()) {
            showMenu();
        }
    }

    /**
     * Tears down a reading session and shows the dialog canvas again. Afterwards monitor and
     * listScreen are null, so goNext and goPrevious must not run until startSession sets them
     * again.
     */
    public final void finishSession() {
        this.session.release();
        this.monitor.cancelTimers();
        this.monitor = null;
        this.listScreen.dispose();
        this.listScreen = null;
        this.display.setCurrent(this.dialogCanvas);
    }

    /**
     * Both methods delegate to the session that startSession set.
     */
    public final boolean togglePause() {
        return this.session.togglePause();
    }

    public final boolean isPaused() {
        return this.session.isPaused();
    }

    /**
     * Branches on the mode read back from ImeKeyboard rather than on type, so whatever setMode
     * stores decides the branch.
     */
    public final void selectMode(int type) {
        ImeKeyboard.getInstance().setMode((byte) type);

        switch (ImeKeyboard.getInstance().getMode()) {
        case 1:
        	// Mode 1 uses the platform text box; its OK command later passes the text to
        	// dictScreen, so a dictionary screen must already exist.
        	inputBox = new ChineseInputBox();
            okCommand = new Command("确定", Command.OK, 1);
            returnCommand = new Command("返回", Command.BACK, 2);
            inputBox.addCommand(okCommand);
            inputBox.addCommand(returnCommand);
            inputBox.setCommandListener(this);
            display.setCurrent(inputBox);
            break;
        case 2:
        	// Modes 2, 5 and 7 set kana index 2, 4 and 6, and any other mode sets 0. applyMode
        	// runs after the index is set, then the dictionary opens with the original type.
        	ImeKeyboard.getInstance().setKanaIndex((byte)2);
			ImeKeyboard.getInstance().applyMode();
        	openDictionary(type, this);
        	break;
        case 5:
        	ImeKeyboard.getInstance().setKanaIndex((byte)4);
			ImeKeyboard.getInstance().applyMode();
        	openDictionary(type, this);
        	break;
        case 7:
        	ImeKeyboard.getInstance().setKanaIndex((byte)6);
			ImeKeyboard.getInstance().applyMode();
        	openDictionary(type, this);
        	break;
        default:
			ImeKeyboard.getInstance().setKanaIndex((byte)0);
			ImeKeyboard.getInstance().applyMode();
            openDictionary(type, this);
			break;
		}
    }

    /**
     * Acts only when the session moves forward: it stops the session, cancels the old monitor,
     * shows the new page's buffers, loads its audio, then starts a new monitor.
     */
    public final void goNext() {
        if (this.session.nextPage()) {
            this.session.stop();
            this.monitor.cancelTimers();
            this.monitor = null;
            StringBuffer[] texts = this.session.getBuffers();
            this.listScreen.setTexts(texts);
            this.listScreen.repaint();
            this.session.loadAudio();
            this.monitor = new LookupMonitor(this.session, this.listScreen, this);
        }
    }

    /**
     * Mirror of goNext for the earlier page; nothing changes when previousPage returns false.
     */
    public final void goPrevious() {
        if (this.session.previousPage()) {
            this.session.stop();
            this.monitor.cancelTimers();
            this.monitor = null;
            StringBuffer[] texts = this.session.getBuffers();
            this.listScreen.setTexts(texts);
            this.listScreen.repaint();
            this.session.loadAudio();
            this.monitor = new LookupMonitor(this.session, this.listScreen, this);
        }
    }

    /**
     * Shows the list screen before loading audio and creates the monitor last, in the same order
     * goNext uses.
     */
    public final void startSession(DictionaryReader reader) {
        this.session = reader;
        this.listScreen = new ListScreen(reader.loadInfo(), this);
        this.display.setCurrent(this.listScreen);
        reader.loadAudio();
        this.monitor = new LookupMonitor(reader, this.listScreen, this);
    }

    /**
     * Builds a canvas for the selected dialog file. If the canvas reports finished right after
     * construction, an error alert appears and the canvas is dropped; otherwise the canvas becomes
     * current.
     */
    public final void showResult() {
        String text = this.dialogScreen.getSelection().toString();
        this.dialogCanvas = new DialogCanvas(text, this);

        if (this.dialogCanvas.isFinished()) {
            showError();
            this.dialogCanvas = null;
        } else {
            this.display.setCurrent(this.dialogCanvas);
        }
    }

    /**
     * The commands and listener are attached only on the first call, so later calls reuse the form
     * without adding duplicate commands.
     */
    public final void showSettings() {
        if (this.optionsScreen == null) {
            optionsScreen = SettingsForm.getInstance();
            optionsScreen.rebuildForm();

            backToMenuCommand = new Command("返回", Command.BACK, 2);
            optionsScreen.addCommand(backToMenuCommand);

            saveCommand = new Command("保存", Command.OK, 2);
            optionsScreen.addCommand(saveCommand);

            optionsScreen.setCommandListener(this);
        }

        display.setCurrent(optionsScreen);
    }

    /**
     * Each call builds a new MenuScreen, which settings later returns to.
     */
    public final void showMenu() {
        menuScreen = new MenuScreen(this);
        display.setCurrent(menuScreen);
    }

    /**
     * The alert shows for one second; because no next screen is given, the display returns to the
     * screen that was current before it.
     */
    public final void showError() {
        Alert errorAlert = new Alert("错误", "数据格式错误", null, AlertType.ERROR);
        errorAlert.setTimeout(1000);
        this.display.setCurrent(errorAlert);
    }

    /**
     * Releases any previous dictionary screen first. The path repeats the folder name, so folder
     * "en" gives "dict/en/en.dic". If the open fails, dictScreen stays null and an error alert
     * appears.
     */
    public final void openDictionary(int type, mainScreen mainScreen) {
        if (this.dictScreen != null) {
            this.dictScreen.release();
            this.dictScreen = null;
        }

        String path = new StringBuffer("dict/").append(SettingsForm.getInstance().getFolderName()).append("/")
                .append(SettingsForm.getInstance().getFolderName()).append(".dic").toString();
        WordSearcher searcher = new WordSearcher();

        if (searcher.open(path)) {
            this.dictScreen = new DictionaryScreen(type, mainScreen, searcher);
            this.display.setCurrent(this.dictScreen);
        } else {
            this.showError();
        }
    }

    public final void showDictionary() {
        this.display.setCurrent(this.dictScreen);
    }

    /**
     * The about text is laid out before the screen is shown.
     */
    public final void showAbout() {
        this.aboutScreen = new AboutScreen(this);
        this.aboutScreen.layoutText();
        this.display.setCurrent(this.aboutScreen);
    }

    /**
     * Does nothing when no row is selected, which is an index below zero. Otherwise it selects
     * that entry in the searcher, then builds the reader canvas and its layout before showing it.
     */
    public final void showSearch() {

        if (this.dictScreen.getSelectedIndex() < 0) {
            return;
        }

        this.dictScreen.searcher.select(this.dictScreen.getSelectedIndex());
        this.resultScreen = new ReaderCanvas(this.dictScreen.searcher, this);
        this.resultScreen.rebuildLayout();
        this.display.setCurrent(this.resultScreen);
    }

    public final void showLanguages() {
        this.languageScreen = new LanguageCanvas(this);
        this.display.setCurrent(this.languageScreen);
    }

    /**
     * Stays on the current screen when the file list is null or empty.
     */
    public final void showDialog() {
        FileStore store = new FileStore();
        StringBuffer[] files;

        if ((files = store.listDialogFiles()) == null || files.length == 0) {
            return;
        }

        StringBuffer title = new StringBuffer();
        title.append("情景对话");
        this.dialogScreen = new DialogScreen(files, title, this, 1);
        this.display.setCurrent(this.dialogScreen);
    }

    /**
     * Needs dictScreen to have been set by openDictionary.
     */
    public final void playAudio() {
        this.dictScreen.searcher.playAudio();
    }

    /**
     * Returns to the last DialogScreen that showDialog built.
     */
    public final void resumeDialog() {
        this.display.setCurrent(this.dialogScreen);
    }

}
