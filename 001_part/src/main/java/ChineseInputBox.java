/*
 * A 20-character text box titled "Chinese Input" that starts empty and accepts any input.
 */
import javax.microedition.lcdui.TextBox;

/**
 * 汉字输入屏
 */
public final class ChineseInputBox extends TextBox {
    public ChineseInputBox() {
        super("Chinese Input", "", 20, 0);
    }
}
