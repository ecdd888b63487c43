/*
 * Drives the dialogue reader with simulated key presses and taps on the emulated phone, then reads
 * its widgets' fields to check what is shown. Each test starts from the dialogue file list, which
 * setUp opens from the menu. Most tests then open sample.djc and walk its choice tree down to a
 * leaf, which starts a session of timed pages. A session turns its pages itself after a clip plays
 * and a saved interval passes, so tests that let time pass wait on the player instead of sleeping
 * a fixed time, and the teardown leaves any open session.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Alert;
import javax.microedition.media.ClipPlayer;
import javax.microedition.media.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DialogTest {
    /**
     * The three pages of the greeting leaf, in order; each holds two speaker lines joined by a
     * newline.
     */
    private static final String PAGE_1 = "A: 你好！\nB: Hello!", PAGE_2 = "A: 你好吗？\nB: How are you?",
            PAGE_3 = "A: 我很好。\nB: I am fine.";

    @Before
    public void listTheDialogues() throws Exception {
        // The menu opens on its first entry, so one RIGHT selects the second entry, the dialogues,
        // and FIRE opens it.
        Phone.call(Phone.start(), "showMenu");
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals("DialogScreen", Phone.screen());
    }

    /** Ends a session the way a user does, so that its timers do not turn pages in the next test. */
    @After
    public void leaveTheSession() throws Exception {
        if ("ListScreen".equals(Phone.screen())) {
            Phone.key(Phone.SOFT_RIGHT);
        }
    }

    /**
     * Moves down from the first row once for each place the file sits below it, then opens it; a
     * file not in the list gives indexOf -1, no moves, and opens the first row. The count assumes
     * the selection starts on row 0.
     */
    private void open(String file) throws Exception {
        List<String> files = Phone.items(Phone.field(Phone.current(), "fileList"));
        for (int i = 0; i < files.indexOf(file); i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
    }

    private List<String> choices() throws Exception {
        return Phone.items(Phone.field(Phone.current(), "pageWidget"));
    }

    /** Opens the sample and chooses 问候, then 见面, which starts the session on page 1. */
    private void startGreeting() throws Exception {
        open("sample.djc");
        assertEquals("DialogCanvas", Phone.screen());
        assertEquals(Arrays.asList("问候 Greeting", "购物 Shopping"), choices());
        // FIRE on a branch lists its children; SOFT_LEFT on the single leaf then starts the
        // session.
        Phone.key(Phone.FIRE);
        assertEquals(Arrays.asList("见面 Meeting"), choices());
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("ListScreen", Phone.screen());
    }

    /** Opens the sample and chooses 购物, 市场, then 买水果, which starts the session on its long first page. */
    private void startShopping() throws Exception {
        open("sample.djc");
        // DOWN moves from the first top-level choice to 购物; here FIRE on the leaf starts the
        // session, so both keys do.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(Arrays.asList("市场 Market"), choices());
        Phone.key(Phone.FIRE);
        assertEquals(Arrays.asList("买水果 Fruit"), choices());
        Phone.key(Phone.FIRE);
        assertEquals("ListScreen", Phone.screen());
    }

    private String page() throws Exception {
        return Phone.text(Phone.field(Phone.current(), "firstPane"));
    }

    @Test
    public void aLeafStartsItsPagesWhichTurnByThemselvesAfterTheClipAndTheInterval() throws Exception {
        startGreeting();
        assertEquals(PAGE_1, page());
        assertEquals("见面问候 greeting", Phone.text(Phone.field(Phone.current(), "secondPane")));
        // Keeps the clip that page 1 started, so later waits can tell when the next page's clip
        // replaces it.
        ClipPlayer first = ClipPlayer.playing;
        assertEquals("audio/mpeg", first.getContentType());
        assertEquals(14 * 144, first.data.length);
        // getDuration reports microseconds, so this clip lasts 14 * 36000 = 504000 µs, about half
        // a second.
        assertEquals(14 * 36000, first.getDuration());

        // First waits for this clip to stop, then times the gap until another clip starts; the 900
        // ms bound leaves 100 ms of slack below the one-second interval.
        Phone.waitFor(() -> first.getState() != Player.STARTED);
        long ended = System.currentTimeMillis();
        Phone.waitFor(() -> ClipPlayer.playing != first);
        assertTrue(System.currentTimeMillis() - ended >= 900);   // the saved interval: 1 s
        // Lets the page turn finish before the panes are read.
        Phone.settle();
        assertEquals(PAGE_2, page());
        assertEquals("问候 how are you", Phone.text(Phone.field(Phone.current(), "secondPane")));
    }

    @Test
    public void leftAndRightTurnPagesByHandAndStopAtBothEnds() throws Exception {
        startGreeting();
        // Calls the page-turn methods directly before trying the keys, so both paths are checked.
        Phone.call(Phone.midlet, "goNext");
        assertEquals(PAGE_2, page());
        Phone.call(Phone.midlet, "goPrevious");
        assertEquals(PAGE_1, page());
        // LEFT on page 1 leaves it in place; RIGHT on page 3 does the same at the other end.
        Phone.key(Phone.LEFT);
        assertEquals(PAGE_1, page());
        Phone.key(Phone.RIGHT);
        assertEquals(PAGE_2, page());
        Phone.key(Phone.LEFT);
        assertEquals(PAGE_1, page());
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        assertEquals(PAGE_3, page());
        Phone.key(Phone.RIGHT);
        assertEquals(PAGE_3, page());
    }

    @Test
    public void firePausesTheAutoAdvanceAndContinuesIt() throws Exception {
        startGreeting();
        ClipPlayer first = ClipPlayer.playing;
        // FIRE during a session pauses it.
        Phone.key(Phone.FIRE);
        assertTrue((Boolean) Phone.call(Phone.midlet, "isPaused"));
        // Unpaused, the clip of about 0.5 s plus the 1 s interval would turn the page within about
        // 1.5 s, so 2 s with the same player and page 1 shows the pause held.
        Thread.sleep(2000);
        assertSame(first, ClipPlayer.playing);
        assertEquals(PAGE_1, page());
        Phone.key(Phone.FIRE);
        assertFalse((Boolean) Phone.call(Phone.midlet, "isPaused"));
        // After FIRE resumes, a new clip starting marks the turn to page 2.
        Phone.waitFor(() -> ClipPlayer.playing != first);
        Phone.settle();
        assertEquals(PAGE_2, page());
    }

    @Test
    public void backLeavesTheSessionThenEachLevelThenTheList() throws Exception {
        startGreeting();
        Phone.key(Phone.FIRE);                                   // pause, then back
        // SOFT_RIGHT leaves the session and returns to the leaf's level, not to the top.
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("DialogCanvas", Phone.screen());
        assertEquals(Arrays.asList("见面 Meeting"), choices());
        Phone.key(Phone.FIRE);                                   // the leaf again: a new session, not paused
        assertEquals("ListScreen", Phone.screen());
        assertFalse((Boolean) Phone.call(Phone.midlet, "isPaused"));
        // The first SOFT_RIGHT leaves the new session; the second steps up from the leaf's level
        // to the top level.
        Phone.key(Phone.SOFT_RIGHT);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(Arrays.asList("问候 Greeting", "购物 Shopping"), choices());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("DialogScreen", Phone.screen());
        // Back from the file list returns to the menu.
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("MenuScreen", Phone.screen());
    }

    @Test
    public void backFromTheThirdLevelStepsBackOneLevelAtATime() throws Exception {
        startShopping();
        // From the session each SOFT_RIGHT rises one level: the leaf list, then 市场, then the top
        // level, then the file list.
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(Arrays.asList("买水果 Fruit"), choices());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(Arrays.asList("市场 Market"), choices());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(Arrays.asList("问候 Greeting", "购物 Shopping"), choices());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("DialogScreen", Phone.screen());
    }

    @Test
    public void aLongPageShowsAllItsLinesScrollsByATapAndTheNextPageOpensAtItsTop() throws Exception {
        startShopping();
        // A tap pauses the session as FIRE does, so the page cannot turn while the test reads it.
        Phone.tap(88, 212);                                      // pause, with a tap before any key
        assertEquals("A: 这个多少钱？\nB: How much is this?\n\nA: Apples?\nB: Three yuan.\nA: Pears?\n"
                + "B: Two yuan.\nA: Two pears, please.\nFruit", page());
        // Nine lines: seven of dialogue, the blank one between the first pair and the rest, and
        // the closing Fruit line.
        assertEquals(9, Phone.call(Phone.field(Phone.current(), "firstPane"), "getLineCount"));   // the blank line counts
        // One tap on the scroll bar's lower end scrolls the first pane so that firstPage becomes
        // 2.
        Phone.tap(162, 90);                                      // the lower end of the first pane's scroll bar
        assertEquals(2, Phone.field(Phone.current(), "firstPage"));
        // Turning to the next page puts firstPage back at 1, so the new page is shown from its
        // top.
        Phone.key(Phone.RIGHT);
        assertEquals("A: 五块钱。\nB: Five yuan.", page());
        assertEquals(1, Phone.field(Phone.current(), "firstPage"));
    }

    @Test
    public void aPageWithNeitherTextNorNoteShowsAnEmptyScreen() throws Exception {
        // Writes a dialogue file for this test alone and deletes it in finally, so the card stays
        // as the other tests expect.
        File empty = new File(Phone.card, "data/dialog/empty.djc");
        // A root with one leaf, 空, whose text and note are both empty strings.
        CardGenerator.writeDialog(empty, new CardGenerator.Node(null, new CardGenerator.Node("空 Empty", "", "")));
        try {
            // Reloads the dialogue list so the new file appears in it.
            Phone.call(Phone.midlet, "showDialog");
            open("empty.djc");
            // FIRE on the only choice, a leaf, starts its session even though its page has nothing
            // to show.
            Phone.key(Phone.FIRE);
            assertEquals("ListScreen", Phone.screen());
            assertTrue(Phone.shows(0xc8c8c8));                   // the bottom bar is painted
            // Back still returns to the choice list, so the empty session can be left normally.
            Phone.key(Phone.SOFT_RIGHT);
            assertEquals(Arrays.asList("空 Empty"), choices());
        } finally {
            empty.delete();
        }
    }

    @Test
    public void aTapSelectsTheRowUnderIt() throws Exception {
        Object list = Phone.field(Phone.current(), "fileList");
        // DOWN first moves the selection to row 1, so an index of 0 afterwards can only come from
        // the tap.
        Phone.key(Phone.DOWN);
        // The first row starts below the list's origin, its header and the gap after it; the tap
        // lands 20 px in from the left and 2 px above the row's bottom, inside row 0.
        int rowTop = (Integer) Phone.field(list, "originY") + (Integer) Phone.field(list, "headerHeight")
                + (Integer) Phone.field(list, "headerGap");
        Phone.tap((Integer) Phone.field(list, "originX") + 20, rowTop + (Integer) Phone.field(list, "rowHeight") - 2);
        // A tap only selects: the file is not opened, so the screen stays on the list.
        assertEquals("DialogScreen", Phone.screen());
        assertEquals(0, Phone.call(list, "getSelectedIndex"));
    }

    @Test
    public void moreThanTwoChoicesOrAFolderShowTheFormatError() throws Exception {
        // Opening a file the reader rejects shows an Alert instead of the canvas; the wait relies
        // on the Alert returning to the list by itself.
        open("three.djc");
        assertTrue(Phone.screen(), Phone.current() instanceof Alert);
        Phone.waitFor(() -> "DialogScreen".equals(Phone.screen()));

        File folder = new File(Phone.card, "data/dialog/folder");
        // mkdir returns false when the folder already exists, so the test creates it itself and
        // the finally block can remove it.
        assertTrue(folder.mkdir());
        try {
            // Reloads the list so the folder appears, with a trailing slash, as an entry.
            Phone.call(Phone.midlet, "showDialog");
            open("folder/");
            assertTrue(Phone.screen(), Phone.current() instanceof Alert);
            Phone.waitFor(() -> "DialogScreen".equals(Phone.screen()));
        } finally {
            folder.delete();
        }
    }
}
