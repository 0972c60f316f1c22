import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas and the state it shares with MenuView. It builds a MenuView whenever state
 * changes, repaints it at a steady frame rate, hands it the keys and carries out what it asks
 * for: a sound, new strings, leaving.
 */
public final class Options extends Canvas implements Runnable
{
	// milliseconds between two paints
	private static final int FRAME_TIME = 50;
	// key codes of the soft keys
	private static final int SOFT_LEFT = -6;
	private static final int SOFT_RIGHT = -7;
	// record store of the options
	private static final String STORE = "options";
	
	// sound on ?
	static boolean soundOn;
	// auto fire on ?
	static boolean autoFire;
	// vibration on ?
	static boolean vibrateOn;
	// language of the strings, 0..langCount
	static int langIndex;
	// highest language index
	static int langCount = 1;
	
	// owning midlet
	private Main midlet;
	// is the loop running ?
	boolean running;
	// menu of the current screen
	MenuView view;
	// state the view was built for
	private byte viewState;
	
	// current screen
	byte state;
	// deferred soft key action, counted down by the paints
	int actionState;
	// set to ask to leave
	boolean exitRequested;
	// clear the screen before the next paint
	boolean needsRepaint;
	// set to reload the strings in the new language
	boolean restartFlag;
	// sound to play once, 0 for none
	int pendingSound;
	// only set by MenuView
	boolean needsRefresh;
	boolean confirmFlag;
	boolean dirtyFlag;
	boolean reloadFlag;
	boolean musicOn;
	int cursorPos;
	String inputText;
	
	// canvas size
	int screenWidth;
	int screenHeight;
	// half the width
	int centerX;
	// half the height
	int centerY;
	// height and half the width of sliderImage
	int boxHeight;
	int arrowWidth;
	// number of tiles across the screen
	int tileCount;
	
	// art
	Image sliderImage;
	Image sliderThumb;
	Image tile;
	Image iconLeft;
	Image iconRight;
	Image banner;
	// sprite sheet
	private Image sprites;
	// x, y, width, height of each sprite id
	int [][] metrics;
	
	// text
	TextRenderer font;
	// off and on words of the toggle rows
	String [] suffixes;
	
	// chosen level, 0..4
	int level;
	// highest row of the level list that can be picked
	int nextState;
	// the level list's return row
	int itemLimit;
	// item picked in the level list
	int pendingIndex;
	// side chosen in the option selector, preset 1 if set, 2 if not
	boolean customFlag;
	
	// stats of the level pages
	int statD;
	int statE;
	int statF;
	int statG;
	int statH;
	int timeLeft;
	int [] times = new int [2];
	// one row an item: its two values in 0 and 1, its kind in 20
	int [][] itemStats;
	// the two values of item i as text, at 2*i and 2*i + 1
	String [] labels;
	// items by their first value, highest first
	int [] order;
	// highlighted item, -1 for none
	int selectedItem;
	
	Options(Main midlet_)
	{
		midlet = midlet_;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth>>1;
		centerY = screenHeight>>1;
		
		sliderImage = loadImage("/slider.png");
		boxHeight = sliderImage.getHeight();
		arrowWidth = sliderImage.getWidth()>>1;
		sliderThumb = loadImage("/thumb.png");
		tile = loadImage("/tile.png");
		sprites = loadImage("/sprites.png");
		
		// sprites.txt holds "id x y width height" a sprite
		metrics = new int [4][41];
		int [] rects = readNumbers("/sprites.txt");
		// Steps five numbers at a time. Ids go up to 40, the width of metrics. Example: "7 32 16 8
		// 8" gives sprite 7 x 32, y 16, width 8 and height 8.
		for(int i = 0; i < rects.length; i += 5)
		{
			for(int k = 0; k < 4; k++)
			{
				metrics[k][rects[i]] = rects[i + 1 + k];
			}
		}
		
		font = new TextRenderer();
		suffixes = loadStrings("suffixes");
		// customFlag is still false here, so the game starts on preset 2.
		applyPreset(customFlag?1:2);
		openScreen();
		running = true;
	}
	
