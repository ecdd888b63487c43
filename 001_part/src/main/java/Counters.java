final class Counters {
   public long first;
   public long second;

   public long third;
   public int count;
}
