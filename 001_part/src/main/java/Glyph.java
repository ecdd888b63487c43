/**
 * A glyph's advance width in pixels and its bitmap chars, drawn by FontRenderer.drawBitmap.
 */
final class Glyph {
  public short width = 0;
  public char[] chars = null;
}
