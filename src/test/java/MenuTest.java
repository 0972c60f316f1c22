import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The menu screens: start, the main menu's rows, the soft keys, the text pages and the screens
 * opened by setting state.
 */
public class MenuTest extends HeadlessGame
{
	@Test
	public void startScreenSlidesInAndLeadsToTheMainMenu() throws Exception
	{
		open(0);
		assertEquals(0, game.view.selected);
		press(Canvas.DOWN);
		assertEquals(1, game.view.selected);
		// two rows: DOWN wraps to the top, UP to the bottom
		press(Canvas.DOWN);
		assertEquals(0, game.view.selected);
		press(Canvas.UP);
		assertEquals(1, game.view.selected);
		pressFire();
		assertEquals(3, game.state);
	}
	
	@Test
	public void mainMenuRowsOpenTheirScreensAndTheSoftKeysComeBack() throws Exception
	{
		// The screens opened by rows 0 to 3 of the main menu.
		int [] screens = {5, 2, 11, 12};
		open(3);
		for(int row = 0; row < screens.length; row++)
		{
			pick(row);
			assertEquals(screens[row], game.state);
			press(SOFT_RIGHT);
			if(row == 3)
			{
				// the about page ignores the right soft key and leaves with the left one
				assertEquals(12, game.state);
				press(SOFT_LEFT);
			}
			assertEquals(3, game.state);
		}
		
		// the left soft key picks a row as FIRE does
		press(Canvas.DOWN);
		press(SOFT_LEFT);
		assertEquals(2, game.state);
	}
	
	@Test
	public void softKeyActionIsCarriedOutOnTheFollowingPaints() throws Exception
	{
		open(11);
		// Called directly rather than through press, to see the state before the deferred action
		// runs.
		game.keyPressed(SOFT_RIGHT);
		// the press only lights the right soft key
		assertEquals(11, game.state);
		assertEquals(-1, game.view.focusState);
		// 300 ms is six frames of 50 ms.
		Thread.sleep(300);
		assertEquals(3, game.state);
		assertEquals(0, game.actionState);
		
		// the right soft key has no action on screen 25, and the left key's action does not follow
		open(25);
		game.keyPressed(SOFT_RIGHT);
		// 500 ms, ten frames, is long enough for a deferred action to run.
		Thread.sleep(500);
		assertEquals(25, game.state);
		assertEquals(0, game.actionState);
	}
	
	@Test
	public void textPagesScrollToTheirLastLine() throws Exception
	{
		for(int page = 11; page <= 12; page++)
		{
			open(page);
			int lines = ((Integer)viewField("itemCount")).intValue();
			int shown = ((Integer)viewField("visibleRows")).intValue();
			// The page must be longer than the rows shown, or nothing scrolls.
			assertTrue(shown < lines);
			// As many presses as lines, more than enough to reach the end.
			for(int i = 0; i < lines; i++)
			{
				press(Canvas.DOWN);
			}
			// scrollPos stops at the line count minus the rows shown.
			assertEquals(Integer.valueOf(lines - shown), viewField("scrollPos"));
			press(Canvas.UP);
			assertEquals(Integer.valueOf(lines - shown - 1), viewField("scrollPos"));
		}
	}
	
	@Test
	public void screensOpenedBySettingStateOpen() throws Exception
	{
		int [] screens = {4, 14, 21, 22, 25};
		for(int i = 0; i < screens.length; i++)
		{
			open(screens[i]);
			// A few frames pass, so a screen that left on its own would show here.
			Thread.sleep(100);
			assertEquals(screens[i], game.state);
			assertTrue(game.running);
		}
	}
	
	@Test
	public void wrapTextKeepsLinesWithinTheWidthAndNoneEmpty() throws Exception
	{
		// Exactly the width of "one two": the first line just fits, since wrapText allows an equal
		// width.
		int width = game.font.textWidth("one two");
		String [] lines = game.wrapText("one two three", width);
		assertEquals(2, lines.length);
		assertEquals("one two", lines[0]);
		assertEquals("three", lines[1]);
		
		// a word wider than the line is cut, each piece as wide as fits
		lines = game.wrapText("abcdefghijklmnop", game.font.textWidth("abc"));
		StringBuffer joined = new StringBuffer();
		for(int i = 0; i < lines.length; i++)
		{
			assertTrue(lines[i].length() > 0);
			assertTrue(game.font.textWidth(lines[i]) <= game.font.textWidth("abc"));
			joined.append(lines[i]);
		}
		assertEquals("abcdefghijklmnop", joined.toString());
		assertTrue(lines.length >= 4);
	}
}
