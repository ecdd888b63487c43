/**
 * Pairs a Counters made at construction with a count starting at 0.
 */
final class SessionState {

    public Counters profile = null;
    public int count = 0;

    public SessionState() {
        profile = new Counters();
    }
}
