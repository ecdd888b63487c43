import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DictionaryScreen
        extends Canvas {

	private Image dictIcon = null;
	// Screen constants.
	private int height, activeRow;
	/**
	 * Read when the field is initialised, which happens before the constructor calls
	 * setFullScreenMode(true).
	 */
	private final int width = getWidth();
	private boolean BIG_SCREEN = false;
	/**
	 * BIG_SCREEN is never reassigned in this class, so KEY_WH is 14, PANEL_WH 53, rowWidth 150 and
	 * charPadding 1.
	 */
	private int KEY_WH = BIG_SCREEN ? 20 : 14;// Default key size.
	private int PANEL_WH = BIG_SCREEN ? 77 // Normal screen.
			: 53; // Small screen.
	// Width of the edit row and its option box.
	private final int rowWidth = BIG_SCREEN ? 218 : 150;
	/**
	 * Centres the edit row. For example, a width of 176 gives (176 - 150) / 2 = 13.
	 */
	private final int rowLeft = ( width - rowWidth ) / 2;
	private int rowTop;
	/**
	 * 53 / 4 gives 13 by integer division. Key columns in xywh are rowLeft + keyWidth * n, except
	 * columns 4 and 8, which use PANEL_WH and PANEL_WH * 2, giving 53 and 106 rather than 52 and
	 * 104.
	 */
	private final int keyWidth = PANEL_WH / 4;
	private final int optWidth = PANEL_WH;
	private final int optLeft = rowLeft;
	private int optTop;
	/**
	 * The edit box is drawn from x = 20, so its right edge lands at width - 2. For example, a
	 * width of 176 gives 154.
	 */
	private final int width_edit = width - 4 - 16 - 2;
	private int iconTop;
	private int listTop;
	private int listHeight;
	private final int width_List = width - 4;
	private int listBox_y;
	// Inner margin of a character inside its key cell.
	private final int charPadding = BIG_SCREEN ? ( KEY_WH - 14 ) / 2 : 1;
	private ImeKeyboard settings = ImeKeyboard.getInstance();
	public WordSearcher searcher = null;
	private ImeState engine = null;
	private ListWidget listBox = null;
	private mainScreen core = null;
	// Key binds (x, y, w).
	private static int[][] xywh;
	// Mode constants.
	final static int KEYBOARD_MODE = 0, EDIT_MODE = 1, CANDIDATE_MODE = 3;
	private int keyMode;// 0 for the keyboard, 1 for the edit box, 3 for the candidate list.
	// Index for key array.
	public static int selectedKey;
	private int tempCursor, textPos;
	private char[] turnUpperCase;
	private char[] turnLowerCase;
	/**
	 * Static and public, so it is shared by every instance and by other classes. The constructor
	 * resets the static flags but never clears this buffer; release() empties it.
	 */
	public static StringBuffer inputText = new StringBuffer();
	private char tempChar;
	public static char pendingChar;
	public static boolean shifted, hasText, hasEdit;
	private boolean keyRowTapped, pressText, pressShift;
	private int charOffset;
	private int charPosH;
	// Pixel width of the typed text, used for the text cursor.
	private int textWidth;
	private int shiftWidth;

	/**
	 * Default constructor.
	 */
	public DictionaryScreen() {
	}
	/**
	 * Initialize all things we need.
	 *
	 * @param mode
	 * @param parentScreen
	 * @param parentDictionary
	 */
	public DictionaryScreen(int mode, mainScreen parentScreen, WordSearcher parentDictionary) {
		setFullScreenMode(true);
		core = parentScreen;
		// Get screen geometry.
		height = getHeight();
		// Height between the header and the bottom bar.
		activeRow = height - core.barHeight - core.imageHeight;
		// rowTop and optTop are the same value: the row sits one key height above the keyboard
		// panel, at the bottom of the area between header and icon bar.
		rowTop = ( ( activeRow - PANEL_WH - KEY_WH ) + core.barHeight );
		optTop = activeRow - PANEL_WH - KEY_WH + core.barHeight;
		// The candidate list gets what is left after the 16 px edit box, its 2 px margin and the
		// panel plus the edit row (67 px).
		listHeight = activeRow - 2 - 16 - PANEL_WH - KEY_WH;
		listTop = 2 + core.barHeight;
		iconTop = 2 + core.barHeight;
		listBox_y = listTop + 16;
		// Set default key position.
		if ( settings.getMode() != 1 ) {
			// Mode 1 starts on backspace (10), the only key that mode acts on besides 41.
			selectedKey = 0;
		} else if ( settings.getMode() == 1 ) {
			selectedKey = 10;
		}
		textPos = 0;
		keyMode = KEYBOARD_MODE;
		tempCursor = 1;
		shifted = false;
		hasText = hasEdit = false;
		pressText = pressShift = false;
		try {
			dictIcon = Image.createImage( "/tup/DicBmp.PNG" );
		} catch ( final IOException e ) {
			e.printStackTrace();
		}
		// Set key position(x,y,w)
		xywh = new int[][] {
                 // Number keys and backspace.
                 { rowLeft, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth * 2, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth * 3, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + PANEL_WH, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth * 5, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth * 6, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth * 7, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + PANEL_WH * 2, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth * 9, activeRow + core.imageHeight - PANEL_WH, keyWidth },
                 { rowLeft + keyWidth * 10, activeRow + core.imageHeight - PANEL_WH, 20 },
                 // Q to P and the shift key.
                 { rowLeft, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth * 2, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth * 3, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + PANEL_WH, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth * 5, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth * 6, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth * 7, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + PANEL_WH * 2, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth * 9, activeRow + core.imageHeight - 3 * keyWidth, keyWidth },
                 { rowLeft + keyWidth * 10, activeRow + core.imageHeight - 3 * keyWidth, 20 },
                 // A to L and enter.
                 { rowLeft, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + keyWidth, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + keyWidth * 2, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + keyWidth * 3, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + PANEL_WH, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + keyWidth * 5, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + keyWidth * 6, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + keyWidth * 7, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + PANEL_WH * 2, activeRow + core.imageHeight - PANEL_WH / 2, keyWidth },
                 { rowLeft + keyWidth * 9, activeRow + core.imageHeight - PANEL_WH / 2, 33 },
                 // Z to M, space and the last two keys.
                 { rowLeft, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + keyWidth, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + keyWidth * 2, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + keyWidth * 3, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + PANEL_WH, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + keyWidth * 5, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + keyWidth * 6, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + keyWidth * 7, activeRow + core.imageHeight - keyWidth, 28 },
                 { rowLeft + PANEL_WH * 2 + keyWidth, activeRow + core.imageHeight - keyWidth, keyWidth },
                 { rowLeft + keyWidth * 9 + keyWidth, activeRow + core.imageHeight - keyWidth, 18 }
        };
		// Construct virtual array for key.
		turnUpperCase = new char[] {
                '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '\b',
                'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'I', 'O', 'P',
                '\0',
                'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L', '\r',
                'Z', 'X', 'C', 'V', 'B', 'N', 'M', ' ', '\0', '\0' };
		// turnLowerCase, turnUpperCase and xywh hold 42 entries each in the same key order: 0–9
		// digits, 10 backspace, 11–20 Q–P, 21 shift, 22–30 A–L, 31 enter, 32–38 Z–M, 39 space, 40
		// and 41 '\0'. Adding or moving a key means changing all three together.
		turnLowerCase = new char[] {
                '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '\b',
                'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p',
                '\0',
                'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', '\r',
                'z', 'x', 'c', 'v', 'b', 'n', 'm', ' ', '\0', '\0' };
		this.searcher = parentDictionary;
		// -1 means take the dictionary's default flags; this has to happen before the mode is read
		// on the next line.
		if ( mode == -1 ) {
			settings.setModeFromFlags( this.searcher.getPosition() );
		}
		final byte uin = settings.getMode();
		// shiftWidth stays 0 for any other state. It reads the static ImeState.state before the
		// handler below is created.
		if ( ImeState.state == 6 ) {
			shiftWidth = KEY_WH * 4;
		} else if ( ImeState.state == 9 ) {
			shiftWidth = KEY_WH;
		}
		engine = new ImeState();
		listBox = new ListWidget( 2 );
		listBox.setBounds( 2, listBox_y, width_List,
		              listHeight );
		// These modes get the extra special characters before any key is handled.
		if ( uin == 0 || uin == 8
		        || uin == 2 || uin == 3
		        || uin == 4 || uin == 5
		        || uin == 9 || uin == 10
		        || uin == 11 ) {
			engine.appendSpecialChars();
		}
		// If the dictionary has nothing to list, the candidate list stays empty; it is already
		// initialised, so paint still works.
		final StringBuffer[] strs = searcher.load();
		if ( strs == null ) {
			return;
		}
		listBox.setItems( strs ); // handing over results to the candidate list
		listBox.disable();
	}

	/**
	 * Replaces the shared buffer with a new one. The search always runs here, even for blank text.
	 */
	public final void setQuery( final String text ) {
		inputText = new StringBuffer( text );
		updateResult();
		repaint();
	}

	public final void release() {
		if ( searcher != null ) {
			searcher.release();
			searcher = null;
		}
		if ( engine != null ) {
			engine = null;
		}
		if ( listBox != null ) {
			listBox = null;
		}
		// xywh is static, so nulling it affects every instance until a constructor rebuilds it.
		settings = null;
		xywh = null;
		turnUpperCase = null;
		turnLowerCase = null;
		// delete(0, length - 1) leaves only the last character, and deleteCharAt(0) removes it. A
		// length of 1 also works, because delete(0, 0) removes nothing.
		if ( inputText.length() > 0 ) {
			inputText.delete( 0, inputText.length() - 1 );
			inputText.deleteCharAt( 0 );
		}
	}

	/**
	 * Paint all things to screen.
	 */
	@Override
	protected final void paint( final Graphics javaGfx ) {
		// These accumulate while drawing, so they must restart at zero on every paint.
		charOffset = 0;
		charPosH = 0;
		textWidth = 0;
		// Paint background.
		javaGfx.setColor( 0xFFFFFF );
		javaGfx.fillRect( 0, 0, width, height );
		javaGfx.setColor( 200, 200, 200 );
		if ( keyMode == KEYBOARD_MODE ) {
			javaGfx.fillRect( xywh[selectedKey][0], xywh[selectedKey][1],
			                  xywh[selectedKey][2], KEY_WH );
		}
		core.drawHeader( javaGfx, 0, 0, getWidth() );
		// Paint control strings.
		settings.draw( javaGfx, rowLeft, rowTop, hasText, hasEdit );
		// Paint the typed text.
		if ( inputText != null && !inputText.toString().trim().equals( "" ) ) {
			final int cMax = inputText.length();
			for ( int i = 0; i < cMax; i++ ) {
				FontRenderer.getInstance().drawChar( inputText.charAt( i ), textWidth + 25, 3 + core.barHeight, javaGfx );
				textWidth += FontRenderer.getInstance().getCharWidth( inputText.charAt( i ), 0 );
			}
		}
		// Drawing of the engine line stops at the first digit character '0', not at '\0'. Mode 2
		// shows only the first buffered character.
		if ( engine.singleChar[0] != '\0'
		        || ( engine.hiraganaBuffer != null
		            && !engine.hiraganaBuffer.toString().trim().equals( "" ) ) ) {
			if ( settings.getMode() == 2 ) {
				FontRenderer.getInstance().drawChar( engine.singleChar[0],
				                                     rowLeft + charPadding,
				                                     rowTop + charPadding + 1, javaGfx );
			} else {
				if ( engine.hiraganaBuffer.length() > 0 ) {
					final int r = engine.hiraganaBuffer.length();
					for ( int i = 0; i < r; i++ ) {
						if ( engine.hiraganaBuffer.charAt( i ) != '0' ) {
							FontRenderer.getInstance().drawChar(
							    engine.hiraganaBuffer.charAt( i ),
							    rowLeft + charOffset + charPadding, rowTop + charPadding + 1,
							    javaGfx );
							charOffset += KEY_WH;
						} else {
							break;
						}
					}
				}
			}
		}
		if ( engine.tempBuffer != null
		        && !engine.tempBuffer.toString().trim().equals( "" ) ) {
			// At most state characters of tempBuffer are shown, each KEY_WH apart after
			// shiftWidth.
			int hMax = ImeState.state;
			if ( ImeState.state > engine.tempBuffer.length() ) {
				hMax = engine.tempBuffer.length();
			}
			for ( int l = 0; l < hMax; l++ ) {
				if ( engine.tempBuffer.charAt( l ) != '0' ) {
					FontRenderer.getInstance().drawChar( engine.tempBuffer.charAt( l ),
					                                     rowLeft + charPosH * KEY_WH + shiftWidth + charPadding,
					                                     rowTop + charPadding + 1, javaGfx );
					charPosH++;
				} else {
					break;
				}
			}
		}
		listBox.draw( javaGfx );
		if ( keyMode == EDIT_MODE ) {
			javaGfx.setColor( 0x0000FF );
			// Normal Mode
			if ( ImeState.state == 9 ) {
				// The cursor is 1-based and lines up with the tempBuffer slots. With state 9,
				// shiftWidth is 14, so slot 0 is drawn at rowLeft + 14 and tempCursor 1 frames
				// rowLeft + 14.
				javaGfx.drawRect( rowLeft + tempCursor * KEY_WH, rowTop + 1, KEY_WH,
				                  KEY_WH - 2 );
			}
			// Mini Mode
			else if ( ImeState.state == 6 ) {
				// With state 6, shiftWidth is 56, so slot 0 starts at rowLeft + 56 and
				// tempCursor 1 frames rowLeft + 53.
				javaGfx.drawRect( rowLeft + ( tempCursor + 3 ) * KEY_WH - 3,
				                  rowTop + 1, KEY_WH, KEY_WH - 2 );
			}
		}
		// The text cursor follows the typed text at 25 + textWidth. Blank text is not drawn, so
		// the cursor then stays at 25.
		javaGfx.setColor( 0x000000 );
		// Text cursor.
		javaGfx.drawLine( 25 + textWidth, 2 + core.barHeight, 25 + textWidth,
		                  2 + core.barHeight + 12 );
		javaGfx.drawImage( dictIcon, 2, iconTop, Graphics.LEFT | Graphics.TOP );
		javaGfx.drawRect( 20, listTop, width_edit, 16 );
		javaGfx.drawRect( optLeft, optTop, rowWidth, KEY_WH );
		javaGfx.drawLine( 0, rowTop, width, rowTop );
		javaGfx.setColor( 0xC8, 0xC8, 0xC8 );
		javaGfx.fillRect( 0, height - core.imageHeight, width, core.imageHeight );
		core.drawExpImage( javaGfx, 0, height - core.imageHeight );
		core.drawBackImage( javaGfx, width - 40, height - core.imageHeight );
	}

	/**
	 * Trigger dictionary search based on the typed text and refresh the candidate list.
	 */
	private void updateResult() {
		// A null search result falls back to the full list, so the candidate list is never handed
		// null from a search.
		StringBuffer[] strs = searcher.search( inputText );
		if ( strs == null ) {
			strs = searcher.load();
		}
		listBox.setItems( strs ); // handing over results to the candidate list
		listBox.disable();
	}

	public final int getSelectedIndex() {
		// Returns -1 when the list is empty, so callers must check before indexing.
		if ( listBox.getItemCount() > 0 ) {
			return listBox.getSelectedIndex();
		}
		return -1;
	}

	public final void keyPressed( final int keyCode ) {
		if ( keyCode == KEY_POUND ) {
			if ( keyMode == KEYBOARD_MODE ) {
				listBox.enable();
				keyMode = CANDIDATE_MODE;
			} else {
				listBox.disable();
				keyMode = KEYBOARD_MODE;
				// Change default position.
				if ( settings.getMode() == 1 ) {
					selectedKey = 10;
				} else {
					selectedKey = 0;
				}
			}
			repaint( 2, listBox_y, width_List, listHeight );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		} else if ( keyCode == KEY_STAR ) {
			// Star toggles the edit row, but in mode 1 keyboard mode cannot leave. Returning to
			// the keyboard always selects key 0, unlike pound, which honours mode 1.
			listBox.disable();
			if ( keyMode == KEYBOARD_MODE ) {
				if ( settings.getMode() != 1 ) {
					keyMode = EDIT_MODE;
					tempCursor = 1;
					textPos = 0;
				}
			} else {
				keyMode = KEYBOARD_MODE;
				selectedKey = 0;
			}
			repaint( 20, listTop, width_edit, 16 );
			repaint( rowLeft, rowTop, rowWidth, 14 );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		} else if ( keyCode == -6 ) {
			// Left Soft key
			core.showSearch();
			return;
		} else if ( keyCode == -7 ) {
			// Right Soft key
			core.showMenu();
			return;
		}
		// Digit keys 2–9 are handled before getGameAction, so they never reach the direction cases
		// below, even where a phone maps them to game actions. Each one only moves the selection,
		// cycling through the letters on that phone key; for example, 2 steps a (22), b (36), c
		// (34), then back to a. Outside keyboard mode the selection stays as it is.
		switch ( keyCode ) {
		case KEY_NUM2:
			final int _twoBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 22 ) {
					selectedKey = 36;
				} else if ( selectedKey == 36 ) {
					selectedKey = 34;
				} else {
					selectedKey = 22;
				}
			}
			repaint( xywh[_twoBackup][0], xywh[_twoBackup][1], xywh[_twoBackup][2],
			         KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		case KEY_NUM3:
			final int _threeBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 24 ) {
					selectedKey = 13;
				} else if ( selectedKey == 13 ) {
					selectedKey = 25;
				} else {
					selectedKey = 24;
				}
			}
			repaint( xywh[_threeBackup][0], xywh[_threeBackup][1],
			         xywh[_threeBackup][2], KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		case KEY_NUM4:
			final int _fourBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 26 ) {
					selectedKey = 27;
				} else if ( selectedKey == 27 ) {
					selectedKey = 18;
				} else {
					selectedKey = 26;
				}
			}
			repaint( xywh[_fourBackup][0], xywh[_fourBackup][1],
			         xywh[_fourBackup][2], KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		case KEY_NUM5:
			final int _fiveBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 28 ) {
					selectedKey = 29;
				} else if ( selectedKey == 29 ) {
					selectedKey = 30;
				} else {
					selectedKey = 28;
				}
			}
			repaint( xywh[_fiveBackup][0], xywh[_fiveBackup][1],
			         xywh[_fiveBackup][2], KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		case KEY_NUM6:
			final int _sixBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 38 ) {
					selectedKey = 37;
				} else if ( selectedKey == 37 ) {
					selectedKey = 19;
				} else {
					selectedKey = 38;
				}
			}
			repaint( xywh[_sixBackup][0], xywh[_sixBackup][1], xywh[_sixBackup][2],
			         KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		case KEY_NUM7:
			final int _sevenBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 20 ) {
					selectedKey = 11;
				} else if ( selectedKey == 11 ) {
					selectedKey = 14;
				} else if ( selectedKey == 14 ) {
					selectedKey = 23;
				} else {
					selectedKey = 20;
				}
			}
			repaint( xywh[_sevenBackup][0], xywh[_sevenBackup][1],
			         xywh[_sevenBackup][2], KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		case KEY_NUM8:
			final int _eightBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 15 ) {
					selectedKey = 17;
				} else if ( selectedKey == 17 ) {
					selectedKey = 35;
				} else {
					selectedKey = 15;
				}
			}
			repaint( xywh[_eightBackup][0], xywh[_eightBackup][1],
			         xywh[_eightBackup][2], KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		case KEY_NUM9:
			final int _nineBackup = selectedKey;
			if ( keyMode == KEYBOARD_MODE ) {
				if ( selectedKey == 12 ) {
					selectedKey = 33;
				} else if ( selectedKey == 33 ) {
					selectedKey = 16;
				} else if ( selectedKey == 16 ) {
					selectedKey = 32;
				} else {
					selectedKey = 12;
				}
			}
			repaint( xywh[_nineBackup][0], xywh[_nineBackup][1],
			         xywh[_nineBackup][2], KEY_WH );
			repaint( xywh[selectedKey][0], xywh[selectedKey][1],
			         xywh[selectedKey][0] + xywh[selectedKey][2], 47 );
			return;
		}
		final int keyID = getGameAction( keyCode );
		switch ( keyID ) {
		case UP:
			final int backCopy = selectedKey;
			if ( keyMode == CANDIDATE_MODE ) {
				// At either end of the visible list the dictionary is paged. A null page keeps the
				// current items.
				if ( listBox.getSelectedIndex() == 0 ) {
					final StringBuffer[] ls = searcher.prevPage();
					// Check if there's something to show up
					if ( ls != null ) {
						listBox.setItems( ls );
					}
				} else {
					listBox.selectPrevious();
				}
				repaint( 2, listBox_y, width_List, listHeight );
			} else if ( keyMode == KEYBOARD_MODE ) {
				// Up wraps rows. The top row goes to the bottom row (2 becomes 33), the middle
				// rows step back 11, and the bottom row steps back 10 because the A–L row starts
				// at 22 rather than 21.
				if ( settings.getMode() != 1 ) {
					if ( selectedKey == 0 ) {
						selectedKey = 41;
					} else if ( selectedKey < 8 && selectedKey > 0 ) {
						selectedKey += 31;
					} else if ( selectedKey < 32 && selectedKey > 10 ) {
						selectedKey -= 11;
					} else if ( selectedKey < 40 && selectedKey > 31 ) {
						selectedKey -= 10;
					} else if ( selectedKey == 8 ) {
						selectedKey = 39;
					} else if ( selectedKey == 40 || selectedKey == 41 ) {
						selectedKey = 31;
					} else if ( selectedKey == 31 ) {
						selectedKey = 20;
					} else if ( selectedKey == 9 ) {
						selectedKey = 39;
					} else if ( selectedKey == 10 ) {
						selectedKey = 32;
					}
				} else if ( settings.getMode() == 1 ) {
					// In mode 1, up and down only swap between backspace (10) and help (41).
					if ( selectedKey == 10 ) {
						selectedKey = 41;
					} else if ( selectedKey == 41 ) {
						selectedKey = 10;
					}
				}
				repaint( xywh[backCopy][0], xywh[backCopy][1], xywh[backCopy][2],
				         KEY_WH );
				repaint( xywh[selectedKey][0], xywh[selectedKey][1],
				         xywh[selectedKey][2], KEY_WH );
			}
			return;
		case LEFT:
			final int backCopyL = selectedKey;
			// Left and right wrap over all 42 keys. In mode 1 they do nothing on the keyboard.
			if ( keyMode == KEYBOARD_MODE
			        && settings.getMode() != 1 ) {
				selectedKey--;
				if ( selectedKey < 0 ) {
					selectedKey = 41;
				}
				repaint( xywh[backCopyL][0], xywh[backCopyL][1],
				         xywh[backCopyL][2], KEY_WH );
				repaint( xywh[selectedKey][0], xywh[selectedKey][1],
				         xywh[selectedKey][2], KEY_WH );
			} else if ( keyMode == EDIT_MODE ) {
				// textPos is the character index in resultBuffer; tempCursor is the 1-based slot
				// on screen. Both move together and are clamped at 0 and 1.
				tempCursor--;
				textPos--;
				if ( textPos < 0 ) {
					textPos = 0;
				}
				if ( tempCursor < 1 ) {
					tempCursor = 1;
					// Refill the visible part from the text position.
					if ( textPos >= 0 ) {
						// When the cursor runs off the left edge, tempBuffer is emptied and
						// refilled from resultBuffer starting at textPos.
						if ( engine.tempBuffer != null
						        && !engine.tempBuffer.toString().trim().equals( "" ) ) {
							engine.tempBuffer.delete(
							    0, engine.tempBuffer.length() - 1 );
							engine.tempBuffer.deleteCharAt( 0 );
						}
						engine.tempBuffer.append( engine.resultBuffer.toString().substring( textPos ) );
					}
				}
				// hasEdit (more text to the right) is false when fewer than state characters
				// are visible or the window reaches resultBuffer.length() - 2.
				if ( engine.tempBuffer.length() < ImeState.state
				        || textPos
				        + ImeState.state > engine.resultBuffer.length()
				        - 2 ) {
					hasEdit = false;
				} else {
					hasEdit = true;
				}
				// hasText (more text to the left) is set once textPos reaches state. Here it
				// is only cleared at textPos 0.
				if ( textPos > ImeState.state - 1 ) {
					hasText = true;
				} else if ( textPos == 0 ) {
					hasText = false;
				}
				repaint( rowLeft, rowTop, rowWidth, KEY_WH );
			}
			return;
		case RIGHT:
			final int backCopyR = selectedKey;
			if ( settings.getMode() != 1 ) {
				if ( keyMode == KEYBOARD_MODE ) {
					selectedKey++;
					if ( selectedKey > 41 ) {
						selectedKey = 0;
					}
					repaint( xywh[backCopyR][0], xywh[backCopyR][1],
					         xywh[backCopyR][2], KEY_WH );
					repaint( xywh[selectedKey][0], xywh[selectedKey][1],
					         xywh[selectedKey][2], KEY_WH );
				} else if ( keyMode == EDIT_MODE ) {
					tempCursor++;
					textPos++;
					// The last reachable position is resultBuffer.length() - 2. At that limit the
					// cursor is stepped back so it does not move.
					if ( textPos > engine.resultBuffer.length() - 2 ) {
						textPos = engine.resultBuffer.length() - 2;
						tempCursor--;
					}
					if ( tempCursor > ImeState.state ) {
						tempCursor = ImeState.state;
						if ( textPos > ImeState.state - 1 ) {
							if ( engine.tempBuffer != null
							        && !engine.tempBuffer.toString().trim().equals( "" ) ) {
								engine.tempBuffer.delete(
								    0, engine.tempBuffer.length() - 1 );
								engine.tempBuffer.deleteCharAt( 0 );
							}
							// Refill so the selected character stays in the last slot. For
							// example, state 9 and textPos 9 show resultBuffer from index 1.
							engine.tempBuffer.append( engine.resultBuffer.toString().substring( textPos - ImeState.state + 1 ) );
						}
					}
					if ( textPos == engine.resultBuffer.length() - 2
					        || engine.resultBuffer.length() < ImeState.state + 1 ) {
						hasEdit = false;
					} else {
						hasEdit = true;
					}
					if ( textPos > ImeState.state - 1 ) {
						hasText = true;
					} else {
						hasText = false;
					}
					repaint( rowLeft, rowTop, rowWidth, KEY_WH );
				}
			}
			return;
		case DOWN:
			final int backCopyD = selectedKey;
			if ( keyMode == CANDIDATE_MODE ) {
				if ( listBox.getSelectedIndex() + 1 == listBox.getItemCount() ) {
					final StringBuffer[] ls = searcher.nextPage();
					// Check if there's something to show up
					if ( ls != null ) {
						listBox.setItems( ls );
					}
				} else {
					listBox.selectNext();
				}
				repaint( 2, listBox_y, width_List, listHeight );
			} else if ( keyMode == KEYBOARD_MODE ) {
				if ( settings.getMode() != 1 ) {
					// Down wraps the other way. 0–20 add 11, 21–28 add 10, 29 and 30 go to space
					// (39), 31 goes to 40, the bottom row returns to the top row (32 becomes 1),
					// and 41 goes to 0.
					if ( selectedKey < 21 ) {
						selectedKey += 11;
					} else if ( selectedKey < 29 && selectedKey > 20 ) {
						selectedKey += 10;
					} else if ( selectedKey == 29 || selectedKey == 30 ) {
						selectedKey = 39;
					} else if ( selectedKey == 31 ) {
						selectedKey = 40;
					} else if ( selectedKey > 31 && selectedKey < 39 ) {
						selectedKey -= 31;
					} else if ( selectedKey == 39 || selectedKey == 40 ) {
						selectedKey -= 30;
					} else if ( selectedKey == 41 ) {
						selectedKey = 0;
					}
				} else if ( settings.getMode() == 1 ) {
					if ( selectedKey == 10 ) {
						selectedKey = 41;
					} else if ( selectedKey == 41 ) {
						selectedKey = 10;
					}
				}
				repaint( xywh[backCopyD][0], xywh[backCopyD][1], xywh[backCopyD][2],
				         KEY_WH );
				repaint( xywh[selectedKey][0], xywh[selectedKey][1],
				         xywh[selectedKey][2], KEY_WH );
			}
			return;
		case FIRE:
			commitKey();
			return;
		}
	}

	/**
	 * This method deals with the key commit after one key is pressed.
	 */
	private void commitKey() {
		if ( keyMode == EDIT_MODE ) {
			// Without a touch on the edit row, a character is appended only for state 9 or 6
			// with the cursor on a visible slot.
			if ( !pressText ) {
				if ( ( ImeState.state == 9 && tempCursor < 10 && tempCursor > 0 )
				        || ( ImeState.state == 6 && tempCursor < 7 && tempCursor > 0 ) ) {
					inputText.append( engine.lastBuffer.charAt( textPos ) );
				}
			} else if ( pressText && !pressShift ) {
				if ( tempCursor < ImeState.state + 1
				        && tempCursor > 0 ) {
					inputText.append( engine.lastBuffer.charAt( textPos ) );
				}
				// Slot 0 and slot state + 1 are the page arrows. pointerPressed has already
				// moved textPos by state, and the window is refilled from there.
				if ( hasText && tempCursor == 0 ) {
					tempCursor = 1;
					if ( engine.tempBuffer != null
					        && !engine.tempBuffer.toString().trim().equals( "" ) ) {
						engine.tempBuffer.delete( 0, engine.tempBuffer.length() - 1 );
						engine.tempBuffer.deleteCharAt( 0 );
					}
					if ( textPos < engine.resultBuffer.length() - 1 ) {
						int limit;
						// limit is clamped to resultBuffer.length() - 1. For example, length 12,
						// state 9 and textPos 5 give substring(5, 11), which is 6 characters.
						if ( textPos + ImeState.state > engine.resultBuffer.length() ) {
							limit = engine.resultBuffer.length() - 1;
						} else {
							limit = textPos + ImeState.state;
						}
						engine.tempBuffer.append( engine.resultBuffer.toString().substring( textPos, limit ) );
					}
				} else if ( tempCursor == ImeState.state + 1 && hasEdit ) {
					// Adjust temp buffer directly
					tempCursor = 1;
					if ( engine.tempBuffer != null
					        && !engine.tempBuffer.toString().trim().equals( "" ) ) {
						engine.tempBuffer.delete(
						    0, engine.tempBuffer.length() - 1 );
						engine.tempBuffer.deleteCharAt( 0 );
					}
					if ( textPos < engine.resultBuffer.length() - 1 ) {
						int limit;
						if ( textPos
						        + ImeState.state > engine.resultBuffer.length() ) {
							limit = engine.resultBuffer.length() - 1;
						} else {
							limit = textPos
							        + ImeState.state;
						}
						engine.tempBuffer.append(
						    engine.resultBuffer.toString().substring(
						        textPos, limit ) );
					}
				}
				if ( engine.resultBuffer.length() - 1 > textPos
				        + ImeState.state ) {
					hasEdit = true;
				} else {
					hasEdit = false;
				}
				if ( textPos > ImeState.state - 1 ) {
					hasText = true;
				} else {
					hasText = false;
				}
				// pressText is reset only on this path. After a touch on the shift area nothing is
				// appended and it stays set.
				pressText = false;
			}
			if ( inputText != null && !inputText.toString().trim().equals( "" ) ) {
				updateResult();
			}
			repaint( 20, 2 + core.barHeight, width, 15 );
			repaint( 2, listBox_y, width_List, listHeight );
			repaint( optLeft, optTop, optWidth, KEY_WH );
			System.gc();
		} else if ( keyMode == KEYBOARD_MODE ) {
			// Select popup help text
			if ( keyMode == KEYBOARD_MODE && selectedKey == 41 ) {
				// Help is shown, and execution then continues into the key handling below with
				// '\0'.
				core.showLanguages();
			}
			if ( settings.getMode() != 1 ) {
				// mask shift key
				if ( selectedKey != 21 ) {
					// Digits go straight into the text without the engine, except in mode 7.
					if ( ( selectedKey >= 0 && selectedKey <= 9 )
					        && !( settings.getMode() == 7 ) ) {
						inputText.append( turnLowerCase[selectedKey] );
						repaint( 20, 2 + core.barHeight, width, 14 );
						return;
					} else {
						if ( !shifted ) {
							tempChar = turnLowerCase[selectedKey];
						} else if ( shifted ) {
							tempChar = turnUpperCase[selectedKey];
						}
						engine.handleKey( tempChar );
						// A non-'\0' pendingChar is appended once and then cleared, so the same
						// character is never appended twice.
						if ( pendingChar != '\0' ) {
							inputText.append( pendingChar );
							pendingChar = '\0';
						}
						if ( inputText != null
						        && !inputText.toString().trim().equals( "" ) ) {
							updateResult();
						}
						repaint( 20, listTop, width_edit, 16 );
						repaint( 2, listBox_y, width_List, listHeight );
						repaint( optLeft, optTop, optWidth,
						         KEY_WH );
						System.gc();
						return;
					}
				} else if ( settings.getKanaIndex() == 0
				            || settings.getKanaIndex() == 1
				            || settings.getKanaIndex() == 2
				            || settings.getKanaIndex() == 3
				            || settings.getKanaIndex() == 4
				            || settings.getKanaIndex() == 5 ) {
					// Shift toggles only while the index is 0–5. It moves the index up one when
					// shifting and back one when unshifting. Once the index leaves 0–5, the key is
					// ignored.
					shifted = !shifted;
					if ( shifted ) {
						settings.setKanaIndex( ( byte ) ( settings.getKanaIndex() + 1 ) );
					} else if ( !shifted ) {
						settings.setKanaIndex( ( byte ) ( settings.getKanaIndex() - 1 ) );
					}
					repaint();
					return;
				}
			} else if ( settings.getMode() == 1
			            && selectedKey == 10 && inputText.length() > 0 ) {
				// Mode 1 backspace removes the last character only when there is one.
				inputText.deleteCharAt( inputText.length() - 1 );
				if ( inputText != null
				        && !inputText.toString().trim().equals( "" ) ) {
					updateResult();
				}
				repaint( 20, listTop, width_edit, 16 );
				repaint( 2, listBox_y, width_List, listHeight );
				return;
			}
		} else if ( keyMode == CANDIDATE_MODE ) {
			core.showSearch();
		}
	}

	@Override
	protected final void pointerPressed( final int x, final int y ) {
		if ( y > listBox_y && y < listBox_y + listHeight ) {
			int index = listBox.handlePointer( x, y );
			// hitTest returning 1 opens the record and 0 just moves focus to the list; other
			// values are ignored.
			if ( index == 1 ) {
				// If the candidate list is selected
				keyMode = CANDIDATE_MODE;
				core.showSearch();
				return;
			} else if ( index == 0 ) {
				keyMode = CANDIDATE_MODE;
				repaint( 2, listBox_y, width_List, listHeight );
				repaint( rowLeft, rowTop, rowWidth, KEY_WH );
			}
		} else if ( y > optTop && y < optTop + PANEL_WH + KEY_WH ) {
			// map touch location to key index on different modes
			final int itemIndex = getKeyInputIndex( x, y );
			if ( itemIndex >= 0 ) {
				// keyRowTapped is set by getKeyInputIndex, which must run first: a hit on the
				// keyboard selects that key, and any other hit drives the edit row.
				if ( keyRowTapped ) {
					selectedKey = itemIndex;
					keyMode = KEYBOARD_MODE;
				} else {
					pressShift = false;
					keyMode = EDIT_MODE;
					final int temp = this.tempCursor;
					final int tempP = this.textPos;
					tempCursor = itemIndex;
					// Touch 0 pages back and touch state + 1 pages forward by state. Any other slot
					// moves textPos by the same step as the cursor; for example, cursor 3 at
					// textPos 7 touched at slot 5 gives textPos 9.
					if ( itemIndex == 0 ) {
						textPos -= ImeState.state;
					} else if ( itemIndex == ImeState.state + 1 ) {
						textPos += ImeState.state;
					} else {
						textPos = tempCursor + textPos - temp;
					}
					// Past the last reachable position the old textPos is restored and pressShift
					// is set, so the commit below appends nothing.
					if ( this.textPos > engine.resultBuffer.length() - 2 ) {
						this.tempCursor = 1;
						this.textPos = tempP;
						pressShift = true;
					}
					// Paging back past the first character leaves the window where it is.
					if ( this.textPos < 0 ) {
						this.tempCursor = temp;
						this.textPos = tempP;
						pressShift = true;
					}
				}
				// With touch, one selection works like a fire command.
				commitKey();
				repaint( optLeft, optTop, optWidth, KEY_WH
				         + PANEL_WH );
			}
		} else if ( y > height - core.imageHeight ) {
			// The bottom bar has three zones: the left 35 px, a 40 px centre and the right 35 px.
			if ( x > 0 && x < 35 ) {
				core.showSearch();
			} else if ( x > width / 2 - 20 && x < width / 2 + 20 ) {
				if ( keyMode == CANDIDATE_MODE ) {
					core.showSearch();
				} else {
					commitKey();
				}
			} else if ( x > width - 35 ) {
				core.showMenu();
			}
		}
	}

	/**
	 * Figures out which key of the on-screen keyboard or edit row is touched
	 * and sets the press flags accordingly.
	 *
	 * @param x touch X
	 * @param y touch Y
	 * @return the index of the touched key, -1 if none matched
	 */
	private int getKeyInputIndex( final int x, final int y ) {
		// -1 is returned when nothing matched, which the caller ignores. On the edit row a touch
		// outside every slot counts as slot 0.
		int target_key = -1;
		if ( x > rowLeft && x < rowLeft + rowWidth ) {
			// Every band starts at rowTop + KEY_WH and only its upper bound grows. The first match
			// wins, so each band covers the next 14 px.
			if ( y > rowTop + KEY_WH && y < rowTop + 2 * KEY_WH ) {
				keyRowTapped = true;
				for ( int keys = 0; keys < 11; keys++ ) {// Number row.
					if ( x > xywh[keys][0]
					        && x < xywh[keys][0] + xywh[keys][2]
					        && y > xywh[keys][1]
					        && y < xywh[keys][1] + KEY_WH ) {
						target_key = keys;
						break;
					}
				}
			} else if ( y > rowTop + KEY_WH && y < rowTop + 3 * KEY_WH ) {
				keyRowTapped = true;
				for ( int keys = 11; keys < 22; keys++ ) {// Key Q-P.
					if ( x > xywh[keys][0]
					        && x < xywh[keys][0] + xywh[keys][2]
					        && y > xywh[keys][1]
					        && y < xywh[keys][1] + KEY_WH ) {
						target_key = keys;
						break;
					}
				}
			} else if ( y > rowTop + KEY_WH && y < rowTop + 4 * KEY_WH ) {
				keyRowTapped = true;
				for ( int keys = 22; keys < 32; keys++ ) {// Key A-L.
					if ( x > xywh[keys][0]
					        && x < xywh[keys][0] + xywh[keys][2]
					        && y > xywh[keys][1]
					        && y < xywh[keys][1] + KEY_WH ) {
						target_key = keys;
						break;
					}
				}
			} else if ( y > rowTop + KEY_WH && y < rowTop + 5 * KEY_WH ) {
				keyRowTapped = true;
				for ( int keys = 32; keys < 42; keys++ ) {// Key Z and more.
					if ( x > xywh[keys][0]
					        && x < xywh[keys][0] + xywh[keys][2]
					        && y > xywh[keys][1]
					        && y < xywh[keys][1] + KEY_WH ) {
						target_key = keys;
						break;
					}
				}
			} else if ( y > rowTop && y < rowTop + KEY_WH ) {
				// Edit row.
				pressText = true;
				keyRowTapped = false;
				target_key = 0;
				final int kwMax = ImeState.state + 2;
				// The shift area (the first shiftWidth pixels) takes priority. Otherwise slot kw
				// spans the KEY_WH pixels ending at rowLeft + shiftWidth + kw * KEY_WH, which is
				// where tempBuffer character kw - 1 is drawn, so kw uses the same numbering as
				// tempCursor.
				for ( int kw = 0; kw < kwMax; kw++ ) {
					if ( x > rowLeft && x < shiftWidth + rowLeft ) {
						pressShift = true;
						break;
					} else {
						if ( x > kw * KEY_WH + shiftWidth - KEY_WH + rowLeft
						        && x < kw * KEY_WH + shiftWidth + rowLeft ) {
							target_key = kw;
							break;
						}
					}
				}
			}
		}
		return target_key;
	}
}
