/**
 * Char buffer with head 0, tail 0 and step 1; chars is allocated only when size is positive.
 */
final class TextBuffer {
    public char[] chars;
    public int head;
    public int step;
    public int tail;

    public TextBuffer(int size) {
        this.head = 0;
        this.step = 1;
        this.tail = 0;
        if (size > 0) {
            this.chars = new char[size];
        }
    }
}
