/*
 * Checks the main menu's four entries opened by key and by tap, the About screen's scrolling, the
 * settings form, a menu that keeps working with an empty dialogue folder, and the right soft key
 * ending the MIDlet. setUp starts the phone and shows the menu, and each test reads the current
 * screen's class name to see where a key or tap led.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    /**
     * Screens in menu order, entry 0 first; entry i is reached by i presses of RIGHT.
     */
    private static final String[] ENTRIES = {"DictionaryScreen", "DialogScreen", "SettingsForm", "AboutScreen"};

    @Before
    public void showTheMenu() throws Exception {
        Phone.call(Phone.start(), "showMenu");
        assertEquals("MenuScreen", Phone.screen());
    }

    @Test
    public void eachEntryOpensByKeyAndByATapOnItsIcon() throws Exception {
        // icons are 30 px wide, centred in 60 px columns at x 14 and 102, rows at y 37 and 124
        int[][] rightHalfOfIcon = {{55, 50}, {143, 50}, {55, 140}, {143, 140}};
        // An icon at x 14 centred in its 60 px column spans 29 to 59, so 55 falls in its right
        // half; the one at 102 spans 117 to 147, which holds 143.
        for (int entry = 0; entry < 4; entry++) {
            Phone.call(Phone.midlet, "showMenu");
            for (int i = 0; i < entry; i++) {
                Phone.key(Phone.RIGHT);
            }
            // Even entries open with FIRE and odd ones with SOFT_LEFT, so both keys are covered
            // across the four.
            Phone.key(entry % 2 == 0 ? Phone.FIRE : Phone.SOFT_LEFT);
            assertEquals(ENTRIES[entry], Phone.screen());

            Phone.call(Phone.midlet, "showMenu");
            Phone.tap(rightHalfOfIcon[entry][0], rightHalfOfIcon[entry][1]);
            assertEquals(ENTRIES[entry], Phone.screen());
        }
    }

    @Test
    public void aTapOnALabelOpensItsEntryAndOneAboveTheIconsDoesNot() throws Exception {
        Phone.tap(30, 25);                                       // between the header and the first icon
        assertEquals("MenuScreen", Phone.screen());
        Phone.tap(30, 80);                                       // the first icon's label
        assertEquals("DictionaryScreen", Phone.screen());
    }

    @Test
    public void withAnEmptyDialogueFolderTheDialogueEntryLeavesTheMenuWorking() throws Exception {
        File dialogs = new File(Phone.card, "data/dialog"), aside = new File(Phone.card, "data/aside");
        // Moves the dialogue folder aside and puts an empty one in its place; finally removes the
        // empty folder and moves the original back.
        assertTrue(dialogs.renameTo(aside) && dialogs.mkdir());
        try {
            Phone.key(Phone.RIGHT);
            // Opening dialogues with no files leaves the menu showing, and the dictionary still
            // opens from it afterwards.
            Phone.key(Phone.FIRE);
            assertEquals("MenuScreen", Phone.screen());
            Phone.key(Phone.LEFT);
            Phone.key(Phone.FIRE);
            assertEquals("DictionaryScreen", Phone.screen());
        } finally {
            dialogs.delete();
            aside.renameTo(dialogs);
        }
    }

    @Test
    public void theAboutTextScrollsToItsEndAndBack() throws Exception {
        Phone.key(Phone.LEFT);                                   // wraps to entry 3
        Phone.key(Phone.FIRE);
        Object about = Phone.current();
        int lines = (Integer) Phone.field(about, "lastIndex");
        int shown = (Integer) Phone.field(about, "pageSize");
        assertTrue(lines > shown);
        // DOWN as many times as there are lines overshoots, so pageIndex stops at its largest
        // value, lines - shown + 1; for 20 lines with 8 shown that is 13.
        for (int i = 0; i < lines; i++) {
            Phone.key(Phone.DOWN);
        }
        assertEquals(lines - shown + 1, Phone.field(about, "pageIndex"));
        Phone.key(Phone.UP);
        assertEquals(lines - shown, Phone.field(about, "pageIndex"));
        Phone.tap(170, 20);                                      // the scroll bar's up arrow
        assertEquals(lines - shown - 1, Phone.field(about, "pageIndex"));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("MenuScreen", Phone.screen());
        // The selection is still on About, so FIRE reopens it, and the bottom-right tap leaves it
        // for the menu.
        Phone.key(Phone.FIRE);
        Phone.tap(170, 215);                                     // the bottom-right area
        assertEquals("MenuScreen", Phone.screen());
    }

    @Test
    public void settingsListTheDictionariesAndIntervalsAndBackDoesNotSave() throws Exception {
        Phone.call(Phone.midlet, "showSettings");
        Form form = (Form) Phone.current();
        // Two items: the dictionary choice with three folders and the interval choice, whose first
        // option is one second.
        assertEquals(2, form.size());
        assertEquals(3, ((ChoiceGroup) form.get(0)).size());
        assertEquals("1秒", ((ChoiceGroup) form.get(1)).getString(0));
        Phone.command(form, "返回");
        assertEquals("MenuScreen", Phone.screen());
        // Leaving with 返回 must not write the settings file.
        assertTrue(!new java.io.File(Phone.card, "data/others/set.dat").exists());
    }

    @Test
    public void theRightSoftKeyEndsTheMidlet() throws Exception {
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> !"mainScreen".equals(MIDletBridge.getCurrentMIDlet().getClass().getName()));
        // The MIDlet has ended, so the helper's reference to it is cleared.
        Phone.midlet = null;
    }
}
