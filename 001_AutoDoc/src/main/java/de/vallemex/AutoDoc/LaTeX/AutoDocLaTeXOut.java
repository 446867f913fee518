package de.vallemex.AutoDoc.LaTeX;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocFile;
import de.vallemex.AutoDoc.AutoDocListItem;
import de.vallemex.AutoDoc.AutoDocOutput;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.FileUtils;
import de.vallemex.AutoDoc.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Abstract base for the LaTeX outputs: like the single HTML layout, the whole documentation
 * goes into one document, which is written in postprocessOutput.<br>
 * The markup that this class writes is built with markup() and so kept apart from the text of
 * the sources; only when the document is assembled are the special characters of that text
 * escaped (escapeLaTeX).
 */
public abstract class AutoDocLaTeXOut extends AutoDocOutput {

  /* =========================== Protected members =========================== */

  /**
   * The template string for the whole document, set by the derived classes
   */
  protected String OutputTemplateStr = "";

  /**
   * Contents of the header insertion file.
   */
  protected String HeadInsFileStr = "";

  /**
   * Contents of the footer insertion file.
   */
  protected String FootInsFileStr = "";

  /**
   * Name of the document written into the output directory
   */
  protected String sDocFileName = "Autodoc.tex";

  /**
   * The collected outputs of the documented files, in output order
   */
  protected ArrayList vFileParts = new ArrayList();

  /**
   * The bibliography part of the document (empty if there are no entries)
   */
  protected String sBibPart = "";

  /**
   * The function and variable index part of the document (empty if there is no entry)
   */
  protected String sFuncIndexPart = "";

  /**
   * The LaTeX special characters; markup() replaces each by the marker at the same index.
   * Brackets count as well: after \\ or \item, LaTeX reads them as an optional argument.
   */
  protected static final String SpecialChars = "\\{}#$%&_~^[]";

  /**
   * First of the marker characters (private use area) that stand for markup characters
   */
  protected static final char MarkerBase = '\uE000';

  /* =========================== Constructors =========================== */

  /**
   * Creates AutoDocLaTeXOut
   *
   * @param Document the document object to use
   * @param mySettings the settings to use
   */
  protected AutoDocLaTeXOut( AutoDocDocument Document, AutoDocSettings mySettings )
  {
    // The header and footer insertion files go into the template as they are and are never
    // escaped, so they may hold raw LaTeX.
    super( Document, mySettings );
    this.HeadInsFileStr = ascFileToString( mySettings.getHeaderInsFile() );
    this.FootInsFileStr = ascFileToString( mySettings.getFootInsFile() );
    // Names of the bibliography and index parts, used as prefixes of their anchors
    this.sRefFileName = "Autodoc_Ref";
    this.sFuncIndexFileName = "Autodoc_Func";
  }

  /* ======================= Markup and escaping ========================= */

  /**
   * Marks a string as LaTeX markup: its special characters are kept as they are when the
   * document is assembled.
   *
   * @param s the markup
   *
   * @return the markup with marker characters in place of the special characters
   */
  protected static String markup( String s )
  {
    // Each special character becomes the marker at its index in SpecialChars. For example,
    // markup("\\textbf{") yields U+E000 "textbf" U+E001, and escapeLaTeX turns that back into
    // "\textbf{". Source text must not hold U+E000 to U+E00B itself, because escapeLaTeX cannot
    // tell such characters from markers.
    StringBuffer sb = new StringBuffer();
    for ( int i=0; i<s.length(); i++ )
    {
      char c = s.charAt(i);
      int iSpecial = SpecialChars.indexOf(c);
      if ( iSpecial >= 0 )
        sb.append( (char)(MarkerBase+iSpecial) );
      else
        sb.append( c );
    }
    return( sb.toString() );
  }

