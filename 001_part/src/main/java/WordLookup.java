/**
 * 单词查询
 */
public final class WordLookup {
  private static final WordLookup instance = new WordLookup();
  
  /**
   * 获取WordLookup类的单例实例
   * @return WordLookup实例
   */
  public static WordLookup getInstance() {
    return instance;
  }
  
  /**
   * 查找单词并返回结果
   * @param targetWord 要查找的单词
   * @param hiragana 用于存储平假名发音的StringBuffer
   * @param result 用于存储结果的StringBuffer
   * @param mode 未使用
   * @return 如果找到单词返回1，否则返回-1，输入为空返回0
   */
  public final int lookupWord(final String targetWord, final StringBuffer hiragana, 
      final StringBuffer result, final int mode) {
    if (0 == targetWord.length()) return 0;
    int length;
    if ((length = targetWord.length()) > 6) return -1;
    int nearFound = 0;
    int exactFound = 0;
    int low = 0;
    int high = 487;// 二分查找上界
    int mid = 0;
    int nearIndex = 0; // 保存匹配索引
    while (low <= high) {
      mid = (low + high) / 2;
      int compare = targetWord.compareTo(JpRoJiReader.readEntry(mid));
      String entry = JpRoJiReader.readEntry(mid);
      int prefixCompare = 0; // 前缀比较结果
      StringBuffer padded = new StringBuffer();
      padded.append(entry);
      // The end mark makes a typed key longer than the entry differ from it.
      if (padded.charAt(padded.length() - 1) != '\u0000') {
        padded.append(0);
      }
      int limit;
      if (targetWord.length() > padded.length()) {
        limit = padded.length();
      } else {
        limit = targetWord.length();
      }
      if (limit > length) {
        limit = length;
      }
      int pos = 0;
      while (true) {
        if (pos >= limit) {
          prefixCompare = 0;
          break;
        }
        if (targetWord.charAt(pos) != padded.charAt(pos)) {
          prefixCompare = targetWord.charAt(pos) - padded.charAt(pos);
          break;
        }
        ++pos;
      }

      if (compare > 0) {
        low = mid + 1;
        if (prefixCompare == 0) {
          nearFound = 1;
          nearIndex = mid;
        }
      } else if (compare >= 0) {
        exactFound = 1;
        break;
      } else {
        high = mid - 1;
        if (prefixCompare == 0) {
          nearFound = 1;
          nearIndex = mid;
        }
      }
    }

    if (exactFound != 0) {
      appendPrefix(hiragana, JpRoHiReader.readEntry(mid), 2);
      if (hiragana.toString().trim().length() == 0) {
        hiragana.append(JapaneseImeDict.readDictEntry(mid).charAt(0));
      }
      result.append(JapaneseImeDict.readDictEntry(mid));
      result.append(0);
      return 1;
    } else if (nearFound != 0) {
      int index = nearIndex;
      appendPrefix(hiragana, JpRoHiReader.readEntry(index), 2);
      if (hiragana.length() == 0) {
        hiragana.append(JapaneseImeDict.readDictEntry(index).charAt(0));
      }
      result.append(JapaneseImeDict.readDictEntry(index));
      result.append(0);
      return 1;
    } else {
      return -1;
    }
  }
  
  /**
   * 根据字符查找对应的假名组
   * @param targetChar 要查找的字符
   * @return 找到的假名组，未找到则返回空字符串
   */
  public static String lookupChar(final int targetChar) {
    if ((targetChar < 48 || targetChar > 57) 
        && (targetChar < 97 || targetChar > 122)) return "";
    int low = 0;
    int high = 35;
    while (low <= high) {
      int mid = (low + high) / 2;
      int diff;
      if ((diff = targetChar - KanaTable.indexToChar(mid)) > 0) {
        low = mid + 1;
      } else {
        if (diff < 0) {
          high = mid - 1;
          continue;
        }
        return KanaTable.getKanaGroup(mid);
      }
    }

    return "";
  }
  
  /**
   * 将源字符串的前count个字符追加到目标StringBuffer中
   * @param buffer 目标StringBuffer
   * @param source 源字符串
   * @param count 要追加的字符数
   */
  public static void appendPrefix(final StringBuffer buffer, final String source, final int count) {
    int limit = source.length() > count ? count : source.length();
    for (int i = 0; i < limit; ++i) {
      buffer.append(source.charAt(i));
    }
  }
}
