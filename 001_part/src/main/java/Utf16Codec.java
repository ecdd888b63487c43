/**
 * UTF-16工具类
 */
final class Utf16Codec {

    // 单例实例
    private static final Utf16Codec instance = new Utf16Codec();

    // 缓存
    private char[] buffer1 = new char[101];
    private char[] buffer2 = new char[101];

    public Utf16Codec() {

    }

    public static Utf16Codec getInstance() {
        return instance;
    }

    // 取出首字节作为短整型
    public static short readShortLe(byte[] b) {
        short v = (short) 0;

        v |= b[0] & 0x80;

        v |= b[0] & 0x7f;

        return v;
    }

    // 小端序取出一个整型
    public static int readIntLe(byte[] b) {
        int v = 0;

        v |= b[0] & 0x80;
        v |= b[0] & 0x7f;

        v |= ((b[1] & 0x80) << 8);
        v |= ((b[1] & 0x7f) << 8);

        return v;
    }

    // 小端序取出一个长整型
    public static long readLongLe(byte[] b) {
        long v = 0L;
        
        v |= b[0] & 0x80;
        v |= b[0] & 0x7f;

        v |= ((b[1] & 0x80) << 8);
        v |= ((b[1] & 0x7f) << 8);

        v |= ((b[2] & 0x80) << 16);
        v |= ((b[2] & 0x7f) << 16);

        v |= ((b[3] & 0x80) << 24);
        v |= ((b[3] & 0x7f) << 24);

        return v;
    }

    // 小端序取出一个数字，长度不超过4
    public static long readLongN(byte[] b, int offset, int length) {
        long retVal = 0L;
        int len = length > 4 ? 4 : length;

        retVal |= b[offset] & 0x80;
        retVal |= b[offset] & 0x7f;

        for (int i = 1; i < len; i++) {

            retVal |= ((b[offset + i] & 0x80) << (i * 8));
            retVal |= ((b[offset + i] & 0x7f) << (i * 8));
        }

        return retVal;
    }

    public static short readShortAt(byte[] b, int pos) {
        short v = (short) 0;

        v |= b[pos] & 0x80;

        v |= b[pos] & 0x7f;

        return v;
    }

    public static int readIntAt(byte[] b, int pos) {
        int v = 0;

        v |= b[pos] & 0x80;
        v |= b[pos] & 0x7f;

        v |= ((b[pos + 1] & 0x80) << 8);
        v |= ((b[pos + 1] & 0x7f) << 8);

        return v;
    }

    public static long readLongAt(byte[] b, int pos) {
        long v = 0L;

        v |= b[pos] & 0x80;
        v |= b[pos] & 0x7f;

        v |= ((b[pos + 1] & 0x80) << 8);
        v |= ((b[pos + 1] & 0x7f) << 8);

        v |= ((b[pos + 2] & 0x80) << 16);
        v |= ((b[pos + 2] & 0x7f) << 16);

        v |= ((b[pos + 3] & 0x80) << 24);
        v |= ((b[pos + 3] & 0x7f) << 24);

        return v;
    }

    // 字符串长度
    public static int utf16Length(byte[] b) {
        int len = 0;

        for (char c = (char)((char) b[0] & 0xff | (char) b[1] << 8); c != '\0'; c = (char)((char) b[len * 2] & 0xff | (char) b[len * 2 + 1] << 8)) {
            len++;

            if (len * 2 + 1 > b.length) {
                break;
            }
        }

        return len;
    }

    static int compareUtf16(char[] chars, byte[] bytes) {

        int i;
        int charC = '\0';
        int j = (char)((char) bytes[0] & 0xff | (char) bytes[1] << 8);

        for (i = 0; (char)j != '\0' && chars[i] != '\0' && (char)j == chars[i]; j = (char)(( char ) bytes[i * 2] & 0xff | ( char ) bytes[ i * 2 + 1] << 8)) {
            i++;
        }

        return (char)chars[i] == (char) j ? charC : chars[i] - (char) j;
    }

    // 取出字符串
    public static int appendUtf16(StringBuffer retStr, byte[] b, int neededLength) {
        int i;

        for (i = 0; i < neededLength / 2; i++) {
            if (b[i * 2] == 0 && b[i * 2 + 1] == 0) {
                break;
            }
            retStr.append((char) ((char) b[i * 2] & 0xff | (char) b[i * 2 + 1] << 8));
        }

        return i;
    }

    // 复制数组片段
    public static void copyBytes(byte[] dest, int destOffset, byte[] src, int srcOffset, int maxLength) {
        int actualLength = src.length - srcOffset > maxLength ? maxLength : src.length - srcOffset;
        actualLength = actualLength > dest.length - destOffset ? dest.length - destOffset : actualLength;

        for (int i = 0; i < actualLength; i++) {
            dest[destOffset + i] = src[srcOffset + i];
        }
    }

    // 清空缓冲
    public static void clearBytes(byte[] b) {
        for(int i = 0; i < b.length; i++) {
            b[i] = 0; 
        }
    }

