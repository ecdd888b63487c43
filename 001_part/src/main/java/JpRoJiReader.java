/*
 * Reads one 5-byte record by index from the imeJPRoJi.dat resource, keeps the bytes before the
 * first zero, and returns them as a trimmed string in the platform default charset.
 */
import java.io.InputStream;

final class JpRoJiReader {

	// 单例
	private static final JpRoJiReader instance =  new JpRoJiReader();

	private JpRoJiReader() {
	
	}

	public static String readEntry(int index) {

		String path = "/ime/JP/imeJPRoJi.dat";
		byte[] b = new byte[5];

		try {
			InputStream is = System.class.getResourceAsStream(path);

			is.skip(index * 5);
			is.read(b, 0, 5);
			is.close();
		} catch (Exception e) {
			System.out.println("get file error!!!!!!");
		}

		int cutLength = 0;
		// This loop stops at the first zero byte or after all five bytes.
		for (cutLength = 0; cutLength < b.length && b[cutLength] != 0; cutLength++);

		byte[] cutBuffer = new byte[cutLength];
		for (int i = 0; i < cutLength; i++) {
			cutBuffer[i] = b[i];
		}
		
		String word = new String(cutBuffer);
		word = word.trim();

		return word;
	}
}
