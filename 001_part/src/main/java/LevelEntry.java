/**
 * Pairs a NodeRecord made at construction with a position starting at 0.
 */
final class LevelEntry {

    public NodeRecord node = null;
    public int position = 0;

    public LevelEntry() {
        node = new NodeRecord();
    }
}