	public void run()
	{
		while(running)
		{
			repaint();
			// serviceRepaints waits until the paint has ended, so whatever MenuView asked for
			// during it is carried out in this same frame.
			serviceRepaints();
			
			if(exitRequested)
			{
				// running is cleared first, so the loop stops after this pass.
				running = false;
				midlet.notifyDestroyed();
			}
			
			if(restartFlag)
			{
				// Only the suffixes are reloaded here; menu strings come in the new language when
				// the next screen is built.
				suffixes = loadStrings("suffixes");
				restartFlag = false;
			}
			
			if(pendingSound != 0)
			{
				if(soundOn)
				{
					try
					{
						// Plays note pendingSound for 200 ms at volume 100. A note playTone
						// rejects lands in the catch, as a missing device does.
						Manager.playTone(pendingSound, 200, 100);
					}
					catch(Exception e)
					{
						// no audio device: the game goes on silent
					}
				}
				// Cleared with the sound off too, so a sound asked for while muted never plays
				// later.
				pendingSound = 0;
			}
			
			try
			{
				Thread.sleep(FRAME_TIME);
			}
			catch(InterruptedException e)
			{
			}
		}
	}
	
	protected void paint(Graphics g)
	{
		if(state != viewState)
		{
			// The view is rebuilt here, whichever thread changed state. It happens once per
			// change, since openScreen records viewState.
			openScreen();
		}
		
		if(needsRepaint)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			needsRepaint = false;
		}
		
