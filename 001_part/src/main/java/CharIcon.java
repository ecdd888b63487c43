/*
 * Holds one character and an image, starting as character zero and a null icon.
 */
import javax.microedition.lcdui.Image;

final class CharIcon {

    public char character = (char) 0;
    public Image icon = null;

    public CharIcon() {
    }
}
