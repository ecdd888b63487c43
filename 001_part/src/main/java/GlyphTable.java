/**
 * Singleton lookup from a character to a Glyph holding a width and an entry from GlyphBitmaps.
 * Coverage is partial: space, some ASCII punctuation, lowercase a to z, and a fixed set of higher
 * code points. Uppercase letters and digits have no case here.
 */
public final class GlyphTable {

    /**
     * This is read when the singleton is constructed, so GlyphBitmaps is set up during this class's
     * own static initialisation. Every chars value handed out comes from that one GlyphBitmaps
     * object.
     */
    private GlyphBitmaps source = GlyphBitmaps.getInstance();
    /**
     * Built during class initialisation, so the first call to getInstance creates this object and
     * runs its single GlyphBitmaps lookup. The source field is filled by this object's field
     * initialiser before the empty constructor body runs.
     */
    private static final GlyphTable instance = new GlyphTable();

    /**
     * Private, so the static instance is the only GlyphTable. The body is empty because source
     * gets its value from the field initialiser.
     */
    private GlyphTable() {
    }

    /**
     * Returns the same object on every call. No lazy check is needed because the field is final
     * and is set during class initialisation.
     */
    public static GlyphTable getInstance() {
        return instance;
    }

    /**
     * Builds a new Glyph on each call and fills width and chars from the case that matches ch. The
     * switch compares the character's numeric code, so case 97 matches 'a'. Each result is a
     * separate object, so a caller can change one result's width without affecting later lookups.
     * The chars value is assigned straight from source rather than built here.
     */
    public final Glyph getGlyph(char ch) {
        Glyph glyph = new Glyph();

        // Each case sets both fields and returns at once, so no case falls through to the next.
        // The cases are not in numeric order, and a switch does not need them to be.
        switch (ch) {
            // Punctuation in the range 39 to 126 maps to glyph01 through glyph18 and glyph45
            // through glyph48, in the order the cases appear. Widths in this group run from 4 to
            // 8.
            case 39:
                glyph.width = 5;
                glyph.chars = source.glyph01;
                return glyph;   //'
                
            case 40:
                glyph.width = 5;
                glyph.chars = source.glyph02;
                return glyph;   //(
                
            case 41:
                glyph.width = 5;
                glyph.chars = source.glyph03;
                return glyph;   //)
                
            case 42:
                glyph.width = 6;
                glyph.chars = source.glyph04;
                return glyph;   //*
                
            case 44:
                glyph.width = 5;
                glyph.chars = source.glyph05;
                return glyph;   //,
                
            case 45:
                glyph.width = 6;
                glyph.chars = source.glyph06;
                return glyph;   //-
                
            // Width 4, shared with ':' below, is the smallest width anywhere in this table.
            case 46:
                glyph.width = 4;
                glyph.chars = source.glyph07;
                return glyph;   //.
                
            case 47:
                glyph.width = 6;
                glyph.chars = source.glyph08;
                return glyph;   ///
                
            case 58:
                glyph.width = 4;
                glyph.chars = source.glyph09;
                return glyph;   //:
                
            case 59:
                glyph.width = 5;
                glyph.chars = source.glyph10;
                return glyph;   //;
                
            case 60:
                glyph.width = 6;
                glyph.chars = source.glyph11;
                return glyph;   //<
                
            case 62:
                glyph.width = 6;
                glyph.chars = source.glyph12;
                return glyph;   //>
                
            case 91:
                glyph.width = 5;
                glyph.chars = source.glyph13;
                return glyph;   //[
                
            // At width 8, the backslash is the widest ASCII punctuation entry; the forward slash
            // above gets only 6.
            case 92:
                glyph.width = 8;
                glyph.chars = source.glyph14;
                return glyph;   //\
                
            case 93:
                glyph.width = 5;
                glyph.chars = source.glyph15;
                return glyph;   //]
                
            case 94:
                glyph.width = 6;
                glyph.chars = source.glyph16;
                return glyph;   //^
                
            case 95:
                glyph.width = 6;
                glyph.chars = source.glyph17;
                return glyph;   //_
                
            case 96:
                glyph.width = 5;
                glyph.chars = source.glyph18;
                return glyph;   //`
                
            // Space is matched here, after the bracket cases, but takes glyph00, the first entry.
            // It is the only case whose glyph number breaks the otherwise increasing sequence.
            case 32:
                glyph.width = 4;
                glyph.chars = source.glyph00;
                return glyph;   //space
                
            // Lowercase a to z take glyph19 to glyph44 in order, so a letter's glyph number is its
            // code minus 78. For 'a', 97 - 78 = 19, and for 'z', 122 - 78 = 44.
            case 97:
                glyph.width = 8;
                glyph.chars = source.glyph19;
                return glyph;   //a
                
            case 98:
                glyph.width = 8;
                glyph.chars = source.glyph20;
                return glyph;   //b
                
            case 99:
                glyph.width = 7;
                glyph.chars = source.glyph21;
                return glyph;   //c
                
            case 100:
                glyph.width = 8;
                glyph.chars = source.glyph22;
                return glyph;   //d
                
            case 101:
                glyph.width = 7;
                glyph.chars = source.glyph23;
                return glyph;   //e
                
            case 102:
                glyph.width = 6;
                glyph.chars = source.glyph24;
                return glyph;   //f
                
            case 103:
                glyph.width = 7;
                glyph.chars = source.glyph25;
                return glyph;   //g
                
            case 104:
                glyph.width = 8;
                glyph.chars = source.glyph26;
                return glyph;   //h
                
            case 105:
                glyph.width = 5;
                glyph.chars = source.glyph27;
                return glyph;   //i
                
            case 106:
                glyph.width = 5;
                glyph.chars = source.glyph28;
                return glyph;   //j
                
            case 107:
                glyph.width = 8;
                glyph.chars = source.glyph29;
                return glyph;   //k
                
            // The letter l has width 4, the narrowest of the lowercase run, while i, j and t get
            // 5.
            case 108:
                glyph.width = 4;
                glyph.chars = source.glyph30;
                return glyph;   //l
                
            // Width 11 for m is the largest value in the whole table. Five m characters in a row
            // advance 55 pixels before any spacing is added.
            case 109:
                glyph.width = 11;
                glyph.chars = source.glyph31;
                return glyph;   //m
                
            case 110:
                glyph.width = 8;
                glyph.chars = source.glyph32;
                return glyph;   //n
                
            case 111:
                glyph.width = 7;
                glyph.chars = source.glyph33;
                return glyph;   //o
                
            case 112:
                glyph.width = 8;
                glyph.chars = source.glyph34;
                return glyph;   //p
                
            case 113:
                glyph.width = 8;
                glyph.chars = source.glyph35;
                return glyph;   //q
                
            case 114:
                glyph.width = 6;
                glyph.chars = source.glyph36;
                return glyph;   //r
                
            case 115:
                glyph.width = 6;
                glyph.chars = source.glyph37;
                return glyph;   //s
                
            case 116:
                glyph.width = 5;
                glyph.chars = source.glyph38;
                return glyph;   //t
                
            case 117:
                glyph.width = 8;
                glyph.chars = source.glyph39;
                return glyph;   //u
                
            case 118:
                glyph.width = 7;
                glyph.chars = source.glyph40;
                return glyph;   //v
                
            // w gets 10, second only to m among the lowercase letters.
            case 119:
                glyph.width = 10;
                glyph.chars = source.glyph41;
                return glyph;   //w
                
            case 120:
                glyph.width = 7;
                glyph.chars = source.glyph42;
                return glyph;   //x
                
            case 121:
                glyph.width = 8;
                glyph.chars = source.glyph43;
                return glyph;   //y
                
            case 122:
                glyph.width = 6;
                glyph.chars = source.glyph44;
                return glyph;   //z
                
            // Braces, bar and tilde come after the letters in the switch and continue the sequence
            // from z with glyph45 to glyph48.
            case 123:
                glyph.width = 7;
                glyph.chars = source.glyph45;
                return glyph;   //{
                
            case 124:
                glyph.width = 5;
                glyph.chars = source.glyph46;
                return glyph;   //|
                
            case 125:
                glyph.width = 7;
                glyph.chars = source.glyph47;
                return glyph;   //}
                
            case 126:
                glyph.width = 5;
                glyph.chars = source.glyph48;
                return glyph;   //~
                
            // From here the table covers codes above 126. These are mostly scattered single values
            // rather than ranges, so each one needs its own case.
            case 227:
                glyph.width = 8;
                glyph.chars = source.glyph49;
                return glyph;   //a with tilde
                
            case 230:
                glyph.width = 10;
                glyph.chars = source.glyph50;
                return glyph;   //ae
                
            case 231:
                glyph.width = 6;
                glyph.chars = source.glyph51;
                return glyph;   //c
                
            case 240:
                glyph.width = 8;
                glyph.chars = source.glyph52;
                return glyph;   //d
                
            case 248:
                glyph.width = 6;
                glyph.chars = source.glyph53;
                return glyph;   //o
                
            // Codes from 331 upward do not fit in a single byte, so a character narrowed to a byte
            // before the call can never reach these cases.
            case 331:
                glyph.width = 8;
                glyph.chars = source.glyph54;
                return glyph;   //ng
                
            // Both members of this pair have width 6, narrower than the 10 used for the ae
            // ligature above.
            case 338:
                glyph.width = 6;
                glyph.chars = source.glyph55;
                return glyph;   //OE
                
            case 339:
                glyph.width = 6;
                glyph.chars = source.glyph56;
                return glyph;   //oe
                
            case 439:
                glyph.width = 8;
                glyph.chars = source.glyph57;
                return glyph;   //ezh
                
            // Codes 592 to 605 form the densest cluster after the lowercase letters. Most take
            // width 8, and 602 and 605 take 10.
            case 592:
                glyph.width = 8;
                glyph.chars = source.glyph58;
                return glyph;   //a
                
            case 593:
                glyph.width = 8;
                glyph.chars = source.glyph59;
                return glyph;   //a
                
            case 594:
                glyph.width = 8;
                glyph.chars = source.glyph60;
                return glyph;
                
            case 596:
                glyph.width = 8;
                glyph.chars = source.glyph61;
                return glyph;   //o
                
            case 601:
                glyph.width = 8;
                glyph.chars = source.glyph62;
                return glyph;
                
            case 602:
                glyph.width = 10;
                glyph.chars = source.glyph63;
                return glyph;
                
            case 603:
                glyph.width = 8;
                glyph.chars = source.glyph64;
                return glyph;
                
            case 604:
                glyph.width = 8;
                glyph.chars = source.glyph65;
                return glyph;
                
            case 605:
                glyph.width = 10;
                glyph.chars = source.glyph66;
                return glyph;
                
            // Codes 609 to 658 are sparse again, with widths between 5 and 8.
            case 609:
                glyph.width = 7;
                glyph.chars = source.glyph67;
                return glyph;   //g
                
            case 611:
                glyph.width = 8;
                glyph.chars = source.glyph68;
                return glyph;   //gamma
                
            case 613:
                glyph.width = 7;
                glyph.chars = source.glyph69;
                return glyph;   //h
                
            case 618:
                glyph.width = 5;
                glyph.chars = source.glyph70;
                return glyph;   //i
                
            case 626:
                glyph.width = 8;
                glyph.chars = source.glyph71;
                return glyph;   //n
                
            case 641:
                glyph.width = 7;
                glyph.chars = source.glyph72;
                return glyph;   //R
                
            case 650:
                glyph.width = 8;
                glyph.chars = source.glyph73;
                return glyph;   //u
                
            case 652:
                glyph.width = 8;
                glyph.chars = source.glyph74;
                return glyph;   //v
                
            case 655:
                glyph.width = 7;
                glyph.chars = source.glyph75;
                return glyph;   //y
                
            case 658:
                glyph.width = 8;
                glyph.chars = source.glyph76;
                return glyph;   //zh
                
            // Codes 715, 719 and 720 all use width 4, the table minimum, so these marks advance no
            // more than a space does.
            case 715:
                glyph.width = 4;
                glyph.chars = source.glyph77;
                return glyph;   //` - entonasi bahasa mandarin
                
            case 719:
                glyph.width = 4;
                glyph.chars = source.glyph78;
                return glyph;   //low acute accent
                
            case 720:
                glyph.width = 4;
                glyph.chars = source.glyph79;
                return glyph;   //length mark
                
            // The four codes 768 to 771 take glyph80 to glyph83 in step and share width 6.
            case 768:
                glyph.width = 6;
                glyph.chars = source.glyph80;
                return glyph;   //`
                
            case 769:
                glyph.width = 6;
                glyph.chars = source.glyph81;
                return glyph;   //'
                
            case 770:
                glyph.width = 6;
                glyph.chars = source.glyph82;
                return glyph;   //^
                
            case 771:
                glyph.width = 6;
                glyph.chars = source.glyph83;
                return glyph;   //~
                
            // Five separate codes between 923 and 952 follow, all with width 8.
            case 923:
                glyph.width = 8;
                glyph.chars = source.glyph84;
                return glyph;   //Lambda
                
            case 941:
                glyph.width = 8;
                glyph.chars = source.glyph85;
                return glyph;
                
            case 946:
                glyph.width = 8;
                glyph.chars = source.glyph86;
                return glyph;   //B
                
            case 949:
                glyph.width = 8;
                glyph.chars = source.glyph87;
                return glyph;   //E
                
            case 952:
                glyph.width = 8;
                glyph.chars = source.glyph88;
                return glyph;   //0
                
            // The remaining cases are widely spaced single codes: 1523 and 1548 use width 4, and
            // 8487 uses 8.
            case 1095:
                glyph.width = 8;
                glyph.chars = source.glyph89;
                return glyph;
                
            case 1523:
                glyph.width = 4;
                glyph.chars = source.glyph90;
                return glyph;
                
            case 1548:
                glyph.width = 4;
                glyph.chars = source.glyph91;
                return glyph;   //Arabic comma
                
            case 8487:
                glyph.width = 8;
                glyph.chars = source.glyph92;
                return glyph;   //inverted ohm
                
            // 8747 is the highest code handled; any larger char value reaches the null return
            // below.
            case 8747:
                glyph.width = 7;
                glyph.chars = source.glyph93;
                return glyph;
        }
        // Any code without a case returns null rather than a default glyph, so callers must check
        // the result. For example, '?', '+', '=', '@' and everything from '!' to '&' all land
        // here.
        return null;
    }
}
