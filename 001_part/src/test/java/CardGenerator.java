import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Writes the sample card's glyph sheets (data/font/font<P/16>/font<P%16>.png): 192x192, 16x16 cells of
 * 12x12, black glyphs on a clear ground, cell = low byte of the char, sheet = high byte. Half-width chars
 * come from DejaVu Sans Mono, the rest from WenQuanYi Micro Hei (Debian: fonts-dejavu-core,
 * fonts-wqy-microhei). Not part of the build; run by hand:
 * java 001_part/src/test/java/CardGenerator.java 001_part/card 0 78 ...
 */
public class CardGenerator {
    public static void main(String[] args) throws Exception {
        File card = new File(args[0]);
        Font half = Font.createFont(Font.TRUETYPE_FONT,
                new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf")).deriveFont(10f);
        Font full = Font.createFont(Font.TRUETYPE_FONT,
                new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc")).deriveFont(12f);
        for (int i = 1; i < args.length; i++) {
            int page = Integer.parseInt(args[i]);
            BufferedImage sheet = new BufferedImage(192, 192, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = sheet.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setColor(Color.BLACK);
            for (int cell = 0; cell < 256; cell++) {
                char c = (char) ((page << 8) | cell);
                if (Character.isISOControl(c) || !Character.isDefined(c)) {
                    continue;
                }
                Font font = half.canDisplay(c) && c < 0x2e80 ? half : full;
                if (!font.canDisplay(c)) {
                    continue;
                }
                g.setFont(font);
                g.drawString(String.valueOf(c), 12 * (cell % 16), 12 * (cell / 16) + (font == half ? 10 : 11));
            }
            g.dispose();
            File out = new File(card, "data/font/font" + page / 16 + "/font" + page % 16 + ".png");
            out.getParentFile().mkdirs();
            ImageIO.write(sheet, "png", out);
        }
    }
}
