/*
 * Generates a sample card's data files and resources from hard-coded samples. main writes three
 * dictionaries, two dialogue files, the input-method and sort tables, and then one glyph sheet for
 * each page named on the command line. Every binary field goes through le as little-endian bytes,
 * and every file goes through write, which creates missing folders first. writeDialog lays out its
 * tree in two passes: the first assigns each node's record offset and the second its block
 * offsets, and both keep these offsets in the Node objects until the records are emitted.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * Writes the sample card's dictionaries (dict/<F>/: F.dic, index.dat, Fw0.dat, Fc0.dat, Fc1.dat, Fs0.dat),
 * the sort tables /sort/sort0, /sort/sort3 and the Hangul pages /sort/sort10-13 and the input-method
 * tables /ime (to the resources folder given as the second argument),
 * and its glyph sheets (data/font/font<P/16>/font<P%16>.png): 192x192, 16x16 cells of
 * 12x12, black glyphs on a clear ground, cell = low byte of the char, sheet = high byte. Half-width chars
 * come from DejaVu Sans Mono, the rest from WenQuanYi Micro Hei (Debian: fonts-dejavu-core,
 * fonts-wqy-microhei). Not part of the build; run by hand:
 * java 001_part/src/test/java/CardGenerator.java 001_part/card 001_part/src/main/resources 0 78 ...
 * (the pages are decimal; the Korean sample's Hangul pages are 173 183 185 187 192 199 213)
 */