  /**
   * Escapes the LaTeX special characters of the text and turns the markers of markup() back
   * into the characters they stand for.
   *
   * @param s text with markup
   *
   * @return the text ready for LaTeX
   */
  public static String escapeLaTeX( String s )
  {
    // Backslash, tilde and caret need text commands, because \\, \~ and \^ mean a line break and
    // accents. Brackets are wrapped in braces so they cannot open an optional argument. The
    // characters #, $, %, &, _, { and } just get a backslash. For example, "x_1 [a]" becomes "x\_1
    // {[}a{]}".
    StringBuffer sb = new StringBuffer();
    for ( int i=0; i<s.length(); i++ )
    {
      char c = s.charAt(i);
      // Markers are decoded first and written raw; every later branch handles source text.
      if ( (c >= MarkerBase) && (c < MarkerBase+SpecialChars.length()) )
        sb.append( SpecialChars.charAt(c-MarkerBase) );
      else if ( c == '\\' )
        sb.append( "\\textbackslash{}" );
      else if ( c == '~' )
        sb.append( "\\textasciitilde{}" );
      else if ( c == '^' )
        sb.append( "\\textasciicircum{}" );
      else if ( (c == '[') || (c == ']') )
        sb.append( '{' ).append( c ).append( '}' );
      else if ( SpecialChars.indexOf(c) >= 0 )
        sb.append( '\\' ).append( c );
      else
        sb.append( c );
    }
    return( sb.toString() );
  }

  /**
   * Turns a link label into a name that hyperref takes as anchor
   *
   * @param sName the link label
   *
   * @return the anchor name
   */
  protected String toAnchorName( String sName )
  {
    // Every character but letters, digits and dots becomes "-", so "util.h_helper()" gives
    // "util.h-helper--". Links and anchors both pass through here, so they meet as long as their
    // labels are equal.
    return( sName.replaceAll("[^A-Za-z0-9.]", "-") );
  }

  /**
   * Generates a table header row in bold from the given message texts
   *
   * @param saKeys the message keys of the column labels
   *
   * @return the opening of the table with its header row
   */
  protected String createTableHead( String[] saKeys )
  {
    String sHead = processTableBegin( saKeys.length );
    for ( int i=0; i<saKeys.length; i++ )
    {
      if ( i > 0 )
        sHead += markup(" & ");
      // The column labels are message texts, not markup, so their special characters are escaped
      // like source text.
      sHead += markup("\\textbf{")+this.mySettings.getMsgHandler().getTexts().getMessageText(saKeys[i])+markup("}");
    }
    return( sHead+markup(" \\\\ \\hline")+SysNewLine );
  }

  /**
   * Generates the opening of a table with the given number of columns of equal width
   *
   * @param iNumCols number of columns
   *
   * @return the opening of the table
   */
  protected String processTableBegin( int iNumCols )
  {
    // The integer division comes first: 3 columns give 90/3=30, so p{0.3\linewidth}, and 4 columns
    // give 22, so 0.22. The columns never fill more than 90% of the line. Math.max keeps 0 columns
    // from dividing by zero.
    String sCol = "p{"+(90/Math.max(iNumCols,1))/100.0+"\\linewidth}";
    return( SysNewLine+markup("\\begin{longtable}{"+AutoDocStringUtils.repeat(sCol, iNumCols)+"}")+SysNewLine );
  }

  /**
   * Writes one table cell, with the column separator before every cell but the first
   *
   * @param psOut the print stream to write to
   * @param sText the contents of the cell
   * @param iIndex index of the cell within the row
   */
  protected void processCell( PrintStream psOut, String sText, int iIndex )
  {
    psOut.print( (iIndex > 0 ? markup(" & ") : "")+sText );
  }

  /* ======================= Implementation methods ========================= */

  public String convertCode( String s, boolean bPreserve )
  {
    int iCr = s.indexOf("\n");
    // A single line without bPreserve becomes inline typewriter text; anything else becomes a
    // block.
    if ( !bPreserve && (iCr < 0) )
      return( markup("\\texttt{")+s.trim()+markup("}") );
    /* Code block: one line of typewriter text per source line, leading blanks kept */
    String sCode = bPreserve ? s.trim() : s.replaceFirst("\\s*\\n","");
    // Carriage returns are dropped so that CRLF sources split into the same lines as LF ones.
    String[] saLines = AutoDocStringUtils.replaceAll(sCode, "\r", "").split("\n");
    String sReturn = SysNewLine+markup("\\begin{flushleft}\\ttfamily")+SysNewLine;
    for ( int i=0; i<saLines.length; i++ )
    {
      String sLine = saLines[i];
      // Leading whitespace counts one per character, tabs included; "    x = 1;" gives 4.
      int iIndent = sLine.length()-sLine.replaceFirst("^\\s+","").length();
      // LaTeX merges plain blanks, so each indent blank is written as a control space "\ ". The
      // \mbox{} gives the line content, so the indent survives at the line start and an empty
      // source line can still end with \\ without a LaTeX error.
      sReturn += markup("\\mbox{}"+AutoDocStringUtils.repeat("\\ ", iIndent))+sLine.trim()+markup("\\\\")+SysNewLine;
    }
    return( sReturn+markup("\\end{flushleft}")+SysNewLine );
  }

