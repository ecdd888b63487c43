/*
 * Checks the on-screen input methods that fill the dictionary's query, starting from the Japanese
 * dictionary opened by setUp. Letters are typed by stepping a phone key through its group and
 * pressing FIRE, while the space, backspace, picker and single keys are reached by taps at fixed
 * screen points. The picker switches method, and the Korean test swaps the dictionary through the
 * settings form and restores it afterwards. Results are read from the query text, the first listed
 * word and the composing engine's buffers.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import org.junit.Before;
import org.junit.Test;

public class ImeTest {
    /** The phone keys 2-9 step through their letters on the on-screen keyboard; FIRE types. */
    private static final String[] LETTERS = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    /**
     * Screen points of the space key and of the keyboard's last row.
     */
    private static final int SPACE_X = 110, LAST_ROW_Y = 198;

    private Object dictionary;

    @Before
    public void openTheJapaneseDictionaryFromTheMenu() throws Exception {
        Phone.call(Phone.start("japanese;0"), "showMenu");
        Phone.key(Phone.FIRE);
        dictionary = Phone.current();
        assertEquals("DictionaryScreen", Phone.screen());
    }

    /**
     * For each character, presses the one key whose group holds it as many times as its place in
     * the group plus one, then FIRE; y is the third letter of wxyz, so it takes 9 three times. A
     * character in no group adds no presses, so only FIRE is sent.
     */
    private void type(String word) throws Exception {
        for (char c : word.toCharArray()) {
            for (int digit = 0; digit < 8; digit++) {
                int times = LETTERS[digit].indexOf(c) + 1;
                for (int i = 0; i < times; i++) {
                    Phone.key('2' + digit);
                }
            }
            Phone.key(Phone.FIRE);
        }
    }

    /** Chooses this folder in the settings, saves, and opens it from the menu. */
    private void useDictionary(String folder) throws Exception {
        // After saving, FIRE opens the dictionary entry, and the screen it shows becomes the one
        // that later reads use.
        Phone.call(Phone.midlet, "showSettings");
        Form form = (Form) Phone.current();
        Phone.select((ChoiceGroup) form.get(0), folder);
        Phone.command(form, "保存");
        Phone.key(Phone.FIRE);
        dictionary = Phone.current();
    }

    private String query() throws Exception {
        return Phone.field(dictionary, "inputText").toString();
    }

    private String firstWord() throws Exception {
        return Phone.items(Phone.field(dictionary, "listBox")).get(0);
    }

    private Object engine() throws Exception {
        return Phone.field(dictionary, "engine");
    }

    /** Opens the picker with key 41, the last key, and chooses the method in this row. */
    private void pick(int row) throws Exception {
        Phone.tap(152, LAST_ROW_Y);
        assertEquals("LanguageCanvas", Phone.screen());
        assertEquals("请选择输入法", Phone.field(Phone.field(Phone.current(), "list"), "header").toString());
        for (int i = 0; i < row; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        // Some methods open another screen, such as a text box, so the dictionary is only taken
        // again when the picker returns to it.
        if ("DictionaryScreen".equals(Phone.screen())) {
            dictionary = Phone.current();
        }
    }

    @Test
    public void romajiTypedOnTheKeyboardFindsTheKanaWord() throws Exception {
        assertEquals((byte) 6, Phone.call(Phone.instance("ImeKeyboard"), "getMode"));   // the header's flags
        // y, a, m, a compose やま, and the space tap commits it to the query.
        type("yama");
        Phone.tap(SPACE_X, LAST_ROW_Y);
        assertEquals("やま", query());
        assertEquals("やま", firstWord());
    }

    @Test
    public void japaneseComposesSyllablesAndCommitsWithSpace() throws Exception {
        Phone.tap(SPACE_X, LAST_ROW_Y);                          // nothing composed: a space
        assertEquals(" ", query());
        type("ky");
        assertEquals("きゃ", Phone.field(engine(), "hiraganaBuffer").toString());   // "ky" begins "kya"
        // Typing n after the finished きゃ commits it to the query, while ぬ stays composed until the
        // space tap below.
        type("anu");
        assertEquals(" きゃ", query());
        Phone.tap(SPACE_X, LAST_ROW_Y);
        assertEquals(" きゃぬ", query());
    }

    @Test
    public void romajiYSoundsComposeTwoKana() throws Exception {
        // Each syllable is committed by its own space tap, and the query keeps both.
        type("ja");
        Phone.tap(SPACE_X, LAST_ROW_Y);
        type("ryo");
        Phone.tap(SPACE_X, LAST_ROW_Y);
        assertEquals("じゃりょ", query());
    }

    @Test
    public void theKoreanDictionaryFindsAnyWordTypedInItsOwnMethod() throws Exception {
        // Saves korean as the folder; finally saves japanese back so later tests again start with
        // it.
        useDictionary("korean");
        try {
            assertEquals((byte) 2, Phone.call(Phone.instance("ImeKeyboard"), "getMode"));
            // On the two-set Korean layout a, k, d, m, a give ㅁ, ㅏ, ㅇ, ㅡ, ㅁ, which compose 마음.
            type("akdma");
            Phone.tap(SPACE_X, LAST_ROW_Y);
            assertEquals("마음", query());
            assertEquals("마음", firstWord());
            Phone.tap(150, 158);                                 // backspace, twice
            Phone.tap(150, 158);
            // t, k, f, k, d give ㅅ, ㅏ, ㄹ, ㅏ, ㅇ, which compose 사랑.
            type("tkfkd");
            Phone.tap(SPACE_X, LAST_ROW_Y);
            assertEquals("사랑", query());
            assertEquals("사랑", firstWord());
        } finally {
            useDictionary("japanese");
        }
    }

    @Test
    public void koreanComposesHangulOverSeveralSyllables() throws Exception {
        pick(2);
        // rk, sk and sk give 가, 나, 나; g, k, s give ㅎ, ㅏ, ㄴ, which stay composing as 한, so the
        // query holds only three syllables.
        type("rkskskgks");
        assertEquals("가나나", query());
        // r starts a new syllable, which commits 한; n and r add ㅜ and ㄱ, leaving 국 composing in
        // singleChar.
        type("rnr");
        assertEquals("가나나한", query());
        assertEquals('국', ((char[]) Phone.field(engine(), "singleChar"))[0]);
    }

    @Test
    public void pinyinBoxHandsItsTextToTheDictionary() throws Exception {
        // The second row opens a text box instead of a keyboard; its confirm command sends the
        // string to the dictionary as the query.
        pick(1);
        TextBox box = (TextBox) Phone.current();
        box.setString("ねこ");
        Phone.command(box, "确定");
        assertEquals("DictionaryScreen", Phone.screen());
        assertEquals("ねこ", firstWord());
    }

    @Test
    public void germanOffersItsSpecialCharactersInTheEditRow() throws Exception {
        pick(3);
        // * offers the special characters in the edit row, and FIRE takes the first, ß.
        Phone.key('*');
        Phone.key(Phone.FIRE);
        assertEquals("ß", query());
    }

    @Test
    public void aTapOnAKeyTypesThatKey() throws Exception {
        pick(0);
        Phone.tap(20, 172);                                      // q, the first key of the second row
        // With keys 13 px apart from x 13, the tenth starts at 13 + 9 * 13 = 130, and 6 px more
        // lands inside it at 136.
        Phone.tap(13 + 13 * 9 + 6, 158);                         // 0, the tenth key of the first row
        Phone.tap(65, 158);                                      // the gap between 4 and 5: no key
        assertEquals("q0", query());
    }

    @Test
    public void aTapOnTheEditRowTakesThatCandidateAndPagingBackStopsAtTheFirst() throws Exception {
        type("ky");                                              // JP draws the edit row's slots from x 55
        Phone.tap(62, 145);                                      // the left arrow, at the first candidate
        // The arrow tap could not page back past the first candidates, so the first slot still
        // holds き.
        Phone.tap(76, 145);                                      // the first candidate
        assertEquals("き", query());
    }
}
