package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.solrevia.midp.Resources;

/**
 * Shows an item's title as a header and its description as a body scrolled a page at a time,
 * between the logo and the footer arrow.
 */
final class PagedTextView extends Canvas implements CommandListener {

	//-----------------------------------------------------------------------

	// The Display
	private Display display;
	
	// - Dimensions ---------------------------------------------------------

	// Width of viewport
	private int width;
	
	// Height of viewport
	private int height;

	// Top of body region
	private int bodyTop;
	
	// Height of footer region
	private int footerHeight;

	// - Text Layout --------------------------------------------------------
	 
	// Height of logo image
	private int imageHeight;
	
	// Font.
	private Font font;
	
	// Height of line
	private int lineHeight;
	
	// Top line
	private int topLine;

	// Last visible line in page
	private int lastVisibleLine;
	
	// Lines to scroll.
	private int scrollStep;
	
	// The array of header lines
	private Vector headerLines;
	
	// The array of body lines
	private Vector bodyLines;

	// - Feed Items ---------------------------------------------------------

	private Command backCommand;

	private Item source;
	
	private Displayable previousScreen;

	//-----------------------------------------------------------------------
	
	public PagedTextView(Display display, Displayable previousScreen, Item source) {
		
		this.display = display;

		this.source = source;

		this.previousScreen = previousScreen;
		
		footerHeight = FeedListCanvas.downImage.getHeight();
		bodyTop += FeedListCanvas.upImage.getHeight();
		imageHeight = FeedListCanvas.logoImage.getHeight();
		bodyTop += imageHeight;
		
		width = getWidth();
		height = getHeight();

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight();
				
		// Wrapping measures against width and font, so both must be set before this call.
		layout(source);

		topLine = 0;

		backCommand = new Command(Resources.getString("command.back"), Command.BACK, 0);

		addCommand(backCommand);

		setCommandListener(this);
		
	}

	//-----------------------------------------------------------------------
	
	public final void paint(Graphics g) {
		
		// Draw background
		g.setColor(247, 247, 238);
		g.fillRect(0, 0, width, height);
		
		// Draw logo
		g.drawImage(FeedListCanvas.logoImage, width/2, 0, Graphics.HCENTER | Graphics.TOP);
		
		// Default color and font
		g.setColor(0, 0, 0);
		g.setFont(font);

		int x = FeedListCanvas.leftImage.getWidth();
		int y = imageHeight;

		boolean finished = false;
		int i = 0;

		// Header color
		g.setColor(63,124,124);
		
		// The arrow sits beside the first header line, vertically centred on it.
		g.drawImage(FeedListCanvas.leftImage, 0, y+lineHeight/2, Graphics.LEFT | Graphics.VCENTER);

		while (!finished) {
			
			// Exhausted first lines?
			if (i >= headerLines.size()) {
				
				// Yes
				finished = true;
				
			} else {
				
				// Draw the line
				g.drawString((String)headerLines.elementAt(i), x, y,
						Graphics.TOP | Graphics.LEFT);
				
				i++;
				y += lineHeight;
				// Only the first header line is indented past the arrow, which matches the margin
				// layoutText reserves for it.
				x = 0;

			}
		}
		
		g.setColor(128,0,0);
		g.setStrokeStyle(Graphics.SOLID);
		g.drawLine(0, y, width, y);
		g.setStrokeStyle(Graphics.SOLID);
		
		// Body color
		g.setColor(35,71,71);

		// Should we draw the up arrow?
		if (topLine != 0) {
			
			// Yes
			g.drawImage(FeedListCanvas.upImage, width/2, y + 1, Graphics.HCENTER | Graphics.TOP);
			
		}

		// Calculate the y initial to be proportional to the number of headerLines,
		// based on line height
		bodyTop = y + FeedListCanvas.upImage.getHeight() + 1;
		
		// The body starts below the header and the up arrow's slot, e.g. logo 20, two header lines
		// of 12 and an arrow of 8 give 20 + 24 + 8 + 1 = 53.
		y = bodyTop;

		finished = false;
		i = topLine;
		
		while (!finished) {
			
			// Exhausted lines?
			if (i >= bodyLines.size()) {
				
				// Yes
				finished = true;
				
			} else {
				
				// Reached bottom of display?
				if (y + lineHeight > height - footerHeight) {
					
					// Yes
					finished = true;
					
				} else {

					// Draw the line
					g.drawString((String)bodyLines.elementAt(i),
							0, y,
							Graphics.TOP | Graphics.LEFT);
					
					i++;
					y += lineHeight;
					
				}
			}
		}

		// If no line fits, this is topLine - 1. Both the down arrow and the DOWN key read it.
		lastVisibleLine = i-1;
		
		// Should we draw the down arrow?
		if (lastVisibleLine < bodyLines.size() - 1) {
			
			// Yes
			g.drawImage(FeedListCanvas.downImage, width/2, height - footerHeight, Graphics.HCENTER | Graphics.TOP);
			
		}
	}
    
