/**
 * code is a short, so it holds -32768..32767 only.
 */
final class IndexRecord {
  public short code;
  public int offset;
}
