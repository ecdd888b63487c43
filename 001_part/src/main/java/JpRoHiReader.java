/*
 * Reads one 4-byte record by index from the imeJPRoHi.dat resource and decodes it as little-endian
 * UTF-16 into at most two characters, stopping early at a zero byte pair.
 */
import java.io.InputStream;

final class JpRoHiReader {

    // 单例
    private static final JpRoHiReader instance = new JpRoHiReader();

    private JpRoHiReader() {

    }

    public static String readEntry(int index) {

        String path = "/ime/JP/imeJPRoHi.dat";
        byte[] b = new byte[4];

        try {
            InputStream is = System.class.getResourceAsStream(path);

            // The record offset is index times width, so index 3 starts at byte 12.
            is.skip(index * 4);
            is.read(b, 0, 4);
            is.close();

        } catch (Exception e) {
            System.out.println("get file error!!!!!!");
        }

        StringBuffer word = new StringBuffer();
        Utf16Codec.appendUtf16Limited(word, b, b.length);

        return word.toString();
    }
}
