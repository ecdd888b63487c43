final class TextHolder {
    public StringBuffer text = null;
}
