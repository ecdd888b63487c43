/*
 * Opens the English dictionary from the menu and checks searching, stepping through entries in the
 * reader, clip playback and the handling of a damaged dictionary file. Each test works on the
 * DictionaryScreen kept by setUp, either typing keys into its query or setting the query directly.
 * Results are read from the list box, the query text and the reader's layout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Alert;
import javax.microedition.media.ClipPlayer;
import javax.microedition.media.Player;
import org.junit.Before;
import org.junit.Test;

public class DictionaryTest {
    /**
     * The DictionaryScreen opened in setUp; tests that move on to the reader still read the list
     * and query through it.
     */
    private Object dictionary;

    @Before
    public void openTheEnglishDictionaryFromTheMenu() throws Exception {
        Phone.call(Phone.start("english;0"), "showMenu");
        // FIRE on the menu's first entry opens the dictionary.
        Phone.key(Phone.FIRE);
        assertEquals("DictionaryScreen", Phone.screen());
        dictionary = Phone.current();
    }

    private List<String> list() throws Exception {
        return Phone.items(Phone.field(dictionary, "listBox"));
    }

    private List<String> search(String query) throws Exception {
        Phone.call(dictionary, "setQuery", query);
        return list();
    }

    private String shown() throws Exception {
        return Phone.text(Phone.field(Phone.current(), "layout"));
    }

    @Test
    public void typeAPrefixOpenTheWordStepOnAndPlayItsClip() throws Exception {
        assertEquals("apple", list().get(0));
        // Three presses of 2 step to c and FIRE types it; one press gives a.
        for (int key : new int[] {'2', '2', '2', Phone.FIRE, '2', Phone.FIRE}) {   // c, a
            Phone.key(key);
        }
        assertEquals("ca", Phone.field(dictionary, "inputText").toString());
        // The list starts at the first word with the prefix and carries on through the words after
        // it.
        assertEquals(Arrays.asList("cat", "dog", "egg"), list().subList(0, 3));

        // SOFT_LEFT opens the selected word in the reader, where RIGHT and LEFT step to the next
        // and previous entries; two LEFTs from dog pass cat and reach book.
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("ReaderCanvas", Phone.screen());
        assertEquals("cat\nn. 猫", shown());
        Phone.key(Phone.RIGHT);
        assertEquals("dog\nn. 狗", shown());
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        assertEquals("book\nn. 书", shown());

        Phone.key(Phone.FIRE);
        ClipPlayer clip = ClipPlayer.playing;
        byte[] s0 = Files.readAllBytes(new File(Phone.card, "data/dict/english/englishs0.dat").toPath());
        // The two bytes form a little-endian offset, low byte at 8 and high byte at 9, so bytes
        // 0x10 and 0x02 would give 0x0210, which is 528.
        int at = (s0[8] & 255) | (s0[9] & 255) << 8;          // the pointer of word 2, "book"
        // The clip's bytes are expected to start three bytes past that offset.
        assertEquals(Arrays.toString(Arrays.copyOfRange(s0, at + 3, at + 3 + clip.data.length)),
                Arrays.toString(clip.data));
        assertEquals(7 * 20000, clip.getDuration());           // its 7 frames
        // A player that reaches the end of its media returns to PREFETCHED, so this wait means the
        // clip played out.
        Phone.waitFor(() -> clip.getState() == Player.PREFETCHED);

        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("DictionaryScreen", Phone.screen());
    }

    @Test
    public void exactPrefixAndPastTheEndSearches() throws Exception {
        assertEquals("water", search("water").get(0));         // the last index key
        assertEquals("apple", search("apple").get(0));         // the first
        assertEquals("dog", search("dog").get(0));
        assertEquals("horse", search("ho").get(0));
        assertEquals("apple", search("a").get(0));
        // A query past every word shows the final page: ten words ending with water.
        List<String> end = search("zz");
        assertEquals(10, end.size());
        assertEquals("trees", end.get(8));                     // its font marks are not shown
        assertEquals("water", end.get(9));
    }

    @Test
    public void pagingReachesTheLastWordAndStopsThere() throws Exception {
        // An empty query lists from the first word.
        search("");
        for (int i = 0; i < 9; i++) {
            Phone.key(Phone.DOWN);
        }
        // Nine DOWNs reach the tenth row; further DOWNs then page the list itself.
        Phone.key('#');                                         // into the list
        for (int i = 0; i < 12; i++) {
            Phone.key(Phone.DOWN);
        }
        // Twelve more DOWNs go past the end, yet the window begins at cat and ends with water, so
        // paging stops at the last word.
        List<String> last = list();
        assertEquals("water", last.get(last.size() - 1));
        assertEquals("cat", last.get(0));
    }

    @Test
    public void aCrossReferenceShowsItsTargetAndAShortEntryShows() throws Exception {
        search("kitty");
        Phone.key(Phone.SOFT_LEFT);
        // A cross-reference shows its own headword, an arrow, and then the target's whole entry.
        assertEquals("kitty\n⇒\ncat\nn. 猫", shown());
        Phone.key(Phone.SOFT_RIGHT);
        search("egg");
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("egg\n蛋", shown());
        Phone.key(Phone.SOFT_RIGHT);
    }

    @Test
    public void aDamagedDictionaryShowsTheAlertAndAGoodOneOpensAfterIt() throws Exception {
        File broken = new File(Phone.card, "data/dict/broken");
        broken.mkdirs();
        byte[] dic = Files.readAllBytes(new File(Phone.card, "data/dict/english/english.dic").toPath());
        dic[8] = 2;                                             // a version the reader does not know
        Files.write(new File(broken, "broken.dic").toPath(), dic);
        // The settings object is shared, so finally puts its folder back to english and removes
        // the broken files, or every later opening from the menu would fail.
        Object settings = Phone.instance("SettingsForm");
        try {
            Phone.call(Phone.midlet, "showMenu");
            Phone.setField(settings, "folderName", "broken");
            // With the folder set to broken, FIRE on the dictionary entry loads the altered file
            // and shows an Alert instead of the list.
            Phone.key(Phone.FIRE);
            assertTrue(Phone.screen(), Phone.current() instanceof Alert);
        } finally {
            Phone.setField(settings, "folderName", "english");
            Files.delete(new File(broken, "broken.dic").toPath());
            broken.delete();
        }
        // Reopening after the Alert shows that a failed load does not block the next good one.
        Phone.call(Phone.midlet, "showMenu");
        Phone.key(Phone.FIRE);
        assertEquals("DictionaryScreen", Phone.screen());
        assertEquals("apple", Phone.items(Phone.field(Phone.current(), "listBox")).get(0));
    }
}