  public String convertBold( String s )
  {
    return( markup("\\textbf{")+s+markup("}") );
  }

  public String convertItalic( String s )
  {
    return( markup("\\textit{")+s+markup("}") );
  }

  public String convertEmphasized( String s )
  {
    return( markup("\\emph{")+s+markup("}") );
  }

  public String convertTrueType( String s )
  {
    return( markup("\\texttt{")+s+markup("}") );
  }

  public String convertStrikeThrough( String s )
  {
    return( markup("\\sout{")+s+markup("}") );
  }

  public String convertUnderline( String s )
  {
    return( markup("\\uline{")+s+markup("}") );
  }

  public String convertNewLine()
  {
    // \\ would end the row inside a table cell
    return( markup("\\leavevmode\\newline ") );
  }

  public String convertSingleQuote()
  {
    return( markup("\\textquotesingle{}") );
  }

  public String convertDoubleQuote()
  {
    return( markup("\\textquotedbl{}") );
  }

  public String getDoubleQuote()
  {
    return( convertDoubleQuote() );
  }

  public String convertImage( String sImgFileName, String sOrientation )
  {
    // The image keeps its natural size, and is shrunk to the line width only when it is wider
    return( markup("{\\sbox0{\\includegraphics{"+sImgFileName+"}}\\ifdim\\wd0>\\linewidth\\resizebox{\\linewidth}{!}{\\usebox0}\\else\\usebox0\\fi}") );
  }

  public String convertLinkToStringInternal( String sLink, String sLabel, boolean bURL )
  {
    // Only the target becomes an anchor name; the label stays text and is escaped later.
    return( markup("\\hyperlink{"+toAnchorName(sLink)+"}{")+sLabel+markup("}") );
  }

  public String convertLinkToStringNavigation( String sLink, String sLabel, boolean bURL )
  {
    return( convertLinkToStringInternal( sLink, sLabel, bURL ) );
  }

  public String convertLinkToStringExternal( String sLink, String sLabel, boolean bURL )
  {
    // A local file name becomes a file URL, as the HTML outputs do
    if ( bURL && (sLink.indexOf("://") < 0) && !sLink.startsWith("mailto:") )
      sLink = new File(sLink).toURI().toString();
    // hyperref takes # and % in a URL escaped, all else as it is
    String sURL = AutoDocStringUtils.replaceAll( AutoDocStringUtils.replaceAll(sLink, "%", "\\%"), "#", "\\#" );
    // The whole URL goes through markup(), so its underscores, tildes and the added \# and \%
    // reach \href unescaped; "a#b%c" is written as "a\#b\%c".
    return( markup("\\href{"+sURL+"}{")+sLabel+markup("}") );
  }

  public String generateLinkAnchor( String sName )
  {
    // The target has empty text, so it adds nothing visible.
    return( markup("\\hypertarget{"+toAnchorName(sName)+"}{}") );
  }

  public String generateSectionLinkLabel( String sOutFileName, String sSectionName )
  {
    return( sOutFileName+"_"+sSectionName );
  }

  /**
   * Builds a link label: all parts are in one document, so the output name is a prefix.
   */
  public String createXRefLabel( String sOutfile, String sMarker )
  {
    // In one document a link label and its anchor are the same string, whether local or not.
    return( createXRefAnchor( sOutfile, sMarker ) );
  }

  public String createXRefLabelLocal( String sOutfile, String sMarker )
  {
    return( createXRefAnchor( sOutfile, sMarker ) );
  }