    public static void setUtf16(StringBuffer result, int offset, byte[] sourceBytes, int maxLength) {
        int i = 0;
        int length1 = sourceBytes.length / 2 > maxLength ? maxLength : sourceBytes.length / 2;
        length1 = length1 > result.length() - offset ? result.length() - offset : length1;

        for(i = 0; i < length1; i++) {
            result.setCharAt(offset + i, (char)((char)sourceBytes[i * 2] & 0xff | (char)sourceBytes[i * 2 + 1] << 8));
        }

        if(length1 < maxLength ) {
            for(i = 0; i < maxLength - length1 && (length1 + i) * 2 + 1 < sourceBytes.length; i++) {
                result.append((char)((char)sourceBytes[(length1 + i) * 2] & 0xff | (char)sourceBytes[(length1 + i) * 2 + 1] << 8));
            }
        }
    }

    // 取出字符串
    public static void setUtf16Limited(StringBuffer retStr, int offset, byte[] b, int resveredLength, int maxLength) {
        int length2 = b.length > maxLength ? maxLength : b.length;
        length2 = length2 > retStr.length() - offset ? retStr.length() - offset : length2;
        int i = 0;

        for (i = 0; (b[i * 2] != 0 || b[i * 2 + 1] != 0); i++) {
            if (i >= length2) {
	        	break;
	        }
            retStr.setCharAt(offset + i, (char) ((char) b[i * 2] & 0xff | (char) b[i * 2 + 1] << 8));
        }

        if (i < maxLength / 2) {
            for (int j = 0; j < maxLength / 2 - i; j++) {
                retStr.append((char) ((char) b[(i + j) * 2] & 0xff | (char) b[(i + j) * 2 + 1] << 8));
            }
        }
    }

    // 取出字符串
    public static int appendUtf16All(StringBuffer retStr, byte[] b) {

        int i = 0;

        for (i = 0; i < b.length / 2 && (b[i * 2] != 0 || b[i * 2 + 1] != 0); i++) {
            retStr.append((char) ((char) b[i * 2] & 0xff | (char) b[i * 2 + 1] << 8));
        }

        return i;
    }

    // 取出字符串
    public static void appendUtf16Limited(StringBuffer retStr, byte[] b, int length) {
        int i = 0;
        int maxLength = b.length > length ? length : b.length;

        for (i = 0; i * 2 + 1 < maxLength && (b[i * 2] != 0 || b[i * 2 + 1] != 0); i++) {
            retStr.append((char) ((char) b[i * 2] & 0xff | (char) b[i * 2 + 1] << 8));
        }
    }

    // 清空缓冲
    private static void clearChars(char[] buffer) {

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = '\0';
        }
    }

    // 归一化后比较
    public final int compareNormalized(char[] chars, byte[] bytes) {
        ConstantHolder.getInstance();
        int length1;
        int length2;

        clearChars(this.buffer1);
        clearChars(this.buffer2);

        char[] target = this.buffer1;
        int count = 0;

        for (int src = 0; count < 98 && chars[src] != '\u0000'; ++src) {
            char ch = chars[src];
            if (ch == 'ß') {
                target[count] = 's';
                target[count + 1] = 's';
                count += 2;
            } else if (ch == ',') {
                break;
            } else if (ch == '&') {
                target[count] = 'a';
                target[count + 1] = 'n';
                target[count + 2] = 'd';
                count += 3;
            } else if (ch != '/' && ch != '.' && ch != '*' && ch != '…' && ch != '（' && ch != '）' && ch != '·' && ch != '%' && ch != '|' && ch != ' ' && ch != '~' && ch != '-' && ch != '\'' && ch != '(' && ch != ')') {
                target[count] = ch;
                ++count;
            }
        }

        target[count] = '\u0000';
        length1 = count;
        target = this.buffer2;
        count = 0;

        char ch;
        for (int src = 0; count < 98 && src * 2 < bytes.length && (ch = (char)((char)bytes[src * 2] & 255 | (char)bytes[src * 2 + 1] << 8)) != '\u0000'; ++src) {
            if (ch == 'ß') {
                target[count] = 's';
                target[count + 1] = 's';
                count += 2;
            } else if (ch == ',') {
                break;
            } else if (ch == '&') {
                target[count] = 'a';
                target[count + 1] = 'n';
                target[count + 2] = 'd';
                count += 3;
            } else if (ch != '/' && ch != '.' && ch != '*' && ch != '…' && ch != '（' && ch != '）' && ch != '·' && ch != '%' && ch != '|' && ch != ' ' && ch != '~' && ch != '-' && ch != '\'' && ch != '(' && ch != ')') {
                target[count] = ch;
                ++count;
            }
        }

        target[count] = '\u0000';
        length2 = count;
        int shorter = length1 > length2 ? length2 : length1;
        int diff;
        byte result = 0;
        int pos = 0;

        while (true) {
            if (pos >= shorter) {
                diff = length1 - length2;
                break;
            }

            if (this.buffer1[pos] != this.buffer2[pos] && (diff = SortLookup.lookupSort(this.buffer1[pos]) - SortLookup.lookupSort(this.buffer2[pos])) != 0) {
                break;
            }

            ++pos;
        }

        if (diff > 0) {
            result = 1;
        } else if (diff < 0) {
            result = -1;
        }

        return result;
    }

    // 比较
    public static boolean equalsPrefix(byte[] a, byte[] c, int length) {
        if (length <= a.length && length <= c.length) {
            for (int i = 0; i < length; i++) {
                if (a[i] != c[i]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    // 将数组内容前移
    public static void dropPrefix(byte[] dest, int offset, int maxLength) {
        int actualLength = dest.length - offset < maxLength ? dest.length - offset : maxLength;

        for (int i = 0; i < actualLength; i++) {
            dest[i] = dest[i + offset];
        }
    }
}
