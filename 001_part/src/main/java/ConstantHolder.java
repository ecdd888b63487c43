/**
 * Holds one shared instance, returned by getInstance, that exposes two fixed public arrays: a
 * six-character tag and a six-byte table.
 */
final class ConstantHolder {
  private static final ConstantHolder instance = new ConstantHolder();
  public final char[] tagChars = new char[]{
    '%', '%', 'r', 'e', 'f', '='
  };
  public final byte[] tagBytes = new byte[]{
    (byte)66, (byte)75, (byte)68, (byte)73, (byte)67, (byte)84
  };
  
  ConstantHolder() {
  }
  
  public static ConstantHolder getInstance() {
    return instance;
  }
}
