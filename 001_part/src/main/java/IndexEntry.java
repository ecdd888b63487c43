/**
 * A plain data holder with package-private fields and no behaviour.
 */
final class IndexEntry
{
  int offset;
  int size;
  long timestamp;
}
