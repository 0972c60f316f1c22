import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Leaving: the main menu's last row ends the MIDlet.
 */
public class LeaveTest extends HeadlessGame
{
	@Test
	public void exitRowEndsTheProgram() throws Exception
	{
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		open(3);
		// Row 4 of the main menu asks to leave.
		pick(4);
		// Gives the loop a few 50 ms frames to see exitRequested.
		Thread.sleep(300);
		assertFalse(game.running);
		// the emulator drops the ended MIDlet and goes back to its launcher
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
