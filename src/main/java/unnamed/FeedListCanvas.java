/*
 * Draws a scrolling list of parsed items under a logo, with a selection arrow, per-item mark
 * toggles, and up and down arrows when more rows lie above or below. addItem appends each item
 * together with an unmarked flag, so items and marks keep the same length and one index addresses
 * both. paint lays out rows from topIndex down to the footer and records lastVisibleIndex, which
 * keyPressed then reads to decide when DOWN starts a new page. RIGHT opens the selected item in a
 * PagedTextView. The images live in static fields shared by every instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.solrevia.midp.Resources;

public final class FeedListCanvas extends Canvas implements Runnable {
	private Display display;
	private Vector items;
	/**
	 * Runs parallel to items; each element is one of the two shared Boolean constants below.
	 */
	private Vector marks;
	private int selectedIndex;
	private boolean markingEnabled = true;
	/**
	 * Marks are compared with ==, so marks may hold only these two instances.
	 */
	private static final Boolean unmarked = new Boolean(false);
	private static final Boolean marked = new Boolean(true);
	private int width, height;
	private int listTop, footerHeight, logoHeight;
	private Font font;
	private int lineHeight;
	/**
	 * Left edge of the row text, leaving room for the selection arrow and, to its right, the mark
	 * image.
	 */
	private int textX;
	private String action;
	private int topIndex;
	/**
	 * Set by paint to the index of the last row drawn, or to topIndex - 1 if no row fits, so
	 * keyPressed sees the layout of the latest paint.
	 */
	private int lastVisibleIndex;
	/**
	 * Stays zero until the first DOWN past the screen, then holds the number of rows that fit on
	 * the first page. UP moves back by this many rows.
	 */
	private int scrollStep;
	private PagedTextView detailScreen;
	private MIDlet midlet;
	private static Image selectionImage, rightImage, markImage;
	protected static Image upImage, downImage, leftImage, logoImage;

	public FeedListCanvas() {
	}

	public FeedListCanvas(Display display, MIDlet midlet, String action) {
		// The first instance loads the images; if a load throws, the error is printed and any
		// images not yet loaded stay null.
		if (selectionImage == null) {
			try {
				selectionImage = Image.createImage(Resources.getString("image.selection"));
				logoImage = Image.createImage(Resources.getString("image.logo"));
				upImage = Image.createImage(Resources.getString("image.up"));
				downImage = Image.createImage(Resources.getString("image.down"));
				leftImage = Image.createImage(Resources.getString("image.left"));
				rightImage = Image.createImage(Resources.getString("image.right"));
				markImage = Image.createImage(Resources.getString("image.mark"));
			} catch (IOException e) {
				System.out.println(e);
			}
		}

		this.display = display;
		this.midlet = midlet;
		this.action = action;

		logoHeight = logoImage.getHeight();

		// Rows start below the combined height of the logo and the up arrow.
		listTop = upImage.getHeight();
		listTop = logoHeight + listTop;
		footerHeight = downImage.getHeight();

		textX = selectionImage.getWidth() + markImage.getWidth();
		width = getWidth();
		height = getHeight();

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		lineHeight = font.getHeight();

		reset();
		Thread t = new Thread(this);
		t.start();
	}

	public final int getItemCount() {
		return items.size();
	}

	public final void reset() {
		items = new Vector();
		marks = new Vector();
		selectedIndex = 0;
		topIndex = 0;
	}

	public final Item getItem(int index) {
		return (Item) items.elementAt(index);
	}

	public final String getTitle(int index) {
		Item item = (Item) items.elementAt(index);
		return item.getTitle();
	}

	public final String getLink(int index) {
		Item item = (Item) items.elementAt(index);
		return item.getLink();
	}

	public final String getDescription(int index) {
		Item item = (Item) items.elementAt(index);
		return item.getDescription();
	}

	/**
	 * True only if the flag at index is the shared marked instance.
	 */
	public final boolean isMarked(int index) {
		return (marks.elementAt(index) == marked);
	}

	/**
	 * Stops at the first marked item; an empty list gives false.
	 */
	public final boolean hasMarked() {
		for (int i = 0; i < items.size(); i++) {
			if (isMarked(i)) {
				return true;
			}
		}
		return false;
	}

	public final void addItem(String title, String link, String desc) {
		Item item = new Item();
		item.setTitle(title);
		item.setLink(link);
		item.setDescription(desc);
		items.addElement(item);
		marks.addElement(unmarked);

		repaint();
	}

	public final void run() {
		while (true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
	}

	public final void paint(Graphics g) {
		int i;

		// Rows are drawn from topIndex downward while a whole row still fits above the footer.
		// Marked rows are red; other rows alternate black and brown by the parity of their index.
		g.setColor(247, 247, 238);
		g.fillRect(0, 0, width, height);

		g.drawImage(logoImage, width / 2, 0, Graphics.HCENTER | Graphics.TOP);

		g.setColor(0, 0, 0);
		g.setFont(font);
		if (topIndex != 0) {
			g.drawImage(upImage, width / 2, 0, Graphics.HCENTER
					| Graphics.TOP);
		}

		boolean done = false;
		int y = listTop;
		for (i = topIndex; !done; i++) {
			if (i < items.size()) {
				if (y + lineHeight < height - footerHeight) {
					if (marks.elementAt(i) == marked) {
						g.setColor(250, 0, 0);
					} else {
						if (i % 2 == 1) {
							g.setColor(128, 64, 0);
						} else {
							g.setColor(0, 0, 0);
						}
					}
					Item item = (Item) items.elementAt(i);
					String title = item.getTitle();
					g.drawString(title, textX, y, Graphics.TOP
							| Graphics.LEFT);
					// A title wider than the space right of textX is covered at the right edge by
					// a white box, with the right-arrow image drawn over it.
					if (font.stringWidth(title) > width - textX) {
						int oldColor = g.getColor();
						g.setColor(255, 255, 255);
						g.fillRect(width - rightImage.getWidth(), y, rightImage
								.getWidth(), lineHeight);
						g.setColor(oldColor);
						g.drawImage(rightImage, width, y + lineHeight / 2,
								Graphics.RIGHT | Graphics.VCENTER);
					}
					g.setColor(201, 201, 148);
					g.drawLine(textX, y, width, y);

					if (marks.elementAt(i) == marked) {
						// The RIGHT anchor places the mark image just left of textX, in the gap
						// reserved for it.
						g.drawImage(markImage, textX, y + lineHeight / 2,
								Graphics.RIGHT | Graphics.VCENTER);
					}

					if (i == selectedIndex) {
						g.drawImage(selectionImage, 0, y + lineHeight / 2,
								Graphics.LEFT | Graphics.VCENTER);
					}
					y += lineHeight;
				} else {
					done = true;
					// The loop's i++ undoes this decrement, so i ends at the first row not drawn.
					i--;
				}
			} else {
				done = true;
				i--;
			}
		}
		// Example: topIndex 0, five items and room for three rows. Rows 0 to 2 are drawn, i ends
		// at 3, lastVisibleIndex is 2, and the down arrow appears.
		lastVisibleIndex = i - 1;
		if (lastVisibleIndex < items.size() - 1) {
			g.drawImage(downImage, width / 2, height - footerHeight,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	protected final void keyPressed(int keyCode) {
		// An empty list has no item to open or mark
		if (selectedIndex >= items.size()) {
			return;
		}
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			if (selectedIndex > 0) {
				selectedIndex--;
				if (selectedIndex < topIndex) {
					// Moves back a whole page, clamped at 0. Example: scrollStep 5, topIndex 5,
					// and selection moving from 5 to 4 gives topIndex 0.
					topIndex -= scrollStep;
					if (topIndex < 0) {
						topIndex = 0;
					}
				}
				repaint();
			}
			break;

		case Canvas.DOWN:
			if (selectedIndex < items.size() - 1) {
				selectedIndex++;
				// Selecting the row after the last one drawn starts a new page at that row.
				// Example: rows 0 to 4 visible and DOWN to 5 set scrollStep to 5 and topIndex to
				// 5.
				if (selectedIndex > lastVisibleIndex) {
					if (scrollStep == 0) {
						scrollStep = lastVisibleIndex + 1;
					}
					topIndex = selectedIndex;
				}
				repaint();
			}
			break;

		case Canvas.RIGHT:
			// Passes this canvas to the detail view along with the selected item.
			display = Display.getDisplay(midlet);
			Item item = (Item) items.elementAt(selectedIndex);
			detailScreen = new PagedTextView(display, this, item);
			display.setCurrent(detailScreen);
			break;

		case Canvas.FIRE:
			// Both branches toggle the mark. They differ only in whether repaint still runs when
			// marking is disabled.
			if (action.equals("offListCanvas")) {
				if (markingEnabled) {
					if (marks.elementAt(selectedIndex) == unmarked) {
						marks.setElementAt(marked, selectedIndex);
					} else {
						marks.setElementAt(unmarked, selectedIndex);
					}
				}
				repaint();
			} else {
				if (markingEnabled) {
					if (marks.elementAt(selectedIndex) == unmarked) {
						marks.setElementAt(marked, selectedIndex);
					} else {
						marks.setElementAt(unmarked, selectedIndex);
					}
					repaint();
				}
			}
			break;
		}
	}
}
