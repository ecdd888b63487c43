/**
 * Two static lookups over the index range 0–35. indexToChar maps an index to the character code of
 * a digit or lowercase letter. getKanaGroup returns a group of Japanese kana: hiragana first, then
 * the same characters 0x60 higher in the katakana block. Neither method reads or changes state, so
 * calls can come in any order; indexes outside 0–35 give 0 or null.
 */
final class KanaTable
{
  private static final KanaTable instance = new KanaTable();

  /**
   * Indexes 0–9 give 48–57, the ASCII codes of '0'–'9', and indexes 10–35 give 97–122, 'a'–'z', so
   * 12 returns 99, 'c'. Any other index, including a negative one, falls through to 0.
   */
  public static int indexToChar(int index)
  {
    switch (index)
    {
    case 0:
      return 48;
    case 1:
      return 49;
    case 2:
      return 50;
    case 3:
      return 51;
    case 4:
      return 52;
    case 5:
      return 53;
    case 6:
      return 54;
    case 7:
      return 55;
    case 8:
      return 56;
    case 9:
      return 57;
    case 10:
      return 97;
    case 11:
      return 98;
    case 12:
      return 99;
    case 13:
      return 100;
    case 14:
      return 101;
    case 15:
      return 102;
    case 16:
      return 103;
    case 17:
      return 104;
    case 18:
      return 105;
    case 19:
      return 106;
    case 20:
      return 107;
    case 21:
      return 108;
    case 22:
      return 109;
    case 23:
      return 110;
    case 24:
      return 111;
    case 25:
      return 112;
    case 26:
      return 113;
    case 27:
      return 114;
    case 28:
      return 115;
    case 29:
      return 116;
    case 30:
      return 117;
    case 31:
      return 118;
    case 32:
      return 119;
    case 33:
      return 120;
    case 34:
      return 121;
    case 35:
      return 122;
    }
    return 0;
  }

  public static String getKanaGroup(int group)
  {
    String kanaGroup = null;
    char[] characters = null;
    
    // Twenty-four groups of four kana get 5 slots, five groups of six get 7, group 35 with seven
    // gets 8, three groups of eight get 9, and three groups of two get 3.
    switch (group) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 8:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 16:
    case 17:
    case 19:
    case 21:
    case 22:
    case 23:
    case 24:
    case 25:
    case 26:
    case 27:
    case 28:
    case 32:
    case 34:
      characters = new char[5];
      break;
    case 6:
    case 15:
    case 20:
    case 30:
    case 31:
      characters = new char[7];
      break;
    case 35:
      characters = new char[8];
      break;
    case 18:
    case 29:
    case 33:
      characters = new char[9];
      break;
    case 5:
    case 7:
    case 9:
      characters = new char[3];
      break;
    // Any group outside 0–35 returns null before an array exists.
    default:
      return null;
    }
    
