final class IndexEntry2 {
  
  /**
   * 索引记录的偏移量
   */
  public long offset;
  
  /**
   * 索引数据大小
   */
  public long size;
  
  /**
   * 文本数据大小
   */
  public long textSize;
  
  /**
   * 笔记数据大小
   */
  public long noteSize;
}
