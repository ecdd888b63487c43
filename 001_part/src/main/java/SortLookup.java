import java.io.InputStream;

final class SortLookup {

    private static final SortLookup instance = new SortLookup();

    public static int lookupSort(char c) {
        int _offset = ((c >> 12) & 0x0f);
        int _index = c & 0xfff;
        _index <<= 1;
        byte[] _b = null;
        _b = new byte[2];
        //the int value which is read from the sort file，the range of it is from 0 to 65535，
        InputStream bis = null;
        String fileName = "/sort/sort" + Integer.toString(_offset);

        //open it at read mode
        try {
            bis = System.class.getResourceAsStream(
                    fileName);
            long skipBytes = bis.skip(_index);
            int readBytes = bis.read(_b, 0, 2);
            bis.close();
            bis = null;
        } catch (Exception ex2) {
            System.out.println("get file error!!!!!!");
        }

        //get the weight
        _index = Utf16Codec.readIntLe(_b);
        return _index;
    }
}
