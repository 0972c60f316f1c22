import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The play screens: level select, level pages, level list, side selector, game menu, stats table.
 */
public class PlayTest extends HeadlessGame
{
	@Test
	public void levelPageShowsTheStatsOfThePreset() throws Exception
	{
		open(3);
		// Main menu row 0 opens level select 5; its row 1 opens page 7, level 1.
		pick(0);
		assertEquals(5, game.state);
		pick(1);
		assertEquals(7, game.state);
		assertEquals(1, game.level);
		// preset 2 at start: statF 19, statH 35, timeLeft 77, halves 38 and 38
		assertEquals(19, game.statF);
		assertEquals(35, game.statH);
		assertEquals(77, game.timeLeft);
		assertEquals(38, game.times[0]);
		assertEquals(38, game.times[1]);
	}
	
	@Test
	public void levelSelectDetailTextShorterThanItsBoxIsTypedAndStartsAgain() throws Exception
	{
		open(5);
		// the second row's detail text, one short line; moving onto the row restarts the typing
		((String [][])viewField("wrappedLines"))[8] = new String [] {"Forest."};
		press(Canvas.DOWN);
		assertEquals(1, waitWhileWordIndex(0));
		// the page resets after the pause, unless a paint of the typed box fails
		assertEquals(0, waitWhileWordIndex(1));
	}
	
	private static int waitWhileWordIndex(int index_) throws Exception
	{
		// 500 ticks of 20 ms, up to 10 s.
		for(int t = 0; t < 500 && ((Integer)viewField("wordIndex")).intValue() == index_; t++)
		{
			Thread.sleep(20);
		}
		return ((Integer)viewField("wordIndex")).intValue();
	}
	
	@Test
	public void levelListLocksRowsPastNextState() throws Exception
	{
		int [] levels = {1, 3};
		// The last open row of the level list for levels 1 and 3.
		int [] lastOpen = {10, 4};
		for(int i = 0; i < levels.length; i++)
		{
			open(5);
			pick(levels[i]);
			press(SOFT_LEFT);
			assertEquals(13, game.state);
			assertEquals(lastOpen[i], game.nextState);
			// 12 is the return row, the last of 13 entries.
			assertEquals(12, game.itemLimit);
			for(int row = 0; row < lastOpen[i]; row++)
			{
				press(Canvas.DOWN);
			}
			assertEquals(lastOpen[i], game.view.selected);
			// the next rows are locked: DOWN jumps to the return row, UP back to the last open row
			press(Canvas.DOWN);
			assertEquals(game.itemLimit, game.view.selected);
			press(Canvas.UP);
			assertEquals(lastOpen[i], game.view.selected);
			press(Canvas.UP);
			assertEquals(lastOpen[i] - 1, game.view.selected);
		}
	}
	
	@Test
	public void pickedItemAndSideOpenTheGameMenuWithItHighlighted() throws Exception
	{
		open(6);
		// The left soft key on page 6 opens the level list. Row 2 picks item 2 and opens side
		// selector 19.
		press(SOFT_LEFT);
		pick(2);
		assertEquals(19, game.state);
		assertEquals(2, game.pendingIndex);
		// The picked item is highlighted only once a side is chosen.
		assertEquals(-1, game.selectedItem);
		assertNotNull(game.iconLeft);
		assertNotNull(game.iconRight);
		
		// the left side: preset 1
		pressFire();
		assertEquals(1, game.state);
		assertTrue(game.customFlag);
		// applyPreset copies pendingIndex into selectedItem.
		assertEquals(2, game.selectedItem);
		assertNull(game.iconLeft);
		assertEquals(12, game.statD);
		assertEquals(91, game.timeLeft);
		assertEquals(110, game.itemStats[1][20]);
		// Preset 1 holds 12 items.
		assertEquals(12, game.itemStats.length);
	}
	
	@Test
	public void statsRowShowsTheTableSortedAndResetZeroesIt() throws Exception
	{
		open(1);
		// Item 5 gets the highest first value, so the sorted table starts with it.
		game.itemStats[5][0] = 99;
		pick(1);
		assertEquals(20, game.state);
		assertEquals(5, game.order[0]);
		for(int i = 1; i < game.order.length; i++)
		{
			assertTrue(game.itemStats[game.order[i - 1]][0] >= game.itemStats[game.order[i]][0]);
		}
		// Item 5's two values stand at labels 10 and 11.
		assertEquals("99", game.labels[10]);
		assertEquals(game.itemStats[5][1] + "", game.labels[11]);
		press(SOFT_RIGHT);
		assertEquals(1, game.state);
		
		open(1);
		// Row 2 of screen 1 zeroes the stats.
		pick(2);
		assertEquals(0, game.statF);
		assertEquals(0, game.timeLeft);
		// Back up to row 1 to see the table rebuilt from the zeroed values.
		press(Canvas.UP);
		pressFire();
		assertEquals(20, game.state);
		assertEquals("0", game.labels[10]);
		assertEquals("0", game.labels[11]);
		// The kinds survive the reset.
		assertEquals(0, game.itemStats[5][20] % 110);
	}
}
