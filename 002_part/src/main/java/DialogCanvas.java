/*
 * Steps through a dialog loaded from "dialog/" plus the given path by way of DialogData. navigate
 * asks the data for the reply to a chosen index and shows up to two of its lines in a new
 * CandidateList. It also records each chosen index in history so that going back can restore the
 * earlier step. Keys, soft keys and footer taps all end in showNext or goBack. When no reply comes
 * back, showNext hands the data to owner.showDialog; a reply of more than two lines makes it
 * report a format error. The constructor already runs the first step, so callers check isFinished
 * right after constructing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * DialogCanvas показывает реплики диалога в CandidateList, из которого
 * можно выбрать один из вариантов ответа.
 */

public final class DialogCanvas extends Canvas {
	private int dialogWidth =0; // ширина текущего диалога
	private int dialogHeight =0; // высота области диалога
	private int originX =0; // смещение по оси x
	private int originY =0; // смещение по оси y
	private int margin =5; // отступ от краев
	private int footerHeight =0;// высота нижней панели
	/**
	 * Width of the tap zones at both ends of the footer; it also places the back image against the
	 * right edge. It is set to 40 in the constructor.
	 */
	private int softKeyWidth =0;

	private CandidateList dialogPanel = null;
	private mainScreen owner = null;
	private DialogData dialogData = null;
	private String dialogName = null;
	private Vector history = null;
	private boolean finished = false;

	public DialogCanvas(String path,mainScreen owner) {
		super();
		setFullScreenMode(true);

		this.owner = owner;
		dialogName = path;	
		
		originX = margin;
		originY = margin;

		// On a 240x320 screen with margin 5 this gives a 230x310 area, which drops to 290 high
		// once the 20-pixel footer is taken off below.
		dialogWidth = getWidth() - 2 * margin;
		dialogHeight = getHeight() - 2 * margin;

		footerHeight = 20;
		softKeyWidth = 40;

		dialogHeight -= footerHeight;

		String dialogPath = "dialog/" + path;

		dialogData = new DialogData(dialogPath);
		history = new Vector();

		// Builds the first panel from reply 0 so that paint has something to draw. A first reply
		// of more than two lines sets finished here instead.
		navigate(true,0);
	}
	/**
	 * Переходит к следующей (next == true) или предыдущей реплике
	 */
	private boolean navigate(boolean next, int index) {
		StringBuffer[] lines = null;
		int step=0;
		if (next) {

			lines = dialogData.selectReply(index);
			if (lines == null)
				return false;

			// A reply of more than two lines is not shown: the data is moved back to the last
			// recorded step and the old panel stays. Returning true with finished set makes
			// showNext report a format error.
			if (lines.length > 2) {
				finished = true;

				if (history.size() > 0) {
					step=((Integer) history.elementAt(history.size() - 1)).intValue();
					dialogData.goToStep(step);
				}
				return true;
			}

			// Only steps that are actually shown are recorded, so history holds one index per
			// displayed panel.
			history.addElement(new Integer(index));
		} 
		
		else {
			// Going back drops both the current and the previous index, puts the previous one back and
			// moves the data to its step; with one entry or fewer, false lets goBack leave the dialog.
			if (history.size() > 1) {
				
				step=((Integer) history.elementAt(history.size() - 2)).intValue();
				history.removeElementAt(history.size() - 1);
				history.removeElementAt(history.size() - 1);
				history.addElement(new Integer(step));
				
				lines = dialogData.goToStep(step);
			} else {
				history = null;
				return false;
			}
		}

		StringBuffer title = new StringBuffer();
		
		title.append(dialogName);

		dialogPanel = null;
		// Each step replaces the whole list, so the selection starts fresh on every reply.
		dialogPanel = new CandidateList(0);

		dialogPanel.setBounds(originX, originY, dialogWidth,dialogHeight);

		dialogPanel.setTitle(title);
		
		// The array always has two slots; with a single line the second slot stays null.
		StringBuffer[] temp=new StringBuffer[2];

		if (lines.length > 1) {

			temp[0]=lines[0];
			temp[1]=lines[1];
		}
		else {
			temp[0]=lines[0];
		}
		
		dialogPanel.setItems(temp);

		return true;
	}

	/**
	 * Прорисовка
	 */
	protected final void paint(Graphics graphics) {
		// The footer is filled after the panel, so anything the panel draws below its bounds is
		// covered.
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.setColor(0);
		dialogPanel.draw(graphics);

		//нижняя часть
		graphics.setColor(200,200,200);
		graphics.fillRect(0,getHeight() - footerHeight, getWidth(),getHeight());

		owner.drawOk(graphics,0,getHeight()
				- footerHeight);

		owner.drawBack(graphics,getWidth() - softKeyWidth,getHeight() - footerHeight);
	}

	public final boolean isFinished() {
		return finished;
	}
   /**
    * Обработка нажатых кнопок
    */
	public final void keyPressed(int keyCode) {
		// левая софт-клавиша
		if (keyCode == -6) 
	      {
	          showNext();
	          return;
	      }

	      // правая софт-клавиша
	      if (keyCode == -7) 
	      {
	          goBack();
	          return;
	      }
		
		// Soft keys are handled by raw code above because they have no game action; everything
		// else goes through the device's game-action mapping.
		int key = getGameAction(keyCode);

		switch (key) {
		case Canvas.UP:
			dialogPanel.moveUp();
			break;
		case Canvas.LEFT:
			dialogPanel.moveLeft();
			break;
		case Canvas.RIGHT:
			dialogPanel.moveRight();
			break;
		case Canvas.DOWN:
			dialogPanel.moveDown();
			break;
		case Canvas.FIRE:
			showNext();
			break;
		default:			
			break;
		}

		// Only the panel area is repainted, since key moves change just the selection.
		repaint(originX, originY, dialogWidth, dialogHeight);
	}

	/**
	 * Three outcomes: a shown reply repaints, a reply of more than two lines reports an error, and
	 * no reply opens the reader through owner.showDialog.
	 */
	private void showNext() {
		if (navigate(true, dialogPanel.getSelectedIndex())) {
			if (finished) {
				owner.showFormatError();
			} else
				repaint();
		}
		else {
			owner.showDialog(dialogData);
		}
	}

	/**
	 * When history is used up, the dialog data is released here and control returns to the owner's
	 * scene list.
	 */
	private void goBack() {
		if (navigate(false, dialogPanel.getSelectedIndex())) {
			repaint();
		}

			else {
				dialogData.release();
				dialogData = null;
				owner.returnToDialog();
			}
	}

	protected final void pointerPressed(int x, int y) {
		// The footer strip takes priority; taps between the two soft-key zones fall through to the
		// panel.
		if (y >= getHeight() - footerHeight
				&& y <= getHeight()) {
			// далее
			if (x >= 0 && x <= softKeyWidth) {
				showNext();
				return;
			}
			// назад
			else if (x >= getWidth() - softKeyWidth
					&& x <= getWidth()) {
				goBack();
				return;
			}
		}

		// Panel result 1 confirms the tapped choice and 0 means the selection moved; any other
		// value is ignored.
		int commandId = dialogPanel.handlePointer(x, y);

		if (commandId == 1) {
			showNext();
			return;
		}

		else if (commandId == 0) {
			repaint();
			return;
		}
	}
}
