/*
 * Wraps text to a pixel width, groups the lines into pages and draws them typewriter-style,
 * revealing one more character on each drawPage call. Layout happens on the first drawPage after
 * reset, so the text argument is ignored while pages are cached and reset must come before new
 * text. Callers step through pages with isPageDone, finishPage and nextPage, and drawScrolling
 * reuses drawPage to move text upward through a clipped box, all over shared static state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PagedText
{
			/**
			 * Cached layout, one array of lines per page; null means layout is due on the next
			 * drawPage.
			 */
			private static String[][] pages;
		  private static byte pageIndex;
		
		  private static byte lineIndex;
		
		  /**
		   * Characters of the current line shown so far; a 3-character line takes four calls, at
		   * offsets 0 to 3, before lineIndex moves on.
		   */
		  private static int charOffset;
		
		  private static boolean finishOnLayout;
		
		  public static int scrollY = 0;
		
		  public static int speakerCode; 
		  
		  public static int scrollPasses ;
		  
		  public static boolean dialogChained;
		
		
		  public static void drawPage(Graphics graphics, String text, int color, int x, int y, int width, int height)
		  {
		    if (pages == null) {
		      layoutPages(text, width, height);
		    }
		    graphics.setFont(GameScreen.font);
		    graphics.setColor(color);
		
		    // Lines above lineIndex are drawn whole; the current line is drawn only up to
		    // charOffset, which grows by one character per call.
		    for (int row = 0; row < pages[pageIndex].length; row++)
		    {
		      if (row >= lineIndex)
		        continue;
		      graphics.drawString(pages[pageIndex][row], x, y + GameScreen.fontHeight * row, 20);
		    }
		
		    // Once lineIndex reaches the page length nothing changes until nextPage, and
		    // isPageDone reports true.
		    if (lineIndex < pages[pageIndex].length)
		    {
		      if (charOffset > 0) {
		        graphics.drawSubstring(pages[pageIndex][lineIndex], 0, charOffset, 
		          x, y + GameScreen.fontHeight * lineIndex, 20);
		      }
		      if (charOffset < pages[pageIndex][lineIndex].length())
		      {
		        charOffset += 1;
		      }
		      else
		      {
		        charOffset = 0;
		        // A line index past the last line means the page is done. As a byte, lineIndex
		        // caps a page at 127 lines.
		        lineIndex++;
		      }
		    }
		  }
		
		  private static void layoutPages(String text, int width, int height)
		  {
		    String[] lines = wrapText(text, GameScreen.font, width);
		    // Lines per page is the height in whole font lines, so 60 over 12 gives 5; it must be
		    // at least 1 because splitPages uses it as a modulus.
		    pages = splitPages(lines, height / GameScreen.fontHeight);
		    pageIndex = 0;
		    lineIndex = 0;
		    charOffset = 0;
		    if (finishOnLayout)
		    {
		      finishPage();
		    }
		    finishOnLayout = false;
		  }
		
		  public static void finishPage()
		  {
		    lineIndex = ((byte)pages[pageIndex].length);
		  }
		
		  public static boolean isPageDone() {
		    return lineIndex >= pages[pageIndex].length;
		  }
		
		  public static boolean nextPage()
		  {
		    // On the last page this returns false and leaves the reveal state unchanged.
		    if (pageIndex < pages.length - 1) {
		      pageIndex++;
		      charOffset = 0;
		      lineIndex = 0;
		      return true;
		    }
		    return false;
		  }
		
		  public static void reset(boolean immediate)
		  {
		    pages = null;
		    finishOnLayout = immediate;
		  }
		
		  private static String[][] splitPages(String[] lines, int linesPerPage)
		  {
		    int linesOnPage = 0;
		    int count = 0;
		    for (int idx = 0; idx < lines.length; idx++)
		    {
		      if (lines[idx].equals("下一页"))
		      {
		        // A page marker closes a page only when that page has lines, so consecutive
		        // markers create no empty page.
		        if (linesOnPage == 0)
					continue;
				
		      }
		      else
		      {
		        linesOnPage++;
		        // A page also closes after linesPerPage lines or at the last line; with 3 per
		        // page, 7 lines make pages of 3, 3 and 1.
		        if ((linesOnPage % linesPerPage != 0) && (idx != lines.length - 1))
					continue;
				
		      }
		      count++;
		      linesOnPage = 0;
		    }
		
		    if (count == 0) { count = 1;}
		    Vector pageLines = new Vector();
		    String[][] result = new String[count][];
		
		    count = 0;
		    linesOnPage = 0;
		    for (int idx = 0; idx < lines.length; idx++)
		    {
		      if (lines[idx].equals("下一页"))
		      {
		        if (linesOnPage == 0)
					continue;
				
		      }
		      else
		      {
		        linesOnPage++;
		        pageLines.addElement(lines[idx]);
		        if ((linesOnPage % linesPerPage != 0) && (idx != lines.length - 1))
					continue;
				
		      }
		      result[count] = new String[pageLines.size()];
		      pageLines.copyInto(result[count]);
		      pageLines.removeAllElements();
		      count++;
		      linesOnPage = 0;
		    }
		
		    System.gc();
		    return result;
		  }
		
		  public static int getSpeakerCode()
		  {
		    return speakerCode;
		  }
		  

/**
 * Control characters set speakerCode, tabs expand, form feeds emit the page marker, and other
 * characters wrap by pixel width. Returns null for null text.
 */