	//-----------------------------------------------------------------------

	/*
	 * From CommandListener
	 */
	public final void commandAction(Command c, Displayable d) {

		// Is it a back command?
	    if (c == backCommand) {
	    	
	    	// Yes
	    	goBack();
	    	
	    }

	}

	//-----------------------------------------------------------------------

	private void goBack() {
		
		display.setCurrent(previousScreen);

	}

	//-----------------------------------------------------------------------

	private void layout(Item item) {
		
		// Lines are appended to these vectors, not replaced.
		if (headerLines == null) {
			
			headerLines = new Vector();
			
		}
		
		if (bodyLines == null) {
			
			bodyLines = new Vector();
			
		}
		
		// The title's first line leaves room for the arrow drawn beside it.
		layoutText(item.getTitle(), headerLines, true);
		
		layoutText(item.getDescription(), bodyLines, false);
	}
	
	//-----------------------------------------------------------------------

	/*
	 * Wraps the text at spaces into lines that fit the width.
	 */
	private void layoutText(String text, Vector lines, boolean gotImage) {
		
		// A null text adds no lines, and so does an empty one.
		if (text == null) {
			
			return;
			
		}
		
		boolean finished = false;
		int beg = 0;
		int end = -1;
		do {
			// Next space, or the end of the text
			int newEnd = text.indexOf(' ', end + 1);
			if (newEnd == -1) {
				newEnd = text.length();
			}
			// Candidate line from beg up to the next space or the end of the text.
			int nextSubstringWidth = font.substringWidth(text, beg, newEnd - beg);
			int margin = 0;
			// beg is 0 only until the first break, so only the first line is narrowed.
			if (beg == 0 && gotImage) {
				margin = FeedListCanvas.leftImage.getWidth();
			}
			if (nextSubstringWidth > width - margin) {
				String line;
				// No space since beg means a single word is wider than the line. It is kept whole
				// on its own line.
				if (end <= beg) {
					line = text.substring(beg, newEnd);
					beg = newEnd + 1;
				} else if (end == -1) {
					line = text.substring(beg);
					finished = true;
				} else {
					// Break at the previous space, so the word just measured starts the next line,
					// e.g. "aa bbb" too wide gives "aa", then "bbb".
					line = text.substring(beg, end);
					beg = end + 1;
				}
				lines.addElement(line);
			}
			end = newEnd;
			if (newEnd == text.length()) {
				// Nothing is left when the last word already took its line
				if (beg < newEnd) {
					String line = text.substring(beg);
					lines.addElement(line);
				}
				finished = true;
			}
		} while (!finished);
	}
	
	//-----------------------------------------------------------------------
	
	protected final void keyPressed(int code) {

		switch (getGameAction(code)) {

		case UP:
			// scrollStep is set by the first DOWN, which always happens before topLine can exceed
			// 0.
			if (topLine > 0) {
				topLine -= scrollStep;
				if (topLine < 0) {
					topLine = 0;
				}
				repaint();
			}
			break;
			
		case DOWN:
			if (lastVisibleLine < bodyLines.size() - 1) {
				// Jumps a whole page: the first hidden line becomes the top.
				topLine = lastVisibleLine + 1;
				if (scrollStep == 0) {
					scrollStep = lastVisibleLine + 1;
				}
				repaint();
			}
			break;

		case LEFT:
			// Treat left as go back
			goBack();
			break;

		case RIGHT:
			// Ignore
			break;
			
		default:
			break;
		}
	}

	//-----------------------------------------------------------------------
	
}
