import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import org.junit.Test;

public class MenuTest {
    @Test
    public void fireOnTheFirstEntryOpensTheDictionaryOrTheFormatError() throws Exception {
        Phone.call(Phone.start(), "showMenu");
        assertEquals("MenuScreen", Phone.screen());
        Phone.key(Phone.FIRE);
        assertTrue(Phone.screen(), "DictionaryScreen".equals(Phone.screen()) || Phone.current() instanceof Alert);
    }
}