  public String createXRefAnchor( String sOutfile, String sMarker )
  {
    // For example, ("Autodoc_0.tex", "add") gives "Autodoc_0.tex_add"; an empty marker links to
    // the part itself.
    if ( !sMarker.equals("") )
      return( sOutfile+"_"+sMarker );
    return( sOutfile );
  }

  public String convertParagraphs( String s )
  {
    // A blank line is a paragraph in LaTeX: just unify the blank lines
    String sTmp = AutoDocStringUtils.replaceAll( s, SysNewLine, "\n" );
    // Blanks around two line breaks in a row are removed, leaving just "\n\n": "a \n \n b" gives
    // "a\n\nb". SysNewLine is mapped to "\n" before, so the pattern sees one kind of line end, and
    // back afterwards.
    String sResult = sTmp.replaceAll("[ \\t\\x0B\\f\\r]*\\n[ \\t\\x0B\\f\\r]*\\n[ \\t\\x0B\\f\\r]*", "\n\n");
    return( AutoDocStringUtils.replaceAll( sResult, "\n", SysNewLine ) );
  }

  public String convertItemList( ArrayList vItems )
  {
    String sReturn = "";
    String sOpenEnv = "";
    for ( int i=0; i<vItems.size(); i++ )
    {
      AutoDocListItem curItem = (AutoDocListItem)vItems.get(i);
      // Type 0 is plain text outside any list, type 1 a numbered list with the item's own marker,
      // and anything else a bullet list.
      String sEnv = curItem.iItemType == 0 ? "" : (curItem.iItemType == 1 ? "enumerate" : "itemize");
      // An environment is closed and opened only when the type changes, so neighbouring items of
      // one type share one list.
      if ( !sEnv.equals(sOpenEnv) )
      {
        if ( !sOpenEnv.equals("") )
          sReturn += markup("\\end{"+sOpenEnv+"}")+SysNewLine;
        if ( !sEnv.equals("") )
          sReturn += markup("\\begin{"+sEnv+"}")+SysNewLine;
        sOpenEnv = sEnv;
      }
      // For type 1, "\item[" and ".]" are markup, so the brackets form LaTeX's optional label. A
      // bracket inside sMarker is text and gets braced, so it cannot close that label early.
      if ( curItem.iItemType == 0 )
        sReturn += curItem.sValue+SysNewLine;
      else if ( curItem.iItemType == 1 )
        sReturn += markup("\\item[")+curItem.sMarker+markup(".] ")+curItem.sValue+SysNewLine;
      else
        sReturn += markup("\\item ")+curItem.sValue+SysNewLine;
    }
    // The list still open after the last item is closed here; an empty vItems gives "".
    if ( !sOpenEnv.equals("") )
      sReturn += markup("\\end{"+sOpenEnv+"}")+SysNewLine;
    return( sReturn );
  }

  /**
   * Collects the output of one documented file; the document is written in postprocessOutput
   */
  public void outputFile( byte baRes[], String sFullOutFil, String sOrgFile ) throws FileNotFoundException, IOException
  {
    // Nothing is written per source file; the parts are joined in postprocessOutput in the order
    // they arrive. The bytes are decoded with the platform charset.
    this.vFileParts.add( new String(baRes) );
  }

  public String generateOutputFileName( int iIndex )
  {
    // These names only serve as prefixes of link labels, since no file of that name is written.
    return( "Autodoc_"+iIndex+".tex" );
  }

  public void processFileHeading( PrintStream psOut, String sOutFil, String sOrgFile, String sFileType )
  {
    // Every file part starts on a new page, with its anchor placed before the heading.
    psOut.println( markup("\\clearpage") );
    psOut.println( generateLinkAnchor( sOutFil ) );
    // There is no section heading when the file name or type is empty.
    if ( !sOrgFile.equals("") && !sFileType.equals("") )
      psOut.println( markup("\\section{")+sFileType+": "+sOrgFile+markup("}") );
  }

