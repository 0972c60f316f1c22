import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The options: the options screen, the language row, the pending sound and the record store.
 */
public class OptionsTest extends HeadlessGame
{
	@Test
	public void optionsScreenFlipsAutoFireAndVibration() throws Exception
	{
		// The static options keep what earlier tests in this JVM set, so the test compares with
		// the values it finds.
		boolean autoFire = Options.autoFire;
		boolean vibrateOn = Options.vibrateOn;
		open(2);
		pressFire();
		assertEquals(!autoFire, Options.autoFire);
		assertEquals(vibrateOn, Options.vibrateOn);
		press(Canvas.DOWN);
		pressFire();
		assertEquals(!vibrateOn, Options.vibrateOn);
		assertEquals(2, game.state);
	}
	
	@Test
	public void languageRowCyclesAndReloadsTheStrings() throws Exception
	{
		open(1);
		// Row 4 of screen 1 steps the language.
		pick(4);
		assertEquals(1, Options.langIndex);
		assertFalse(game.restartFlag);
		assertArrayEquals(new String [] {": aus", ": an"}, game.suffixes);
		// the row stays selected; the next screen comes in the new language
		press(Canvas.DOWN);
		pressFire();
		assertEquals(3, game.state);
		assertEquals("Spielen", ((String [])viewField("items"))[0]);
		
		// past langCount the row wraps to 0
		open(1);
		pick(4);
		assertEquals(0, Options.langIndex);
		assertArrayEquals(new String [] {": off", ": on"}, game.suffixes);
	}
	
	@Test
	public void pendingSoundIsPlayedOnceAndCleared() throws Exception
	{
		Options.soundOn = true;
		open(5);
		// A few frames, so the loop takes the sound and clears it.
		Thread.sleep(200);
		assertEquals(0, game.pendingSound);
		// with or without an audio device the game goes on
		pick(1);
		assertEquals(7, game.state);
	}
	
	@Test
	public void optionsSavedOnTheStartScreenComeBackWithTheLoadRow() throws Exception
	{
		// no record yet: the current values stay
		Options.autoFire = true;
		Options.langIndex = 1;
		Options.loadOptions();
		assertTrue(Options.autoFire);
		assertEquals(1, Options.langIndex);
		
		Options.soundOn = true;
		open(0);
		// FIRE on the start screen's first row saves the options and opens the main menu.
		pressFire();
		assertEquals(3, game.state);
		assertTrue(Options.vibrateOn);
		
		Options.autoFire = false;
		Options.soundOn = false;
		Options.langIndex = 0;
		open(0);
		// Row 1 reads the saved record back over the changed values.
		pick(1);
		assertTrue(Options.autoFire);
		assertTrue(Options.soundOn);
		assertEquals(1, Options.langIndex);
		assertFalse(Options.vibrateOn);
		// Back to language 0, so later tests read the first language's strings.
		Options.langIndex = 0;
	}
}