private static String[] wrapText(String text, Font font, int maxWidth) {
		if (text == null) {
			return null;
		}
		
		// Width is floored at the width of '哈' so a line can hold at least that glyph.
		if (maxWidth < font.charWidth('哈')) {
			maxWidth = font.charWidth('哈');
		}
		

		String[] result = null;
		Vector lines = new Vector();
		int pos = 0;
		int lineWidth = 0;
		// pos indexes the remaining text; each closed line is cut off its front, and pos and
		// lineWidth go back to 0.
		while (text.length() > pos) {
			char ch = text.charAt(pos);
			// A space clears dialogChained and a speaker control character sets it, so whichever
			// comes later in the text decides its final value.
			if (ch == ' ') {
				dialogChained = false;
				System.out.println("为假");

			}
			switch (ch) {
			// control characters select a speaker code
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 11:
			case 15:
			case 17:
			case 14:
				// Only the control character is taken out; pos then points at the next character,
				// which the next pass measures.
				text = text.substring(0, pos) + text.substring(pos + 1);
				if (ch == '\001')
					speakerCode = 1;
				if (ch == '\002')
					speakerCode = 2;
				if (ch == '\003')
					speakerCode = 3;
				if (ch == '\004')
					speakerCode = 4;
				if (ch == '\005')
					speakerCode = 5;
				if (ch == '\006')
					speakerCode = 6;
				if (ch == '\007')
					speakerCode = 7;
				if (ch == '\013')
					speakerCode = 13;
				if (ch == '\017')
					speakerCode = 17;
				if (ch == '\021')
					speakerCode = 21;
				if (ch == '\016')
					speakerCode = 16;
				if (lineWidth + font.charWidth(ch) > maxWidth) {
					lines.addElement(text.substring(0, pos));

					text = text.substring(pos);
					lineWidth = 0;
					pos = 0;
				} else {
					lineWidth += font.charWidth(ch);
				}
				System.out.println("走这了吗？");
				dialogChained = true;
				continue;
			case '\b':
				StringBuffer buffer = new StringBuffer(text);
				buffer.deleteCharAt(pos);
				text = buffer.toString();
				continue;
			case '\t':
				buffer = new StringBuffer(text);
				buffer.deleteCharAt(pos);
				buffer.insert(pos, "　　");
				text = buffer.toString();
				continue;
			case '\n':
				lines.addElement(text.substring(0, pos));

				text = text.substring(pos + 1);

				lineWidth = 0;
				pos = 0;
				continue;
			case '\f':
				buffer = new StringBuffer(text);
				buffer.deleteCharAt(pos);
				text = buffer.toString();
				// The text before the form feed closes its line ahead of the marker.
				if (pos > 0) {
					lines.addElement(text.substring(0, pos));
					text = text.substring(pos);
					lineWidth = 0;
					pos = 0;
				}
				lines.addElement("下一页");
				continue;
			case '\r':
				buffer = new StringBuffer(text);
				buffer.deleteCharAt(pos);
				text = buffer.toString();
				continue;
			default:
				// A character that does not fit closes the line before it and is measured again at
				// the start of the next: at maxWidth 24 with 12-pixel glyphs, "abc" yields "ab"
				// and leaves "c".
				if (lineWidth + font.charWidth(ch) > maxWidth) {

					lines.addElement(text.substring(0, pos));

					text = text.substring(pos);
					lineWidth = 0;
					pos = 0;
				} else {

					lineWidth += font.charWidth(ch);
					pos++;
				}
				
			}
		}
		

		// Whatever remains becomes the last line, even when empty, so a non-null text always
		// yields at least one element.
		lines.addElement(text);
		result = new String[lines.size()];
		lines.copyInto(result);

		return result;
	}
		
		  
		  //滚动
		  
		  public static void drawScrolling(Graphics graphics, String text, int x, int y, int width, int height, int color, int speed, int stopAfterPasses )
		  {
			  
			  // -1 moves scrollPasses away from it, so the text scrolls on every call.
			  if(stopAfterPasses == -1) 
			  {
				  scrollPasses = 999;
			  }
			  
			  // A scroll stops once scrollPasses equals stopAfterPasses; each pass off the top adds one.
			  if(scrollPasses == stopAfterPasses ) return;
			  graphics.setClip(x, y, width, height);
			  // The drawn offset is scrollY / speed, so with speed 3 the text rises one pixel
			  // every third call.
			  scrollY--;
			  // The layout height counts lines as characters over width / fontHeight, plus one: 45
			  // characters at width 120 and font height 12 give 5 lines, 60 pixels; it matters
			  // only when drawPage lays out.
			  drawPage(graphics, text, color, x, y + height + scrollY / speed, width, ((text.length()/(width/GameScreen.fontHeight)) + 1) * GameScreen.fontHeight); 
			  // A pass ends when the bottom of the revealed lines rises above the box top; scrollY
			  // then returns to 0, which isScrollIdle reports.
			  if (y + height+ scrollY / speed + lineIndex * GameScreen.fontHeight < y ) {
			       scrollY = 0;
				   scrollPasses += 1;
			  }
			 
		  }	 
		  
		  
		   public static void resetAll() {
			   reset(false);
			   scrollY = 0;
			   scrollPasses = 0;
			   
		}
		  
		  
		  public static  boolean isDialogChained() {
			  
			  return dialogChained;
			  
		 }
		  
		  public static  boolean isScrollIdle() {
			  if(scrollY ==0 )return true ;
			  return false;
			 
		  }
		  
	
}
