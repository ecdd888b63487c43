/**
 * Public field record whose constructor gives each instance its own AudioSlice and TextHolder;
 * other fields start at defaults.
 */
final class EntryRecord {
   public GameState state;

   public long offset;
   public short flags;
   public AudioSlice audio;

   public short pageCount;
   public short current;

   public short capacity;
   public short lengthB;

   public TextHolder title = new TextHolder();

   public EntryRecord() {
       this.audio = new AudioSlice();
   }
}
