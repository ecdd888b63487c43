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
    public int countA = 0;
    public int countB = 0;
    public char marker = (char) 0;
    public int index = 0;
    public long[] timesA = null;
    public long[] timesB = null;
    public long[] timesC = null;
    public long[] timesD = null;
    public long[] timesE = null;
    public short weight = 0;
    public short scale = 0;
    public short[] shortsA = null;
    public short[] shortsB = null;
    public short[] shortsC = null;
    public short flag = 0;
    public short format = 0;
    public byte[] data = null;
    public String nameA = null;
    public String nameB = null;
    public int extraA = 0;
    public int extraB = 0;

    /**
     * ConstantHolder.getInstance() is called only for its side effect, and its result is dropped.
     * TimesA and the shorts arrays hold 3 entries, while timesB to timesE hold 255 longs each, or
     * 255 * 8 = 2040 bytes of data.
     */
    public ProfileRecord() {
        ConstantHolder.getInstance();
        timesA = new long[3];
        shortsA = new short[3];
        shortsB = new short[3];
        shortsC = new short[3];
        timesB = new long[255];
        timesC = new long[255];
        timesD = new long[255];
        timesE = new long[255];
    }
}
