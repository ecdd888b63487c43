/*
 * Runs as the MIDlet that owns the Display and switches between the home, input-method,
 * dictionary, result, settings, about, scene and reader screens. Other screens hold a reference to
 * it and call back to move along the flow. A mode choice opens a dictionary named in Settings, a
 * selected record opens the result pages, a chosen scene opens DialogCanvas, and a finished dialog
 * opens a reader driven by a DialogController. It also holds the shared soft-key and header images
 * and the bar heights that canvases read. commandAction handles form-based screens by comparing
 * the source Displayable with its screen fields.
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
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class mainScreen extends MIDlet implements CommandListener {

    private Display display;
	
    private Command exitCommand;
    private Command continueCommand;
    
    private Command confirmCommand;
    private Command cancelCommand;
    

    private MenuScreen menuScreen = null;
    private TextInputCanvas dictionaryScreen = null;
    private PagedResultCanvas resultScreen = null;
    private InputMethodCanvas inputMethodScreen = null;
    private InputScreen inputScreen = null;
    private HomeCanvas homeScreen = null;
    private AboutScreen aboutScreen = null;
    private OptionScreen optionScreen = null;
    private Command viewCommand = null;
    private Command searchCommand = null;
    private Command historyCommand = null;

    private Settings settingsScreen = null;
    private Command settingsBackCommand = null;
    private Command saveCommand = null;

    private EditorCanvas dialogScreen = null;
    private Command dialogBackCommand = null;
    private Command dialogOkCommand = null;

    private DialogCanvas dialogCanvas = null;
    private ReaderCanvas pageView = null;
    private DialogController dialogController = null;
    private DialogData dialogData = null;
    

    private Image backImage = null;
    private Image okImage = null;
    private Image exitImage = null;
    private Image logoImage = null;
    private Image expImage = null;
    private Image dictImage = null;
    private Image regImage = null;
    
    
    /**
     * Public so canvases can lay out around the bars; both stay 0 until loadImages finishes.
     */
    public int bottomBarHeight;
    public int headerHeight;

    public mainScreen() {
        display = Display.getDisplay(this);
        // Initialises the shared renderer once, before any screen is created.
        CharRenderer.getInstance().init();
    }
    /**
     * Инициализация кнопок, нарисованных на экране
     */
    public final void loadImages() {
        // If one image fails, the ones after it stay null, and bottomBarHeight and headerHeight remain
        // 0.
        try {
            backImage = Image.createImage("/tup/back.png");
            okImage = Image.createImage("/tup/ok.png");
            exitImage = Image.createImage("/tup/exit.png");
            logoImage = Image.createImage("/tup/logo.png");
            expImage = Image.createImage("/tup/exp.png");
            dictImage = Image.createImage("/tup/dict.png");
            regImage = Image.createImage("/tup/reg.png");

            bottomBarHeight = 20;
            headerHeight = 22;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void drawBack(Graphics graphics, int x, int y) {
        graphics.drawImage(backImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawOk(Graphics graphics, int x, int y) {
        graphics.drawImage(okImage, 0, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawExit(Graphics graphics, int x, int y) {
        graphics.drawImage(exitImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Always fills from the top-left corner at width w, then leaves the colour black for the
     * caller's own drawing.
     */
    public final void drawHeader(Graphics graphics, int x, int y, int w) {
        graphics.setColor(200, 200, 200);
        graphics.fillRect(0, 0, w, headerHeight);

        graphics.drawImage(dictImage, 0, 1, Graphics.TOP
                | Graphics.LEFT);
        graphics.drawImage(logoImage, 20, 1, Graphics.TOP | Graphics.LEFT);

        graphics.setColor(0);
    }

    public final void drawExpIcon(Graphics graphics, int x, int y) {
        graphics.drawImage(expImage, 0, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawRegIcon(Graphics graphics, int x, int y) {
        graphics.drawImage(regImage, 0, y, Graphics.TOP | Graphics.LEFT);
    }

    protected void destroyApp(boolean unconditional) {

    }

    protected void pauseApp() {

    }

    protected void startApp() {
        // startApp runs on first start and again on each resume from pause, and every time it
        // builds a new home canvas.
        showHome();
    }

    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    public final void setDialogController(DialogController target) {
        dialogController = target;
    }

    /**
     * The source screen is matched by identity; the optionScreen test starts a new chain, so a
     * menuScreen command is still checked against the later branches.
     */
    public void commandAction(Command command, Displayable display) {
        System.gc();

        if (display == menuScreen) {
            if (command == exitCommand) {
                destroyApp(true);
                notifyDestroyed();
            } else if (command == continueCommand) {
                showHome();
            }
        }

        if (display == optionScreen) {
            if (command == viewCommand) {
                destroyApp(true);
                notifyDestroyed();
                return;
            }

            else if (command == searchCommand) {
                // The option screen goes home only when its restore or save reports success,
                // otherwise it stays current.
                if (optionScreen.restore()) {
                    showHome();
                    return;
                }
            }

            else if (command == historyCommand) {
                if (optionScreen.save()) {
                    showHome();
                    return;
                }
            }
        } else if (display == inputScreen) {
            if (command == confirmCommand) {

                // The dictionary screen is made current before the typed text is passed to it.
                this.display.setCurrent(dictionaryScreen);

                String input = ((TextBox) inputScreen).getString();
                dictionaryScreen.setText(input);

                return;
            } else if (command == cancelCommand) {

                this.display.setCurrent(dictionaryScreen);

                return;
            }
        }

        else if (display == settingsScreen) {
            if (command == saveCommand) {
                settingsScreen.save();
                this.display.setCurrent(homeScreen);
                return;
            }

            else if (command == settingsBackCommand) {
                this.display.setCurrent(homeScreen);
                return;
            }
        }

        else if (display == dialogScreen) {
            if (command == dialogBackCommand) {
                System.gc();
                this.display.setCurrent(homeScreen);
                return;
            }

            else if (command == dialogOkCommand) {
                // Opens DialogCanvas for the scene chosen in the editor, without returning.
                openTextDialog();
            }
        }
    }

    /**
     * Frees the page layout before returning to the dictionary screen; the result canvas itself is
     * kept until the next openRecord replaces it.
     */
    public final void closeResult() {
    	 resultScreen.releasePager();
         System.gc();
         
         this.display.setCurrent(dictionaryScreen);
    }

    public final void saveOptions() {
        if (optionScreen.save()) {
            showHome();
        }
    }

    /**
     * Stops the reader in order: closes the data, stops and drops the controller, releases the
     * view, and then shows the same DialogCanvas with its history intact.
     */
    public final void closeReader() {
    	dialogData.close();
        dialogController.stop();
        dialogController = null;

        pageView.release();
        pageView = null;

        this.display.setCurrent(dialogCanvas);
    }

    public final boolean isDialogRunning() {
        return dialogData.isRunning();
    }

    public final boolean isDialogWaiting() {
        return dialogData.isWaiting();
    }

    /**
     * The mode is stored first and read back for the switch. Mode 1 opens a text box with two
     * commands, while modes 2, 5 and 7 pick sheets 2, 4 and 6 before opening the dictionary. Every
     * other mode uses sheet 0.
     */
    public final void openMode(int mode) {
        
        InputMethodState.getInstance().setMode((byte) mode);

        switch (InputMethodState.getInstance().getMode()) {
        case 1:
            inputScreen = new InputScreen();
            // Both commands are created anew each time mode 1 is chosen.
            confirmCommand = new Command("\u786e\u5b9a", Command.OK, 1);
            cancelCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
            inputScreen.addCommand(confirmCommand);
            inputScreen.addCommand(cancelCommand);
            inputScreen.setCommandListener(this);
            this.display.setCurrent(inputScreen);
            break;
        case 2:
            InputMethodState.getInstance().setIndex((byte) 2);
            InputMethodState.getInstance().updateLayout();
            openDictionary(mode, this);
            break;
        case 5:
            InputMethodState.getInstance().setIndex((byte) 4);
            InputMethodState.getInstance().updateLayout();
            openDictionary(mode, this);
            break;
        case 7:
            InputMethodState.getInstance().setIndex((byte) 6);
            InputMethodState.getInstance().updateLayout();
            openDictionary(mode, this);
            break;
        default:
            InputMethodState.getInstance().setIndex((byte) 0);
            InputMethodState.getInstance().updateLayout();
            openDictionary(mode, this);
            break;
        }
    }

    /**
     * Nothing happens unless the data moved to another page. The old controller is stopped and
     * dropped before the new lines are shown, and a new one is built only after the data restarts.
     */
    public final void nextPage() {
        if (dialogData.nextPage()) {
        	dialogData.stop();
            dialogController.stop();
            dialogController = null;

            StringBuffer[] lines = dialogData.getCurrentLines();

            pageView.setBuffers(lines);
            pageView.repaint();
            dialogData.start();

            dialogController = new DialogController(dialogData, pageView, this);
        }
    }

    public final void previousPage() {
        // Same sequence as nextPage, in the other direction.
        if (dialogData.previousPage()) {
        	dialogData.stop();
            dialogController.stop();
            dialogController = null;

            StringBuffer[] lines = dialogData.getCurrentLines();

            pageView.setBuffers(lines);
            pageView.repaint();

            dialogData.start();
            dialogController = new DialogController(dialogData, pageView, this);
        }
    }

    public final void showDialog(DialogData data) {
        dialogData = data;
        pageView = new ReaderCanvas(data.getLines(), this);
        // The reader is made current before the data starts and the controller is attached.
        this.display.setCurrent(pageView);

        data.start();
        dialogController = new DialogController(data, pageView, this);
    }

    public final void openTextDialog() {
        String dialogName = dialogScreen.getResult().toString();
        
        dialogCanvas = new DialogCanvas(dialogName, this);
        // The DialogCanvas constructor already ran the first step; finished here means the first
        // reply had more than two lines, so the canvas is dropped and never shown.
        if (dialogCanvas.isFinished()) {
            showFormatError();
            dialogCanvas = null;
            return;
        }
        this.display.setCurrent(dialogCanvas);
    }

    public final void showSettings() {
        // The settings screen and its commands are created once; later calls reuse them.
        if (settingsScreen == null) {
            settingsScreen = Settings.getInstance();
            settingsScreen.load();

            settingsBackCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
            settingsScreen.addCommand(settingsBackCommand);

            saveCommand = new Command("\u4fdd\u5b58", Command.OK, 2);
            settingsScreen.addCommand(saveCommand);

            settingsScreen.setCommandListener(this);
        }
        
        display.setCurrent(settingsScreen);
    }

    public final void showHome() {
        homeScreen = new HomeCanvas(this);
        display.setCurrent(homeScreen);
    }

    public final void showFormatError() {
        Alert alert = new Alert("\u9519\u8bef", "\u6587\u4ef6\u6570\u636e\u683c\u5f0f\u9519\u8bef",
                null, AlertType.ERROR);
        // The alert is shown for 1000 ms, after which the display goes back to the screen that was
        // current before it.
        alert.setTimeout(1000);
        display.setCurrent(alert);
    }
    

    public final void openDictionary(int type, mainScreen owner) {

        // Releases the previous dictionary screen before loading, so a failed load leaves
        // dictionaryScreen null.
        if (dictionaryScreen != null) {
            dictionaryScreen.release();
            dictionaryScreen = null;
        }
        
        // For a dictionary named "abc" the path is "dict/abc/abc.dic".
        String indexPath = "dict" + '/' + Settings.getInstance().getDictionaryName() + '/' + Settings.getInstance().getDictionaryName()
        + ".dic";
        DictionaryLoader dataSource = new DictionaryLoader();
        if (!dataSource.load(indexPath)) {
            showFormatError();
            return;
        }
        dictionaryScreen = new TextInputCanvas(type, owner, dataSource);
        display.setCurrent(this.dictionaryScreen);
    }

    public final void showDictionary() {
        display.setCurrent(dictionaryScreen);
    }

    public final void showAbout() {
        aboutScreen = new AboutScreen(this);
        aboutScreen.init();
        display.setCurrent(aboutScreen);
    }

    public final void openRecord() {
        int itemIndex = dictionaryScreen.getSelectedIndex();

        // A negative index means no entry is selected, so nothing opens.
        if (itemIndex < 0)
            return;

        dictionaryScreen.dataSource.selectEntry(dictionaryScreen.getSelectedIndex());

        // A new result canvas is built for every record and laid out before it is shown.
        resultScreen = new PagedResultCanvas(dictionaryScreen.dataSource, this);
        resultScreen.layoutPages();

        this.display.setCurrent(resultScreen);
    }

    public final void showInputMethods() {
        inputMethodScreen = new InputMethodCanvas(this);
        display.setCurrent(inputMethodScreen);
    }

    public final void showSceneDialog() {
        SceneLoader sceneLoader = new SceneLoader();

        StringBuffer[] scenes = sceneLoader.loadScenes();
        // With no scenes loaded, the current screen stays as it is.
        if (scenes == null)
            return;

        StringBuffer title = new StringBuffer();
        title.append("\u60c5\u666f\u5bf9\u8bdd");
        dialogScreen = new EditorCanvas(scenes, title, this, 1);

        this.display.setCurrent(dialogScreen);
    }

    public final void playSound() {
        // Plays the sound of the entry selected in the current dictionary screen.
        dictionaryScreen.dataSource.playSound();
    }

    public final void returnToDialog() {
        // DialogCanvas calls this when going back past its first step, returning to the scene
        // list.
        display.setCurrent(dialogScreen);
    }
}
