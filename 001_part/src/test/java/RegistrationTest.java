/*
 * Drives the registration canvas through key presses and taps, and reads by reflection the two
 * buffers it types into: sKeyChar holds the serial and sGenerator the key. The first three tests
 * empty both buffers and re-run startApp before they type. The last test ends the MIDlet and
 * clears Phone.midlet, so the next Phone.start launches a new run instead of returning the ended
 * one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class RegistrationTest {
    private Object canvas;

    @Before
    public void startOnTheRegistrationScreen() throws Exception {
        Phone.start();
        // Phone.start launches only when no MIDlet is held, so this also checks that the shared
        // run is still on the registration canvas.
        assertEquals("CodeInputCanvas", Phone.screen());
        canvas = Phone.current();
    }

    private String serial() throws Exception {
        return Phone.field(canvas, "sKeyChar").toString();
    }

    private String key() throws Exception {
        return Phone.field(canvas, "sGenerator").toString();
    }

    /** Presses FIRE, which types the highlighted key, count times. */
    private void typeKeys(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Phone.key(Phone.FIRE);
        }
    }

    private void clear() throws Exception {
        // Each buffer is emptied through its own setLength(0) before startApp runs again. The
        // canvas is read again afterwards, since the screen startApp shows may be a new object.
        Phone.field(canvas, "sKeyChar").getClass().getMethod("setLength", int.class).invoke(Phone.field(canvas, "sKeyChar"), 0);
        Phone.field(canvas, "sGenerator").getClass().getMethod("setLength", int.class).invoke(Phone.field(canvas, "sGenerator"), 0);
        Phone.call(Phone.midlet, "startApp");
        canvas = Phone.current();
    }

    @Test
    public void showsTheInstallCodeAndTypesAndDeletesThroughTheKeyboard() throws Exception {
        clear();
        String code = (String) Phone.call(Phone.instance("CodeVerifier"), "generateKey");
        assertEquals(20, code.length());
        // The install code is 20 characters drawn from a 29-character alphabet.
        assertTrue(code, code.matches("[1WAI5EX9V3HKQPL2JMG6R48DCFBY7]{20}"));

        Phone.key(Phone.FIRE);               // '1'
        Phone.key(Phone.DOWN);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);               // 'W'
        assertEquals("1W", serial());
        Phone.key(Phone.UP);                 // row 0, col 1: '2' ... col 10: delete
        for (int i = 0; i < 9; i++) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        assertEquals("1", serial());
        Phone.tap(170, 157);                 // right of the keyboard, beside the delete key
        assertEquals("1", serial());

        Phone.key(Phone.LEFT);               // back to '0', then '9'
        Phone.key(Phone.LEFT);
        // A '1' plus nineteen '9's fills the 20-character serial, so the three presses after it go
        // on into the key.
        typeKeys(19);
        assertEquals("19999999999999999999", serial());
        typeKeys(3);
        assertEquals("999", key());
    }

    @Test
    public void aWrongOrIncompleteEntryIsRefusedAndNothingIsStored() throws Exception {
        clear();
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.shows(0xff0000));

        // With '1' already typed, 29 presses make 30 characters: 20 fill the serial and the other
        // 10 go to the key, so the refused entry below is full length.
        typeKeys(29);
        assertEquals(20, serial().length());
        assertEquals(10, key().length());
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("CodeInputCanvas", Phone.screen());
        assertTrue(Phone.shows(0xff0000));
        assertFalse(new File(Phone.card, "data/others/mydata.dat").exists());
    }

    @Test
    public void withAnEmptySerialTheKeysStartStaysPut() throws Exception {
        clear();
        typeKeys(21);                                            // the serial, then '1' in the key
        Phone.tap(10, 110);                                      // the caret before the key's first character
        // A char is passed as an int here, so this sends key code 42, which MIDP uses for the star
        // key.
        Phone.key('*');
        for (int i = 0; i < 10; i++) {
            Phone.key(Phone.RIGHT);                              // the delete key
        }
        typeKeys(21);                                            // back into the serial and through it
        assertEquals("", serial());
        Phone.tap(10, 110);
        Phone.key(Phone.LEFT);                                   // caret mode: nowhere to go
        Phone.key('*');
        typeKeys(1);                                             // delete: nothing before the caret
        assertEquals("1", key());
        Phone.key(Phone.LEFT);                                   // '0'
        typeKeys(1);
        assertEquals("0", key());
        // Neither the ignored delete nor the typed '0' puts anything into the empty serial.
        assertEquals("", serial());
    }

    @Test
    public void theRightSoftKeyEndsTheMidlet() throws Exception {
        Phone.key(Phone.SOFT_RIGHT);
        // Waits until the emulator's current MIDlet is no longer the program's mainScreen class,
        // which its exit replaces.
        Phone.waitFor(() -> !"mainScreen".equals(MIDletBridge.getCurrentMIDlet().getClass().getName()));
        // Dropping the ended MIDlet makes the next Phone.start launch the JAR again.
        Phone.midlet = null;
    }
}
