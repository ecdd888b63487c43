/*
 * Reads one text entry from a bundled resource. A table of offsets at the start of the file gives
 * where each entry begins and ends, and the entry's bytes become a string through Utf16Codec.
 */
import java.io.InputStream;

final class JapaneseImeDict {
  private static final JapaneseImeDict instance = new JapaneseImeDict();

  private JapaneseImeDict() {}
  
  public static String readDictEntry(int index) {
    InputStream input = null;
    String path = "/ime/JP/imeJPRoHa.dat";
    byte[] buffer = new byte[4];
    try {
      input = System.class.getResourceAsStream(path);
      input.skip(index * 2);
      input.read(buffer, 0, 4);
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
    // the entry lies between two consecutive offsets of the index table
    int offset1 = Utf16Codec.readIntAt(buffer, 0);
    int offset2 = Utf16Codec.readIntAt(buffer, 2);
    byte[] temp = new byte[offset2 - offset1];
    try {
      // After the first read the stream sits at index*2+4, so this skip lands on byte
      // 1000+offset1. For index 3 the skip is offset1+990.
      long skipSize = offset1 + 1000 - index * 2 - 4;
      input.skip(skipSize);
      input.read(temp, 0, offset2 - offset1);
      input.close();
    } catch (Exception exc) {
      System.out.println("get file error!!!!!!");
    } 
    StringBuffer sb = new StringBuffer();
    Utf16Codec.appendUtf16Limited(sb, temp, temp.length);
    return sb.toString();
  }
}
