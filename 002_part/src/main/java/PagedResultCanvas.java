/*
 * Shows the selected DictionaryLoader entry as pages laid out by PageLayout, in the area between
 * the owner's header and a grey bottom bar. layoutPages has to run before the first paint because
 * paint draws through pager; it runs again after every left or right step to a neighbouring entry.
 * Up and down keys, as well as the pager's tap commands, move currentPage by one within the bounds
 * that layoutPages read. The bottom bar holds a centred sound zone and a back zone at the right,
 * and back calls owner.closeResult, which frees the pager.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Предназначен для просмотра результатов поиска.
 * PageLayout содержит страницы для отображения
 */

public final class PagedResultCanvas extends Canvas {
	private PageLayout pager = null;

	private int contentWidth = 0;
	private int contentHeight = 0;
	private int contentX = 0;
	private int contentY = 0;

	private int gap =7;
	/**
	 * Starts at 1; moving up stops at 1.
	 */
	private int currentPage = 1;
	private int pageSize = 0;
	private int totalPages = 0;
	private DictionaryLoader sourceData = null;
	private mainScreen owner = null;

	private int bottomBarHeight = 0;
	private int soundWidth = 0;

	private Image soundIcon = null;

   public PagedResultCanvas(DictionaryLoader dataSource, mainScreen owner) {
		super();
		setFullScreenMode(true);

		this.owner = owner;

		bottomBarHeight = 20;
		try {
			soundIcon = Image.createImage("/tup/sound.png");
		} catch (Exception e) {
			System.out.print(e.toString());
		}
		// Also the width of the back zone at the right end of the bar.
		soundWidth = 56;

		contentX = gap;
		// Content starts below the owner's header. On a 320-high screen with a 22-pixel header the
		// content height is 320 - 14 - 20 - 22 = 264.
		contentY = gap + this.owner.headerHeight;;

		contentWidth = getWidth() - 2 * gap;
		contentHeight = getHeight() - 2 * gap
				- bottomBarHeight - this.owner.headerHeight;

		sourceData = dataSource;
	}

	
	/**
	 * Frees the old layout before building a new one for the current entry, then resets to page 1
	 * and reads the new page count and page size.
	 */
	public final void layoutPages() {
		if (pager != null) {
			pager.release();
			pager=null;
			System.gc();
		}

	Runtime.getRuntime().freeMemory();
	Runtime.getRuntime().totalMemory();

	pager = new PageLayout(contentWidth, contentHeight, contentX, contentY);
		pager.setContent(null);

		pager.layout();

		currentPage = 1;
		totalPages = pager.getPageCount();
		pageSize = pager.getPageSize();
	}

	/**
	 * Освобождает pager
	 */
	public final void releasePager() {
		if (pager != null) {
			pager.release();
			pager = null;
		}
	}

	protected final void paint(Graphics graphics) {
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, getWidth(), getHeight());

		graphics.setColor(0);

		owner.drawHeader(graphics, 0, 0, getWidth());

		pager.draw(currentPage, graphics);

		graphics.setColor(200, 200, 200);
		graphics.fillRect(0, getHeight() - bottomBarHeight,
				getWidth(), getHeight());

		// The icon is drawn only when the entry has sound, centred in a soundWidth slot.
		if (sourceData.hasSound()) {
			graphics.drawImage(soundIcon,
					(getWidth() - soundWidth) / 2, getHeight()
							- bottomBarHeight, Graphics.TOP
							| Graphics.LEFT);
		}

		owner.drawBack(graphics, getWidth() - soundWidth,getHeight() - bottomBarHeight);
	}

	//просмотр страниц
	public final void keyPressed(int keyCode) {

		// левая софт-клавиша
		if (keyCode == -6) {
			// The left soft key does nothing on this screen.
			return;
		}

		// правая софт-клавиша
		if (keyCode == -7) {
			owner.closeResult();
			return;
		}
		int key = getGameAction(keyCode);

		switch (key) {
		case Canvas.UP:
			currentPage--;

			if (currentPage == 0) {
				currentPage++;
				return;
			}

			repaint();

			break;
		case Canvas.LEFT:
			// Relayout and repaint happen only when the loader actually moved to another entry.
			if (sourceData.previousEntry()) {
				layoutPages();
				repaint();
				return;
			}
			break;
		case Canvas.RIGHT:
			if (sourceData.nextEntry()) {
				layoutPages();
				repaint();
				return;
			}
			break;
		case Canvas.DOWN:
			currentPage++;

			// Keeps currentPage + pageSize - 1 at or below totalPages. With 5 pages and a page
			// size of 2, a step from 4 to 5 gives 6 > 5 and is undone.
			if (currentPage + pageSize - 1 > totalPages) {
				currentPage--;
				return;
			}

			repaint();

			break;
		case Canvas.FIRE:
			// Plays through the owner, which uses the dictionary screen's data source rather than
			// sourceData.
			owner.playSound();
			return;
		default:
			break;
		}
	}

	protected final void pointerPressed(int x, int y) {
		int commandId = 0;

	// нижняя часть
		if (y >= getHeight() - bottomBarHeight && y <= getHeight()) {
			
			// включить звук

			if (x >= (getWidth() - soundWidth) / 2 && x <= (getWidth() + soundWidth) / 2) {
				// The centre zone takes the tap even without sound, so nothing below it is
				// reached.
				if (sourceData.hasSound()) {
					sourceData.playSound();
				}
				return;
			}

			// Dictionary

			else if (x >= getWidth() - soundWidth && x <= getWidth()) {
				owner.closeResult();
				return;
			}

			else if (x >= getWidth() - soundWidth && x <= getWidth()) {
				
				return;
			}
		}

		// Pager result 1 moves a page forward and -1 moves one back, with the same bounds as the
		// keys.
		commandId = pager.handlePointer(x, y);

		if (commandId == 1) {

			currentPage++;

			if (currentPage + pageSize - 1 > totalPages) {
				currentPage--;
				return;
			}

			repaint();

		} else if (commandId == -1) {
			currentPage--;

			if (currentPage == 0) {
				currentPage++;
				return;
			}

			repaint();
		}
	}
}
