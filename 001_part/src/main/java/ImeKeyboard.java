/*
 * Tracks the active input mode and draws the on-screen keyboard indicator for it. Setting the
 * mode, directly or from a bit-flag word, goes through applyMode, which writes the shared
 * ImeState.state as 6 or 9. draw then reads that state to place the arrows. The constructor loads
 * all images once from fixed resource paths, and draw indexes them by mode and kanaIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImeKeyboard
{
  private static final ImeKeyboard instance = new ImeKeyboard();
  private Image[] keyImages;
  private Image[] kanaImages;
  private Image[] arrowImages;
  /**
   * Picks which of the seven kanaImages draw shows. setModeFromFlags sets it to 0, 2 or 4, or
   * leaves it as it was for mode 1.
   */
  private byte kanaIndex;
  /**
   * Indexes keyImages in draw, so it has to stay within 0–11; setMode accepts any byte.
   */
  private byte mode;
  private final int cellHeight;
  private final int leftArrowX;
  private final int rightArrowX;
  private final int margin;
  private final int iconX;
  private final int iconY;

  public static ImeKeyboard getInstance()
  {
    return instance;
  }
  
  public ImeKeyboard()
  {
	// With cellHeight 14, the left arrow sits 42 px in, the right arrow 140 px in, and margin is
	// 0.
	cellHeight = 14;
    leftArrowX = cellHeight * 3;
    rightArrowX = cellHeight * 10;
    margin = (cellHeight - 14) / 2;
    iconX = 133;
    iconY = 53;
    ImeState.state = 9;
    loadImages();
  }

  public final void applyMode()
  {
    // Modes 1, 2 and 6 set the shared state to 6 and the other listed modes set it to 9. Any other
    // value leaves the state unchanged.
    if ((mode == 6) || (mode == 2) || (mode == 1))
    {
      ImeState.state = 6;
    } else {
      if ((mode == 0) || (mode == 4) || 
        (mode == 5) || (mode == 7) || (mode == 3) || 
        (mode == 8) || (mode == 9) || (mode == 10) || 
        (mode == 11))
      {
        ImeState.state = 9;
        return;
      }
    }
  }

  /**
   * Later tests win when several bits are set. Flags 0x24 first set mode 2 from 0x4 and then 4
   * from 0x20, and 0x400 outranks every other bit. No bits at all give mode 0.
   */
  public final void setModeFromFlags(int flags)
  {
    mode = 0;
    if ((flags & 0x2) != 0) mode = 1;
    if ((flags & 0x4) != 0) mode = 2;
    if ((flags & 0x20) != 0) mode = 4;
    if ((flags & 0x10) != 0) mode = 3;
    if ((flags & 0x100) != 0) mode = 5;
    if ((flags & 0x8) != 0) mode = 6;
    if ((flags & 0x80) != 0) mode = 8;
    if ((flags & 0x40) != 0) mode = 10;
    if ((flags & 0x200) != 0) mode = 9;
    if ((flags & 0x400) != 0) mode = 11;
    
    // mode is stored on this object, but kanaIndex and applyMode act on the singleton. Mode 1
    // returns before either, keeping the previous kanaIndex and state.
    switch (mode)
    {
    case 1:
      return;
    case 2:
      instance.kanaIndex = 2;
      instance.applyMode();
      return;
    case 5:
      instance.kanaIndex = 4;
      instance.applyMode();
      return;
    case 7:
      instance.kanaIndex = 6;
      instance.applyMode();
      return;
    }
    instance.kanaIndex = 0;
    instance.applyMode();
  }

  public final void setMode(byte mode)
  {
    this.mode = mode;
  }

  public final byte getMode()
  {
    return mode;
  }

  public final void setKanaIndex(byte kanaIndex)
  {
    this.kanaIndex = kanaIndex;
  }

  public final byte getKanaIndex()
  {
    return kanaIndex;
  }

  private void loadImages()
  {
    keyImages = new Image[12];
    // Key images load from /tup/ime140.PNG through /tup/ime1411.PNG. A failed load is logged with
    // the prefix "1" and leaves that slot null.
    String basePath = "/tup/ime14";

    for (int i = 0; i < keyImages.length; i++) {
      String imagePath = new StringBuffer(String.valueOf(basePath)).append(Integer.toString(i)).append(".PNG").toString();
      try {
        keyImages[i] = Image.createImage(imagePath);
      } catch (IOException e) {
        IOException ex = e;
        ex.printStackTrace();
        System.out.println(new StringBuffer("1").append(ex.toString()).toString());
      }
    }
    
    arrowImages = new Image[4];
    // All four arrows share one try block, so a failure leaves that image and every one after it
    // null.
    try {
      arrowImages[0] = Image.createImage("/tup/right.PNG");
      arrowImages[1] = Image.createImage("/tup/right1.PNG");
      arrowImages[2] = Image.createImage("/tup/left.PNG");
      arrowImages[3] = Image.createImage("/tup/left1.PNG");
    } catch (IOException e) {
      IOException ex = e;
      ex.printStackTrace();
      System.out.println(new StringBuffer("2").append(ex.toString()).toString());
    }

    kanaImages = new Image[7];
    basePath = "/tup/14";

    for (int i = 0; i < kanaImages.length; i++) {
      // Kana image numbering starts at 1, so slot 0 loads /tup/141.PNG.
      String imagePath = new StringBuffer(String.valueOf(basePath)).append(Integer.toString(i + 1)).append(".PNG").toString();
      try {
        kanaImages[i] = Image.createImage(imagePath);
      } catch (IOException e) {
        IOException ex = e;
        ex.printStackTrace();
        System.out.println(new StringBuffer("3").append(ex.toString()).toString());
      }
    }
  }

  public final void draw(Graphics graphics, int x, int y, boolean key1, boolean key2) {
    graphics.setColor(0);
    
    // In state 6 the left arrow is shifted right by leftArrowX, and in state 9 it sits at x. Other
    // states draw no arrows. A true key1 or key2 picks the alternate left1 or right1 image.
    if (ImeState.state == 6) {
      if (!key1)
        graphics.drawImage(arrowImages[2], x + leftArrowX + margin, y + margin, Graphics.LEFT | Graphics.TOP);
      else {
        graphics.drawImage(arrowImages[3], x + leftArrowX + margin, y + margin, Graphics.LEFT | Graphics.TOP);
      }

      if (key2)
        graphics.drawImage(arrowImages[1], x + this.rightArrowX + margin, y + margin, Graphics.LEFT | Graphics.TOP);
      else
        graphics.drawImage(arrowImages[0], x + this.rightArrowX + margin, y + margin, Graphics.LEFT | Graphics.TOP);
    }
    else if (ImeState.state == 9)
    {
      if (key1) {
        graphics.drawImage(arrowImages[3], x + margin, y + margin, Graphics.LEFT | Graphics.TOP);
      }
      else {
        graphics.drawImage(arrowImages[2], x + margin, y + margin, Graphics.LEFT | Graphics.TOP);
      }
      
      if (key2)
        graphics.drawImage(arrowImages[1], x + rightArrowX + margin, y + margin, Graphics.LEFT | Graphics.TOP);
      else
        graphics.drawImage(arrowImages[0], x + rightArrowX + margin, y + margin, Graphics.LEFT | Graphics.TOP);
    }
  
    // The kana strip is drawn one cellHeight below y and the mode icon at offset (133, 53). A null
    // image from a failed load reaches drawImage here.
    graphics.drawImage(kanaImages[kanaIndex], x, y + cellHeight, Graphics.LEFT | Graphics.TOP);
    graphics.drawImage(keyImages[mode], x + iconX, y + iconY, Graphics.LEFT | Graphics.TOP);
  }
}