  public void processOverview( PrintStream psOut, String sOutFil, int[] iaNumLevel )
  {
    String[] saKeys = { "MSG_OUTLABEL_GENERALINFO", "MSG_OUTLABEL_STRUCTURE", "MSG_OUTLABEL_FUNCTIONS" };
    psOut.println( markup("\\subsubsection*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_OVERVIEW")+markup("}") );
    psOut.println( markup("\\begin{itemize}") );
    for ( int i=0; i<saKeys.length; i++ )
    {
      // iaNumLevel needs at least three entries, and a part with count 0 gets no link. The targets
      // "_sec1" to "_sec3" are the anchors written by processFileInfoHeading,
      // processStructureHeader and processFuncSectionHeader.
      if ( iaNumLevel[i] > 0 )
        psOut.println( markup("\\item ")+convertLinkToStringInternal( sOutFil+"_sec"+(i+1), this.mySettings.getMsgHandler().getTexts().getMessageText(saKeys[i]), false ) );
    }
    psOut.println( markup("\\end{itemize}") );
  }

  public void processOverviewHeading( PrintStream psOut )
  {
    psOut.println( markup("\\section*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_OVERVIEW")+markup("}") );
    // The table opened here stays open for the entries and is closed by processOverviewEnd.
    psOut.print( processTableBegin(2) );
  }

  public void processOverviewEntry( PrintStream psOut, String sLink, String sDescription )
  {
    psOut.println( sLink+markup(" & ")+sDescription+markup(" \\\\") );
  }

  public void processOverviewEnd( PrintStream psOut )
  {
    processSummaryTableEnd( psOut );
  }

  public void processStructureHeader( PrintStream psOut, String sTitle, String sTagName, String sRootLabel, String sRootFilnam, String sRootDescription )
  {
    psOut.println( generateLinkAnchor(sTagName+"_sec2") );
    psOut.println( markup("\\subsection{")+sTitle+markup("}") );
    psOut.println( markup("\\subsubsection*{")+sRootLabel+": "+sRootFilnam+markup("}") );
    psOut.println( processParam(sRootDescription,true,false) );
    psOut.println();
  }

  public void processStructDetailHead( PrintStream psOut, String curLabel, String sShort, String sDescription )
  {
    psOut.println( markup("\\paragraph{")+curLabel+": "+sShort+markup("}") );
    psOut.println( processParam(sDescription,true,false) );
    psOut.println();
  }

  public void processStructDetailBegin( PrintStream psOut )
  {
    psOut.println();
  }

  public void processStructDetailEnd( PrintStream psOut )
  {
    psOut.println();
  }

  public void processStructureDetailsHeading( PrintStream psOut )
  {
    psOut.println( markup("\\subsubsection*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_STRUCTUREDETAIL")+markup("}") );
  }

  public void processParamTableBegin( PrintStream psOut, int iNumPara )
  {
    psOut.print( processTableBegin(iNumPara) );
  }

  public void processParamTableEnd( PrintStream psOut )
  {
    processSummaryTableEnd( psOut );
  }

  /**
   * A LaTeX row needs no opening; rows end with " \\" in processParamRowEnd.
   */
  public void processParamRowBegin( PrintStream psOut )
  {
  }

  public void processParamCell( PrintStream psOut, String sText, int iNumPara, int iIndex )
  {
    processCell( psOut, sText, iIndex );
  }

  public void processParamSimple( PrintStream psOut, String sText )
  {
    psOut.println( sText );
    psOut.println();
  }

  public void processParamRowEnd( PrintStream psOut )
  {
    psOut.println( markup(" \\\\") );
  }

  public void processGroupingTreeTitle( PrintStream psOut, String sTitle )
  {
    psOut.println( markup("\\section*{")+sTitle+markup("}") );
  }

  public void processGroupingTreeBegin( PrintStream psOut, String sIDOrg, int iDepth )
  {
    processStructListBegin( psOut, iDepth );
  }

  public void processGroupingTreeEnd( PrintStream psOut, int iDepth )
  {
    processStructListEnd( psOut, iDepth );
  }

  public void processGroupingTreeItemBegin( PrintStream psOut, int iDepth )
  {
    processStructItemBegin( psOut, "", iDepth );
  }

  public void processGroupingTreeItemEnd( PrintStream psOut, int iDepth )
  {
    psOut.println();
  }

