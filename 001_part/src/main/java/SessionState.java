/**
 * Pairs a Counters made at construction with a position starting at 0.
 */
final class SessionState {

    public Counters node = null;
    public int position = 0;

    public SessionState() {
        node = new Counters();
    }
}
