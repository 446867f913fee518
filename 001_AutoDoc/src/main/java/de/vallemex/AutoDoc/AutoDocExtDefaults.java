/*
 * Holds the comment syntax for one or more file extensions: block begin and end markers, border
 * characters, the quote character and a language name. An instance is built either field by field
 * or from one comma-separated definition line, whose fields fill Ext, BlockBegin, BlockEnd,
 * BorderChars, QuoteChar and ProgLanguage in that order. AutoDocFileExtInfo reads these values to
 * build its per-extension lookup list. It splits Ext on commas there, so one instance can stand
 * for several extensions.
 */
package de.vallemex.AutoDoc;

/***************************************************************************/
/**
 * Class for storage of file extension properties.
 ***************************************************************************/
public class AutoDocExtDefaults
{
   /************************************************************************/
   /** Name of file extension (one or more).               **/
   private String   Ext = "",
   /** Block begin comment characters.                     **/
                    BlockBegin = "",
   /** Block end comment characters.                       **/
                    BlockEnd = "",
   /** Characters used to draw border in comment block.    **/
                    BorderChars = "",
                    QuoteChar = "\"",
                    ProgLanguage = "";

   /************************************************************************/
   /* Constructor.
    */
   /************************************************************************/
   public AutoDocExtDefaults(String Ext,
                             String BlockBegin,
                             String BlockEnd,
                             String BorderChars,
                             String QuoteChar,
                             String ProgLanguage)
   {
      // Stores the values as given, with no trimming or splitting; AutoDocFileExtInfo uses this
      // form to make one entry per single extension.
      this.Ext = Ext;
      this.BlockBegin = BlockBegin;
      this.BlockEnd = BlockEnd;
      this.BorderChars = BorderChars;
      this.QuoteChar = QuoteChar;
      this.ProgLanguage = ProgLanguage;
   }

   /************************************************************************/
   /* Constructor.
    */
   /************************************************************************/
   public AutoDocExtDefaults(String sLine)
   {
      // Fields are taken by position from the split line and trimmed. Any field the line does not
      // reach keeps its initializer, so QuoteChar stays a double quote and the rest stay empty;
      // for example, a line with three fields sets only Ext, BlockBegin and BlockEnd.
      String [] saEntry = AutoDocStringUtils.splitQuoted(sLine, ',');
      if (saEntry.length > 0)
      {
         Ext = saEntry[0].trim();
      }
      if (saEntry.length > 1)
      {
         BlockBegin = saEntry[1].trim();
      }
      if (saEntry.length > 2)
      {
         BlockEnd = saEntry[2].trim();
      }
      if (saEntry.length > 3)
      {
         BorderChars = saEntry[3].trim();
      }
      if (saEntry.length > 4)
      {
         QuoteChar = saEntry[4].trim();
      }
      if (saEntry.length > 5)
      {
         ProgLanguage = saEntry[5].trim();
      }
   }

   /************************************************************************/
   /* Constructor.
    */
   /************************************************************************/
   public AutoDocExtDefaults(String sLine, String sProgLang)
   {
      // The given language is set first so that it acts as the fallback; a sixth field in the line
      // overrides it.
      ProgLanguage = sProgLang;
      // Parses by position like the one-argument constructor: a line of four fields leaves
      // QuoteChar as a double quote and ProgLanguage as sProgLang.
      String [] saEntry = AutoDocStringUtils.splitQuoted(sLine, ',');
      if (saEntry.length > 0)
      {
         Ext = saEntry[0].trim();
      }
      if (saEntry.length > 1)
      {
         BlockBegin = saEntry[1].trim();
      }
      if (saEntry.length > 2)
      {
         BlockEnd = saEntry[2].trim();
      }
      if (saEntry.length > 3)
      {
         BorderChars = saEntry[3].trim();
      }
      if (saEntry.length > 4)
      {
         QuoteChar = saEntry[4].trim();
      }
      if (saEntry.length > 5)
      {
         ProgLanguage = saEntry[5].trim();
      }
   }

   /************************************************************************/
   /* getExt
    ************************************************************************/
   public String getExt()
   {
      // Returns the raw text, which may hold several comma-separated extensions;
      // AutoDocFileExtInfo lower-cases and splits it before comparing.
      return this.Ext;
   }

   /************************************************************************/
   /* setExt
    ************************************************************************/
   public void setExt(String sExt)
   {
      this.Ext = sExt;
   }

   /************************************************************************/
   /* getBlockBegin
    ************************************************************************/
   public String getBlockBegin()
   {
      return this.BlockBegin;
   }

   /************************************************************************/
   /* getBlockEnd
    ************************************************************************/
   public String getBlockEnd()
   {
      return this.BlockEnd;
   }

   /************************************************************************/
   /* getBorderChars
    ************************************************************************/
   public String getBorderChars()
   {
      return this.BorderChars;
   }

   /************************************************************************/
   /* getQuoteChar
    ************************************************************************/
   public String getQuoteChar()
   {
      return this.QuoteChar;
   }

   /************************************************************************/
   /* getProgLanguage
    ************************************************************************/
   public String getProgLanguage()
   {
      return this.ProgLanguage;
   }

   /************************************************************************/
   /* setProgLanguage
    ************************************************************************/
   public void setProgLanguage(String sProgLang)
   {
      ProgLanguage = sProgLang;
   }

   /************************************************************************/
   /**
    * toString
    ************************************************************************/
   public String toString()
   {
      // Prints every field in brackets in declaration order so that empty fields stay visible; the
      // one-argument constructor given the line java yields [java][][]["][].
      String sReturn =
         "["+ Ext +"]["+
          BlockBegin +"]["+
          BlockEnd +"]["+
          BorderChars +"]["+
          QuoteChar +"]["+
          ProgLanguage +"]";
      return sReturn;
   }
}