  public void processGroupingTreeEntry( PrintStream psOut, String sText, boolean bNewLine )
  {
    if ( bNewLine )
      psOut.println( sText );
    else
      psOut.print( sText );
  }

  public void processStructListBegin( PrintStream psOut, int iDepth )
  {
    // The indent only makes the .tex file readable; LaTeX ignores it.
    psOut.println( AutoDocStringUtils.repeat("  ", iDepth)+markup("\\begin{itemize}") );
  }

  public void processStructListEnd( PrintStream psOut, int iDepth )
  {
    psOut.println( AutoDocStringUtils.repeat("  ", iDepth)+markup("\\end{itemize}") );
  }

  public void processStructItemBegin( PrintStream psOut, String sType, int iDepth )
  {
    psOut.print( AutoDocStringUtils.repeat("  ", iDepth+1)+markup("\\item ") );
  }

  public void processStructItemEnd( PrintStream psOut, String sType, int iDepth )
  {
    psOut.println();
  }

  public void processStructEntry( PrintStream psOut, String sText, int iDepth )
  {
    psOut.println( sText );
  }

  public void processEmptyParagraph( PrintStream psOut )
  {
    psOut.println();
    psOut.println( markup("\\medskip") );
    psOut.println();
  }

  public void processFileLink( PrintStream psOut, AutoDocFile curFile )
  {
    try
    {
      String sAbsName = curFile.getAbsoluteFilenameForOutput();
      String sLabel = curFile.getAbsoluteFilenameLabelForOutput();
      psOut.println( this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_LINKTOCODE")+": "+convertLinkToStringExternal(sAbsName,sLabel,true) );
      psOut.println();
    } catch (Exception e)
    {
      /* Errors are ignored: no link is written */
    }
  }

  public void processFileInfoOutput( PrintStream psOut, String curLabel, String sFilnam, String sDescrOut )
  {
    psOut.println( markup("\\subsubsection*{")+curLabel+": "+sFilnam+markup("}") );
    psOut.println( sDescrOut );
    psOut.println();
  }

  public void processFileInfoHeading( PrintStream psOut, String sTitle, String sTagName )
  {
    psOut.println( generateLinkAnchor(sTagName+"_sec1") );
    psOut.println( markup("\\subsection{")+sTitle+markup("}") );
  }

  public void processSimpleRowBegin( PrintStream psOut )
  {
  }

  public void processSimpleRowEnd( PrintStream psOut )
  {
    psOut.println( markup(" \\\\") );
  }

  public void processSimpleTableCell( PrintStream psOut, String sText, int iNumPara, int iIndex )
  {
    processCell( psOut, sText, iIndex );
  }

  public String createVarSummaryTableHeader()
  {
    String[] saKeys = { "MSG_OUTLABEL_VARFIELD", "MSG_OUTLABEL_VARTYPE", "MSG_OUTLABEL_DESCRIPTION" };
    return( markup("\\subsubsection*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_VARSUM")+markup("}")+createTableHead(saKeys) );
  }

  public String createVarIndexTableHeader()
  {
    String[] saKeys = { "MSG_OUTLABEL_VARFIELD", "MSG_OUTLABEL_VARTYPE", "MSG_OUTLABEL_DESCRIPTION", "MSG_OUTFILE" };
    return( markup("\\section*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTVARINDEX")+markup("}")+createTableHead(saKeys) );
  }

  public String createLibnameSummaryTableHeader()
  {
    String[] saKeys = { "MSG_OUTLABEL_LIBNAMELOCATION", "MSG_OUTLABEL_LIBNAMENAME", "MSG_OUTLABEL_LIBNAMEDEF", "MSG_OUTLABEL_DESCRIPTION" };
    return( markup("\\subsubsection*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_LIBNAMESUM")+markup("}")+createTableHead(saKeys) );
  }

  public String createFuncSummaryTableHeader()
  {
    String[] saKeys = { "MSG_OUTLABEL_FUNCMETHMAC", "MSG_OUTLABEL_FUNCTYPE", "MSG_OUTLABEL_DESCRIPTION" };
    return( markup("\\subsubsection*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTIONSSUM")+markup("}")+createTableHead(saKeys) );
  }

  public String createFuncIndexTableHeader()
  {
    String[] saKeys = { "MSG_OUTLABEL_FUNCMETHMAC", "MSG_OUTLABEL_FUNCTYPE", "MSG_OUTLABEL_DESCRIPTION", "MSG_OUTFILE" };
    return( markup("\\section*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTFUNCINDEX")+markup("}")+createTableHead(saKeys) );
  }

  public void processSummaryTableEnd( PrintStream psOut )
  {
    psOut.println( markup("\\end{longtable}") );
  }

  public void processLocalRefTableCell( PrintStream psOut, String sLink, String sText, int iNumPara, int iIndex )
  {
    processCell( psOut, convertLinkToStringInternal(sLink, sText, false), iIndex );
  }

  public void processRefTableCell( PrintStream psOut, String sOutFile, String sLink, String sText, int iNumPara, int iIndex )
  {
    // A section label already names its file, a function signature does not
    if ( !sLink.startsWith(sOutFile+"_") )
      sLink = createXRefAnchor( sOutFile, sLink );
    processCell( psOut, convertLinkToStringInternal(sLink, sText, false), iIndex );
  }

  public void processFuncDetailFuncHead( PrintStream psOut, String curLabel, String sFuncDef, String sDescription, String sLinkLabel )
  {
    psOut.println( generateLinkAnchor(sLinkLabel) );
    psOut.println( markup("\\paragraph{")+curLabel+": "+sFuncDef+markup("}") );
    psOut.println( processParam(sDescription,true,false) );
    psOut.println();
  }

  public void processFuncDetailBegin( PrintStream psOut )
  {
    psOut.println();
  }

  public void processFuncDetailEnd( PrintStream psOut )
  {
    psOut.println();
  }

  public void processFunctionDetailsHeading( PrintStream psOut )
  {
    psOut.println( markup("\\subsubsection*{")+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTIONSDETAIL")+markup("}") );
  }

  public void processFuncSectionHeader( PrintStream psOut, String sTitle, String sTagName )
  {
    psOut.println( generateLinkAnchor(sTagName+"_sec3") );
    psOut.println( markup("\\subsection{")+sTitle+markup("}") );
  }

  public void processClassHeader( PrintStream psOut, String sCurClass, String sDescription, String sClassLabel, String sTagName )
  {
    // The empty outfile still gets the "_" prefix: class "Calc" gives "_Calc", which becomes the
    // anchor "-Calc".
    psOut.println( generateLinkAnchor(createXRefAnchor("", sCurClass)) );
    psOut.println( markup("\\subsubsection*{")+sClassLabel+": "+sCurClass+markup("}") );
    psOut.println( processParam(sDescription,true,false) );
    psOut.println();
  }

  public void processSubTagHeading( PrintStream psOut, String curLabel )
  {
    psOut.println( markup("\\textbf{")+curLabel+markup("}") );
    psOut.println();
  }

  public void processSubTagBegin( PrintStream psOut, String curTag )
  {
    psOut.println();
  }

  public void processSubTagEnd( PrintStream psOut )
  {
    psOut.println();
  }

  /**
   * Generates the bibliography part of the document
   * @param sOutFil the name of the bibliography part
   */
  public void outputBibFile( String sOutFil ) throws IOException
  {
    // With no entries, sBibPart keeps its value and no bibliography is added.
    if ( (bibrefList != null) && (bibrefList.size() > 0) )
    {
      ByteArrayOutputStream baOut = new ByteArrayOutputStream();
      // The PrintStream and toString() both use the platform charset, so the part round-trips as
      // text.
      PrintStream psOut = new PrintStream( baOut );
      psOut.println( markup("\\clearpage") );
      processAllBibEntries( psOut, this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTBIB"), sOutFil );
      psOut.close();
      this.sBibPart = baOut.toString();
    }
  }

  public void processBibHeading( PrintStream psOut, String sBibHead )
  {
    psOut.println( generateLinkAnchor(this.sRefFileName) );
    psOut.println( markup("\\section*{")+sBibHead+markup("}") );
  }

  public void processBibBegin( PrintStream psOut )
  {
    psOut.print( processTableBegin(2) );
  }

  public void processBibEnd( PrintStream psOut )
  {
    processSummaryTableEnd( psOut );
  }

  public void processBibEntry( PrintStream psOut, int iEntryIndex, String sKey, String sEntry )
  {
    // The anchor joins sRefFileName and the key, which is the target of citations. "[n]" and
    // "{key}" are text, so escapeLaTeX prints them as literal brackets and braces.
    psOut.println( generateLinkAnchor( createXRefAnchor(this.sRefFileName,sKey) )+"["+iEntryIndex+"]"+
                   markup(" & ")+sEntry+" {"+sKey+"}"+markup(" \\\\") );
  }

  /**
   * Generates the function and variable index part of the document
   * @param sOutFil the name of the index part
   */
  public void outputFuncIndexFile( String sOutFil ) throws IOException
  {
    if ( (this.varFuncList != null) && (this.varFuncList.size() > 0) )
    {
      ByteArrayOutputStream baOut = new ByteArrayOutputStream();
      PrintStream psOut = new PrintStream( baOut );
      psOut.println( markup("\\clearpage") );
      // This anchor, named by sOutFil, is the link target of the index part as a whole.
      psOut.println( generateLinkAnchor(sOutFil) );
      processAllVarEntries( psOut, sOutFil );
      processAllFuncEntries( psOut, sOutFil );
      psOut.close();
      this.sFuncIndexPart = baOut.toString();
    }
  }

  /**
   * Assembles the document from the template, the overview, the collected file parts, the
   * bibliography and the index, and writes it into the output directory.
   */
  protected void postprocessOutput()
  {
    try
    {
      // Both parts must be built before the assembly below reads sBibPart and sFuncIndexPart.
      outputBibFile( this.sRefFileName );
      outputFuncIndexFile( this.sFuncIndexFileName );
      String sFullOutFil = Outpath + "/" + this.sDocFileName;
      SystemUtils.println( this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCREATEINDEX",this.sDocFileName) );
      ByteArrayOutputStream baOut = new ByteArrayOutputStream();
      PrintStream psOut = new PrintStream( baOut );
      outputOverView( psOut );
      for ( int i=0; i<this.vFileParts.size(); i++ )
        psOut.print( (String)this.vFileParts.get(i) );
      psOut.print( this.sBibPart );
      psOut.print( this.sFuncIndexPart );
      psOut.close();
      String s1 = this.OutputTemplateStr;
      s1 = AutoDocStringUtils.replaceAll(s1,"%TITLE%",escapeLaTeX(this.mySettings.getTitle()));
      // -styledef names a package, or a .sty file, for the preamble
      String sStyle = this.mySettings.getStyleDefFile().replaceFirst("\\.sty$", "");
      s1 = AutoDocStringUtils.replaceAll(s1,"%STYLEDEF%",sStyle.equals("") ? "" : "\\usepackage{"+sStyle+"}");
      s1 = AutoDocStringUtils.replaceAll(s1,"%HEADINS%",this.HeadInsFileStr);
      // escapeLaTeX runs once over the whole body: markers become LaTeX, and all source text is
      // escaped.
      s1 = AutoDocStringUtils.replaceAll(s1,"%INDEXCONTENT%",escapeLaTeX(baOut.toString()));
      s1 = AutoDocStringUtils.replaceAll(s1,"%FOOTINS%",this.FootInsFileStr);
      // The document is always written as UTF-8.
      psOut = new PrintStream( new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8" );
      psOut.print( s1 );
      psOut.close();
      // PrintStream swallows IOExceptions, so checkError is what reports a failed write or close.
      if ( psOut.checkError() )
        throw new IOException( this.mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil) );
    } catch (IOException e)
    {
      // Any IOException stops the run as an Error carrying its message.
      throw new Error( e.getMessage() );
    }
  }

  /**
   * Clean the output directory: remove the document and the images of an earlier run
   */
  public void cleanOutDir()
  {
    SystemUtils.println();
    SystemUtils.println( mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCLEANOUTDIR",Outpath) );
    // Only the document and images/ are removed, since outputFile writes no file per source.
    new File( Outpath + "/" + this.sDocFileName ).delete();
    FileUtils.deleteDir( Outpath + "/images" );
  }

}
