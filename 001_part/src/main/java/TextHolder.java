/**
 * Holds one StringBuffer reference, which is null until a caller assigns it.
 */
final class TextHolder {
    public StringBuffer chars = null;
}
