import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the Options canvas and runs its loop. The canvas ends the MIDlet when it
 * is asked to leave.
 */
public final class Main extends MIDlet
{
	// the game's canvas
	private Options options;
	
	protected void startApp()
	{
		// startApp runs again after every resume from a pause; the check keeps to one canvas and
		// one loop thread.
		if(options == null)
		{
			options = new Options(this);
			Display.getDisplay(this).setCurrent(options);
			new Thread(options).start();
		}
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp(boolean unconditional_)
	{
		options.running = false;
	}
}
