final class EntryRecord {
   public GameState entry;

   public long offset;
   public short flags;
   public Point2 index;

   public short widthA;
   public short widthB;

   public short capacity;
   public short lengthB;

   public TextHolder text = new TextHolder();

   public EntryRecord() {
       this.index = new Point2();
   }
}