    // Each case writes only as many slots as its group has characters, so the sizes above must
    // stay exactly one larger.
    switch (group)
    {
    case 0:
      characters[0] = '\u308f';
      characters[1] = '\u308e';
      characters[2] = '\u30ef';
      characters[3] = '\u30ee';
      kanaGroup = new String(characters);
      break;
    case 1:
      characters[0] = '\u3042';
      characters[1] = '\u3041';
      characters[2] = '\u30a2';
      characters[3] = '\u30a1';
      kanaGroup = new String(characters);
      break;
    case 2:
      characters[0] = '\u304b';
      characters[1] = '\u304c';
      characters[2] = '\u30ab';
      characters[3] = '\u30ac';
      kanaGroup = new String(characters);
      break;
    case 3:
      characters[0] = '\u3055';
      characters[1] = '\u3056';
      characters[2] = '\u30b5';
      characters[3] = '\u30b6';
      kanaGroup = new String(characters);
      break;
    case 4:
      characters[0] = '\u305f';
      characters[1] = '\u3060';
      characters[2] = '\u30bf';
      characters[3] = '\u30c0';
      kanaGroup = new String(characters);
      break;
    // Two-character groups hold one hiragana and its katakana, leaving characters[2] as the
    // trailing zero.
    case 5:
      characters[0] = '\u306a';
      characters[1] = '\u30ca';
      kanaGroup = new String(characters);
      break;
    // The six-character groups (6, 15, 20, 30 and 31) each list three consecutive hiragana code
    // points, then the katakana 0x60 higher.
    case 6:
      characters[0] = '\u306f';
      characters[1] = '\u3070';
      characters[2] = '\u3071';
      characters[3] = '\u30cf';
      characters[4] = '\u30d0';
      characters[5] = '\u30d1';
      kanaGroup = new String(characters);
      break;
    case 7:
      characters[0] = '\u307e';
      characters[1] = '\u30de';
      kanaGroup = new String(characters);
      break;
    case 8:
      characters[0] = '\u3084';
      characters[1] = '\u3083';
      characters[2] = '\u30e4';
      characters[3] = '\u30e3';
      kanaGroup = new String(characters);
      break;
    case 9:
      characters[0] = '\u3089';
      characters[1] = '\u30e9';
      kanaGroup = new String(characters);
      break;
    case 10:
      characters[0] = '\u3061';
      characters[1] = '\u3062';
      characters[2] = '\u30c1';
      characters[3] = '\u30c2';
      kanaGroup = new String(characters);
      break;
    case 11:
      characters[0] = '\u3053';
      characters[1] = '\u3054';
      characters[2] = '\u30b3';
      characters[3] = '\u30b4';
      kanaGroup = new String(characters);
      break;
    case 12:
      characters[0] = '\u305d';
      characters[1] = '\u305e';
      characters[2] = '\u30bd';
      characters[3] = '\u30be';
      kanaGroup = new String(characters);
      break;
    case 13:
      characters[0] = '\u3057';
      characters[1] = '\u3058';
      characters[2] = '\u30b7';
      characters[3] = '\u30b8';
      kanaGroup = new String(characters);
      break;
    case 14:
      characters[0] = '\u3044';
      characters[1] = '\u3043';
      characters[2] = '\u30a4';
      characters[3] = '\u30a3';
      kanaGroup = new String(characters);
      break;
    case 15:
      characters[0] = '\u3075';
      characters[1] = '\u3076';
      characters[2] = '\u3077';
      characters[3] = '\u30d5';
      characters[4] = '\u30d6';
      characters[5] = '\u30d7';
      kanaGroup = new String(characters);
      break;
    case 16:
      characters[0] = '\u304d';
      characters[1] = '\u304e';
      characters[2] = '\u30ad';
      characters[3] = '\u30ae';
      kanaGroup = new String(characters);
      break;
    case 17:
      characters[0] = '\u304f';
      characters[1] = '\u3050';
      characters[2] = '\u30af';
      characters[3] = '\u30b0';
      kanaGroup = new String(characters);
      break;
    case 18:
      characters[0] = '\u306b';
      characters[1] = '\u307b';
      characters[2] = '\u307c';
      characters[3] = '\u307d';
      characters[4] = '\u30cb';
      characters[5] = '\u30db';
      characters[6] = '\u30dc';
      characters[7] = '\u30dd';
      kanaGroup = new String(characters);
      break;
    case 19:
      characters[0] = '\u308d';
      characters[1] = '\u308c';
      characters[2] = '\u30ed';
      characters[3] = '\u30ec';
      kanaGroup = new String(characters);
      break;
    case 20:
      characters[0] = '\u306c';
      characters[1] = '\u306d';
      characters[2] = '\u306e';
      characters[3] = '\u30cc';
      characters[4] = '\u30cd';
      characters[5] = '\u30ce';
      kanaGroup = new String(characters);
      break;
    case 21:
      characters[0] = '\u308b';
      characters[1] = '\u308a';
      characters[2] = '\u30eb';
      characters[3] = '\u30ea';
      kanaGroup = new String(characters);
      break;
    case 22:
      characters[0] = '\u3081';
      characters[1] = '\u3082';
      characters[2] = '\u30e1';
      characters[3] = '\u30e2';
      kanaGroup = new String(characters);
      break;
    case 23:
      characters[0] = '\u3080';
      characters[1] = '\u307f';
      characters[2] = '\u30e0';
      characters[3] = '\u30df';
      kanaGroup = new String(characters);
      break;
    case 24:
      characters[0] = '\u3051';
      characters[1] = '\u3052';
      characters[2] = '\u30b1';
      characters[3] = '\u30b2';
      kanaGroup = new String(characters);
      break;
    case 25:
      characters[0] = '\u305b';
      characters[1] = '\u305c';
      characters[2] = '\u30bb';
      characters[3] = '\u30bc';
      kanaGroup = new String(characters);
      break;
    case 26:
      characters[0] = '\u304a';
      characters[1] = '\u3049';
      characters[2] = '\u30aa';
      characters[3] = '\u30a9';
      kanaGroup = new String(characters);
      break;
    case 27:
      characters[0] = '\u3059';
      characters[1] = '\u305a';
      characters[2] = '\u30b9';
      characters[3] = '\u30ba';
      kanaGroup = new String(characters);
      break;
    case 28:
      characters[0] = '\u3068';
      characters[1] = '\u3069';
      characters[2] = '\u30c8';
      characters[3] = '\u30c9';
      kanaGroup = new String(characters);
      break;
    // Eight-character groups such as 29 hold four hiragana, then their katakana in the same order.
    case 29:
      characters[0] = '\u3046';
      characters[1] = '\u3045';
      characters[2] = '\u3048';
      characters[3] = '\u3047';
      characters[4] = '\u30a6';
      characters[5] = '\u30a5';
      characters[6] = '\u30a8';
      characters[7] = '\u30a7';
      kanaGroup = new String(characters);
      break;
    case 30:
      characters[0] = '\u3078';
      characters[1] = '\u3079';
      characters[2] = '\u307a';
      characters[3] = '\u30d8';
      characters[4] = '\u30d9';
      characters[5] = '\u30da';
      kanaGroup = new String(characters);
      break;
    case 31:
      characters[0] = '\u3072';
      characters[1] = '\u3073';
      characters[2] = '\u3074';
      characters[3] = '\u30d2';
      characters[4] = '\u30d3';
      characters[5] = '\u30d4';
      kanaGroup = new String(characters);
      break;
    case 32:
      characters[0] = '\u3066';
      characters[1] = '\u3067';
      characters[2] = '\u30c6';
      characters[3] = '\u30c7';
      kanaGroup = new String(characters);
      break;
    case 33:
      characters[0] = '\u3086';
      characters[1] = '\u3085';
      characters[2] = '\u3088';
      characters[3] = '\u3087';
      characters[4] = '\u30e6';
      characters[5] = '\u30e5';
      characters[6] = '\u30e8';
      characters[7] = '\u30e7';
      kanaGroup = new String(characters);
      break;
    case 34:
      characters[0] = '\u3092';
      characters[1] = '\u3093';
      characters[2] = '\u30f2';
      characters[3] = '\u30f3';
      kanaGroup = new String(characters);
      break;
    case 35:
      characters[0] = '\u3064';
      characters[1] = '\u3063';
      characters[2] = '\u3065';
      characters[3] = '\u30c4';
      characters[4] = '\u30c3';
      characters[5] = '\u30c5';
      characters[6] = '\u30fc';
      kanaGroup = new String(characters);
      break;
    }

    // Every case from 0 to 35 assigns kanaGroup, so null comes back only for out-of-range groups.
    return kanaGroup;
  }
}
