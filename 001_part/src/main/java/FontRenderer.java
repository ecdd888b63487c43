/*
 * Draws 12x12 glyphs for 16-bit chars from font sheet images, one sheet per high byte of the
 * character, and reports each character's pixel width. A character's high byte picks a page image
 * that getFontImage loads on demand, dropping one loaded page before each load. Its low byte picks
 * a cell in a 16 by 16 grid of 12-pixel cells. drawChar crops and draws straight from the page.
 * The cached path needs cacheChar to register characters, then fillCache to crop their icons, then
 * drawCachedChar to draw them, while trimCache frees whole pages of that cache. Widths come from a
 * hard-coded range table in getGlyphWidth, or from GlyphTable for one font type.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer
{
    /**
     * The constructor is private and this eager static field holds the only instance, so every
     * caller shares one set of loaded pages and one glyph cache.
     */
    private static final FontRenderer instance = new FontRenderer();
    /**
     * Only loadImage is used, to read a page PNG by resource path; whatever it returns is stored
     * in fontImages unchanged.
     */
    private FileStore fontLoader = null;
    private GlyphTable widthTable = GlyphTable.getInstance();
    /**
     * One Vector of CharIcon per character high byte; a slot stays null until cacheChar touches
     * that page, and becomes null again when trimCache frees it.
     */
    private Vector[] glyphCache = new Vector[256];
    /**
     * Page images indexed by high byte; getFontImage fills slots on demand and clears one before
     * each load.
     */
    private Image[] fontImages = new Image[256];

    private FontRenderer()
    {
        fontLoader = new FileStore();
    }

    public static FontRenderer getInstance()
    {
        return instance;
    }

    public final void loadFonts()
    {
        // Only page 0 is preloaded; the path built here is the same one getFontImage builds for
        // page 0 (folder 0, file 0), so later lookups of page 0 hit this slot.
        for (int i = 0; i < 1; ++i)
        {
            // construct the appropriate file path
            String path = new String(new StringBuffer("/font/font0/font").append(Integer.toString( i )).append(".png").toString());
            fontImages[i] = fontLoader.loadImage(path);
        }
    }

    public static void drawBitmap(char[] bmp, Graphics g, int targetWidth, int targetHeight, int x, int y, int ascent)
    {
        // Row width rounded up to whole 8-pixel elements: targetWidth 12 gives ((12+7)/8)<<3 = 16,
        // so each row spans two array elements.
        int srcWidth = ((targetWidth + 7) / 8) << 3;

        // rows are always 12 pixels high, each row packed 8 pixels per element
        int destCounter = 0;
        for (int j = 0; j < 12; ++j)
        {
            int i = 0;
            for (int k = 0; k < srcWidth / 8; ++k)
            {
                for (int m = 0; m < 8; ++m)
                {
                    // Bits are read most significant first, so mask 0x80 is the leftmost pixel of
                    // each group; set bits are drawn black as one-pixel lines and clear bits leave
                    // the background untouched.
                    if ((bmp[destCounter] & (0x80 >> m)) != 0)
                    {
                        g.setColor( 0x000000 );
                        g.drawLine(x + i, y + j, x + i, y + j);
                    }
                    // i counts pixels across the padded row, so padding bits past targetWidth are
                    // drawn as well if they are set.
                    ++i;
                }
                // destCounter is never reset between rows, so bmp must hold 12 * srcWidth/8
                // elements laid out row after row, 24 for a glyph 12 pixels wide.
                ++destCounter;
            }
        }
    }

    /**
     * Uncached path: each call crops a fresh image from the page, and a page miss evicts another
     * loaded page through getFontImage.
     */
    public final void drawChar(char character, int xOffset, int yOffset, Graphics g)
    {
        Image bmp = null;
        // Example: 0x4E2D gives page 0x4E (78), read from /font/font4/font14.png, and low byte
        // 0x2D (45), which is column 13, row 2, the cell at x 156, y 24.
        int page = (character >> 8) & 0xff;
        bmp = getFontImage(page);
        character &= 0xff;

        // calc row + col
        int x = 12 * (character % 16);
        int y = 12 * (character / 16);

        Image b = null;
        try
        {
            // Crops the 12x12 cell with no transform; if the page is missing or the crop fails,
            // the exception is printed and b stays null, so the draw below fails and is printed
            // too, and nothing reaches the caller.
            b = Image.createImage(bmp, x, y, 12, 12, 0);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }

        try
        {
            g.drawImage(b, xOffset, yOffset, Graphics.LEFT | Graphics.TOP);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Draws only what fillCache has prepared: a character never registered, or whose icon is still
     * null, draws nothing. glyphCache[page] must be non-null, meaning cacheChar ran for this page
     * since trimCache last freed it, or the size call throws.
     */
    public final void drawCachedChar(char character, int xOffset, int yOffset, Graphics g)
    {
        CharIcon ch = null;

        int page = (character >> 8) & 0xff;

        // Linear search on the full 16-bit value within the page's vector.
        for (int i = 0; i < glyphCache[page].size(); i++)
        {
            ch = (CharIcon)glyphCache[page].elementAt(i);
            if (ch.character == character)
            {
                if (ch.icon == null)
                {
                    return;
                }

                try
                {
                    g.drawImage(ch.icon, xOffset, yOffset, Graphics.LEFT | Graphics.TOP);
                }
                catch (Exception e)
                {
                    System.out.println(e.toString());
                }
                return;
            }
        }
    }

    public final short getCharWidth(char c, int fontType)
    {
        // Width in pixels from the hard-coded table; its values run from 0 to 12, so the narrowing
        // to short loses nothing.
        return (short)getGlyphWidth(c);
    }

    public final Glyph getCharMetrics(char c, int fontType)
    {
        // Font type 0xf801 takes metrics from the shared GlyphTable; any other type gets a new
        // Glyph whose width is set from the table and whose other fields are left as the Glyph
        // constructor makes them.
        if (fontType == 0xf801)
        {
            return widthTable.getGlyph(c);
        }

        Glyph glyph = new Glyph();
        glyph.width = (short)getGlyphWidth(c);
        return glyph;
    }

    /**
     * Registers a character for the cached path without cropping anything; its icon stays null
     * until fillCache runs. Registering the same character again returns early, so a caller can
     * register every character of a string without checking.
     */
    public final void cacheChar(char character)
    {
        short page = (short)((character >> 8)& 0xff);
        if (glyphCache[page] == null)
        {
            glyphCache[page] = new Vector();
        }

        // search for character in cache
        CharIcon ch = null;
        for (int i = 0; i < glyphCache[page].size(); i++)
        {
            ch = (CharIcon)glyphCache[page].elementAt(i);
            if (ch.character == character)
            {
                return;
            }
        }

        ch = new CharIcon();
        ch.character = character;
        glyphCache[page].addElement(ch);
    }

    /**
     * Keeps low pages and drops high ones: maxSize seeds the running total, page sizes are added
     * in ascending order until the total exceeds 2000, and that page plus every later page is
     * freed. Example: maxSize 500, page 0 with 1200 entries and page 0x4E with 400 gives 1700,
     * then 2100 at 0x4E, so pages 0x4E to 0xFF are dropped and 0 to 0x4D kept. If the total never
     * passes 2000, i ends at 256 and nothing is freed.
     */
    public final void trimCache(int maxSize)
    {
        int totalCacheSize = 0;

        // calculate the total size
        totalCacheSize += maxSize;
        int i;

        for (i = 0; i < 256; i++)
        {
            if (glyphCache[i] != null)
            {
                totalCacheSize += glyphCache[i].size();
            }
            // if over limit then free this and all following pages
            if (totalCacheSize > 2000)
            {
                break;
            }
        }

        for (;i < 256; i++)
        {
            CharIcon ch;
            if (glyphCache[i] != null)
            {
                for (int j = 0; j < glyphCache[i].size(); j++)
                {
                    ch = (CharIcon)glyphCache[i].elementAt(j);
                    // Icon references are dropped and the page slot nulled so System.gc below can
                    // reclaim the cropped images; a freed page must go through cacheChar again
                    // before drawCachedChar touches it.
                    ch.icon = null;
                }
                glyphCache[i].removeAllElements();
                glyphCache[i] = null;
            }
        }

        System.gc();
    }

    /**
     * Crops icons for registered characters that lack one, walking pages in ascending order so
     * each page image is fetched at most once per call; entries that already hold an icon are
     * skipped, so repeated calls only do new work.
     */
    public final void fillCache()
    {
        int x;
        int y;

        Image bmp = null;
        CharIcon ch;

        for (int page = 0; page < 256; page++)
        {
            if (glyphCache[page] != null)
            {
                // bmp is reset per page and fetched lazily, so a page whose entries all have icons
                // never triggers a load or an eviction.
                bmp = null;
                for (int i = 0; i < glyphCache[page].size(); ++i)
                {
                    ch = (CharIcon)glyphCache[page].elementAt(i);
                    if (ch.icon == null)
                    {
                        if (bmp == null)
                        {
                            bmp = getFontImage(page);
                        }
                        if (bmp == null)
                        {
                            // If the page image is null, the rest of this page's entries keep null
                            // icons and are retried on a later call.
                            break;
                        }
                        int character = (ch.character & 0xff);
                        x = 12 * (character % 16);
                        y = 12 * (character / 16);

                        Image b = null;
                        try
                        {
                            b = Image.createImage(bmp, x, y, 12, 12, 0);
                        }
                        catch (Exception e)
                        {
                            System.out.println(e.toString());
                        }

                        // A failed crop stores null, which drawCachedChar treats as nothing to
                        // draw and a later fillCache retries.
                        ch.icon = b;
                    }
                }
            }
        }
    }

    /**
     * Returns the held page image, or on a miss loads /font/font<page/16>/font<page%16>.png and
     * returns whatever loadImage gave, null included.
     */
    private Image getFontImage(int page)
    {
        if (fontImages[page] != null)
        {
            return fontImages[page];
        }

        // free the highest loaded page before loading another
        for (int j = 255; j >= 0; j--)
        {
            if (fontImages[j] != null)
            {
                // Dropping one page before each load keeps the count of held pages from growing,
                // so switching between two pages reloads an image each time; drawChar pays that
                // per character, while the ascending walk in fillCache loads each page once.
                fontImages[j] = null;
                break;
            }
        }

        int folderCount = page / 16;
        int fileCount = page % 16;
        String path = new String(new StringBuffer("/font/font").append(Integer.toString( folderCount )).append("/font").append(Integer.toString( fileCount )).append(".png").toString());
        fontImages[page] = fontLoader.loadImage(path);

        return fontImages[page];
    }

    /**
     * Returns a glyph width in pixels: 12 for a full cell, 6 for half, other values for
     * individually sized glyphs, and 0 for a few characters. The top 4 bits pick one of 16 blocks
     * of 0x1000 characters; within a block the checks run in order and the first matching interval
     * wins. Examples: 0x0041 falls in 0x000e-0x00a6 and gives 6, 0x000d gives 0, 0x0416 gives 12,
     * and 0x3042 falls in 0x3041-0x3093 and gives 11.
     */
    private int getGlyphWidth(char c)
    {
        switch ((c >> 12) & 0xf)
        {
            case 0: // 0x0000 - 0x0fff
            {
                // Intervals ascend in order; widths 7 to 10 appear only in the 0x0401-0x044e
                // stretch, and from 0x044f to the end of the block everything is 6.
                if (c >= 0x0000 && c <= 0x0000) return 12;else if (c >= 0x0001 && c <= 0x000c) return 6;else if (c >= 0x000d && c <= 0x000d) return 0;else if (c >= 0x000e && c <= 0x00a6) return 6;else if (c >= 0x00a7
                        && c <= 0x00a8) return 12;else if (c >= 0x00a9 && c <= 0x00af) return 6;else if (c >= 0x00b0 && c <= 0x00b1) return 12;else if (c >= 0x00b2 && c <= 0x00b3) return 6;else if (c >= 0x00b4
                        && c <= 0x00b4) return 12;else if (c >= 0x00b5 && c <= 0x00b5) return 6;else if (c >= 0x00b6 && c <= 0x00b6) return 12;else if (c >= 0x00b7 && c <= 0x00d6) return 6;else if (c >= 0x00d7
                        && c <= 0x00d7) return 12;else if (c >= 0x00d8 && c <= 0x00f6) return 6;else if (c >= 0x00f7 && c <= 0x00f7) return 12;else if (c >= 0x00f8 && c <= 0x01cc) return 6;else if (c >= 0x01cd
                        && c <= 0x01cd) return 12;else if (c >= 0x01ce && c <= 0x01ce) return 6;else if (c >= 0x01cf && c <= 0x01cf) return 12;else if (c >= 0x01d0 && c <= 0x01d0) return 6;else if (c >= 0x01d1
                        && c <= 0x01d1) return 12;else if (c >= 0x01d2 && c <= 0x01d2) return 6;else if (c >= 0x01d3 && c <= 0x01d3) return 12;else if (c >= 0x01d4 && c <= 0x01d4) return 6;else if (c >= 0x01d5
                        && c <= 0x01d5) return 12;else if (c >= 0x01d6 && c <= 0x01d6) return 6;else if (c >= 0x01d7 && c <= 0x01d7) return 12;else if (c >= 0x01d8 && c <= 0x01d8) return 6;else if (c >= 0x01d9
                        && c <= 0x01d9) return 12;else if (c >= 0x01da && c <= 0x01da) return 6;else if (c >= 0x01db && c <= 0x01db) return 12;else if (c >= 0x01dc && c <= 0x01f4) return 6;else if (c >= 0x01f5
                        && c <= 0x01f5) return 12;else if (c >= 0x01f6 && c <= 0x02c9) return 6;else if (c >= 0x02ca && c <= 0x02cb) return 12;else if (c >= 0x02cc && c <= 0x02cf) return 6;else if (c >= 0x02d0
                        && c <= 0x02d0) return 12;else if (c >= 0x02d1 && c <= 0x0390) return 6;else if (c >= 0x0391 && c <= 0x03a1) return 12;else if (c >= 0x03a2 && c <= 0x03a2) return 6;else if (c >= 0x03a3
                        && c <= 0x03a9) return 12;else if (c >= 0x03aa && c <= 0x03b0) return 6;else if (c >= 0x03b1 && c <= 0x03c1) return 12;else if (c >= 0x03c2 && c <= 0x03c2) return 6;else if (c >= 0x03c3
                        && c <= 0x03c9) return 12;else if (c >= 0x03ca && c <= 0x0400) return 6;else if (c >= 0x0401 && c <= 0x0401) return 8;else if (c >= 0x0402 && c <= 0x040f) return 6;else if (c >= 0x0410
                        && c <= 0x0410) return 10;else if (c >= 0x0411 && c <= 0x0413) return 8;else if (c >= 0x0414 && c <= 0x0414) return 9;else if (c >= 0x0415 && c <= 0x0415) return 8;else if (c >= 0x0416
                        && c <= 0x0416) return 12;else if (c >= 0x0417 && c <= 0x0417) return 7;else if (c >= 0x0418 && c <= 0x0419) return 10;else if (c >= 0x041a && c <= 0x041a) return 8;else if (c >= 0x041b
                        && c <= 0x041d) return 10;else if (c >= 0x041e && c <= 0x041e) return 8;else if (c >= 0x041f && c <= 0x041f) return 9;else if (c >= 0x0420 && c <= 0x0423) return 8;else if (c >= 0x0424
                        && c <= 0x0424) return 10;else if (c >= 0x0425 && c <= 0x0425) return 8;else if (c >= 0x0426 && c <= 0x0426) return 10;else if (c >= 0x0427 && c <= 0x0427) return 9;else if (c >= 0x0428
                        && c <= 0x0429) return 12;else if (c >= 0x042a && c <= 0x042b) return 10;else if (c >= 0x042c && c <= 0x042d) return 8;else if (c >= 0x042e && c <= 0x042e) return 12;else if (c >= 0x042f
                        && c <= 0x042f) return 8;else if (c >= 0x0430 && c <= 0x0433) return 6;else if (c >= 0x0434 && c <= 0x0434) return 7;else if (c >= 0x0435 && c <= 0x0435) return 6;else if (c >= 0x0436
                        && c <= 0x0436) return 8;else if (c >= 0x0437 && c <= 0x043e) return 6;else if (c >= 0x043f && c <= 0x043f) return 8;else if (c >= 0x0440 && c <= 0x0440) return 7;else if (c >= 0x0441
                        && c <= 0x0443) return 6;else if (c >= 0x0444 && c <= 0x0444) return 8;else if (c >= 0x0445 && c <= 0x0445) return 6;else if (c >= 0x0446 && c <= 0x0446) return 7;else if (c >= 0x0447
                        && c <= 0x0447) return 6;else if (c >= 0x0448 && c <= 0x0448) return 8;else if (c >= 0x0449 && c <= 0x0449) return 9;else if (c >= 0x044a && c <= 0x044a) return 8;else if (c >= 0x044b
                        && c <= 0x044b) return 7;else if (c >= 0x044c && c <= 0x044d) return 6;else if (c >= 0x044e && c <= 0x044e) return 8;else if (c >= 0x044f && c <= 0x0fff) return 6;else return 0;
            }

            case 1: // 0x1000 - 0x1fff

                // Only 0x1100-0x11f9 is full width; the rest of this block gives 6.
                if (c >= 0x1100 && c <= 0x11f9) return 12;
                return 6;

            case 2: // 0x2000 - 0x2fff
            {

                // Listed intervals give the full 12 pixels; every other character from 0x2000 to
                // 0x2fff gives 6.
                if (c >= 0x2001 && c <= 0x2001 || c >= 0x2003 && c <= 0x2003 || c >= 0x2010 && c <= 0x2010 || c >= 0x2015 && c <= 0x2016 || c >= 0x2018 && c <= 0x2019 || c >= 0x201c && c <= 0x201d
                        || c >= 0x2020 && c <= 0x2021 || c >= 0x2025 && c <= 0x2026 || c >= 0x2030 && c <= 0x2030 || c >= 0x2032 && c <= 0x2033 || c >= 0x203b && c <= 0x203b || c >= 0x2103 && c <= 0x2103
                        || c >= 0x2116 && c <= 0x2116 || c >= 0x2121 && c <= 0x2121 || c >= 0x212b && c <= 0x212b || c >= 0x2160 && c <= 0x2182 || c >= 0x2190 && c <= 0x2193 || c >= 0x21d2 && c <= 0x21d2
                        || c >= 0x21d4 && c <= 0x21d4 || c >= 0x2200 && c <= 0x2200 || c >= 0x2202 && c <= 0x2203 || c >= 0x2207 && c <= 0x2208 || c >= 0x220b && c <= 0x220b || c >= 0x2211 && c <= 0x2211
                        || c >= 0x221a && c <= 0x221a || c >= 0x221d && c <= 0x2220 || c >= 0x2225 && c <= 0x2225 || c >= 0x2227 && c <= 0x222c || c >= 0x222e && c <= 0x222e || c >= 0x2234 && c <= 0x2235
                        || c >= 0x223d && c <= 0x223d || c >= 0x2252 && c <= 0x2252 || c >= 0x2260 && c <= 0x2261 || c >= 0x2266 && c <= 0x2267 || c >= 0x226a && c <= 0x226b || c >= 0x2282 && c <= 0x2283
                        || c >= 0x2286 && c <= 0x2287 || c >= 0x22a5 && c <= 0x22a5 || c >= 0x22bf && c <= 0x22bf || c >= 0x2312 && c <= 0x2312 || c >= 0x2460 && c <= 0x24ea || c >= 0x2500 && c <= 0x2503
                        || c >= 0x250c && c <= 0x250c || c >= 0x250f && c <= 0x2510 || c >= 0x2513 && c <= 0x2514 || c >= 0x2517 && c <= 0x2518 || c >= 0x251b && c <= 0x251d || c >= 0x2520 && c <= 0x2520
                        || c >= 0x2523 && c <= 0x2525 || c >= 0x2528 && c <= 0x2528 || c >= 0x252b && c <= 0x252c || c >= 0x252f && c <= 0x2530 || c >= 0x2533 && c <= 0x2534 || c >= 0x2537 && c <= 0x2538
                        || c >= 0x253b && c <= 0x253c || c >= 0x253f && c <= 0x253f || c >= 0x2542 && c <= 0x2542 || c >= 0x254b && c <= 0x254b || c >= 0x25a0 && c <= 0x25a1 || c >= 0x25b2 && c <= 0x25b3
                        || c >= 0x25bc && c <= 0x25bd || c >= 0x25c6 && c <= 0x25c7 || c >= 0x25cb && c <= 0x25cb || c >= 0x25ce && c <= 0x25cf || c >= 0x25ef && c <= 0x25ef || c >= 0x2600 && c <= 0x2613
                        || c >= 0x261a && c <= 0x2638 || c >= 0x263d && c <= 0x265f || c >= 0x2668 && c <= 0x2668 || c >= 0x266a && c <= 0x266a || c >= 0x266d && c <= 0x266d || c >= 0x266f && c <= 0x266f
                        || c >= 0x2701 && c <= 0x2704 || c >= 0x2706 && c <= 0x2709 || c >= 0x270c && c <= 0x2727 || c >= 0x2729 && c <= 0x274b || c >= 0x274d && c <= 0x274d || c >= 0x274f && c <= 0x2752
                        || c >= 0x2756 && c <= 0x2756 || c >= 0x2758 && c <= 0x275e || c >= 0x2761 && c <= 0x2767 || c >= 0x2776 && c <= 0x2794 || c >= 0x2798 && c <= 0x27af || c >= 0x27b1 && c <= 0x27be)
                    return 12;
                return 6;
            }
            case 3: // 0x3000 - 0x3fff
            {
                // Width 11 appears only here, for 0x3041-0x3093, 0x309b-0x309e, 0x30a1-0x30f6 and
                // 0x30fb-0x30fe; from 0x3400 to the end of the block everything is 12.
                if (c >= 0x3000 && c <= 0x3029) return 12;else if (c >= 0x302a && c <= 0x302f) return 6;else if (c >= 0x3030 && c <= 0x3037) return 12;else if (c >= 0x3038 && c <= 0x3040) return 6;else if (c >= 0x3041
                        && c <= 0x3093) return 11;else if (c >= 0x3094 && c <= 0x3094) return 12;else if (c >= 0x3095 && c <= 0x309a) return 6;else if (c >= 0x309b && c <= 0x309e) return 11;else if (c >= 0x309f
                        && c <= 0x30a0) return 6;else if (c >= 0x30a1 && c <= 0x30f6) return 11;else if (c >= 0x30f7 && c <= 0x30fa) return 12;else if (c >= 0x30fb && c <= 0x30fe) return 11;else if (c >= 0x30ff
                        && c <= 0x3104) return 6;else if (c >= 0x3105 && c <= 0x3129) return 12;else if (c >= 0x312a && c <= 0x3130) return 6;else if (c >= 0x3131 && c <= 0x318e) return 12;else if (c >= 0x318f
                        && c <= 0x31ff) return 6;else if (c >= 0x3200 && c <= 0x321c) return 12;else if (c >= 0x321d && c <= 0x321f) return 6;else if (c >= 0x3220 && c <= 0x3243) return 12;else if (c >= 0x3244
                        && c <= 0x325f) return 6;else if (c >= 0x3260 && c <= 0x327b) return 12;else if (c >= 0x327c && c <= 0x327e) return 6;else if (c >= 0x327f && c <= 0x32b0) return 12;else if (c >= 0x32b1
                        && c <= 0x32bf) return 6;else if (c >= 0x32c0 && c <= 0x32cb) return 12;else if (c >= 0x32cc && c <= 0x32cf) return 6;else if (c >= 0x32d0 && c <= 0x32fe) return 12;else if (c >= 0x32ff
                        && c <= 0x32ff) return 6;else if (c >= 0x3300 && c <= 0x3376) return 12;else if (c >= 0x3377 && c <= 0x337a) return 6;else if (c >= 0x337b && c <= 0x33dd) return 12;else if (c >= 0x33de
                        && c <= 0x33df) return 6;else if (c >= 0x33e0 && c <= 0x33fe) return 12;else if (c >= 0x33ff && c <= 0x33ff) return 6;else if (c >= 0x3400 && c <= 0x3fff) return 12;else return 0;
            }
            case 4: // 0x4000 - 0x4fff
                // Full width except 0x4db6-0x4dff, which gives 6.
                if (c >= 0x4db6 && c <= 0x4dff) return 6;else return 12;

            case 5: // 0x5000 - 0x5fff
                // Every character from 0x5000 through 0x8fff is full width.
                return 12;
            case 6: // 0x6000 - 0x6fff
                return 12;

            case 7: // 0x7000 - 0x7fff
                return 12;
            case 8: // 0x8000 - 0x8fff
                return 12;
            case 9: // 0x9000 - 0x9fff
                // Full width up to 0x9fa5; 0x9fa6-0x9fff gives 6.
                if (c >= 0x9fa6 && c <= 0x9fff) return 6;else return 12;

            case 10: // 0xa000 - 0xafff
                // 0xa000-0xabff gives 6 and 0xac00-0xafff gives 12.
                if (c >= 0xa000 && c <= 0xabff) return 6;else return 12;

            case 11: // 0xb000 - 0xbfff

                return 12;
            case 12: // 0xc000 - 0xcfff

                return 12;
            case 13: // 0xd000 - 0xdfff
                // 0xb000 up to 0xd7a3 is full width; 0xd7a4-0xdfff gives 6.
                if (c >= 0xd7a4 && c <= 0xdfff) return 6;else return 12;

            case 14: // 0xe000 - 0xefff
            {

                // Only these intervals are 12 wide; the rest of 0xe000-0xefff gives 6.
                if (c >= 0xe023 && c <= 0xe023 || c >= 0xe026 && c <= 0xe02a || c >= 0xe030 && c <= 0xe034 || c >= 0xe036 && c <= 0xe037 || c >= 0xe040 && c <= 0xe040 || c >= 0xe7e7 && c <= 0xe7f3
                        || c >= 0xe815 && c <= 0xe864) return 12;
                return 6;
            }
            case 15: // 0xf000 - 0xffff
            {
                // full width range
                if (c >= 0xf900 && c <= 0xfa2d || c >= 0xfe30 && c <= 0xfe31 || c >= 0xfe33 && c <= 0xfe44 || c >= 0xfe49 && c <= 0xfe52 || c >= 0xfe54 && c <= 0xfe57 || c >= 0xfe59 && c <= 0xfe66
                        || c >= 0xfe68 && c <= 0xfe6b || c >= 0xff01 && c <= 0xff5e || c >= 0xffe0 && c <= 0xffe6 || c >= 0xfffc && c <= 0xfffc) return 12;
                // Everything outside the listed intervals, for example 0xfa2e-0xfe2f, gives 6.
                return 6;
            }
        }

        return 0;
    }
// end getGlyphWidth

}
