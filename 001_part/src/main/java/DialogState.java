final class DialogState
{
  private static final DialogState instance = new DialogState();
  public FileStore store = null;
  public DialogHeader header = new DialogHeader();
  public short flags;
  public short entrySize;
  public int headerOffset;
  public short level;
  public LevelEntry[] levelEntries;
  private LevelEntry[] pool;
  public int chunk;

  public static DialogState getInstance()
  {
    return instance;
  }

  public DialogState()
  {
	// Both arrays are filled at construction, so every entry starts as a fresh LevelEntry rather
	// than null.
	levelEntries = new LevelEntry[10];
	for (int i = 0; i < 10; i++)
	{
      levelEntries[i] = new LevelEntry();
	}
	pool = new LevelEntry[10];
	
	for (int i = 0; i < 10; i++)
	{
      pool[i] = new LevelEntry();
	}
  }
}