		view.paintMenu(g, viewState);
	}
	
	protected void keyPressed(int keyCode_)
	{
		if(keyCode_ == SOFT_LEFT)
		{
			view.onKeyAction(false);
			return;
		}
		
		if(keyCode_ == SOFT_RIGHT)
		{
			view.onKeyConfirm(false);
			return;
		}
		
		switch(getGameAction(keyCode_))
		{
		case UP:
			view.moveUp();
			break;
			
		case DOWN:
			view.moveDown();
			break;
			
		case FIRE:
			view.onKeyAction(false);
			break;
			
		// the level pages light the left or right arrow of the row
		case LEFT:
			// States 6 to 10 are the level pages.
			if(state > 5 && state < 11)
			{
				view.focusState = 2;
			}
			break;
			
		case RIGHT:
			if(state > 5 && state < 11)
			{
				view.focusState = 1;
			}
			break;
		}
	}
	
	/**
	 * Builds the menu of the screen that state names, after loading the art it needs.
	 */
	private void openScreen()
	{
		viewState = state;
		
		// Screens 4 and 19 draw the two side icons.
		if(state == 4 || state == 19)
		{
			iconLeft = loadImage("/iconLeft.png");
			iconRight = loadImage("/iconRight.png");
		}
		
		if(state == 21)
		{
			banner = loadImage("/banner.png");
		}
		
		String [] items = loadStrings("menu" + state);
		
		// the level list ends with its return row
		if(state == 13 || state == 14)
		{
			// Index of the last entry: a file of 13 lines gives 12.
			itemLimit = items.length - 1;
		}
		
		view = new MenuView(this, items);
	}
	
	/**
	 * Draws one sprite of the sheet with its top left corner at x_, y_.
	 */
	final void drawSprite(Graphics g, int id_, int x_, int y_)
	{
		// The clip cuts the sprite's rectangle out of the whole sheet, which is drawn shifted so
		// the sprite's corner lands at x_, y_. Anchor 20 is TOP | LEFT. Example: a sprite at 32,
		// 16 in the sheet, drawn at 100, 50, puts the sheet at 68, 34.
		g.setClip(x_, y_, metrics[2][id_], metrics[3][id_]);
		g.drawImage(sprites, x_ - metrics[0][id_], y_ - metrics[1][id_], 20);
		// The clip goes back to the full screen, or later drawing would be cut to the sprite.
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * Entries of the text resource name_ in the current language, one a line, or null when there
	 * is none.
	 */
	final String [] loadStrings(String name_)
	{
		// Example: langIndex 1 and name_ "menu3" read /lang1/menu3.txt.
		String text = readResource("/lang" + langIndex + "/" + name_ + ".txt");
		
		if(text == null)
		{
			return null;
		}
		
		Vector lines = new Vector();
		int start = 0;
		// A newline ends an entry. A final newline adds no empty entry, an empty line inside
		// stays, and an empty file gives an empty array, not null. Example: a, an empty line and
		// b, each ending in a newline, give three entries.
		while(start < text.length())
		{
			int end = text.indexOf('\n', start);
			if(end < 0)
			{
				end = text.length();
			}
			
			String line = text.substring(start, end);
			if(line.endsWith("\r"))
			{
				// Drops the carriage return of files with CR LF line ends.
				line = line.substring(0, line.length() - 1);
			}
			lines.addElement(line);
			start = end + 1;
		}
		
		String [] strings = new String [lines.size()];
		lines.copyInto(strings);
		return strings;
	}
	
	/**
	 * Splits text_ at its spaces into lines no wider than width_ in the menu font. A word wider
	 * than a line is cut. No line is empty.
	 */
	final String [] wrapText(String text_, int width_)
	{
		Vector lines = new Vector();
		int length = text_.length();
		int start = 0;
		
		while(start < length)
		{
			// spaces between two lines are dropped
			if(text_.charAt(start) == ' ')
			{
				start++;
				continue;
			}
			
			// end of the words that fit
			int end = start;
			int wordStart = start;
			while(wordStart < length)
			{
				int wordEnd = text_.indexOf(' ', wordStart);
				if(wordEnd < 0)
				{
					wordEnd = length;
				}
				
				// Measured from the line start, so the spaces between the words count too.
				if(font.measurePrefix(text_, start, wordEnd - start) > width_)
				{
					break;
				}
				
				end = wordEnd;
				wordStart = wordEnd + 1;
			}
			
			if(end == start)
			{
				// the first word alone is too wide: cut it after the last character that fits
				end++;
				while(end < length && font.measurePrefix(text_, start, end + 1 - start) <= width_)
				{
					end++;
				}
			}
			
			lines.addElement(text_.substring(start, end));
			// A space at end is skipped at the top of the loop.
			start = end;
		}
		
		String [] wrapped = new String [lines.size()];
		lines.copyInto(wrapped);
		return wrapped;
	}
	
	/**
	 * Loads preset 1 or 2 into the stats and the item table, and highlights the item picked in
	 * the level list.
	 */
	final void applyPreset(int preset_)
	{
		// preset<n>.txt holds statD, statE, statF, statG, statH and timeLeft, then the two values
		// and the kind of each item
		int [] values = readNumbers("/preset" + preset_ + ".txt");
		statD = values[0];
		statE = values[1];
		statF = values[2];
		statG = values[3];
		statH = values[4];
		timeLeft = values[5];
		
		// Three numbers an item; numbers short of a full triple are dropped. Example: 42 numbers
		// give (42 - 6) / 3 = 12 items. Only columns 0, 1 and 20 are filled.
		itemStats = new int [(values.length - 6) / 3][21];
		for(int i = 0; i < itemStats.length; i++)
		{
			itemStats[i][0] = values[6 + i * 3];
			itemStats[i][1] = values[7 + i * 3];
			itemStats[i][20] = values[8 + i * 3];
		}
		
		selectedItem = pendingIndex;
		reloadItems();
	}
	
	/**
	 * Clears the highlighted item.
	 */
	final void resetSelection()
	{
		selectedItem = -1;
	}
	
	/**
	 * Rebuilds labels and order from itemStats.
	 */
	final void reloadItems()
	{
		labels = new String [itemStats.length<<1];
		order = new int [itemStats.length];
		
		for(int i = 0; i < itemStats.length; i++)
		{
			labels[i<<1] = itemStats[i][0] + "";
			labels[(i<<1) + 1] = itemStats[i][1] + "";
			
			// insertion by the first value, highest first, equal values in item order
			int k = i;
			// The strict < keeps equal values in item order. Example: first values 5, 9, 5 give
			// order 1, 0, 2.
			while(k > 0 && itemStats[order[k - 1]][0] < itemStats[i][0])
			{
				order[k] = order[k - 1];
				k--;
			}
			order[k] = i;
		}
	}
	
	/**
	 * Zeroes the stats and the item values. The kinds stay.
	 */
	final void resetStats()
	{
		statD = 0;
		statE = 0;
		statF = 0;
		statG = 0;
		statH = 0;
		timeLeft = 0;
		times[0] = 0;
		times[1] = 0;
		
		for(int i = 0; i < itemStats.length; i++)
		{
			itemStats[i][0] = 0;
			itemStats[i][1] = 0;
		}
	}
	
	/**
	 * Stores the options in one record.
	 */
	static void saveOptions()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Seven bytes: three booleans, then the int. loadOptions reads them in this same
			// order, so the two change together.
			out.writeBoolean(soundOn);
			out.writeBoolean(autoFire);
			out.writeBoolean(vibrateOn);
			out.writeInt(langIndex);
			byte [] record = bytes.toByteArray();
			
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if(store.getNumRecords() == 0)
			{
				// The first record added to an empty store gets id 1, the id setRecord and
				// getRecord use.
				store.addRecord(record, 0, record.length);
			}
			else
			{
				store.setRecord(1, record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			// the options are not kept
		}
	}
	
	/**
	 * Reads the options back. Where no record is stored the current values stay.
	 */
	static void loadOptions()
	{
		try
		{
			// true creates an empty store when there is none, so on a first start nothing is read
			// and the current values stay.
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if(store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				soundOn = in.readBoolean();
				autoFire = in.readBoolean();
				vibrateOn = in.readBoolean();
				langIndex = in.readInt();
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			// the current options stay
		}
	}
	
	private static Image loadImage(String path_)
	{
		try
		{
			return Image.createImage(path_);
		}
		catch(IOException e)
		{
			// The image is null when the resource can't be read.
			return null;
		}
	}
	
	/**
	 * Whole text of a UTF-8 resource, or null when there is none.
	 */
	private String readResource(String path_)
	{
		InputStream in = getClass().getResourceAsStream(path_);
		
		if(in == null)
		{
			return null;
		}
		
		StringBuffer text = new StringBuffer();
		try
		{
			// Decoded as UTF-8, so the text resources must be stored in that encoding.
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			int c;
			while((c = reader.read()) != -1)
			{
				text.append((char)c);
			}
			reader.close();
		}
		catch(IOException e)
		{
			// what was read is kept
		}
		return text.toString();
	}
	
	/**
	 * The numbers of a plain data resource, in the order they stand.
	 */
	private int [] readNumbers(String path_)
	{
		String text = readResource(path_);
		Vector numbers = new Vector();
		int value = -1;
		
		for(int i = 0; i <= text.length(); i++)
		{
			// A space past the end closes the last number, so a file that ends on a digit loses
			// nothing.
			char c = (i < text.length()) ? text.charAt(i) : ' ';
			if(c >= '0' && c <= '9')
			{
				// value -1 means no digit yet. Any non-digit separates numbers and a minus sign is
				// not read, so "-5" gives 5. Example: "3 10,20" gives 3, 10, 20.
				value = ((value < 0) ? 0 : value * 10) + (c - '0');
			}
			else if(value >= 0)
			{
				numbers.addElement(new Integer(value));
				value = -1;
			}
		}
		
		int [] result = new int [numbers.size()];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = ((Integer)numbers.elementAt(i)).intValue();
		}
		return result;
	}
}
