/**
 * Holds three long offsets and a child count as public fields, with no behaviour.
 */
final class Counters {
   public long childrenOffset;
   public long pagesOffset;

   public long labelsOffset;
   public int childCount;
}
