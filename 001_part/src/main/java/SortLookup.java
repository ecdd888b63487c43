import java.io.InputStream;

final class SortLookup {

    private static final SortLookup instance = new SortLookup();

    public static int lookupSort(char c) {
        int page = ((c >> 12) & 0x0f);
        int offset = (c & 0xfff) << 1;
        byte[] bytes = new byte[2];
        //the int value which is read from the sort file，the range of it is from 0 to 65535，
        String fileName = "/sort/sort" + Integer.toString(page);

        //open it at read mode
        try {
            InputStream bis = System.class.getResourceAsStream(
                    fileName);
            bis.skip(offset);
            bis.read(bytes, 0, 2);
            bis.close();
        } catch (Exception ex2) {
            System.out.println("get file error!!!!!!");
        }

        //get the weight
        return Utf16Codec.readIntLe(bytes);
    }
}
