final class GameState
{
  private static final GameState instance = new GameState();
  public FileStore context = null;
  public MetricsRecord buffer = new MetricsRecord();
  public short flags;
  public short cursorX;
  public int count;
  public short cursorY;
  public SessionState[] slots;
  private SessionState[] pool;
  public int counter;

  public static GameState getInstance()
  {
    return instance;
  }

  public GameState()
  {
	// Both arrays are filled at construction, so every entry starts as a fresh SessionState rather
	// than null.
	slots = new SessionState[10];
	for (int i = 0; i < 10; i++)
	{
      slots[i] = new SessionState();
	}
	pool = new SessionState[10];
	
	for (int i = 0; i < 10; i++)
	{
      pool[i] = new SessionState();
	}
  }
}
