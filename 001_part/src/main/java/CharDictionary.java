/*
 * Maps a key of one to five ASCII letters to one 16-bit character by binary search over 11,223
 * sorted records held in classpath resource files. lookupChar checks the key and then bisects
 * record indexes. It reads each probe's key with readKeyWord and the matched record's character
 * with readEntryChar. Both readers open and close the resource on every call, so nothing is cached
 * between probes. Rejected or unmatched keys give '\000'.
 */
import java.io.InputStream;

public final class CharDictionary
{
  private static final CharDictionary instance = new CharDictionary();

  private CharDictionary()
  {
  }

  public static CharDictionary getInstance()
  {
    return instance;
  }

  public final char lookupChar(String key) {
    // An empty key throws StringIndexOutOfBoundsException here instead of returning '\000'.
    if (key.charAt(0) == '\000') {
      return '\000';
    }

    if (key.length() > 5) {
      return '\000';
    }

    boolean flag = true;

    for (int i = 0; i < key.length(); i++) {
      // Flags any character outside 'A'–'Z' and 'a'–'z', so "ab1" is rejected at '1'.
      if (((key.charAt(i) <= '@') || (key.charAt(i) >= '[')) && ((key.charAt(i) <= '`') || (key.charAt(i) >= '{')))
      {
        flag = false;
      }

    }

    if (!flag) {
      return '\000';
    }
    int startIndex = 0;
    // The bounds cover records 0–11222, and the search needs them sorted in String.compareTo
    // order, where uppercase sorts before lowercase.
    int endIndex = 11222;

    while (startIndex <= endIndex) {
      int mid = startIndex + endIndex;
      mid /= 2;

      // Every probe opens a resource file, so a search makes at most 14 key reads plus one
      // character read.
      int result = key.compareTo(readKeyWord(mid));

      if (result > 0)
        startIndex = mid + 1;
      else {
        if (result < 0) {
          endIndex = mid - 1;
          continue;
        }

        return readEntryChar(mid);
      }
    }
    return '\000';
  }

  // Each file holds 1000 records of 7 bytes: a 5-byte key followed by a 2-byte character.
  private static String readKeyWord(int index) {
    // Record index 5432 falls in imeKr5.dat at record 432, so its key starts at byte 3024 and its
    // character at byte 3029.
    int fileIndex = index / 1000;
    int recordIndex = index % 1000;
    String path = new String(new StringBuffer("ime/Kr/imeKr").append(Integer.toString(fileIndex)).append(".dat").toString());
    int offset = recordIndex * 7;
    byte[] bkeyword = new byte[5];

    try
    {
      InputStream stream = System.class.getResourceAsStream(new StringBuffer("/")
        .append(path).toString());
      stream.skip(offset);
      stream.read(bkeyword, 0, 5);
      stream.close();
    }
    catch (Exception e) {
      System.out.println("get file error!!!!!!");
    }
    StringBuffer keyBuffer = new StringBuffer();
    for (int i = 0; i < 5; i++)
    {
      // Keys shorter than five letters are zero-padded in the record, so the first zero byte ends
      // the key.
      if (bkeyword[i] == 0) {
        break;
      }
      keyBuffer.append((char)bkeyword[i]);
    }

    return keyBuffer.toString();
  }

  private static char readEntryChar(int index) {
    int fileIndex = index / 1000;
    int recordIndex = index % 1000;
    String str = new String(new StringBuffer("ime/Kr/imeKr").append(Integer.toString(fileIndex)).append(".dat").toString());
    int offset = recordIndex * 7 + 5;
    byte[] bkeychar = new byte[2];
    try
    {
      InputStream stream = System.class.getResourceAsStream(new StringBuffer("/")
        .append(str).toString());
      stream.skip(offset);
      stream.read(bkeychar, 0, 2);
      stream.close();
    }
    catch (Exception e) {
      System.out.println("get file error!!!!!!");
    }

    // Little-endian 16-bit character
    char result = '\000';
    // Masking the 0x80 and 0x7f bits separately drops the sign extension of negative bytes, so
    // bytes 0x34, 0x92 give 0x9234.
    result = (char)(result | bkeychar[0] & 0x80);
    result = (char)(result | bkeychar[0] & 0x7f);
    result = (char)(result | (bkeychar[1] & 0x80) << 8);
    result = (char)(result | (bkeychar[1] & 0x7f) << 8);

    return result;
  }
}
