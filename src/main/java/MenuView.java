/*
 * Lays out and paints a family of menu screens for the owning Options canvas, and turns key
 * presses into changes of that canvas's shared state. The constructor derives all geometry once
 * from host.state, the screen size, font height and host.metrics. The geometry covers row height,
 * visible rows, list top, arrow-box edges and the detail text box. Each frame, paintMenu picks a
 * layout from its type: scrolling text pages, a stats table, a slide-in animation, a level detail
 * list with typed-out text, a two-icon selector or the default boxed list. moveUp and moveDown
 * shift selected and scrollPos. onKeyAction and onKeyConfirm rewrite host.state and host flags,
 * but only on the release call that drawArrows makes one painted frame after the press. While
 * sliding is true, every input method does nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuView
{
	
	// margin of the menu
	private int margin;
	// height of the top and bottom bars of text pages
	private int borderHeight;
	// focused row of options
	int selected = 0;
	// height of an options item box
	private int itemBoxHeight;
	// half of the item box height
	private int halfBox;
	// eighth of the item box height
	private int boxGap;
	// default row height of the option lists
	private int itemSpacing;
	// width of the arrow box
	private int arrowWidth;
	// center of the x axis
	private int centerX;
	// offset of the sliding animation
	private int slideOffset;
	// number of slides done
	private byte slideCount;
	// id of focused arrow
	byte focusState;
	// is doing sliding animation ?
	boolean sliding = false;
	// right edge of the arrow box
	private int rightX;
	// left edge of the arrow box
	private int leftX;
	
	// scroll position of the menu list
	private int scrollPos;
	// owning canvas with the shared state
	Options host;
	
	// array of menu text
	private String [] items;
	// number of menu items without the title
	private int itemCount;
	// index of the top displayed detail line
	private int firstVisible;
	// number of visible options on a single screen
	private int visibleRows;
	// number of characters displayed of the current detail line
	private int charIndex;
	// focused line for word wrapping text
	private int wordIndex;
	// set when the list moved, highlights the scroll thumb
	private boolean dirty;
	// delay of animation, for blinking case
	private int tickCounter;
	// delay limit for blinking
	private int tickInterval;
	//cursor character, _ or nothing
	private String cursorMark;
	// flag for detail prompt
	private boolean detailVisible =true;
	// Y position of detail text
	private int detailY;
	// word wrapped detail texts
	private String [][]wrappedLines;
	// Y position of thumb
	private int thumbY;
	// top Y position of the drawing area
	private int listTop;
	// height of the option items list
	private int listHeight;
	// space available for the list
	private int availableHeight;
	// font character height
	private int lineHeight;
	// height of a single row
	private int rowHeight;
	// y position of the reel
	private int centerRowY;
	// height of the reel
	private int bannerHeight;
	// height of thumb
	private int thumbHeight;
	// vertical center the list is placed around
	private int centerY;
	// max number of word wrapped lines of options
	private int maxVisibleRow;
	// pixel jump of the slide animation
	private int stepSize;
	// height of the detail text area
	private int detailHeight;
	// draws and measures the text
	private TextRenderer textRenderer;
	// y position of the first line of text pages
	private int titleY;
	
	/**
	 * The geometry is computed in passes keyed on host.state, and later passes overwrite values
	 * from earlier ones (rowHeight, visibleRows, listHeight, listTop, stepSize), so the order of
	 * the blocks below matters when adding a state.
	 */
	public MenuView(Options host_, String[] menuItems_)
	{			
		textRenderer = new TextRenderer();
		
		// With a null array, items stays null and itemCount stays 0, so the copy loop never runs;
		// paintMenu returns early for the list layouts when items is null.
		if (menuItems_!=null)
		{
			items = new String [menuItems_.length];
			itemCount = menuItems_.length;			
		}
		cursorMark = "_";
		
		for (int i = 0; i < itemCount; i++)
		{
			// Each entry is copied into a new String; a null entry would make this constructor
			// throw a NullPointerException.
			items[i] = new String( menuItems_[i] );
		}
		host = host_;		
		// The title ends up at index itemCount, which paintMenu reads for type 0.
		if(host.state == 0)
		{
			//the last item is drawn as title, not in the list
			--itemCount;
		}

		// Pixels added to slideOffset per frame during the slide-in, 3/8 of the width: 240 px wide
		// gives 60 + 30 = 90.
		stepSize = (host.screenWidth>>2) + (host.screenWidth>>3);
		
		// The selector states slide slower (width/16, 15 px on a 240 px screen), and their band is
		// 1.25 icon heights, e.g. a 40 px icon gives 40 + 10 = 50. Two fewer items are counted as
		// rows.
		if(host.state == 4 || host.state == 19)
		{
			stepSize = host.screenWidth>>4;
			bannerHeight = host.iconLeft.getHeight() + (host.iconLeft.getHeight()>>2);
			itemCount-=2;
		}
		
		// Clears any press left over from the previous screen, so drawArrows does not fire a
		// release handler on this menu.
		host.actionState = 0;
		dirty = false;		
		// Most screens start with the slide-in; states above 10 skip it unless they are 13, 14 or
		// 19, and states 20, 22 and 1 switch it off again further down.
		sliding = true;
		if(host.state>10 && host.state != 19 && host.state != 13 && host.state != 14)
		{
			sliding = false;
		}
		// Starts one step below zero, so the first paintMenu increment brings the offset to 0.
		slideOffset = -stepSize;
		slideCount = 0;		

		// Side margin, e.g. 240 / 13 = 18 px.
		margin = host.screenWidth/13;
		// Bars are 2 px taller than host.metrics[3][33], the value drawArrows uses to lift the
		// right softkey sprite off the bottom edge.
		borderHeight = host.metrics[3][33] + 2;
		itemBoxHeight = host.boxHeight;
		arrowWidth = host.arrowWidth;
		// Example: a 24 px box gives halfBox 12, boxGap 3 and itemSpacing 27.
		halfBox = itemBoxHeight>>1;
		boxGap = itemBoxHeight>>3;
		itemSpacing = itemBoxHeight + boxGap;
		scrollPos = 0;		
		
		lineHeight = host.font.getHeight();
		visibleRows = itemCount;
		
		// Text pages use one font line per row, and their area is the screen between the top and
		// bottom bars; here listHeight is the full list height.
		if(host.state == 11 || host.state == 12)
		{
			rowHeight = lineHeight;
			availableHeight = host.screenHeight - (borderHeight<<1);
			listHeight = rowHeight * itemCount;
		}
		else
		{
			// Boxed lists reserve one row and the bottom bar height.
			rowHeight = itemSpacing;
			availableHeight = host.screenHeight - rowHeight;
			availableHeight -= host.metrics[3][33];
			// Outside text pages listHeight holds half the list height, because the list is
			// centred on centerY (see listTop).
			listHeight = (rowHeight * itemCount)>>1;
		}
		
		// The compare doubles listHeight because it holds half the list in the boxed layouts.
		// Example: 12 rows of 27 px give 324 > 270 available, so visibleRows = 270 / 27 = 10 and
		// listHeight = 135.
		if(availableHeight<(listHeight<<1))
		{			
			visibleRows = availableHeight/rowHeight;
			listHeight = (rowHeight * visibleRows)>>1;
		}
		
		// Text pages show every line only when all lines fit strictly between the bars; otherwise
		// one row fewer than computed is used. Example: 200 px available, 16 px lines, 20 lines
		// gives 12, then 11 rows.
		if(host.state == 11 || host.state == 12)
		{
			if((host.screenHeight - (borderHeight<<1))>rowHeight*itemCount)
			{
				visibleRows = itemCount;
			}
			else
			{
				visibleRows--;
			}
		}
		
		// Boxed lists never show more than five rows at once; listHeight is recomputed as half of
		// those five rows.
		if(host.state != 11 && host.state != 12 && visibleRows>5)
		{
			visibleRows = 5;
			listHeight = (rowHeight * visibleRows)>>1;
		}
		
		centerX = host.centerX;
		centerY = host.centerY;
		// Centres the list on centerY, e.g. centerY 160 with five 27 px rows gives listHeight 67
		// and listTop 93.
		listTop = centerY - listHeight;

		// Byte value until a key press or drawArrows overwrites it; the cast keeps only the low 8
		// bits.
		focusState = (byte)((borderHeight>>1) - (lineHeight>>1));
		
		// State 9 centres titleY on all items, not on the visible rows.
		if(host.state == 9)
		{
			visibleRows = itemCount;
		}
		// First text line, chosen so that visibleRows lines are centred around centerY.
		titleY = centerY - ((visibleRows * lineHeight)>>1);
		
		// Arrow slots sit 5/8 of centerX from the centre, e.g. centerX 120 gives rightX 195 and
		// leftX 45 - arrowWidth.
		leftX = centerX - (centerX>>1) - (arrowWidth) - (centerX>>3);
		rightX = centerX + (centerX>>1) + (centerX>>3);
		
		// Level detail states 5 to 10 set up the typed-out text: with tickInterval 1 a character
		// is added every frame.
		if(host.state == 5 || host.state == 6 || host.state == 7 || host.state == 8 || host.state == 9 || host.state == 10)
		{
			focusState = 0;
			tickInterval = 1;
			tickCounter = tickInterval;
			wordIndex = 0;
			// One tile more than fits, so the strip still covers the width when it is not a
			// multiple of the tile width: 240 / 50 + 1 = 5 tiles = 250 px.
			host.tileCount = host.screenWidth/host.tile.getWidth()+1;		
			stepSize = host.screenWidth>>4;
			slideOffset = -stepSize;

			// Rows are a fixed 22 px; the last counted item is left out of the rows and stays at
			// items[itemCount], which paintMenu hands to drawHeader.
			rowHeight = 22;
			visibleRows = itemCount-1;
			
			itemCount = visibleRows;
			listHeight = rowHeight * visibleRows;
			// The slide-in band grows up to the full list height, opening around centerRowY, the
			// middle of the list.
			bannerHeight = listHeight;
			// The list starts one box height below the renderer's text height, leaving room for
			// the header row drawn by drawHeader.
			listTop = textRenderer.getHeight() + itemBoxHeight;			
			centerRowY = listTop + (bannerHeight>>1);
			
			// The detail box fills what is left below the list, the quarter-tile stripe and the
			// bottom bar, and detailY centres maxVisibleRow lines in it. Example: screen 320,
			// listTop 40, list 88, tile 40, bar 20 gives 162 px; 16 px lines give 10 rows and
			// detailY 138 + 81 - 80 = 139.
			detailHeight = host.screenHeight - (listTop + listHeight + (host.tile.getHeight()>>2) + host.metrics[3][33]);
			maxVisibleRow = detailHeight/lineHeight;			
			detailY = listTop + listHeight + (host.tile.getHeight()>>2);
			detailY += (detailHeight>>1);
			detailY -= ((maxVisibleRow * lineHeight)>>1);		
			
			// From here on maxVisibleRow is the highest row index on which drawDetailText types,
			// not a row count.
			maxVisibleRow--;
			
			// A box no taller than two lines is hidden, and the list moves up by one box height
			// since the header is then not drawn either.
			if((lineHeight<<1)>=detailHeight)
			{
				listTop = textRenderer.getHeight();	
				centerRowY = listTop + (bannerHeight>>1);
				detailVisible = false;
			}
			
			// One wrapped entry per detail index. The file needs an entry for every index
			// drawDetailText is given.
			String[] detailTexts = host.loadStrings("text3");
			
			// Holds one wrapped array per detail text; drawDetailText indexes it by detail index
			// and then by line.
			wrappedLines = new String [detailTexts.length] [];

			for(int t = 0; t < detailTexts.length; t++)
			{
				// Wrap width is the screen less three margins, e.g. 240 - 54 = 186 px.
				String[] wrapped = host.wrapText(detailTexts[t], host.screenWidth-(margin<<1)-margin);
				
				wrappedLines[t] = new String [wrapped.length];
				
				for (int k = 0; k < wrapped.length; k++)
				{
					wrappedLines[t][k] = new String(wrapped[k]);	
				}				
			}			
			
			// The level picker restores the full item count and lays out a boxed list over the
			// upper 3/4 of the screen, with the detail box under it.
			if(host.state == 5)
			{
				itemCount = items.length;
				
				stepSize = host.screenWidth>>2;

				rowHeight = itemSpacing;
				// Example on a 320 px screen with 27 px rows: 160 + 80 - 27 = 213 px available.
				availableHeight = (host.screenHeight>>1) + (host.screenHeight>>2) - rowHeight;
				listHeight = (rowHeight * itemCount)>>1;
				if(availableHeight<(listHeight<<1))
				{			
					visibleRows = availableHeight/rowHeight;
					listHeight = (rowHeight * visibleRows)>>1;
				}
				if(visibleRows > 5)
				{
					visibleRows = 5;	
				}				
				listHeight = (rowHeight * visibleRows)>>1;
				// Centres the list in the upper 3/4: on a 320 px screen with five rows, 120 - 67 =
				// 53.
				listTop = (((host.screenHeight>>1) + (host.screenHeight>>2))>>1) - (listHeight);

				// The box starts below the last visible row plus half the slider thumb width, the
				// same boxTop that drawDetailText computes for type 5; two rows are held back from
				// maxVisibleRow here.
				detailHeight = host.screenHeight - (listTop + (rowHeight*(visibleRows-1)) +rowHeight + (host.sliderThumb.getWidth()>>1) + host.metrics[3][33]);
				maxVisibleRow = detailHeight/lineHeight;			
				detailY = (listTop + (rowHeight*(visibleRows-1)) +rowHeight + (host.sliderThumb.getWidth()>>1) + (detailHeight>>1)) - ((maxVisibleRow * lineHeight)>>1);
				maxVisibleRow-= 2;
				
				detailVisible = true;			
				if((lineHeight<<1)>=detailHeight)
				{
					detailVisible = false;
				}								
			}			
		}
		// Stats table states: rows are 1.5 times host.metrics[3][20], the table starts at y 22,
		// and rows are cut to what fits above the bottom bar.
		if(host.state == 20 || host.state == 22)
		{
			sliding = false;
			rowHeight = host.metrics[3][20] + (host.metrics[3][20]>>1);
			itemCount = host.itemStats.length;
			visibleRows = itemCount;
			availableHeight = host.screenHeight - 21;
			availableHeight -= host.metrics[3][33];
			if((availableHeight - (rowHeight * itemCount))<0)
			{
				visibleRows = availableHeight/rowHeight;
			}
			listHeight = rowHeight * visibleRows;
			listTop = 22;
		}
		
		if(host.state == 1)
		{
			sliding = false;
		}
		
	}
	
	/**
	 * Confirm key handler. A press only focuses the confirm softkey and arms host.actionState; the
	 * state changes run on the release call that drawArrows makes. State 12 ignores this key.
	 */
	final void onKeyConfirm(boolean isRelease)
	{
		if(host.state == 12)
		{
			return;
		}
		
		if(sliding == false)
		{				
			//focus the ok button
			focusState = -1;
			if(host.actionState < 1 && !isRelease)
			{
				host.actionState = 2;//enable focus
			}
			if(!isRelease)
			{
				return;	
			}

			// From any level detail screen (6 to 10), confirm returns to the level picker.
			if (host.state > 5 && host.state < 11)
			{
				host.state = 5;
				return;
			}

			switch (host.state)
			{
			case 0:
				host.exitRequested = !host.exitRequested;
				break;

			case 1:
				host.actionState = 0;
				// Sound and music flags are flipped together.
				Options.soundOn = !Options.soundOn;
				host.musicOn = !host.musicOn;						
				break;
	
			case 3:
				host.exitRequested = !host.exitRequested;				
				break;
				
			case 2:
				host.state = 3;
				break;								
				
			case 5:
				host.state = 3;
				break;
				
			case 11:
				host.state = 3;						
				break;
				
			case 12:
				host.state = 3;						
				break;							
				
			case 14:
				host.state = 3;
				break;

			case 20:
				host.state = 1;						
				host.needsRepaint = true;
				break;
				
			case 22:
				host.state = 3;						
				host.confirmFlag = true;
				host.needsRepaint = true;	
				break;								
			}

			// These checks run on the state left by the switch, which does not handle 19, 4 or 13.
			// From 19 the state becomes 13 and the next check turns it into 6 + level, so confirm
			// there leads straight back to the level detail screen and drops both icons.
			if(host.state == 19)
			{
				host.iconLeft = null;
				host.iconRight = null;
				host.state = 13;
			}

			if(host.state == 4)
			{
				host.iconLeft = null;
				host.iconRight = null;						
				host.state = 3;
			}							

			//if item canceled, back to level select
			if(host.state == 13)
			{
				// Levels 0 to 4 map to states 6 to 10, the same mapping onKeyAction uses for the
				// picker rows.
				host.state = (byte)(6+host.level);
			}
		}
	}
	//text hint
	private void drawHeader(Graphics g, String displayText_)
	{			
		// Draws one item box in the top row, centred on halfBox, with the same box, arrow slots
		// and edge lines as a list row.
		int arrowY = halfBox;
		int leftX2 = leftX + arrowWidth;
		g.setColor(0xff0000);
		g.fillRect((centerX-((rightX - leftX + arrowWidth)>>1)) + 5, 
			arrowY - ((itemBoxHeight-4)>>1),
			(rightX - leftX + arrowWidth) - 10, 
			itemBoxHeight-4);					
		// Each clip limits sliderImage to an arrowWidth-wide slot. The right slot draws the image
		// from rightX - arrowWidth, so it shows the image's second arrowWidth columns; the left
		// slot shows its first ones.
		g.setClip(rightX, arrowY - (halfBox),arrowWidth, itemBoxHeight);
		g.drawImage(host.sliderImage, rightX - arrowWidth, arrowY - (halfBox), 20);		
		g.setClip(leftX, arrowY - (halfBox),arrowWidth, itemBoxHeight);
		g.drawImage(host.sliderImage, leftX, arrowY - (halfBox), 20);
		// Resets the clip so later drawing is not cut to the arrow slot.
		g.setClip(0, 0, host.screenWidth, host.screenHeight);
		
		textRenderer.drawText(g, displayText_, centerX - (textRenderer.textWidth(displayText_)>>1), arrowY - (lineHeight>>1) - 1, 20);
		
		g.setColor(0);
		g.drawLine(leftX2, arrowY - (halfBox) + 4, rightX, arrowY - (halfBox) + 4);
		g.drawLine(leftX2, arrowY + (halfBox) - 4, rightX, arrowY + (halfBox) - 4);
		g.drawLine(leftX2, arrowY + (halfBox) - 2, rightX, arrowY + (halfBox) - 2);
		g.drawLine(leftX2, arrowY - (halfBox) + 2, rightX, arrowY - (halfBox) + 2);
		g.setColor(0xbbb800);
		g.drawLine(leftX2, arrowY + (halfBox) - 3, rightX, arrowY + (halfBox) - 3);
		g.drawLine(leftX2, arrowY - (halfBox) + 3, rightX, arrowY - (halfBox) + 3);
	}
	//draw left right arrows
	private void drawArrows(Graphics g)
	{					
		int leftSpriteId = 32;	
		
		// The left sprite swaps while the action key is focused (-2), and the right one while
		// confirm is focused (-1).
		if(focusState == -2)
		{
			leftSpriteId = 34;	
		}
		
		host.drawSprite(g, leftSpriteId, 0, host.screenHeight - host.metrics[3][32]);
	
		int rightSpriteId = 33;
		
		if(focusState == -1)
		{
			rightSpriteId = 35;
		}
		
		host.drawSprite(g, rightSpriteId, host.screenWidth - host.metrics[2][33], host.screenHeight - host.metrics[3][33]);
		
		// Handshake: 2 becomes 1 and returns so the pressed sprite stays for one more frame; on
		// the next frame 1 becomes 0 and the matching handler runs with isRelease true. Example:
		// confirm press sets -1 and 2, frame A shows it pressed, and frame B runs
		// onKeyConfirm(true) and then clears focusState.
		if(host.actionState == 2)
		{
			host.actionState = 1;
			return;
		}
		else if(host.actionState == 1)
		{
			host.actionState = 0;
			if(focusState == -1)
			{
				onKeyConfirm(true);
			}
			else
			{
				onKeyAction(true);
			}
		}
		
		//clear the pressed arrow
		focusState = 0;			
	
	}
	
	/**
	 * Action key handler. Like confirm, a press only focuses the left softkey and arms
	 * host.actionState, and the release call from drawArrows dispatches on host.state and the
	 * selected row.
	 */
	final void onKeyAction(boolean isRelease)
	{
		if(sliding == false)
		{				
			focusState = -2;
			
			if(!isRelease)
			{
				if(host.actionState < 1)
				{
					host.actionState = 2;//enable focus
				}
				return;					
			}	
			
			// Leaving a level detail screen opens list 13. nextState then bounds which rows of
			// that list moveUp and moveDown can reach and which paintMenu draws unlocked: 4 after
			// level 3, 10 otherwise.
			if(host.state > 5 && host.state < 11)
			{
				host.state = 13;
				if(host.level == 3)
				{
					host.nextState = 4;
				}
				else
				{
					host.nextState = 10;							
				}
				return;
			}
			
			switch (host.state)
			{
			case 2:
				switch(selected)
				{
				case 0:
					Options.autoFire = !Options.autoFire;
					break;
				case 1:
					// Toggling vibration also sets the host's repaint and refresh flags.
					Options.vibrateOn = !Options.vibrateOn;
					host.needsRepaint = true;
					host.needsRefresh = true;
					break;						
				//back
				case 2:
					host.state = 3;
					break;
				}
				break;
				
			case 3:
				switch(selected)				
				{
				case 0:
					// Row 0 of the main menu clears host.dirtyFlag before opening the level
					// picker; row 3 opens state 12 with empty input text.
					host.dirtyFlag = false;								
					host.state = 5;
					break;

				case 1:
					host.state = 2;
					break;		
				
				case 2:
					host.state = 11;
					break;				

				case 3:
					host.state = 12;
					host.inputText = "";
					break;				

				case 4:
					host.exitRequested = !host.exitRequested;							
					break;			
				}								
				break;
				
			// Both selector screens share one dispatch. Row 0 and row 1 match the left and right
			// icons of drawOptionSelector, and each flips soundOn, moves to state 1, sets
			// customFlag and applies preset 1 or 2. Each row also releases both icon images.
			case 4:
			case 19:
				switch(selected)				
				{
				//on
				case 0:
					Options.soundOn = !Options.soundOn;							
					host.state = 1;
					host.needsRepaint = true;
					host.customFlag = true;
					host.iconLeft = null;
					host.iconRight = null;
					host.applyPreset(1);
					break;
					
				//off				
				case 1:
					Options.soundOn = !Options.soundOn;	
					host.state = 1;
					host.needsRepaint = true;
					host.customFlag = false;
					host.iconLeft = null;
					host.iconRight = null;
					host.applyPreset(2);
					break;
									
				//back
				case 2:					
					host.iconLeft = null;
					host.iconRight = null;
					host.state = 3;
					break;
				}				
				break;			
				
			case 5:								
				// Both halves get half of timeLeft, e.g. 90 gives 45 and 45; the detail screen
				// prints them as "45:45".
				host.times[0] = host.timeLeft>>1;
				host.times[1] = host.timeLeft>>1;
					
				switch(selected)				
				{
				// Row n of the picker (0 to 4) opens state 6 + n with level n; row 5 goes back to
				// the main menu.
				case 0:									
					host.state = 6;
					host.level = 0;						
					break;
					
				case 1:
					host.state = 7;
					host.level = 1;						
					break;
				
				case 2:
					host.state = 8;
					host.level = 2;						
					break;
					
				case 3:
					host.state = 9;
					host.level = 3;
					break;
				case 4:
					host.state = 10;
					host.level = 4;						
					break;
					
				case 5:
					host.state = 3;
					break;
				}								
				break;
			
			case 11:
				host.state = 3;
				break;
				
			case 12:
				host.state = 3;			
				break;

			// Any row but the last stores its index in pendingIndex and opens the selector state
			// 19, after resetting the host selection and recomputing tileCount; the last row
			// returns to the level's detail screen.
			case 13://inside level list
				if(!(selected==(itemCount-1)))
				{
					host.pendingIndex = selected;
					host.state = 19;
					host.resetSelection();						
					host.tileCount = host.screenWidth/host.tile.getWidth()+1;						
				}
				else										
				{
					host.state = (byte)(6+host.level);//return
				}			
				break;
		
			case 14:
					if(!(selected==(itemCount-1)))
					{
						host.pendingIndex = selected;
						host.state = 4;
						host.resetSelection();						
						host.tileCount = host.screenWidth/host.tile.getWidth()+1;						
					}
					else										
					{
						host.state = 3;//return
					}
				break;

			case 20:
				host.state = 1;
				host.needsRepaint = true;
				break;				
				
			case 21:
				host.state = 3;
				host.confirmFlag = true;
				host.needsRepaint = true;
				break;
				
			case 1:
				switch(selected)				
				{
				case 0:
					Options.soundOn = !Options.soundOn;	
					host.musicOn = !host.musicOn;
					break;							
				
				case 1:
					// The items are reloaded before the stats table opens, since that table reads
					// host.itemStats and host.order.
					host.reloadItems();
					host.state = 20;				
					break;
				
				case 2:
					//reset stats!
					host.resetStats();										
					Options.soundOn = !Options.soundOn;	
					host.musicOn = !host.musicOn;
					break;					
				case 3:
					Options.vibrateOn = !Options.vibrateOn;	
					host.needsRepaint = true;
					host.needsRefresh = true;
					break;					
				
				case 4:
					// Wraps only after passing langCount, so langCount itself is a valid index:
					// with langCount 2 the sequence is 0, 1, 2, 0.
					++Options.langIndex;
					if(Options.langIndex > Options.langCount)
					{
						Options.langIndex = 0;
					}

					host.restartFlag = true;

					Options.soundOn = !Options.soundOn;	
					host.state = 1;
					host.needsRepaint = true;
					// Reapplies the preset that matches the current customFlag, 1 when set and 2
					// otherwise.
					host.applyPreset(host.customFlag?1:2);										
					host.tileCount = host.screenWidth/host.tile.getWidth()+1;									
					host.reloadFlag = false;
					host.cursorPos = 0;				
					break;
				
				case 5:				
					host.state = 3;
					host.confirmFlag = true;
					host.needsRepaint = true;	
					break;
					
				case 6:
					host.exitRequested = !host.exitRequested;
					break;				
				}								
				break;							
			
			case 0:
				switch(selected)				
				{
				case 0:
					host.state = 3;
					// vibrateOn is assigned after the save or load call, so on both rows it ends
					// with the value set here.
					Options.saveOptions();
					Options.vibrateOn = true;
					break;
				
				case 1:
					host.state = 3;
					Options.loadOptions();
					Options.vibrateOn = false;
					break;	
				}								
				break;
				
			case 22:			
				host.state = (byte)(6+host.level);
				host.confirmFlag = true;
				host.needsRepaint = true;				
				break;
				
			case 25:
				host.state = 3;
				break;							
			}	
			return;
			
		}
	}
	
	/**
	 * Types out the wrapped detail text one character per tick with a "_" cursor after the typed
	 * part. Finished lines are drawn above the cursor line, and the view scrolls one line once
	 * typing reaches row maxVisibleRow. After the last line there is a long pause, and then the
	 * page restarts. The state it advances is in charIndex, wordIndex, firstVisible and
	 * tickCounter, which moveUp and moveDown reset.
	 */
	private void drawDetailText(Graphics g, byte detailIndex,byte type)
	{
		if(detailVisible)
		{						
			int boxTop;
			
			// For the picker, row n reads detail text n + 7, and the box sits below the last row
			// and the scroll indicator, 3 px lower.
			if(type == 5)
			{
				detailIndex += 7;
				boxTop = listTop + (rowHeight*(visibleRows-1)) + rowHeight + (host.sliderThumb.getWidth()>>1);		
				boxTop += 3;
			}
			else
			{
				boxTop = listTop + listHeight + (host.tile.getHeight()>>2);
				boxTop += 3;
			}
			
			g.setColor(0x884a00);
			// Outline first, then the fill 1 px inside it.
			g.drawRect(margin-1, boxTop-2, host.screenWidth - (margin<<1) + 1, detailHeight-2);			
			g.setColor(0x172200);
			g.fillRect(margin, boxTop+1-2, host.screenWidth - (margin<<1), detailHeight-1-2);
		
			// row of the line being typed, limited to the last visible row
			int typingRow = wordIndex;
			if(typingRow > maxVisibleRow)
			{
				typingRow = maxVisibleRow;
			}
				
			// After the last line is done only full lines are drawn. For state 5, once the box has
			// scrolled, one more row is shown, so the final line stays visible.
			if(wordIndex != wrappedLines[detailIndex].length)
			{
				// Draws the first charIndex characters of the current line, then the cursor at the
				// pixel width of that prefix.
				textRenderer.drawText(g, wrappedLines[detailIndex][wordIndex], 0, charIndex, (margin<<1) - (margin>>1), detailY + 3 + (typingRow * lineHeight), 20);
				textRenderer.drawText(g, cursorMark, (margin<<1) - (margin>>1) + textRenderer.measurePrefix(wrappedLines[detailIndex][wordIndex], 0, charIndex), detailY + 3 + (typingRow * lineHeight), 20);
			}
			else if(type ==5 && wordIndex > maxVisibleRow)
			{
				typingRow++;						
			}															
										
			// Draws typingRow finished lines starting at firstVisible, above the row being typed.
			for(int t = firstVisible; t < typingRow + firstVisible; t++)
			{
				textRenderer.drawText(g, wrappedLines[detailIndex][t], (margin<<1) - (margin>>1), detailY + 3 + ((t - firstVisible) * lineHeight), 20);
			}									
			
			// The cursor is blanked only on the frame a line finishes, because it is set back here
			// every frame.
			cursorMark = "_";
			--tickCounter;
			if(tickCounter == 0)
			{										
				//reset page						
				if(wordIndex == wrappedLines[detailIndex].length)
				{
					firstVisible = 0;
					wordIndex = 0;
				}
				
				tickCounter = tickInterval;
				
				//loop word animation
				++charIndex;					
				
				if(charIndex == wrappedLines[detailIndex][wordIndex].length())
				{
					cursorMark = "";
					
					charIndex = 0;
					wordIndex++;
					
					tickCounter = tickInterval<<3;
					
					if(wordIndex == wrappedLines[detailIndex].length)
					{
						tickCounter = (tickInterval<<6);
					}
					else
					{
						// When typing sits on the last row, the next line types on that same row
						// and the finished lines shift up by one.
						if(typingRow == maxVisibleRow)
						{
							++firstVisible;									
						}
					}							
				}
			}
		}
	}	
	/**
	 * On text and stats pages this scrolls the window by one; on lists it moves the selection
	 * down, wrapping to the top. It also sets dirty for the scroll thumb highlight.
	 */
	final void moveDown() 
	{
		if(!sliding)
		{		
			dirty = true;
			if(host.state == 11 || host.state == 12 || host.state == 20 || host.state == 22)
			{
				// Stops once the last row is visible: 20 lines with 11 visible allow scrollPos 0
				// to 9.
				if((visibleRows+scrollPos)<itemCount)
				{
					scrollPos++;	
				}
			}
			else
			{			
				selected++;
				
				// A new selection on a detail screen restarts the typed text from its first
				// character.
				if(host.state == 5 || host.state == 6 || host.state == 7 || host.state == 8 || host.state == 9 || host.state == 10)
				{
				firstVisible = 0;
				wordIndex = 0;
				tickCounter = tickInterval;
				charIndex = 0;
				}
	
				if (selected == itemCount)
				{
					selected = 0;
					scrollPos = 0;
				}
				
				// Scrolls one row when the selection drops below the window.
				if (selected > (visibleRows ) + scrollPos - 1)
				{
					scrollPos++;
				}
				
				// Moving past the last unlocked row jumps to host.itemLimit and scrolls the window
				// to the bottom.
				if((host.state == 13 || host.state == 14 ))
				{
					if(selected > host.nextState)
					{
						selected = host.itemLimit;
						scrollPos = itemCount - visibleRows;					
					}				
				}
			}
		}
	}
	
	final void moveUp() 
	{
		if(!sliding)
		{		
			dirty = true;
			if(host.state == 11 || host.state == 12 || host.state == 20 || host.state == 22)
			{
				if(scrollPos>0)
				{			
					scrollPos--;
				}
			}
			else
			{
				
				selected--;

				if(host.state == 5 || host.state == 6 || host.state == 7 || host.state == 8 || host.state == 9 || host.state == 10)
				{
				firstVisible = 0;
				wordIndex = 0;
				tickCounter = tickInterval;
				charIndex = 0;
				}
				
				// Wrapping up lands on the last row with the window at the bottom.
				if (selected < 0)
				{
					selected = itemCount-1;
					scrollPos = itemCount - visibleRows;
				}
				else
				{					
					// Moving up into locked rows lands on nextState instead. Example: last row 11,
					// nextState 4 and 5 visible gives selected 4 and scrollPos 0.
					if((host.state == 13 || host.state == 14) && selected>host.nextState)
					{
						selected = (host.nextState);
						scrollPos = selected-visibleRows + 1;
						if (scrollPos < 0)
						{
							scrollPos = 0;
						}								
						
					}
					else if (selected < (scrollPos))
					{							
						scrollPos--;
					}						
				}
			}
		}
	}
	
	/**
	 * Two icons at 1/4 and 3/4 of the width inside a band 2*halfBand high, centred on
	 * centerY/2. Row 0 selects the left icon and row 1 the right.
	 */
	private void drawOptionSelector(Graphics g, int halfBand)
	{		
		// The icons are placed relative to a quarter of the screen height, raised by half the
		// banner and lowered by an eighth of the icon height.
		int itemY = (host.screenHeight>>2) - (bannerHeight>>1) + (host.iconLeft.getHeight()>>3);
		int itemXLeft = (host.screenWidth>>2) - (host.iconLeft.getWidth()>>1);
		int itemXRight = (host.screenWidth - (host.screenWidth>>2) - (host.iconLeft.getWidth()>>1));
		int itemX = itemXLeft;
		g.setColor(0x162200);		
		// The clip is left set to the band on return; the callers then call drawBackgroundStripes,
		// which sets its own clip and ends with a full-screen one.
		g.setClip(0, (host.centerY>>1) - halfBand, (host.screenWidth) , halfBand<<1);
		g.fillRect(0, (host.centerY>>1) - halfBand, host.screenWidth , halfBand<<1);
		
		if(selected == 1)
		{
			itemX = itemXRight;			
		}	
		
		g.setColor(0x445800);

		// Two filled frames behind the chosen icon: the outer one is 9 px wider on each side and
		// the inner one 3 px.
		g.fillRect(itemX-9, itemY-4, host.iconLeft.getWidth()+18, host.iconLeft.getHeight() + 8);
		g.setColor(0x557200);
		g.fillRect(itemX-3, itemY-3, host.iconLeft.getWidth()+6, host.iconLeft.getHeight() + 6);
				
		g.setColor(0x95a600);
		// Each icon gets a 1 px frame, bright yellow on the chosen side.
		if(selected == 1)
		{
			g.setColor(0xf1f900);
		}
		
		g.drawRect(itemXRight-1, itemY-1, host.iconRight.getWidth()+1, host.iconRight.getHeight()+1);
		
		g.setColor(0x758600);
		if(selected == 0)
		{
			g.setColor(0xf1f900);
		}
		
		
		g.drawRect(itemXLeft-1, itemY-1, host.iconLeft.getWidth()+1, host.iconLeft.getHeight()+1);
		
		g.drawImage(host.iconLeft, itemXLeft, itemY, 20);
		g.drawImage(host.iconRight, itemXRight, itemY, 20);
	}
	
	/**
	 * Draws two strips of the tiled tile image, each a quarter tile tall: one starting at
	 * centerRowY_ + bannerHeight_ and one ending at centerRowY_ - bannerHeight_.
	 */
	private void drawBackgroundStripes(Graphics g, int slideOffsetX_, int centerRowY_, int bannerHeight_)
	{
		//lower stripe
		int lowerStripeY = centerRowY_ + bannerHeight_;
		int loopX = 0;
		g.setClip(loopX, lowerStripeY, host.screenWidth, host.tile.getHeight()>>2);
		// The tile is drawn 3/4 of its height higher, plus 1, so the clip shows its bottom
		// quarter. For the upper strip the offset is half the height, so rows h/2 to 3h/4 show;
		// with a 40 px tile those are rows 20 to 29.
		int loopY = (lowerStripeY) - (host.tile.getHeight() - (host.tile.getHeight()>>2));
		
	 for(int t = 0; t < host.tileCount; t++)
	 {    
		 g.drawImage(host.tile, loopX, loopY + 1, 20);
		 loopX += (host.tile.getWidth());
	 }
	 
	 //upper stripe
	 int upperStripeY = centerRowY_ - (host.tile.getHeight()>>2) - bannerHeight_;
	 g.setClip(0, upperStripeY, host.screenWidth, host.tile.getHeight()>>2);
	 loopY = upperStripeY - (host.tile.getHeight()>>1);
	 loopX = 0;
	 for(int t = 0; t < host.tileCount; t++)
	 {    
		 g.drawImage(host.tile, loopX, loopY, 20);
		 loopX += (host.tile.getWidth());
	 }
	 g.setClip(0, 0, host.screenWidth, host.screenHeight);
	 }	
	
	/**
	 * Paints one frame. The branches are checked in order: text pages, slide-in, stats table, no
	 * items, level detail, selector, and finally the default boxed list, which also serves as the
	 * picker. Each branch returns.
	 */
	final void paintMenu(Graphics g, byte type)
	{			
		g.setColor(0x000000);
		
		// Types 21 and 1 keep the previous frame; type 21 draws the banner once and then drops the
		// host reference, so later frames leave it on screen.
		if(type != 21 && type != 1)
		{
			g.fillRect(0, 0, host.screenWidth, host.screenHeight);
		}
		
		//setup game
		if(type == 21)
		{
			if(host.banner != null)
			{
				g.setColor(0x000000);
				g.fillRect(0, 0, host.screenWidth, host.screenHeight);
				g.setColor(0xffffff);						
				g.drawImage(host.banner, (host.screenWidth>>1) - (host.banner.getWidth()>>1), (host.screenHeight>>1) - (host.banner.getHeight()>>1), 20);
				
				host.banner = null;
			}
		}
		
		//text pages
		if (type == 11 || type == 12)
		{
			g.setColor(0x172400);
			g.fillRect(0, 0, host.screenWidth, borderHeight);
			g.fillRect(0, host.screenHeight - borderHeight, host.screenWidth, borderHeight);
			g.setColor(0x2d4700);
			g.drawRect(0, 0, host.screenWidth - 1, borderHeight);
			g.drawRect(0, host.screenHeight - borderHeight, host.screenWidth - 1, borderHeight - 1);
			g.setColor(0xbbb30c);
			g.drawRect(0, borderHeight, host.screenWidth - margin, host.screenHeight - (borderHeight<<1));
			
			if(visibleRows >= itemCount)
			{
				thumbHeight = availableHeight;
			}
			else
			{
				thumbHeight = visibleRows * availableHeight / (itemCount - visibleRows);
			}
			thumbHeight = 6;
			
			if(visibleRows != itemCount)
			{
				// Maps scrollPos onto the track. Example: 288 px track, 6 px thumb, 20 lines with
				// 11 visible and scrollPos 9 give 282 + borderHeight; the clamp below keeps the
				// thumb above the bottom bar.
				thumbY = scrollPos * (availableHeight - thumbHeight) / (itemCount - visibleRows) + borderHeight;
			}
			else
			{
				thumbY = borderHeight;
			}
			
			if(thumbY > host.screenHeight - borderHeight - thumbHeight)
			{
				thumbY = host.screenHeight - borderHeight - thumbHeight;
			}
			
			//scroll thumb
			if(itemCount > visibleRows)
			{
				g.drawRect(host.screenWidth - margin, thumbY, margin - 1, thumbHeight);
				g.setColor(0);
				g.drawRect(host.screenWidth - margin, thumbY + 1, margin - 2, thumbHeight - 2);
				// dirty is set by moveUp and moveDown, so the inner frame turns red for one frame
				// after each move.
				if(dirty)
				{
					g.setColor(0xcd0000);
					dirty = false;
				}
				else
				{
					g.setColor(0x2d4700);
				}
				g.drawRect(host.screenWidth - margin, thumbY + 2, margin - 3, thumbHeight - 4);
			}
			
			// items[0] is the page title in the top bar, so the row loop skips index 0 and the
			// first row slot stays empty while scrollPos is 0.
			textRenderer.drawText(g, items[0], centerX - (host.font.textWidth(items[0])>>1), (borderHeight>>1) - (lineHeight>>1), 20);
			
			for(int t = scrollPos; t < visibleRows + scrollPos; t++)
			{
				if(items[t] != null && items[t].length() > 0 && t != 0)
				{
					//lines starting with '|' are centered
					if(items[t].charAt(0) == '|')
					{
						// The leading "|" is dropped from the drawn text.
						textRenderer.drawText(g, items[t].substring(1, items[t].length()), centerX - (host.font.textWidth(items[t])>>1), titleY + rowHeight * (t - scrollPos), 20);
					}
					else
					{
						textRenderer.drawText(g, items[t], margin, titleY + rowHeight * (t - scrollPos), 20);
					}
				}
			}
			
			drawArrows(g);
			return;
		}
		
		if(sliding)
		{				
			// Boxed lists grow one row at a time from the centre. When centerX + offset passes
			// rightX, that row is finished, the offset restarts and the next row begins; after
			// visibleRows rows the slide ends. Example: centerX 120, rightX 195, step 90 gives
			// offset 0 (drawn), then 90 (210 > 195, row done).
			slideOffset += stepSize;

			if ((type != 4 &&
				type != 6 && type != 7 && type != 8 && type != 9 && type != 10 && type != 19) && ((centerX + slideOffset) > (rightX)))
			{
				slideOffset = -stepSize;
				slideCount++;
				if (slideCount == visibleRows)
				{
					sliding = !sliding;
					if(type == 5)
					{
						host.pendingSound = 35;
					}
				}
			}
			else
			{
				int slideY = listTop + (slideCount - scrollPos) * rowHeight;
				slideY += rowHeight>>1;
				
				if (type == 4 || type == 19)
				{						
					// The selector band opens by one step per frame until another step would
					// exceed bannerHeight; its height is slideOffset.
					if((stepSize + slideOffset)>bannerHeight)
					{
						sliding = !sliding;						
					}
					
					drawOptionSelector(g, slideOffset>>1);										
					drawBackgroundStripes(g, 0, host.screenHeight>>2, slideOffset>>1);																							
					
					return;
				}
				else if (type == 6 || type == 7 || type == 8 || type == 9 || type == 10)
				{
					if((stepSize + slideOffset)>bannerHeight)
					{
						sliding = !sliding;	
						host.pendingSound = 35;
					}

					g.setColor(0x172200);
				
					// The detail list reveals inside a band slideOffset high around centerRowY,
					// with row backgrounds clipped to it and black above and below.
					g.fillRect(0, centerRowY - (slideOffset>>1), host.screenWidth, slideOffset);
					
					for(int t = 0; t < visibleRows; t++)
					{
						g.setClip(0, centerRowY - (slideOffset>>1), host.screenWidth, slideOffset);
						g.setColor(0x2d4700);
						g.fillRect(2, listTop + (t * rowHeight + (rowHeight>>1)) - ((host.metrics[3][27]-4)>>1), host.screenWidth - 4, host.metrics[3][27]-4);						
					}																		
					
					g.setColor(0x000000);
					
					g.fillRect(0, 0, host.screenWidth, centerRowY - (slideOffset>>1));
					g.fillRect(0, centerRowY + (slideOffset>>1), host.screenWidth, host.screenHeight - (centerRowY) - (slideOffset>>1));
					
					drawBackgroundStripes(g, 0, centerRowY, slideOffset>>1);																							
					
					return;
				}				
				
				int leftX2 = centerX - slideOffset;
				
				g.setColor(0x2d4700);
				// The shift applies to the sum, so the box is 2 * (slideOffset + arrowWidth) - 2
				// wide, ending just inside the two arrow slots.
				g.fillRect((centerX - slideOffset  - arrowWidth) + 1, slideY - ((itemBoxHeight - 4) >>1), (slideOffset + arrowWidth<<1) - 2, itemBoxHeight-4);
				
				g.setClip(centerX - slideOffset  - arrowWidth, slideY - (halfBox), arrowWidth, itemBoxHeight);
				g.drawImage(host.sliderImage, centerX - slideOffset  - arrowWidth, slideY - (halfBox), 20);		
				
				g.setClip(centerX + slideOffset, slideY - (halfBox), arrowWidth, itemBoxHeight);
				g.drawImage(host.sliderImage, centerX + slideOffset - arrowWidth, slideY - (halfBox), 20);
				g.setClip(0, 0, host.screenWidth, host.screenHeight);
				
				g.setColor(0x000000);																																								
				g.drawLine(leftX2, slideY - (halfBox) + 4, centerX + slideOffset, slideY - (halfBox) + 4);
				g.drawLine(leftX2, slideY + (halfBox) - 4, centerX + slideOffset, slideY + (halfBox) - 4);
				g.drawLine(leftX2, slideY + (halfBox) - 2, centerX + slideOffset, slideY + (halfBox) - 2);
				g.drawLine(leftX2, slideY - (halfBox) + 2, centerX + slideOffset, slideY - (halfBox) + 2);
				g.setColor(0xbbb800);
				g.drawLine(leftX2, slideY + (halfBox) - 3, centerX + slideOffset, slideY + (halfBox) - 3);
				g.drawLine(leftX2, slideY - (halfBox) + 3, centerX + slideOffset, slideY - (halfBox) + 3);				
			}

			// Finished rows are drawn at full width with their text, under the row that is still
			// growing.
			for (int row = 0; row < slideCount; row++)
			{
				int slideY = listTop + (row - scrollPos) * rowHeight;
				slideY += rowHeight>>1;
				
				if (type == 4 || type == 19)
				{
					slideY = (host.screenHeight>>1) - ((rowHeight>>1)) + (host.screenHeight>>2);
					drawOptionSelector(g, slideOffset>>1);
					drawBackgroundStripes(g, 0, host.screenHeight>>2, slideOffset>>1);
				}
				
				int leftX2 = leftX + arrowWidth;
				
				g.setColor(0x2d4700);
				g.fillRect(centerX-((rightX - leftX + arrowWidth)>>1)+5, slideY - ((itemBoxHeight-4)>>1), (rightX - leftX + arrowWidth)-10, itemBoxHeight-4);																										
				g.setClip(rightX, slideY - (halfBox),arrowWidth, itemBoxHeight);
				g.drawImage(host.sliderImage, rightX - arrowWidth, slideY - (halfBox), 20);		
				g.setClip(leftX, slideY - (halfBox),arrowWidth, itemBoxHeight);
				g.drawImage(host.sliderImage, leftX, slideY - (halfBox), 20);
				g.setClip(0, 0, host.screenWidth, host.screenHeight);
				
				g.setColor(0x000000);
				g.drawLine(leftX2, slideY - (halfBox) + 4, rightX, slideY - (halfBox) + 4);
				g.drawLine(leftX2, slideY + (halfBox) - 4, rightX, slideY + (halfBox) - 4);
				g.drawLine(leftX2, slideY + (halfBox) - 2, rightX, slideY + (halfBox) - 2);
				g.drawLine(leftX2, slideY - (halfBox) + 2, rightX, slideY - (halfBox) + 2);
				g.setColor(0xbbb800);
				g.drawLine(leftX2, slideY + (halfBox) - 3, rightX, slideY + (halfBox) - 3);
				g.drawLine(leftX2, slideY - (halfBox) + 3, rightX, slideY - (halfBox) + 3);
				
				textRenderer.drawText(g, items[row], centerX - (textRenderer.textWidth(items[row])>>1), slideY - (lineHeight>>1) - 1, 20);
				
			}
			
			return;
		}
		else if(type == 20 || type == 22)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, host.screenWidth, host.screenHeight);
			
			g.setColor(0xffffff);
			thumbHeight = 6;
			if((itemCount - visibleRows) > 0)
			{
				// Maps scrollPos onto the table height; when every row fits, thumbY is not updated
				// and the thumb is not drawn.
				thumbY = (scrollPos) * (listHeight - thumbHeight) /(itemCount - visibleRows);					
				thumbY += listTop;						
			}
			
			// Column header sprites sit above the two value columns, each host.metrics[2][27] + 5
			// px wide, counted in from the right margin.
			host.drawSprite(g, 30, host.screenWidth - margin - ((host.metrics[2][27] + 5)>>1) - (host.metrics[2][27]>>1) - 1, 0);
			host.drawSprite(g, 27, host.screenWidth - margin - ((host.metrics[2][27] + 5)>>1) - (host.metrics[2][27]>>1) - (host.metrics[2][27] + 5) - 1, 0);
			
			int iconWidth, iconHeight;
			for(int t = scrollPos; t < visibleRows+scrollPos; t++)
			{					
				// The icon size follows customFlag, taking host.metrics entries 19 or 20.
				if(host.customFlag)
				{
					iconWidth = host.metrics[2][19];
					iconHeight = host.metrics[3][19];
				}
				else
				{
					iconWidth = host.metrics[2][20];
					iconHeight = host.metrics[3][20];						
				}
				
				//attack/power
				if(host.itemStats[host.order[t]][20] == 0)
				{
					g.setColor(0xb41011);
				}
				else
				{
					g.setColor(0x426700);
				}
				
				g.fillRect(margin, listTop + ((t - scrollPos) * rowHeight) , host.screenWidth - (margin<<1), rowHeight);
				
				if(host.itemStats[host.order[t]][20] == 0)
				{
					g.setColor(0x5e0000);
				}
				else
				{
					g.setColor(0x172200);
				}
				
				g.fillRect(margin + 2, listTop + ((t - scrollPos)) * rowHeight - (host.metrics[3][20]>>1) + (rowHeight>>1), host.screenWidth - (margin<<1) - 4, host.metrics[3][20]);
								
				//stats
				if(host.itemStats[host.order[t]][20] == 0)
				{
					g.setColor(0xb41011);
				}
				else
				{
					g.setColor(0x426700);
				}
				
				g.drawLine(host.screenWidth - margin  - (host.metrics[2][27] + 5), listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (iconHeight>>1) - 1, 
						host.screenWidth - margin  - (host.metrics[2][27] + 5), listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (iconHeight>>1) - 1 + host.metrics[3][20]);									
				g.drawLine(host.screenWidth - margin  - ((host.metrics[2][27] + 5)<<1), listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (iconHeight>>1) - 1, 
						host.screenWidth - margin  - ((host.metrics[2][27] + 5)<<1), listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (iconHeight>>1) - 1 + host.metrics[3][20]);							
				
				// The host's selected item gets a filled and outlined frame behind its icon.
				if(host.order[t] == host.selectedItem)
				{
					if(host.customFlag)
					{
						g.setColor(0xb41011);
					}
					else
					{
						g.setColor(0x426700);
					}
					
					g.fillRect((margin<<1)-1, listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (iconHeight>>1) - 1, iconWidth+1, iconHeight + 1);
					
					if(host.customFlag)
					{
						g.setColor(0x5e0000);
					}
					else
					{
						g.setColor(0x172200);
					}
					
					g.drawRect((margin<<1)-1, listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (iconHeight>>1) - 1, iconWidth+1, iconHeight+1);
				}
				
				//draw the item sprite					
				host.drawSprite(g, 20 - (host.itemStats[host.order[t]][20])/110, (margin<<1), listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (iconHeight>>1));
				
				// Each item has two labels: index 2 * order + 1 goes in the right column and 2 *
				// order in the left, each centred in its column. Example: order 3 uses labels 7
				// and 6.
				textRenderer.drawText(g, host.labels[(host.order[t]<<1) + 1] + "", host.screenWidth - margin - (textRenderer.textWidth(host.labels[(host.order[t]<<1) + 1] + "")>>1) - ((host.metrics[2][27] + 5)>>1), 
				listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (lineHeight>>1), 20);
	
				textRenderer.drawText(g, host.labels[host.order[t]<<1] + "", host.screenWidth - margin - (textRenderer.textWidth(host.labels[host.order[t]<<1]  + "")>>1) - ((host.metrics[2][27] + 5)>>1) - (host.metrics[2][27] + 5),
				listTop + ((t - scrollPos)) * rowHeight + (rowHeight>>1) - (lineHeight>>1), 20);
			}
			
			//outer border
			g.setColor(0xbcb801);
			g.drawRect(margin, listTop, host.screenWidth - (margin<<1), listHeight);					
			
			//scroll thumb	
			if((itemCount - visibleRows) > 0)
			{	
				g.drawRect(host.screenWidth -  margin, thumbY, margin - 1, thumbHeight);
				g.setColor(0);//black
				g.drawRect(host.screenWidth -  margin,  thumbY + 1, margin - 2, thumbHeight - 2);

				g.setColor(0xff0000);//red
				g.drawRect(host.screenWidth -  margin, thumbY + 2, margin - 3, thumbHeight - 4);

			}
			
			drawArrows(g);
			
			return;
		}
			
		if(items == null)
		{
			return;
		}
		
		if(type == 6 || type == 7 || type == 8 || type == 9 || type == 10)							
		{
			// Width of the icon-and-value column on the right, measured from host.metrics entries
			// 27 and 38.
			int columnWidth = (host.metrics[2][27]<<1) + (host.metrics[2][27]>>1) + ((host.metrics[2][38])<<1);
			drawBackgroundStripes(g, 0, centerRowY, bannerHeight>>1);
			
			g.setColor(0x172200);						
			g.fillRect(0, listTop, host.screenWidth, (type == 6 || type == 7) ? listHeight + 1 : listHeight);
			
			//value and sprite of the first row depend on the type
			String firstStat = host.statF + "";
			// Row 0 shows statF with sprite 27 by default; type 8 uses statD and 30, type 9 statE
			// and 31, and type 10 statG with sprite 27.
			int firstSprite = 27;
			if(type == 8)
			{
				firstStat = host.statD + "";
				firstSprite = 30;
			}
			else if(type == 9)
			{
				firstStat = host.statE + "";
				firstSprite = 31;
			}
			else if(type == 10)
			{
				firstStat = host.statG + "";
			}
			
			// Unselected rows are drawn first; the selected row is drawn afterwards on top with
			// its highlight, arrows and value.
			for(int t = 0; t < visibleRows; t++)
			{
				int othersY = listTop + (t * rowHeight + (rowHeight>>1));
				
				if(selected != t)
				{					
					//inactive background
					g.setColor(0x2d4700);
					g.fillRect(2, listTop + (t * rowHeight + (rowHeight>>1)) - ((host.metrics[3][27]-4)>>1), host.screenWidth - 4, host.metrics[3][27]-4);
					g.setColor(0x2d4700);
					g.drawRect(host.screenWidth - columnWidth - 1, othersY - (host.metrics[3][27]>>1) - 1, host.metrics[2][27] + 1, host.metrics[3][27] + 1);
					// Row t uses sprite 27 + t, row 0 its type's sprite, and row 3 shows sprite 40
					// (drawn directly for type 10 and over sprite 30 otherwise).
					host.drawSprite(g, (type == 10 && t == 3) ? 40 : ((t == 0) ? firstSprite : (t + 27)), host.screenWidth - columnWidth, othersY - (host.metrics[3][27]>>1));
					if(t == 3 && type != 10)
					{
						host.drawSprite(g, 40, host.screenWidth - columnWidth, othersY - (host.metrics[3][27]>>1));
					}
					textRenderer.drawText(g, items[t], margin, othersY - (lineHeight>>1), 20);
					
					switch (t)
					{
						case 0:
							textRenderer.drawText(g, firstStat, host.screenWidth - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(firstStat)>>1) - host.metrics[2][38], othersY - (lineHeight>>1), 20);
						break;
						
						case 1:
							textRenderer.drawText(g, host.statH + "", host.screenWidth - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(host.statH + "")>>1) - host.metrics[2][38], othersY - (lineHeight>>1), 20);
						break;
						
						case 2:
							textRenderer.drawText(g, host.timeLeft + "", host.screenWidth - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(host.timeLeft + "")>>1) - host.metrics[2][38], othersY - (lineHeight>>1), 20);
						break;
						
						case 3:
							// Row 3 shows the two time halves; the text moves 1 px right when they
							// are equal.
							textRenderer.drawText(g, host.times[0] + ":" + host.times[1], host.screenWidth + ((host.times[1] == host.times[0])?1:0) - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(host.times[0] + ":" + host.times[1])>>1) - host.metrics[2][38], othersY - (lineHeight>>1), 20);
						break;
					}
				}			
			}						
			
			//highlighted background
			g.setColor(0x416700);											
			g.fillRect(2, listTop + (selected * rowHeight + (rowHeight>>1)) - ((host.metrics[3][27]-4)>>1), host.screenWidth - 4, host.metrics[3][27]-4);
			
			g.setColor(0xb9b800);
			g.drawRect(1, listTop + (selected * rowHeight + (rowHeight>>1)) - ((host.metrics[3][27]-4)>>1) - 1, host.screenWidth - 3, host.metrics[3][27]-3);
			
			g.drawRect((host.screenWidth-1) - columnWidth, listTop + (selected * rowHeight + (rowHeight>>1)) - (host.metrics[3][27]>>1) - 1, host.metrics[2][27] + 1, host.metrics[3][27] + 1);					
			host.drawSprite(g, (selected == 3 && (type == 6 || type == 7 || type == 10)) ? 40 : ((selected == 0) ? firstSprite : (selected + 27)), host.screenWidth - columnWidth, listTop + (selected * rowHeight + (rowHeight>>1)) - (host.metrics[3][27]>>1));																	
			
			if(selected == 3 && (type == 8 || type == 9))
			{
				host.drawSprite(g, 40, host.screenWidth - columnWidth, listTop + (selected * rowHeight + (rowHeight>>1)) - (host.metrics[3][27]>>1));
			}
					
			int arrowId = 38;
			
			// The left and right arrow sprites swap when focusState is 2 or 1.
			if(focusState == 2)
			{
				arrowId = 37;
			}
			
			host.drawSprite(g, arrowId, host.screenWidth - columnWidth - host.metrics[2][38] - (host.metrics[2][38]>>1), listTop + (selected * rowHeight + (rowHeight>>1)) - (host.metrics[3][38]>>1));//left

			arrowId = 36;
			if(focusState == 1)
			{
				arrowId = 39;
			}
			
			host.drawSprite(g, arrowId,
			host.screenWidth - host.metrics[2][27] + (host.metrics[2][38]>>1) - ((host.metrics[2][27])>>1) - ((host.metrics[2][38])<<1),
			listTop + (selected * rowHeight + (rowHeight>>1)) - (host.metrics[3][36]>>1));//right
			
			textRenderer.drawText(g, items[selected], margin, listTop + (selected * rowHeight + (rowHeight>>1)) - (lineHeight>>1), 20);
			
			switch (selected)
			{
				case 0:
					textRenderer.drawText(g, firstStat, host.screenWidth - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(firstStat)>>1) - host.metrics[2][38], listTop + (selected * rowHeight + (rowHeight>>1)) - (lineHeight>>1), 20);
				break;
	
				case 1:
					textRenderer.drawText(g, host.statH + "", host.screenWidth - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(host.statH + "")>>1) - host.metrics[2][38], listTop + (selected * rowHeight + (rowHeight>>1)) - (lineHeight>>1), 20);
				break;
	
				case 2:
					textRenderer.drawText(g, host.timeLeft + "", host.screenWidth - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(host.timeLeft + "")>>1) - host.metrics[2][38], listTop + (selected * rowHeight + (rowHeight>>1)) - (lineHeight>>1), 20);
				break;
				
				case 3:
					// For type 9 the time text is not shifted left by host.metrics[2][38].
					textRenderer.drawText(g, host.times[0] + ":" + host.times[1], host.screenWidth + ((host.times[1] == host.times[0])?1:0) - (host.metrics[2][27]>>2) - (host.metrics[2][27]>>1) - (textRenderer.textWidth(host.times[0] + ":" + host.times[1])>>1) - ((type == 9) ? 0 : host.metrics[2][38]), listTop + (selected * rowHeight + (rowHeight>>1)) - (lineHeight>>1), 20);
				break;
			}	
			
			//detail text of the first row depends on the type
			int detailIndex = selected;
			if(selected == 0)
			{
				if(type == 8)
				{
					detailIndex = 5;
				}
				else if(type == 9)
				{
					detailIndex = 4;
				}
				else if(type == 10)
				{
					detailIndex = 6;
				}
			}
			drawDetailText(g, (byte)detailIndex, type);
						
			drawArrows(g);

			if(detailVisible)
			{
				// The header shows items[itemCount], the entry the constructor kept out of the
				// rows, and only while the detail box is shown.
				drawHeader(g, items[itemCount]);
			}
			
			return;
		}				
		else if(type == 4 || type == 19)
		{
			// The single selector row sits at 3/4 of the screen height, centred on the row: 320 px
			// tall with 27 px rows gives 160 - 13 + 80 = 227.
			int slideY = (host.screenHeight>>1) -  (rowHeight>>1) + (host.screenHeight>>2);
							
			int leftX2 = leftX + arrowWidth;
			
			if(selected == 0)
			{
				g.setColor(0xff0000);
			}
			else
			{
				g.setColor(0xff);
			}
			
			g.fillRect((centerX-((rightX - leftX + arrowWidth)>>1)) + 5, slideY - ((itemBoxHeight-4)>>1),
				(rightX - leftX + arrowWidth) - 10, itemBoxHeight-4);

			g.setClip(rightX, slideY - (halfBox),arrowWidth, itemBoxHeight);
			g.drawImage(host.sliderImage, rightX - arrowWidth, slideY - (halfBox), 20);		
			g.setClip(leftX, slideY - (halfBox),arrowWidth, itemBoxHeight);
			g.drawImage(host.sliderImage, leftX, slideY - (halfBox), 20);
			g.setClip(0, 0, host.screenWidth, host.screenHeight);
			
			textRenderer.drawText(g, items[selected], centerX - (textRenderer.textWidth(items[selected])>>1), slideY - (lineHeight>>1) - 1, 20);
			
			g.setColor(0x000000);
			g.drawLine(leftX2, slideY - (halfBox) + 4, rightX, slideY - (halfBox) + 4);
			g.drawLine(leftX2, slideY + (halfBox) - 4, rightX, slideY + (halfBox) - 4);
			g.drawLine(leftX2, slideY + (halfBox) - 2, rightX, slideY + (halfBox) - 2);
			g.drawLine(leftX2, slideY - (halfBox) + 2, rightX, slideY - (halfBox) + 2);
			g.setColor(0xbbb800);
			g.drawLine(leftX2, slideY + (halfBox) - 3, rightX, slideY + (halfBox) - 3);
			g.drawLine(leftX2, slideY - (halfBox) + 3, rightX, slideY - (halfBox) + 3);							
			
			drawOptionSelector(g, bannerHeight>>1);
			drawBackgroundStripes(g, 0, host.screenHeight>>2, bannerHeight>>1);
			
			drawArrows(g);

			return;
		}		
		
		if(type == 0)
		{
			// State 0 draws its title, items[itemCount], at 1/8 of the screen height.
			textRenderer.drawText(g, items[itemCount], centerX - (textRenderer.textWidth(items[itemCount])>>1), 
			(host.screenHeight>>3) - (lineHeight>>1),
			20);									
		}

			//draw items			
			for(int t = scrollPos; t < visibleRows+scrollPos; t++)
			{						
				int itemY = listTop + (t-scrollPos) * rowHeight;
				itemY += rowHeight>>1;										

				int leftX2 = leftX + arrowWidth;
				int widenX;
				int dropY;
				
				// The selected row is widened by a quarter of arrowWidth on each side, and its
				// text drops by a quarter line.
				if(selected == t)
				{
					g.setColor(0xcb0000);
					widenX = (arrowWidth>>2);
					dropY = (lineHeight>>2);
				}
				else
				{
					g.setColor(0x2d4700);
					widenX = 0;
					dropY = 0;
				}																				
				
				//locked entries
				if((type == 13 || type == 14) && t != (itemCount-1))
				{
					if(t > host.nextState)
					{
						g.setColor(0x6c765b);
					}
				}
				
				g.fillRect((centerX-((rightX - leftX + arrowWidth)>>1)) + 5 - (widenX), itemY - ((itemBoxHeight-4)>>1),
				(rightX - leftX + arrowWidth) - 10 + (widenX<<1), itemBoxHeight-4);					
				
				g.setClip(rightX + widenX, itemY - (halfBox),arrowWidth, itemBoxHeight);
				g.drawImage(host.sliderImage, rightX + widenX - arrowWidth, itemY - (halfBox), 20);		
				g.setClip(leftX - widenX, itemY - (halfBox),arrowWidth, itemBoxHeight);
				g.drawImage(host.sliderImage, leftX - widenX, itemY - (halfBox), 20);
				g.setClip(0, 0, host.screenWidth, host.screenHeight);
				
				String displayText = items[t];
				
				//txt
				switch (type)
				{
					// Type 2 rows 0 and 1 and type 1 row 3 append suffixes[1] when their flag is
					// on and suffixes[0] when off; type 1 row 4 appends the language index.
					case 2:
						if (t == 0)
						{
							if(Options.autoFire)
							{
								displayText += host.suffixes[1];
							}
							else
							{
								displayText += host.suffixes[0];
							}
						}
						
						if (t == 1)
						{
							if(Options.vibrateOn)
							{
								displayText += host.suffixes[1];
							}
							else
							{
								displayText += host.suffixes[0];
							}
						}
						break;
					case 1:
						if (t == 3)
						{
							if(Options.vibrateOn)
							{
								displayText += host.suffixes[1];
							}
							else
							{
								displayText += host.suffixes[0];
							}
						}
						
						if (t == 4)
						{
							displayText += (Options.langIndex);
						}
						break;
				}					
				
				textRenderer.drawText(g, displayText, centerX - (textRenderer.textWidth(displayText)>>1), itemY - (lineHeight>>1) + dropY - 1, 20);															
										
				//border
				g.setColor(0x000000);
				g.drawLine(leftX2 - widenX, itemY - (halfBox) + 4, rightX + (widenX<<1), itemY - (halfBox) + 4);
				g.drawLine(leftX2 - widenX, itemY + (halfBox) - 4, rightX + (widenX<<1), itemY + (halfBox) - 4);
				
				g.drawLine(leftX2 - widenX, itemY + (halfBox) - 2, rightX + (widenX<<1), itemY + (halfBox) - 2);
				g.drawLine(leftX2 - widenX, itemY - (halfBox) + 2, rightX + (widenX<<1), itemY - (halfBox) + 2);
				
				g.setColor(0xbbb800);
				g.drawLine(leftX2 - widenX, itemY + (halfBox) - 3, rightX + (widenX<<1), itemY + (halfBox) - 3);
				g.drawLine(leftX2 - widenX, itemY - (halfBox) + 3, rightX + (widenX<<1), itemY - (halfBox) + 3);								
			}
			
			//scroll indicators
			g.setColor(0xffffff);
			
			//more items below
			if ((visibleRows+scrollPos) < (itemCount))
			{						
				// The down indicator clips to the bottom half of sliderThumb, just below the last
				// row; the up indicator below shows the top half just above listTop.
				g.setClip(centerX - (host.sliderThumb.getWidth()>>1), listTop + (rowHeight * (visibleRows-1)) + rowHeight, host.sliderThumb.getWidth(), host.sliderThumb.getHeight()>>1);
				g.drawImage(host.sliderThumb, centerX - (host.sliderThumb.getWidth()>>1), 
				listTop + (rowHeight * (visibleRows-1)) + rowHeight - (host.sliderThumb.getHeight()>>1), 20);
			}
			
			//more items above
			if (scrollPos > 0)
			{
				g.setClip(centerX - (host.sliderThumb.getWidth()>>1), listTop - (host.sliderThumb.getHeight()>>1), host.sliderThumb.getWidth(), host.sliderThumb.getHeight()>>1);
				g.drawImage(host.sliderThumb, centerX - (host.sliderThumb.getWidth()>>1), 
				listTop - (host.sliderThumb.getHeight()>>1), 20);																
			}											
			
			drawArrows(g);
			if(type == 5)
			{
				// The picker's detail text follows the selected row, offset by 7 inside
				// drawDetailText.
				drawDetailText(g, (byte)selected,type);
			}
	}		

	
}
