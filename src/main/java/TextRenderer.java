import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws the menu text with one MIDP font, always in its own light colour, since
 * MenuView sets the box colour just before it draws the text on the box.
 */
public final class TextRenderer
{
	// colour of every menu text
	private static final int TEXT_COLOR = 0xf1f1d0;
	// font of the menus
	private Font font;
	
	public TextRenderer()
	{
		// Fetched once; every width and height comes from this font.
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	final int getHeight()
	{
		return font.getHeight();
	}
	
	final int textWidth(String text_)
	{
		return font.stringWidth(text_);
	}
	
	// width of length characters of text_ from offset
	final int measurePrefix(String text_, int offset_, int length_)
	{
		// substringWidth throws when offset_ and length_ reach past the text.
		return font.substringWidth(text_, offset_, length_);
	}
	
	final void drawText(Graphics g, String text_, int x_, int y_, int anchor_)
	{
		drawText(g, text_, 0, text_.length(), x_, y_, anchor_);
	}
	
	final void drawText(Graphics g, String text_, int offset_, int length_, int x_, int y_, int anchor_)
	{
		// Font and colour are set at every draw, since the Graphics keeps whatever MenuView set
		// last.
		g.setFont(font);
		g.setColor(TEXT_COLOR);
		g.drawSubstring(text_, offset_, length_, x_, y_, anchor_);
	}
}
