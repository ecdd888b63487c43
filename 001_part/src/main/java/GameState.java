/**
 * Holds shared fields behind the static getInstance. The constructor fills both ten-slot
 * SessionState arrays with fresh objects, so no slot starts null. The FileStore reference starts
 * null.
 */
final class GameState
{
  private static final GameState instance = new GameState();
  public FileStore store = null;
  public MetricsRecord header = new MetricsRecord();
  public short flags;
  public short entrySize;
  public int headerOffset;
  public short level;
  public SessionState[] levelEntries;
  private SessionState[] pool;
  public int chunk;

  public static GameState getInstance()
  {
    return instance;
  }

  public GameState()
  {
	levelEntries = new SessionState[10];
	for (int i = 0; i < 10; i++)
	{
      levelEntries[i] = new SessionState();
	}
	pool = new SessionState[10];
	
	for (int i = 0; i < 10; i++)
	{
      pool[i] = new SessionState();
	}
  }
}
