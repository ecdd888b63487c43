final class ProfileRecord {

    public int version = 0;
    public long start = 0;
    public long end = 0;
    public long length = 0L;
    public long offset = 0L;
    public long size = 0L;
    public long stride = 0L;
    public long base = 0L;
    public long limit = 0L;
    public int wordBlockCount = 0;
    public int entryBlockCount = 0;
    public char marker = (char) 0;
    public int index = 0;
    public long[] poolStarts = null;
    public long[] wordBlockStarts = null;
    public long[] timesC = null;
    public long[] entryBlockStarts = null;
    public long[] entryDataStarts = null;
    public short weight = 0;
    public short scale = 0;
    public short[] shortsA = null;
    public short[] shortsB = null;
    public short[] shortsC = null;
    public short keyStart = 0;
    public short format = 0;
    public byte[] data = null;
    public String nameA = null;
    public String nameB = null;
    public int entryBlock = 0;
    public int wordBlock = 0;

    /**
     * ConstantHolder.getInstance() is called only for its side effect, and its result is dropped.
     * poolStarts and the shorts arrays hold 3 entries, while the four block tables hold 255 longs
     * each, or 255 * 8 = 2040 bytes of data.
     */
    public ProfileRecord() {
        ConstantHolder.getInstance();
        poolStarts = new long[3];
        shortsA = new short[3];
        shortsB = new short[3];
        shortsC = new short[3];
        wordBlockStarts = new long[255];
        timesC = new long[255];
        entryBlockStarts = new long[255];
        entryDataStarts = new long[255];
    }
}
