/**
 * Eagerly built singleton of shared input fields that getInstance returns. Its constructor calls
 * ConstantHolder.getInstance first, then creates a fresh ProfileRecord as lexicon.
 */
final class Ime {

    // 单例实例
    private static final Ime instance = new Ime();

    public char[] chars;

    public long listStart;
    public long entryIndex;
    public StringBuffer output;

    public ProfileRecord lexicon;
    public long countA;
    public long audioPointer;
    public short flags;

    private Ime() {
        ConstantHolder.getInstance();

        this.lexicon = new ProfileRecord();
    }

    public static Ime getInstance() {
        return instance;
    }
}
