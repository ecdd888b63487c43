/**
 * Holds one index record's offset and its audio, text and note sizes.
 */
final class PageEntry {
  
  /**
   * 索引记录的偏移量
   */
  public long offset;
  
  /**
   * 音频数据大小
   */
  public long audioSize;
  
  /**
   * 文本数据大小
   */
  public long textSize;
  
  /**
   * 笔记数据大小
   */
  public long noteSize;
}
