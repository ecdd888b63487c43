/**
 * Plain record of public fields; the constructor gives points three shorts and every other field
 * starts at zero.
 */
final class MetricsRecord {

    public short[] points = null;
    public short flags = 0;
    public int audio = 0;
    public int top = 0;
    public int indexFormat = 0;
    public int options = 0;
    public int labelLength = 0;

    public MetricsRecord() {
        points = new short[3];
    }
}
