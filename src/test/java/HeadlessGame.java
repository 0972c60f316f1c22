import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Main in MicroEmulator's headless mode, once a test class (each class runs in a
 * JVM of its own), and drives its Options canvas with keys.
 */
public abstract class HeadlessGame
{
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	
	// the running canvas
	static Options game;
	
	@BeforeClass
	public static void startGame() throws Exception
	{
		// With the system class loader, the Options the game runs is the class the tests cast to
		// and read statics from. The memory record store starts every JVM with no saved options,
		// on a 240 by 320 screen.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "Main"});
		// getCurrent stays null until startApp shows the canvas.
		while(game == null)
		{
			Thread.sleep(20);
			game = (Options)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		waitForView();
	}
	
	/**
	 * Opens screen state_ the way MenuView does, by setting state, and waits until it is shown.
	 */
	static void open(int state_) throws Exception
	{
		// a new view is built only when state changes
		if(game.state == state_)
		{
			// Detours through another screen first: 3 for 25, 25 for any other.
			open(state_ == 25 ? 3 : 25);
		}
		MenuView old = game.view;
		game.state = (byte)state_;
		// A new view object means the paint has built the screen.
		for(int t = 0; game.view == old; t++)
		{
			tick(t);
		}
		waitForView();
	}
	
	/**
	 * Presses the key of a game action or a soft key, then waits until a deferred action is
	 * carried out and the screen is shown.
	 */
	static void press(int key_) throws Exception
	{
		byte state = game.state;
		MenuView old = game.view;
		// Soft key codes are negative and passed as they are; game actions become this device's
		// key code.
		game.keyPressed(key_ < 0 ? key_ : game.getKeyCode(key_));
		for(int t = 0; game.actionState != 0; t++)
		{
			tick(t);
		}
		// the paint that carries out the action ends, and a new screen is built on the next one
		Thread.sleep(100);
		// Waits for the rebuild only when the key changed state; otherwise it goes straight on.
		for(int t = 0; game.state != state && game.view == old; t++)
		{
			tick(t);
		}
		waitForView();
	}
	
	static void pressFire() throws Exception
	{
		press(Canvas.FIRE);
	}
	
	/**
	 * Moves the selection to row_ from the top row and picks it with FIRE.
	 */
	static void pick(int row_) throws Exception
	{
		for(int i = 0; i < row_; i++)
		{
			press(Canvas.DOWN);
		}
		pressFire();
	}
	
	// a private field of the shown MenuView
	static Object viewField(String name_) throws Exception
	{
		Field field = MenuView.class.getDeclaredField(name_);
		field.setAccessible(true);
		return field.get(game.view);
	}
	
	private static void waitForView() throws Exception
	{
		for(int t = 0; game.view.sliding; t++)
		{
			tick(t);
		}
	}
	
	private static void tick(int t_) throws Exception
	{
		// 200 ticks of 20 ms make about 4 s.
		if(t_ > 200)
		{
			throw new AssertionError("the game did not get there in 4 s, state " + game.state);
		}
		Thread.sleep(20);
	}
}
