/*
 * Keeps one shared, eagerly created instance that holds the input mode, the keyboard sheet index
 * and the images drawn for them. applyFlags turns dictionary flag bits into a mode and picks a
 * sheet index. updateLayout then sets KanaInputHandler.maxLength to 6 or 9 from the mode, and
 * drawControls reads that length to decide where the arrows go. Construction sets maxLength to 9
 * and loads every image up front. applyFlags writes its chosen index into the shared instance.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InputMethodState {

	private static final InputMethodState instance = new InputMethodState();
	private Image[] keyImages;
	private Image[] kanaImages;
	private Image[] arrowImages;
	/**
	 * Selects the kanaImages sheet, 0 to 6.
	 */
	private byte index;
	/**
	 * Selects the keyImages icon, 0 to 11.
	 */
	private byte mode;
	private final int itemSize;
	private final int arrowOffset;
	private final int rightArrowOffset;
	private final int padding;
	private final int iconX;
	private final int iconY;

	public static InputMethodState getInstance() {
		return instance;
	}

	public InputMethodState() {
		itemSize=20;
		// With itemSize 20 these come to arrowOffset 60, rightArrowOffset 200 and padding
		// (20-14)/2 = 3, which centres a 14-wide arrow in a 20-wide cell.
		arrowOffset=itemSize*3;
		rightArrowOffset=itemSize*10;
		padding=(itemSize-14)/2;
		// Position of the mode icon relative to the origin passed to drawControls.
		iconX=191;
		iconY=77;
		
		KanaInputHandler.maxLength = 9;
		loadImages();
	}

	public final void updateLayout() {
		// Modes 1, 2 and 6 use length 6, and the other listed modes use 9. Any value outside 0 to
		// 11 leaves maxLength as it was.
		if (mode == 6 || mode == 2 || mode == 1) {
			KanaInputHandler.maxLength = 6;
		} else if (mode == 0 || mode == 4 || mode == 5 || mode == 7 || mode == 3 || mode == 8 || mode == 9 || mode == 10 || mode == 11) {
	    KanaInputHandler.maxLength = 9;
		}
	}

	// выбор режима по флагам словаря; при нескольких флагах побеждает последний
	public final void applyFlags(int flags) {
		// Bits are tested in a fixed order, so 0x400 overrides everything and 0x20 overrides 4.
		// For example, flags 0x24 set mode 2 and then mode 4, so mode 4 is kept.
		mode = 0;

		if ((flags & 2) != 0) {
			mode = 1;
		}

		if ((flags & 4) != 0) {
			mode = 2;
		}

		if ((flags & 0x20) != 0) {
			mode = 4;
		}

		if ((flags & 0x10) != 0) {
			mode = 3;
		}

		if ((flags & 0x100) != 0) {
			mode = 5;
		}

		if ((flags & 8) != 0) {
			mode = 6;
		}
		
		if ((flags & 0x80) != 0) {
			mode = 8;
		}
		
		if ((flags & 0x40) != 0) {
			mode = 10;
		}
		
		if ((flags & 0x200) != 0) {
			mode = 9;
		}
		
		if ((flags & 0x400) != 0) {
			mode = 11;
		}

		// Mode 1 leaves both index and maxLength untouched. Modes 2 and 5 pick sheets 2 and 4, and
		// all other modes fall to sheet 0 before the length is updated.
		switch (mode) {
		case 1:
			break;
		case 2: {
			instance.index = (byte) 2;
			instance.updateLayout();
		}
			break;
		case 5: {
			instance.index = (byte) 4;
			instance.updateLayout();
		}
			break;
		case 7: {
			instance.index = (byte) 6;
			instance.updateLayout();
		}
			break;
		default: {
			instance.index = 0;
			instance.updateLayout();
		}
			break;
		}
	}

	/**
	 * No range check: drawControls uses mode directly as the keyImages index, so values outside 0
	 * to 11 throw there.
	 */
	public final void setMode(byte value) {
		mode = value;
	}

	public final byte getMode() {
		return mode;
	}

	/**
	 * Used by drawControls as the kanaImages index, so it must stay within 0 to 6.
	 */
	public final void setIndex(byte value) {
		index = value;
	}

	public final byte getIndex() {
		return index;
	}

	/**
	 * A failed image is logged and left null while loading goes on. Key images ime0 to ime11
	 * follow the mode; keyboard sheets 1 to 7 follow index 0 to 6. One failed arrow skips the
	 * arrows after it.
	 */
	private void loadImages() {
		keyImages = new Image[12];
		String path = "/tup/ime";

		for (int i = 0; i < keyImages.length; i++) {
			// For i = 3 this builds "/tup/ime3.PNG".
			String fullPath = path + Integer.toString(i) + ".PNG";
			{
				try {
					keyImages[i] = Image.createImage(fullPath);
				} catch (IOException ex) {
					ex.printStackTrace();
					System.out.println("1" + ex.toString());
				}
			}
		}
		// Slots 0 and 1 are the plain and highlighted right arrows; slots 2 and 3 are the left
		// ones.
		arrowImages = new Image[4];
		{
			try {
				arrowImages[0] = Image.createImage("/tup/right.PNG");
				arrowImages[1] = Image.createImage("/tup/right1.PNG");
				arrowImages[2] = Image.createImage("/tup/left.PNG");
				arrowImages[3] = Image.createImage("/tup/left1.PNG");
			} catch (IOException ex) {
				ex.printStackTrace();
				System.out.println("2" + ex.toString());
			}
		}

		kanaImages = new Image[7];
		path = "/tup/";

		for (int i = 0; i < kanaImages.length; i++) {
			// Files are numbered from 1, so slot 0 loads "/tup/1.PNG".
			String fullPath = path + Integer.toString(i + 1) + ".PNG";
			try {
				kanaImages[i] = Image.createImage(fullPath);
			} catch (IOException ex) {
				ex.printStackTrace();
				System.out.println("3" + ex.toString());
			}
		}
	}

	/**
	 * With maxLength 6 the left arrow sits after three cells at x+63; with 9 it sits at x+3. The
	 * right arrow is at x+203 in both cases, and any other length draws no arrows. The sheet is
	 * drawn one cell lower at y+20, and the mode icon at x+191, y+77.
	 */
	public final void drawControls(Graphics graphics, int x, int y,
			boolean isLeftActive, boolean isRightActive) {

		graphics.setColor(0);
		if (KanaInputHandler.maxLength == 6) {
			if (isLeftActive != true) {
				graphics.drawImage(arrowImages[2], x + arrowOffset+padding, y+padding,
						Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(arrowImages[3], x + arrowOffset+padding, y
						+ padding, Graphics.TOP | Graphics.LEFT);
			}

			if (isRightActive == true) {
				graphics.drawImage(arrowImages[1], x + rightArrowOffset
						+ padding, y + padding, Graphics.TOP
						| Graphics.LEFT);
			} else {
				graphics.drawImage(arrowImages[0], x + rightArrowOffset
						+ padding, y + padding, Graphics.TOP
						| Graphics.LEFT);
			}
		} else if (KanaInputHandler.maxLength == 9) {
			if (isLeftActive == true) {
				graphics.drawImage(arrowImages[3], x+padding, y + padding, Graphics.TOP
						| Graphics.LEFT);
			} else {
				graphics.drawImage(arrowImages[2], x+padding, y + padding, Graphics.TOP
						| Graphics.LEFT);
			}

			if (isRightActive == true) {
				graphics.drawImage(arrowImages[1], x + rightArrowOffset
						+ padding, y + padding, Graphics.TOP
						| Graphics.LEFT);
			} else {
				graphics.drawImage(arrowImages[0], x + rightArrowOffset
						+ padding, y + padding, Graphics.TOP
						| Graphics.LEFT);
			}
		}
		graphics.drawImage(kanaImages[index], x, y+itemSize,
				Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(keyImages[mode], x + iconX, y + iconY, Graphics.TOP
				| Graphics.LEFT);
	}
}
