/**
 * Package-private holder of two int bounds and a long value, with no behaviour.
 */
final class IndexEntry
{
  int textStart;
  int textEnd;
  long wordIndex;
}
