/*
 * Checks that the settings form writes "folder;interval" to data/others/set.dat on the card copy,
 * and that the next run reads this back and uses it. Each test gets a run of its own: the MIDlet
 * is started if none is up, and otherwise restarted from its JAR on the same card.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import org.junit.Before;
import org.junit.Test;

public class SettingsTest {
    /**
     * Reads the stored settings as UTF-8 text, and throws if the MIDlet wrote no file.
     */
    private static String saved() throws Exception {
        return new String(Files.readAllBytes(new File(Phone.card, "data/others/set.dat").toPath()), "UTF-8");
    }

    /** The settings form is built once a run, so each test has a run of its own. */
    @Before
    public void freshRun() throws Exception {
        if (Phone.midlet == null) {
            Phone.start();
        } else {
            Phone.restart();
        }
    }

    @Test
    public void savedFolderAndIntervalAreReadBackAndUsedAfterARestart() throws Exception {
        Phone.call(Phone.midlet, "showMenu");
        Phone.key(Phone.DOWN);                                   // entry 2
        Phone.key(Phone.FIRE);
        Form form = (Form) Phone.current();
        Phone.select((ChoiceGroup) form.get(0), "japanese");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(2, true);
        Phone.command(form, "保存");
        assertEquals("MenuScreen", Phone.screen());
        assertEquals("japanese;2", saved());

        Phone.call(Phone.restart(), "showMenu");
        Object settings = Phone.instance("SettingsForm");
        assertEquals("japanese", Phone.call(settings, "getFolderName"));
        assertEquals(4000, Phone.call(settings, "getIntervalMillis"));
        Phone.key(Phone.FIRE);
        assertEquals("DictionaryScreen", Phone.screen());
        // The dictionary screen lists words from the saved folder, so the folder read back is the
        // one in use.
        assertEquals("あめ", Phone.items(Phone.field(Phone.current(), "listBox")).get(0));

        // A file with no ';' is not used at all: the next run reports an empty folder and an
        // interval of 0.
        Files.write(new File(Phone.card, "data/others/set.dat").toPath(), "japanese".getBytes("UTF-8"));
        Phone.restart();
        settings = Phone.instance("SettingsForm");
        assertEquals("", Phone.call(settings, "getFolderName"));
        assertEquals(0, Phone.call(settings, "getIntervalMillis"));
    }

    @Test
    public void withNoDictionaryFoldersTheSettingsShowTheIntervalsAlone() throws Exception {
        File dict = new File(Phone.card, "data/dict");
        File away = new File(Phone.card, "data/dict.away");
        // The folders must be gone before showSettings is called, since the form is built from
        // what the card holds at that moment.
        Files.move(dict.toPath(), away.toPath());
        try {
            dict.mkdir();
            Phone.call(Phone.midlet, "showSettings");
            Form form = (Form) Phone.current();
            assertEquals(1, form.size());
            assertEquals("4秒", ((ChoiceGroup) form.get(0)).getString(2));
            Phone.command(form, "保存");
            // With no folder list, saving writes nofolder and the index of the first interval.
            assertEquals("nofolder;0", saved());
        } finally {
            // The empty dict folder must be deleted before the moved one can take back its name
            // for later tests.
            dict.delete();
            Files.move(away.toPath(), dict.toPath());
        }
    }
}
