/**
 * Pairs a Counters made at construction with a position starting at 0.
 */
final class SessionState {

    public Counters counters = null;
    public int position = 0;

    public SessionState() {
        counters = new Counters();
    }
}