public class CardGenerator {
    /**
     * Needs at least two arguments. Each further argument is the high byte of a char range, and
     * its 256 chars become one sheet; with none, only the data files are written.
     */
    public static void main(String[] args) throws Exception {
        File card = new File(args[0]);
        // Half-width glyphs use 10 pt and the rest 12 pt, both sized for 12x12 cells. The fonts
        // are read from fixed system paths, so createFont throws and the run stops if either file
        // is absent.
        Font half = Font.createFont(Font.TRUETYPE_FONT,
                new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf")).deriveFont(10f);
        Font full = Font.createFont(Font.TRUETYPE_FONT,
                new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc")).deriveFont(12f);
        // Entries go out in the order given, already sorted by headword. An entry's position k
        // also fixes its clip length of k + 5 frames. The third argument is copied unchanged into
        // the header's flags field.
        writeDictionary(card, "english", 0, new String[][] {
            {"apple", "n. 苹果"}, {"bird", "n. 鸟"}, {"book", "n. 书"}, {"cat", "n. 猫"}, {"dog", "n. 狗"},
            {"egg", "蛋"}, {"fish", "n. 鱼"}, {"horse", "n. 马"}, {"kitty", "%%ref=00000003"},
            {"moon", "n. 月亮"}, {"sun", "n. 太阳"}, {"tree\uF802s\uF800", "n. 树"}, {"water", "n. 水"}});
        writeDictionary(card, "japanese", 0x8, new String[][] {
            {"あめ", "雨"}, {"いぬ", "犬"}, {"ねこ", "猫"}, {"みず", "水"}, {"やま", "山"}});
        writeDictionary(card, "korean", 0x4, new String[][] {
            {"마음", "心"}, {"물", "水"}, {"사랑", "爱"}, {"산", "山"}, {"학교", "学校"}, {"한국", "韩国"}});
        // Leaf strings alternate text and note, so the Meeting leaf holds three pages.
        Node greeting = new Node("问候 Greeting", new Node("见面 Meeting",
            "A: 你好！\nB: Hello!", "见面问候 greeting",
            "A: 你好吗？\nB: How are you?", "问候 how are you",
            "A: 我很好。\nB: I am fine.", "回答 answer"));
        Node shopping = new Node("购物 Shopping", new Node("市场 Market", new Node("买水果 Fruit",
            "A: 这个多少钱？\nB: How much is this?\n\nA: Apples?\nB: Three yuan.\nA: Pears?\nB: Two yuan.\n"
                + "A: Two pears, please.\n\uF802Fruit", "问价 asking the price",
            "A: 五块钱。\nB: Five yuan.", "回答 answer")));
        // The root's label is null but is never written, since labels are only stored for a node's
        // children.
        writeDialog(new File(card, "data/dialog/sample.djc"), new Node(null, greeting, shopping));
        writeDialog(new File(card, "data/dialog/three.djc"), new Node(null,
            new Node("一 One", "一", "1"), new Node("二 Two", "二", "2"), new Node("三 Three", "三", "3")));

        // The input-method and sort tables go under the second argument, not under the card
        // folder.
        writeIme(new File(args[1]));

        // Each of the 4096 chars gets a 2-byte little-endian weight, here its lower-case form: 'A'
        // (65) is stored as 0x61 0x00.
        byte[] sort = new byte[8192];
        for (int c = 0; c < 4096; c++) {
            int weight = Character.toLowerCase(c);
            sort[2 * c] = (byte) weight;
            sort[2 * c + 1] = (byte) (weight >> 8);
        }
        write(new File(args[1], "sort/sort0"), sort);
        // The same buffer is reused and fully overwritten for each page. The weight is page * 4096
        // + c; for page 10 and c = 0x123 the bytes are 0x23 and 0xA1, giving 0xA123.
        for (int page : new int[] {3, 10, 11, 12, 13}) {
            for (int c = 0; c < 4096; c++) {
                sort[2 * c] = (byte) c;
                sort[2 * c + 1] = (byte) (page << 4 | c >> 8);
            }
            write(new File(args[1], "sort/sort" + page), sort);
        }

        for (int i = 2; i < args.length; i++) {
            int page = Integer.parseInt(args[i]);
            // 16 cells of 12 px make 192 px on each side, and an ARGB image starts fully
            // transparent.
            BufferedImage sheet = new BufferedImage(192, 192, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = sheet.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setColor(Color.BLACK);
            for (int cell = 0; cell < 256; cell++) {
                char c = (char) ((page << 8) | cell);
                // Control and undefined chars leave their cell empty, as do chars that neither
                // font can show.
                if (Character.isISOControl(c) || !Character.isDefined(c)) {
                    continue;
                }
                // The half-width font is used only below 0x2E80 and only where it has the glyph;
                // everything else falls to the full-width font.
                Font font = half.canDisplay(c) && c < 0x2e80 ? half : full;
                if (!font.canDisplay(c)) {
                    continue;
                }
                g.setFont(font);
                // The x is the cell's column times 12, and y is the row top plus a baseline of 10
                // or 11. On page 0, 'A' (cell 0x41) sits in column 1, row 4, drawn at x 12 and
                // baseline y 58.
                g.drawString(String.valueOf(c), 12 * (cell % 16), 12 * (cell / 16) + (font == half ? 10 : 11));
            }
            g.dispose();
            // The sheet path splits the page: page 78 goes to font4/font14.png.
            File out = new File(card, "data/font/font" + page / 16 + "/font" + page % 16 + ".png");
            out.getParentFile().mkdirs();
            ImageIO.write(sheet, "png", out);
        }
    }

    /**
     * One word block and one text block, zero XOR key, stored (uncompressed) texts, an AMR clip for
     * every word (word k: k + 5 frames of 20 ms), and an index with the first and the last word.
     */
    static void writeDictionary(File card, String name, int inputFlags, String[][] entries) throws IOException {
        int n = entries.length;
        File folder = new File(card, "data/dict/" + name);
        ByteArrayOutputStream dic = new ByteArrayOutputStream();
        // The 7 ASCII bytes are followed by a NUL.
        dic.write("BKDICTA".getBytes(StandardCharsets.US_ASCII));
        dic.write(0);
        le(dic, 1, 2);                       // version
        dic.write(new byte[2 + 4 + 90]);     // format 0
        le(dic, inputFlags, 4);              // header: input-method flags
        le(dic, 1, 4);                       // headword first, then "\n"
        le(dic, 40, 4);                      // longest word in bytes
        le(dic, 0, 4);
        le(dic, 1, 4);                       // audio present
        le(dic, 0, 4);
        le(dic, n, 4);                       // word count
        // Matches the s0 file, whose pointer table holds 4 bytes per word ahead of the clips.
        le(dic, 4 * n, 4);                   // audio pointer table bytes
        le(dic, 1, 2);                       // word blocks
        le(dic, 1, 2);                       // text blocks
        le(dic, 0, 4);
        le(dic, ' ', 2);
        le(dic, 0, 2);                       // no phrase pool
        dic.write(0);
        dic.write(4);                        // table entries are 4 bytes
        dic.write(0);
        le(dic, 16, 4);
        dic.write(new byte[4 + 4 + 1]);
        dic.write(new byte[512 + 479]);      // zero XOR key
        dic.write(0);                        // key start
        // Each loop writes the single block's start (0) and end (n), each followed by a zero
        // 4-byte field.
        for (int block : new int[] {0, n}) {
            le(dic, block, 4);               // word ranges
            le(dic, 0, 4);
        }
        for (int block : new int[] {0, n}) {
            le(dic, block, 4);               // text ranges
            le(dic, 0, 4);
        }
        write(new File(folder, name + ".dic"), dic.toByteArray());

        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        ByteArrayOutputStream words = new ByteArrayOutputStream();
        ByteArrayOutputStream bits = new ByteArrayOutputStream();
        ByteArrayOutputStream texts = new ByteArrayOutputStream();
        ByteArrayOutputStream pointers = new ByteArrayOutputStream();
        ByteArrayOutputStream clips = new ByteArrayOutputStream();
        for (int k = 0; k < n; k++) {
            // Records each word's byte offset, counted from the start of the word data rather than
            // from the file. This table is written ahead of that data at 558.
            le(offsets, words.size(), 4);
            // Words are UTF-16LE with no terminator, so a word's length comes from the next
            // offset. For "apple" then "bird" the offsets are 0, 10, 18.
            words.write(entries[k][0].getBytes(StandardCharsets.UTF_16LE));
            // Offsets into the text data are kept in bits, that is 8 times the byte offset. "n.
            // 苹果" takes 1 flag byte, 10 text bytes and a 2-byte terminator, so the second text
            // starts at bit 104.
            le(bits, 8 * texts.size(), 4);
            texts.write(0);                  // stored
            texts.write(entries[k][1].getBytes(StandardCharsets.UTF_16LE));
            texts.write(new byte[2]);
            // Pointers are absolute within s0: past the 4n-byte table, then past the earlier clips
            // with their length prefixes. With 13 English words the first pointer is 52.
            le(pointers, 4 * n + clips.size(), 4);
            ByteArrayOutputStream clip = new ByteArrayOutputStream();
            clip.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            // Each frame is 1 header byte plus 31 zero bytes. Word 0's clip is therefore 6 + 5 *
            // 32 = 166 bytes, and with its 3-byte prefix the second pointer is 52 + 169 = 221.
            for (int frame = 0; frame < k + 5; frame++) {
                clip.write(0x3c);            // 12.2 kbit/s frame
                clip.write(new byte[31]);
            }
            // The 3-byte length counts the clip alone, not the prefix.
            le(clips, clip.size(), 3);
            clip.writeTo(clips);
        }
        // These closing offsets give the end of the last word and of the last text, so each table
        // holds n + 1 entries.
        le(offsets, words.size(), 4);
        le(bits, 8 * texts.size(), 4);
        words.writeTo(offsets);
        texts.writeTo(bits);
        clips.writeTo(pointers);
        write(new File(folder, name + "w0.dat"), offsets.toByteArray());
        // The c0 file is written empty.
        write(new File(folder, name + "c0.dat"), new byte[0]);
        write(new File(folder, name + "c1.dat"), bits.toByteArray());
        write(new File(folder, name + "s0.dat"), pointers.toByteArray());

        ByteArrayOutputStream keys = new ByteArrayOutputStream();
        // Needs at least one entry, since entries[0] and entries[n - 1] are read. Each key is
        // followed by ";" in UTF-16LE, and the key bytes are preceded by their length and by 1000.
        keys.write((entries[0][0] + ";").getBytes(StandardCharsets.UTF_16LE));
        keys.write((entries[n - 1][0] + ";").getBytes(StandardCharsets.UTF_16LE));
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        le(index, keys.size(), 4);
        le(index, 1000, 4);                  // one key per 1000 words: the first and the last
        keys.writeTo(index);
        write(new File(folder, "index.dat"), index.toByteArray());
    }

    /** A choice: either more choices under it, or (a leaf) pages of text and note. */
    static final class Node {
        final String label;
        Node[] children = new Node[0];
        String[] pages = new String[0];
        /**
         * at is this node's record offset and first the offset of its first child's record. second
         * is a leaf's page block, and third is the label block of a node's children, set only on
         * the first child.
         */
        int at, first, second, third;

        Node(String label, Node... children) {
            this.label = label;
            this.children = children;
        }

        /**
         * Strings are taken in text and note pairs; writePages drops an odd last string through n
         * = length / 2.
         */
        Node(String label, String... textAndNote) {
            this.label = label;
            this.pages = textAndNote;
        }
    }

    static final int LABEL_WINDOW = 20;

    /**
     * A dialogue file: a 98-byte header, 28-byte node records from relative offset 0 (the root),
     * each node's children contiguous, then the label blocks (read from child #0's third field) and
     * the leaves' page blocks. Every page has an MP3 clip of 14 silent frames (0.5 s).
     */
    static void writeDialog(File file, Node root) throws IOException {
        // Breadth-first: the list grows while it is walked, so every parent's children get
        // consecutive 28-byte records. In sample.djc, root is at 0, Greeting at 28, Shopping at
        // 56, Meeting at 84, Market at 112 and Fruit at 140, leaving next at 168.
        java.util.List<Node> nodes = new java.util.ArrayList<>();
        nodes.add(root);
        int next = 28;
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // Leaves also receive next here, but their record writes 0 in its place.
            node.first = next;
            for (Node child : node.children) {
                child.at = next;
                next += 28;
                nodes.add(child);
            }
        }
        // Blocks follow the records, so each block offset is next plus its position in blobs. In
        // sample.djc, Greeting's third field is 168, where Greeting and Shopping's labels begin.
        ByteArrayOutputStream blobs = new ByteArrayOutputStream();
        for (Node node : nodes) {
            if (node.children.length > 0) {
                node.children[0].third = next + blobs.size();
                for (Node child : node.children) {
                    // Labels are UTF-16LE, each ended by a 2-byte NUL.
                    blobs.write((child.label + "\0").getBytes(StandardCharsets.UTF_16LE));
                }
            } else {
                node.second = next + blobs.size();
                writePages(blobs, node.pages);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Fields of 2, 2, 2, 4, 4, 12 and 4 bytes make 30, and 634 pads the header to 98 bytes.
        // Record offsets count from the end of the header.
        out.write(new byte[2]);
        le(out, 2, 2);                       // page index with 16-byte entries
        le(out, 1, 2);
        le(out, 0, 4);
        le(out, LABEL_WINDOW, 4);
        out.write(new byte[12]);
        le(out, 1, 4);                       // audio
        out.write(new byte[98 - 30]);
        // Each record is six 4-byte fields plus two 2-byte ones, 28 bytes in all, ending with the
        // child count.
        for (Node node : nodes) {
            le(out, 0, 4);
            le(out, node.children.length > 0 ? node.first : 0, 4);
            le(out, node.second, 4);
            le(out, 0, 4);
            le(out, node.third, 4);
            le(out, 0, 4);
            le(out, node.children.length, 2);
            le(out, 0, 2);
        }
        blobs.writeTo(out);
        write(file, out.toByteArray());
    }

    static void writePages(ByteArrayOutputStream out, String[] textAndNote) throws IOException {
        // A page block holds its count and a 1 (2 bytes each), 16-byte index entries, a 40-byte
        // title, and then each page's clip, text and note.
        int n = textAndNote.length / 2;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        for (int i = 0; i < n; i++) {
            byte[] text = textAndNote[2 * i].getBytes(StandardCharsets.UTF_16LE);
            byte[] note = textAndNote[2 * i + 1].getBytes(StandardCharsets.UTF_16LE);
            // The clip offset counts from the first index entry. For the three-page Meeting leaf
            // the first clip starts at 16 * 3 + 40 = 88.
            le(index, 16 * n + 40 + data.size(), 4);
            // Each frame is a 4-byte header plus 140 zero bytes, so 14 frames take 2016 bytes.
            le(index, 14 * 144, 4);
            le(index, text.length, 4);
            le(index, note.length, 4);
            for (int frame = 0; frame < 14; frame++) {
                data.write(new byte[] {(byte) 0xff, (byte) 0xfb, 0x18, (byte) 0xc0});   // MPEG 1 layer III, 32 kbit/s, 32 kHz, mono
                data.write(new byte[140]);
            }
            data.write(text);
            data.write(note);
        }
        le(out, n, 2);
        le(out, 1, 2);
        index.writeTo(out);
        // The title is 22 bytes of UTF-16LE, zero-padded to the fixed 40.
        byte[] title = new byte[40];
        byte[] name = "对话 Dialogue".getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(name, 0, title, 0, name.length);
        out.write(title);
        data.writeTo(out);
    }

    /**
     * Pairs are key=kana. Several spellings map to the same kana, and each key becomes its own map
     * entry.
     */
    static final String[] ROMAJI = ("a=あ i=い u=う e=え o=お ka=か ki=き ku=く ke=け ko=こ ga=が gi=ぎ gu=ぐ ge=げ go=ご "
        + "sa=さ shi=し su=す se=せ so=そ za=ざ ji=じ zu=ず ze=ぜ zo=ぞ ta=た chi=ち tsu=つ te=て to=と da=だ de=で "
        + "do=ど na=な ni=に nu=ぬ ne=ね no=の ha=は hi=ひ fu=ふ he=へ ho=ほ ba=ば bi=び bu=ぶ be=べ bo=ぼ pa=ぱ pi=ぴ "
        + "pu=ぷ pe=ぺ po=ぽ ma=ま mi=み mu=む me=め mo=も ya=や yu=ゆ yo=よ ra=ら ri=り ru=る re=れ ro=ろ wa=わ wo=を "
        + "n=ん nn=ん si=し zi=じ ti=ち tu=つ hu=ふ di=ぢ du=づ fa=ふぁ fi=ふぃ fe=ふぇ fo=ふぉ xa=ぁ xi=ぃ xu=ぅ xe=ぇ "
        + "xo=ぉ la=ぁ li=ぃ lu=ぅ le=ぇ lo=ぉ xtu=っ ltu=っ xya=ゃ xyu=ゅ xyo=ょ lya=ゃ lyu=ゅ lyo=ょ").split(" ");
    /** The rows of the y-sounds: each with a, u and o gives the kana and a small ya, yu or yo. */
    static final String[] Y_ROWS = ("ky=き gy=ぎ sh=し sy=し j=じ jy=じ zy=じ ch=ち ty=ち dy=ぢ ny=に hy=ひ by=び "
        + "py=ぴ my=み ry=り").split(" ");

    /** The jamo in Unicode order and their 2-beolsik keys; a syllable's final may be none. */
    static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ", MEDIALS = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ",
        FINALS = "ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
    /**
     * These arrays line up by index with the jamo strings: 19 initials, 21 medials and 27 finals.
     */
    static final String[] INITIAL_KEYS = "r R s e E f a q Q t T d w W c z x v g".split(" "),
        MEDIAL_KEYS = "k o i O j p u P h hk ho hl y n nj np nl b m ml l".split(" "),
        FINAL_KEYS = "r R rt s sw sg e f fr fa fq ft fx fv fg a q qt t T d w c z x v g".split(" ");

    /**
     * The input-method tables: romaji (488 sorted 5-byte keys, padded with "~"), the kana for each
     * (4 bytes) and its candidates (hiragana and katakana) behind a table of offsets; and the
     * 11223 sorted 7-byte records of the 2-beolsik keys of every Hangul syllable and compatibility
     * jamo, 1000 to a file.
     */
    static void writeIme(File resources) throws IOException {
        // The TreeMap keeps keys in ASCII order, which is the order the tables are written in. A
        // y-row entry is three keys, such as "kya", "kyu" and "kyo".
        java.util.TreeMap<String, String> romaji = new java.util.TreeMap<>();
        for (String pair : ROMAJI) {
            romaji.put(pair.split("=")[0], pair.split("=")[1]);
        }
        for (String row : Y_ROWS) {
            for (String small : new String[] {"aゃ", "uゅ", "oょ"}) {
                romaji.put(row.split("=")[0] + small.charAt(0), row.split("=")[1] + small.charAt(1));
            }
        }
        ByteArrayOutputStream keys = new ByteArrayOutputStream();
        ByteArrayOutputStream kana = new ByteArrayOutputStream();
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        ByteArrayOutputStream candidates = new ByteArrayOutputStream();
        java.util.Iterator<java.util.Map.Entry<String, String>> next = romaji.entrySet().iterator();
        // There are always 488 slots. Those past the last map entry get key "~" with zero kana
        // bytes, and since '~' sorts after letters the keys stay sorted.
        for (int i = 0; i < 488; i++) {
            java.util.Map.Entry<String, String> entry = next.hasNext() ? next.next() : null;
            byte[] key = new byte[5];
            byte[] hiragana = new byte[4];
            // One start offset per slot plus a closing one at 736. A padding slot's range is empty
            // because the next offset equals its own.
            le(offsets, candidates.size(), 2);
            if (entry == null) {
                key[0] = '~';
            } else {
                byte[] k = entry.getKey().getBytes(StandardCharsets.US_ASCII);
                // Keys are zero-padded to 5 bytes, and kana of up to two chars fill the 4-byte
                // slot.
                System.arraycopy(k, 0, key, 0, k.length);
                byte[] h = entry.getValue().getBytes(StandardCharsets.UTF_16LE);
                System.arraycopy(h, 0, hiragana, 0, h.length);
                StringBuilder katakana = new StringBuilder();
                for (char c : entry.getValue().toCharArray()) {
                    // Adding 0x60 maps each hiragana char to its katakana: あ U+3042 becomes ア
                    // U+30A2.
                    katakana.append((char) (c + 0x60));
                }
                // Candidates are the hiragana and then the katakana. For "ka" that is か then カ, 4
                // bytes, which advance the next offset by 4.
                candidates.write((entry.getValue() + katakana).getBytes(StandardCharsets.UTF_16LE));
            }
            keys.write(key);
            kana.write(hiragana);
        }
        le(offsets, candidates.size(), 2);
        // Padding the offset table to 1000 bytes puts the candidates at byte 1000 of the file, and
        // the offsets count from there.
        offsets.write(new byte[1000 - offsets.size()]);
        candidates.writeTo(offsets);
        write(new File(resources, "ime/JP/imeJPRoJi.dat"), keys.toByteArray());
        write(new File(resources, "ime/JP/imeJPRoHi.dat"), kana.toByteArray());
        write(new File(resources, "ime/JP/imeJPRoHa.dat"), offsets.toByteArray());

        java.util.TreeMap<String, Character> hangul = new java.util.TreeMap<>();
        for (int i = 0; i < 19; i++) {
            hangul.put(INITIAL_KEYS[i], INITIALS.charAt(i));
        }
        for (int i = 0; i < 21; i++) {
            hangul.put(MEDIAL_KEYS[i], MEDIALS.charAt(i));
        }
        for (int i = 0; i < 27; i++) {
            hangul.put(FINAL_KEYS[i], FINALS.charAt(i));
        }
        // 19 * 21 * 28 = 11172 syllables, where t = 0 means no final.
        for (int l = 0; l < 19; l++) {
            for (int v = 0; v < 21; v++) {
                for (int t = 0; t < 28; t++) {
                    // Each key maps to its syllable code. 한 is ㅎ (l 18), ㅏ (v 0) and ㄴ (t 4),
                    // giving 0xAC00 + 18 * 21 * 28 + 4 = 0xD55C under key "gks".
                    hangul.put(INITIAL_KEYS[l] + MEDIAL_KEYS[v] + (t == 0 ? "" : FINAL_KEYS[t - 1]),
                        (char) (0xAC00 + (l * 21 + v) * 28 + t));
                }
            }
        }
        // 11172 syllables plus 51 jamo keys, the 16 single-letter finals being shared with
        // initials, make 11223. Any key collision would overwrite a record and stop the run here.
        if (hangul.size() != 11223) {
            throw new IllegalStateException(hangul.size() + " Hangul records");
        }
        ByteArrayOutputStream korean = new ByteArrayOutputStream();
        int record = 0;
        // Each record is a zero-padded 5-byte key followed by the 2-byte char. Files imeKr0 to
        // imeKr11 hold 1000 records each, except the last, which holds 223.
        for (java.util.Map.Entry<String, Character> entry : hangul.entrySet()) {
            byte[] key = new byte[5];
            byte[] k = entry.getKey().getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(k, 0, key, 0, k.length);
            korean.write(key);
            le(korean, entry.getValue(), 2);
            if (++record % 1000 == 0 || record == hangul.size()) {
                write(new File(resources, "ime/Kr/imeKr" + (record - 1) / 1000 + ".dat"), korean.toByteArray());
                korean.reset();
            }
        }
    }

    /**
     * Writes the low byte first and keeps only the low 8 bits of each shift. le(out, 0x1234, 2)
     * writes 34 12, and bits beyond the given byte count are dropped.
     */
    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /**
     * Creates the parent folders and overwrites any existing file.
     */
    static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
