final class MetricsRecord {

    public short[] points = null;
    public short flags = 0;
    public int left = 0;
    public int top = 0;
    public int advance = 0;
    public int ascent = 0;
    public int descent = 0;

    public MetricsRecord() {
        // Points always starts with three entries, and the other fields start at 0.
        points = new short[3];
    }
}
