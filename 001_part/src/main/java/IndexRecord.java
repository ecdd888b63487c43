/**
 * pageCount is a short, so it holds -32768..32767 only.
 */
final class IndexRecord {
  public short pageCount;
  public int type;
}
