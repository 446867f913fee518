package de.vallemex.AutoDoc.HTML;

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
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

/**
 * Abstract base for all HTML output generation
 */
public abstract class AutoDocHTMLOut extends AutoDocOutput {

  /* =========================== Protected members =========================== */

  /**
   * Contents of the header insertion file.
   */
  protected String HeadInsFileStr = "";

  /**
   * Contents of the footer insertion file.
   */
  protected String FootInsFileStr = "";

  /**
   * Base name of stylesheet file for output HTML files
   */
  protected String CSSFile = "";

  /**
   * The template string for processing files
   */
  protected String FileTemplateStr = "";

  /**
   * The template string for processing the index file
   */
  protected String IndexTemplateStr = "";

  /**
   * Name of CHM compiler project for output creation
   */
  protected String CHMProj = "";

  /**
   * List of deletion patterns for clean up of output directory
   */
  protected ArrayList vDeletePattern = new ArrayList();

  /**
   * Name of target for main links
   */
  protected String TargetWinMain = "Main";

  /**
   * Name of target for external links
   */
  protected String TargetWinExt = "_NEW_";

  /**
   * Class for list of standalone files
   */
  protected String sListStandaloneClass = "ListTreeStandalone";

  /* =========================== Constructors =========================== */

  /**
   * Creates AutoDocHTMLOut
   *
   * @param Document the document object to use
   * @param mySettings the settings to use
   */
  protected AutoDocHTMLOut( AutoDocDocument Document, AutoDocSettings mySettings )
  {
    super( Document, mySettings );
    this.CSSFile = mySettings.getStyleDefFile();
    // Insertion files and templates are read once here, so changes to them later in the run are
    // not seen.
    this.HeadInsFileStr = ascFileToString( mySettings.getHeaderInsFile() );
    this.FootInsFileStr = ascFileToString( mySettings.getFootInsFile() );
    this.FileTemplateStr = ascFileToString( getTemplatePath("Templ_File.htm") );
    this.IndexTemplateStr = ascFileToString( getTemplatePath("Templ_Index.htm") );
    // sRefFileName must be set before declareDeletePatterns runs below, because that method adds
    // it as a pattern.
    this.sRefFileName = "Autodoc_Ref.htm";
    this.sFuncIndexFileName = "Autodoc_Func.htm";
    this.CHMProj = mySettings.getCHMProj();
    /* Declare file deletion patterns */
    declareDeletePatterns();
  }

  /* ======================= Implementation methods ========================= */

  /**
   * Declare the file patterns used for output file deletion during output directory clean
   */
  public void declareDeletePatterns()
  {
    // This method runs from the base constructor, so an override in a subclass executes before
    // that subclass's own field initializers.
    this.vDeletePattern.add("index.htm");
    // This also covers per-file pages such as "Autodoc_3.htm" and "Autodoc_Func.htm". A generated
    // page whose name falls outside these patterns is reported instead of deleted on the next run.
    this.vDeletePattern.add( "Autodoc_*.htm" );
    this.vDeletePattern.add( "Autodoc.css" );
    this.vDeletePattern.add( this.sRefFileName );
    this.vDeletePattern.add( "TreeExpanded.gif" );
    this.vDeletePattern.add( "TreeCollapsed.gif" );
    this.vDeletePattern.add( "Treeview.js" );
    this.vDeletePattern.add( "*.hhp" );
    this.vDeletePattern.add( "*.hhc" );
    this.vDeletePattern.add( "*.hhk" );
    String sLogo = this.mySettings.getLogo();
    // An empty logo setting means no logo: no pattern, no copy and no image tag.
    if ( !sLogo.equals("") )
    {
      File fLogo = new File(sLogo);
      // Only the base name is added, because copyTemplateFiles stores the logo in the output root
      // under that name.
      this.vDeletePattern.add( fLogo.getName() );
    }
    /* Add entries from resource directory */
    String sTemplate = this.mySettings.getTemplateDir();
    // With no template directory, no resource names are added.
    if ( !sTemplate.equals("") )
    {
      /* If possible use absolute path of template dir in order to correctly resolve .. in path */
      sTemplate = FileUtils.toCanonicalPath( sTemplate );
      String sResDir = sTemplate + "/res";
      File fRes = new File( sResDir );
      if ( fRes.exists() && fRes.isDirectory() )
      {
        // Each name in the template's res directory becomes a pattern, matching the names
        // copyResources brings into the output directory.
        File[] fList = fRes.listFiles();
        for ( int i=0; i<fList.length; i++ )
        {
          this.vDeletePattern.add( fList[i].getName() );
        }
      }
    }
  }

  /**
   * Prepare the output directory<br>
   * What needs to be done here:<br>
   * <ul>
   * <li>If necessary generate the output directory</li>
   * <li>Copy resources into output dir</li>
   * <li>If necessary clean contents of output directory</li>
   * <li>Copy template files in output directory</li>
   * </ul>
   */
  protected void prepareOutputLoop()
  {
    File fDir = new File( this.Outpath );
    // Cleaning happens only when the directory already existed. It runs before the copies below
    // because the copied resource names are themselves delete patterns.
    if ( !fDir.exists() )
    {
      fDir.mkdirs();
    } else if ( !fDir.isDirectory() )
    {
      // A path that exists but is not a directory stops generation with an Error rather than an
      // exception.
      throw new Error( this.mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTDIRINVALID",Outpath) );
    } else
    {
      /* Clean up directory if required */
      cleanOutDir();
    }
    /* Copy resources */
    copyResources();
    /* Copy template files */
    copyTemplateFiles();
  } /* prepareOutputLoop */

  /**
   * Copy one template file with given name into output directory.
   *
   * @param sTemplateName
   * @param sOutpath
   */
  public void copyTemplateFile( String sTemplateName, String sOutpath )
  {
    // The destination keeps the template's base name. A failed copy is only printed, so callers
    // continue without the file.
    String sTemplFilename = getTemplatePath( sTemplateName );
    try
    {
      FileUtils.copy( sTemplFilename, sOutpath + "/" + sTemplateName );
    } catch (Exception e)
    {
      SystemUtils.println(e.getMessage());
    }
  }

  /**
   * Copy contents of resource dir into output directory.
   */
  public void copyResources()
  {
    String sResDir = this.mySettings.getTemplateDir()+ "/res";
    try
    {
      // I/O failures are only printed, and output continues without the resources.
      FileUtils.copyDir( sResDir, this.Outpath );
    } catch (IOException e)
    {
      SystemUtils.println(e.getMessage());
    }
  }

  /**
   * Check and process existence of necessary template files and images.
   */
  public void copyTemplateFiles()
  {
    /* CSS */
    String sCSS = "Autodoc.css";
    try
    {
      // The configured stylesheet is always stored as Autodoc.css, whatever its source name, which
      // is also the name the fallback template copy uses.
      FileUtils.copy( this.CSSFile, Outpath + "/" + sCSS );
    } catch (Exception e)
    {
      /* If user defined CSS file: print warning and use default */
      if ( !this.mySettings.getOrgStyleDefFile().equals("") )
          this.mySettings.getMsgHandler().outputNote( "NOTE_OUTCOPYTEMPLATEFAILED", this.CSSFile );
      // The fallback copy runs on any failure, but the note appears only when a user stylesheet
      // was configured.
      copyTemplateFile( sCSS, Outpath );
    }
    /* Logo */
    String sLogo = this.mySettings.getLogo();
    try
    {
      if ( !sLogo.equals("") )
      {
        File fTmp = new File(sLogo);
        String sShortName = fTmp.getName();
        String sAbsName = FileUtils.toCanonicalPath( sLogo );
        // The logo is copied under its base name, the same name the image tags and the delete
        // pattern use.
        FileUtils.copy( sAbsName, Outpath + "/" + sShortName );
      }
    } catch (Exception e)
    {
      e.printStackTrace();
      this.mySettings.getMsgHandler().outputNote( "WARN_OUTCOPYFILEFAILED", sLogo );
      // the template directory's file of the same name stands in for the logo
      copyTemplateFile( new File( sLogo ).getName(), Outpath );
    }

    // From here on CSSFile holds the stylesheet's name inside the output directory, not its source
    // path.
    CSSFile = sCSS;
  }

  /**
   * Converts a String containing a source code fragment to the required
   * output format. There are two variants of code fragments: inline and
   * block. The type of code fragment is given by parameter \em bPreserve.<br>
   *
   * @param s     a String containing a source code fragment
   * @param bPreserve type of code fragment<br>
   *
   * @return the input string in output formatting.
   */
  public String convertCode( String s, boolean bPreserve )
  {

    // Three outcomes: unpreserved text containing a newline becomes a block framed by line breaks;
    // preserved text becomes a trimmed block on its own; anything else becomes trimmed inline
    // code.
    String sReturn;

    // iCr only decides whether an unpreserved fragment spans more than one line.
    int iCr = s.indexOf("\n");
    // replaceFirst drops the first whitespace run that ends in a newline, e.g. "  \n  x = 1"
    // becomes "  x = 1".
    if ( !bPreserve && (iCr >= 0) )
    {
      /* Convert source code block to <code>...</code> */
      /* Remove first line of text in block if it contains only white space */
      sReturn = SysNewLine+"<code class=\"block\">"+s.replaceFirst("\\s*\\n","")+SysNewLine+"</code>"+SysNewLine;
    } else if ( bPreserve )
    {
      /* Convert source code block to <code>...</code> */
      sReturn = "<code class=\"block\">"+s.trim()+"</code>";
    } else
    {
      /* Convert source code fragment to <code>...</code> */
      sReturn = "<code class=\"inline\">"+s.trim()+"</code>";
    }

    return( sReturn );
  }

  /**
   * Converts a String containing a text fragment to the required
   * output format of bold text.
   *
   * @param s     a String containing a text fragment
   *
   * @return the input string in bold output formatting.
   */
  public String convertBold( String s )
  {
    return( "<b>"+s+"</b>" );
  }

  /**
   * Converts a String containing a text fragment to the required
   * output format of italic text.
   *
   * @param s     a String containing a text fragment
   *
   * @return the input string in italic output formatting.
   */
  public String convertItalic( String s )
  {
    return( "<i>"+s+"</i>" );
  }

  /**
   * Converts a String containing a text fragment to the required
   * output format of emphasized text.
   *
   * @param s     a String containing a text fragment
   *
   * @return the input string in emphasized output formatting.
   */
  public String convertEmphasized( String s )
  {
    return( "<em>"+s+"</em>" );
  }

  /**
   * Converts a String containing a text fragment to the required
   * output format of true type text.
   *
   * @param s     a String containing a text fragment
   *
   * @return the input string in true type output formatting.
   */
  public String convertTrueType( String s )
  {
    return( "<tt>"+s+"</tt>" );
  }

  /**
   * Converts a String containing a text fragment to the required
   * output format of strike through text.
   *
   * @param s     a String containing a text fragment
   *
   * @return the input string in strike through output formatting.
   */
  public String convertStrikeThrough( String s )
  {
    return( "<s>"+s+"</s>" );
  }

  /**
   * Converts a String containing a text fragment to the required
   * output format of underlined text.
   *
   * @param s     a String containing a text fragment
   *
   * @return the input string in underlined output formatting.
   */
  public String convertUnderline( String s )
  {
    return( "<u>"+s+"</u>" );
  }

  /**
   * Generate the necessary text sequence for a newline in output file.
   * @return the correct String for a newline.
   */
  public String convertNewLine()
  {
    return( "<br />" );
  }

  /**
   * Generates the necessary text sequence for a single quote in output file.
   * @return the correct String for a single quote.
   */
  public String convertSingleQuote()
  {
    // A single quote stays literal, since every attribute written here is double-quoted.
    return( "'" );
  }

  /**
   * Generates the necessary text sequence for a double quote in output file.
   * @return the correct String for a double quote.
   */
  public String convertDoubleQuote()
  {
    // Double quotes are escaped so text can sit inside the double-quoted attributes this class
    // writes.
    return( "&quot;" );
  }

  /**
   * Generates the necessary text sequence for an image inclusion in output file.
   *
   * @param sImgFileName base name of the image file to be included
   * @param sOrientation orientation of image relative to the text<br>
   *
   * @return the correct String for an image insertion.
   */
  public String convertImage( String sImgFileName, String sOrientation )
  {
    // sOrientation is used as the CSS class of the image.
    String sReturn = "<img src=\""+sImgFileName+"\" class=\""+sOrientation+"\" />";
    return( sReturn );
  }


  /**
   * Generates the text for an hyperlink in output file.
   *
   * @param sLink the name of the target web page
   * @param sLabel the label text to be displayed
   * @param sTarget the name of the target window frame (if left empty no target is written)
   * @param bURL true if sLink can be a URL, false if sLink is a local file name
   *
   * @return the correct String for a hyper link in output file.
   */
  protected String convertLinkToString( String sLink, String sLabel, String sTarget, boolean bURL )
  {
    if ( bURL )
    {
      /* Name of link is a URL: verify that link is a valid URL and generate it */
      try
      {
        URL urlFileLink = new URL(sLink);
        sLink = urlFileLink.toString();
      } catch (MalformedURLException e)
      {
        /* It is not possible to transform correctly the name into an absolute URL
         * NOTE: Possible errors in syntax of URL are not checked at this processing level! */
        /* Assume that link is an absolute or relative file name: generate file URL string */
        sLink = "file:///"+sLink.replaceAll("\\\\","/");
      }
    }

    // An empty target omits the target attribute altogether.
    if ( sTarget.equals("") )
    {
      return( "<a href=\""+sLink+"\">"+sLabel+"</a>" );
    } else
    {
      return( "<a href=\""+sLink+"\" target=\""+sTarget+"\">"+sLabel+"</a>" );
    }
  }

  /**
   * Generates the text for an hyperlink to a local file in output file.
   *
   * @param sLink the name of the target file
   * @param sLabel the label text to be displayed
   * @param bURL true if sLink can be a URL, false if sLink is a local file name
   *
   * @return the correct String for a hyper link in output file.
   */
  public String convertLinkToStringInternal( String sLink, String sLabel, boolean bURL )
  {
    return( convertLinkToString( sLink, sLabel, "", bURL ) );
  }

  /**
   * Generates the text for an hyperlink to a file in the navigation director in output file.
   *
   * @param sLink the name of the target file
   * @param sLabel the label text to be displayed
   * @param bURL true if sLink can be a URL, false if sLink is a local file name
   *
   * @return the correct String for a hyper link in output file.
   */
  public String convertLinkToStringNavigation( String sLink, String sLabel, boolean bURL )
  {
    return( convertLinkToString( sLink, sLabel, this.TargetWinMain, bURL ) );
  }

  /**
   * Generates the text for an link to an external file in output file.
   *
   * @param sLink the name of the target file
   * @param sLabel the label text to be displayed
   * @param bURL true if sLink can be a URL, false if sLink is a local file name
   *
   * @return the correct String for a hyper link in output file.
   */
  public String convertLinkToStringExternal( String sLink, String sLabel, boolean bURL )
  {
    return( convertLinkToString( sLink, sLabel, this.TargetWinExt, bURL ) );
  }

  /**
   * Generates a standard link anchor for input tags.<br>
   * The following method generates the necessary output formatting for
   * input anchor names in HTML format.
   *
   * @param sName the name of the anchor
   *
   * @return the necessary String to be placed in output file in order to create
   * an anchor with name <em>sName</em>.
   */
  public String generateLinkAnchor( String sName )
  {
    // id and name carry the same value, so a "#" fragment reaches the anchor through either
    // attribute.
    return( "<a id=\""+sName+"\" name=\""+sName+"\"></a>" );
  }

  /**
   * Generates a standard label for an automatically inserted section link.<br>
   * The following method generates the label of a section link in the target file.
   * This label is used for a link in the overview section.
   *
   * @param sOutFileName the name of the target file
   * @param sSectionName the name of the link label in target file
   *
   * @return the label for target file section name
   */
  public String generateSectionLinkLabel( String sOutFileName, String sSectionName )
  {
    // E.g. "Autodoc_3.htm" and "sec1" give "Autodoc_3.htm_sec1", the same form processOverview
    // uses in its hrefs.
    return( sOutFileName+"_"+sSectionName );
  }

  /**
   * Generates output paragraphs (and new lines) from input paragraphs (and new lines)<br>
   * The input paragraphs are marked with
   * two \n characters (preceded by optional spaces characters).<br>
   *
   * @param s the input string with paragraphs marked by \n
   *
   * @return the input string with paragraphs marked with the necessary output notation.
   */
  public String convertParagraphs( String s )
  {
    /* Generate a string with only \n line endings */
    String sTmp = s;
    // Line endings are unified to \n first, so a paragraph break is two \n with only spaces, tabs,
    // vertical tabs, form feeds or \r around them. Example: "a \n\t\n b" gives "a</p><p>b". Three
    // newlines give one break followed by a leftover newline, and four give two breaks.
    if ( !SysNewLine.equals("\n") )
      sTmp = AutoDocStringUtils.replaceAll( s, SysNewLine, "\n" );
    /* Search for paragraphs defined with two \n characters (with optional empty characters between them) */
    String sResult = sTmp.replaceAll("[ \\t\\x0B\\f\\r]*\\n[ \\t\\x0B\\f\\r]*\\n[ \\t\\x0B\\f\\r]*", "</p><p>");
    /* Restore line endings for target files */
    if ( !SysNewLine.equals("\n") )
      sResult = AutoDocStringUtils.replaceAll( sResult, "\n", SysNewLine );

    // Paragraphs are only closed and reopened between parts, so the result is meant to sit inside
    // an enclosing paragraph element.
    return( sResult );
  }

  /**
   * Converts a vector of list items into its HTML representation.
   *
   * @param vItems the vector of list items
   *
   * @return a String containing the list fragment in HTML format.
   */
  public String convertItemList( ArrayList vItems )
  {
    AutoDocListItem curItem;
    String sReturn = "";
    // A list is opened by its first item and stays open until a plain line (type 0) or the end of
    // the input. An empty vector gives "".
    boolean bListOpen = false;
    /* Item types: 0 = plain line, 1 = ordered list item, other = unordered list item */
    int iType = 0;
    for ( int i=0; i<vItems.size(); i++ )
    {
      curItem = (AutoDocListItem)vItems.get(i);
      if ( curItem.iItemType == 0 )
      {
        /* Line that is not a list item: close list if open */
        if ( bListOpen )
        {
          // The closing tag follows the type of the most recent list item.
          if ( iType == 1 )
          {
            sReturn += "</ol>"+SysNewLine;
          } else
          {
            sReturn += "</ul>"+SysNewLine;
          }
          bListOpen = false;
        }
        sReturn += curItem.sValue+SysNewLine;
      } else if ( curItem.iItemType == 1 )
      {
        /* List item is an automatic list item: start ordered list if not yet open */
        if ( bListOpen && iType != 1 )
        {
          /* a bullet list ends here */
          sReturn += "</ul>"+SysNewLine;
          bListOpen = false;
        }
        iType = 1;
        if ( !bListOpen )
        {
          sReturn += "<ol>"+SysNewLine;
          bListOpen = true;
        }
        // sMarker fills the value attribute, so numbering follows the source markers rather than
        // the position in the list.
        sReturn += "<li value=\""+curItem.sMarker+"\">"+curItem.sValue+"</li>"+SysNewLine;
      } else
      {
        /* List item is an bullet list item: start unordered list if not yet open */
        if ( bListOpen && iType == 1 )
        {
          /* an ordered list ends here */
          sReturn += "</ol>"+SysNewLine;
          bListOpen = false;
        }
        iType = 2;
        if ( !bListOpen )
        {
          sReturn += "<ul>"+SysNewLine;
          bListOpen = true;
        }
        sReturn += "<li>"+curItem.sValue+"</li>"+SysNewLine;
      }
    }
    if ( bListOpen )
    {
      if ( iType == 1 )
      {
        sReturn += "</ol>"+SysNewLine;
      } else
      {
        sReturn += "</ul>"+SysNewLine;
      }
    }
    return( sReturn );
  }

  /**
   * Writes a file contents into an output file
   * @param baRes the byte array with contents of output file
   * @param sFullOutFil the name of the file to be written
   * @param sOrgFile the name of the file that has been documented
   */
  public void outputFile( byte baRes[], String sFullOutFil, String sOrgFile ) throws FileNotFoundException, IOException
  {
    /* Take template for file output */
    String s1 = this.FileTemplateStr;
    // The byte array is decoded with the platform default charset, while the page is written as
    // UTF-8.
    String sCont = new String(baRes);
    // E.g. title "Lib" and file "a.au3" give "Lib - a.au3".
    String sTitle = this.mySettings.getTitle()+" - "+sOrgFile;
    /* Insert autodoc specific fields */
    s1 = AutoDocStringUtils.replaceAll(s1,"%TITLE%",sTitle);
    s1 = AutoDocStringUtils.replaceAll(s1,"%HEADINS%",this.HeadInsFileStr);
    s1 = AutoDocStringUtils.replaceAll(s1,"%CONTENT%",sCont);
    s1 = AutoDocStringUtils.replaceAll(s1,"%FOOTINS%",this.FootInsFileStr);
    /* Generate output file */
    PrintStream psOut = new PrintStream( new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8" );
    psOut.print( s1 );
    // PrintStream never throws IOException, so checkError is the only failure signal. Reading it
    // after close also captures errors raised by the final flush.
    psOut.close();
    /* In case of output error: throw a more informative exception */
    if ( psOut.checkError() )
      throw new IOException( this.mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil) );
    /* If search activated: add file to search index */
    if ( this.mySettings.getEnableSearch() )
    {
      File fTmp = new File(sFullOutFil);
      // The search index receives only the body content, without template, header or footer, keyed
      // by the output file's base name.
      appendToSearchIndex(sCont,fTmp.getName());
    }

  }

  /**
   * Appends a file contents to the search index
   * @param sContents the contents of the output file
   * @param sOutFile the output file name
   */
  protected void appendToSearchIndex( String sContents, String sOutFile ) throws UnsupportedEncodingException, FileNotFoundException, IOException
  {
    /* Not implemented in this class: implement in derived classes */
  }

  /**
   * Write output heading for a file
   * @param psOut the print stream to write to
   * @param sOutFil the output file name
   * @param sOrgFile the name of the file to be included in heading
   * @param sFileType the file type (only used if different from empty string)
   */
  public void processFileHeading( PrintStream psOut, String sOutFil, String sOrgFile, String sFileType )
  {
    // The logo is referenced by base name, because it is copied into the output root.
    String sLogo = "";
    String sParaLogo = this.mySettings.getLogo();
    if ( !sParaLogo.equals("") )
    {
      File fTmp = new File(sParaLogo);
      sLogo = "<img src=\"" + fTmp.getName() + "\" class=\"logo\" />";
    }
    // An anchor named after the output file lets other pages link to the top of this page.
    psOut.println( this.generateLinkAnchor( sOutFil ) );
    psOut.println( sLogo+"<h1 class=\"docsection\">"+this.mySettings.getTitle()+"</h1>" );
    // The file heading appears only when both name and type are given. The bibliography and index
    // pages pass empty strings and get only the title.
    if ( !sOrgFile.equals("") && !sFileType.equals("") )
      psOut.println( "<h1 class=\"fileheading, clearall\">"+sFileType+": "+sOrgFile+"</h1>" );
  }

  /**
   * Generates and writes overview section
   *
   * @param psOut the print stream to write to
   * @param sOutFil the output file name
   * @param iaNumLevel table with number of file type categories for one file
   * <ul>
   * <li>iaNumLevel[0] = number of entries in Header section (general info parameters for one file)</li>
   * <li>iaNumLevel[1] = number of entries in structure section (scripts of certain type defined for one file)</li>
   * <li>iaNumLevel[2] = number of entries in function section (functions defined in one file)</li>
   * </ul>
   */
  public void processOverview( PrintStream psOut, String sOutFil, int[] iaNumLevel )
  {
    psOut.println( "<h2 class=\"docsection\">"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_OVERVIEW")+"</h2>" );
    psOut.println( "<ul>" );
    if ( iaNumLevel[0] > 0 )
    {
      psOut.println( "<li><a href=\"#"+sOutFil+"_sec1\">"+
                      this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_GENERALINFO")+
                      "</a></li>" );
    }
    if ( iaNumLevel[1] > 0 )
    {
      psOut.println( "<li><a href=\"#"+sOutFil+"_sec2\">"+
                      this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_STRUCTURE")+
                      "</a></li>" );
    }
    if ( iaNumLevel[2] > 0 )
    {
      psOut.println( "<li><a href=\"#"+sOutFil+"_sec3\">"+
                      this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTIONS")+
                      "</a></li>" );
    }
    psOut.println( "</ul>" );
    psOut.println( "<p>&nbsp;</p>" );
  }

  /**
   * Generate the output file name for output of one AutoIt3 file
   *
   * @param iIndex the index of the file in the current scope
   *
   * @return the output file name for output of one AutoIt3 file
   */
  public String generateOutputFileName( int iIndex )
  {
    // E.g. 3 gives "Autodoc_3.htm", which the "Autodoc_*.htm" delete pattern covers.
    String sOutFil = "Autodoc_"+iIndex+".htm";
    return( sOutFil );
  }

  /**
   * Print and write the index file for output
   * @param sOutFil the output file name
   */
  public void outputIndexFile( String sOutFil ) throws IOException
  {
    String sLogo = "";
    String sParaLogo = this.mySettings.getLogo();
    if ( !sParaLogo.equals("") )
    {
      File fTmp = new File(sParaLogo);
      // The logo is referenced by base name, as in processFileHeading.
      sLogo = "<img src=\"" + fTmp.getName() + "\" class=\"logo\" />";
    }
    SystemUtils.println( this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCREATEINDEX",sOutFil) );
    String sFullOutFil = Outpath + "/" + sOutFil;
    /* Take template for index output */
    String s1 = this.IndexTemplateStr;
    /* Generate index contents */
    ByteArrayOutputStream baOut = new ByteArrayOutputStream();
    PrintStream psOut = new PrintStream( baOut );
    /* write main autodoc heading */
    psOut.println( sLogo+"<h1 class=\"docsection\">"+this.mySettings.getTitle()+"</h1>" );
    outputOverView( psOut );
    psOut.println( "<hr class=\"docsection\"/>" );
    // The bytes are read before close. The PrintStream and this toString both use the platform
    // default charset, so the text round-trips unchanged.
    String sCont = baOut.toString();
    psOut.close();
    /* Generate output page name */
    String sHead = this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTFILEINDEX");
    String sTitle = this.mySettings.getTitle()+" - "+sHead;
    /* Insert autodoc specific fields */
    s1 = AutoDocStringUtils.replaceAll(s1,"%TITLE%",sTitle);
    s1 = AutoDocStringUtils.replaceAll(s1,"%HEADINS%",this.HeadInsFileStr);
    // The index template uses %INDEXCONTENT%, not %CONTENT%.
    s1 = AutoDocStringUtils.replaceAll(s1,"%INDEXCONTENT%",sCont);
    s1 = AutoDocStringUtils.replaceAll(s1,"%FOOTINS%",this.FootInsFileStr);
    /* Generate output file */
    psOut = new PrintStream( new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8" );
    psOut.print( s1 );
    // As in outputFile, write errors surface only through checkError after close.
    psOut.close();
    /* In case of output error: throw a more informative exception */
    if ( psOut.checkError() )
      throw new IOException( this.mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil) );
  }

  /**
   * Write output heading for overview
   * @param psOut the print stream to write to
   */
  public void processOverviewHeading( PrintStream psOut )
  {
    // This opens a table inside a paragraph, and processOverviewEnd, which closes both, must
    // follow every call.
    psOut.println( "<h2 class=\"docsection, clearall\">"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_OVERVIEW")+"</h2>" );
    psOut.println( "<p>" );
    psOut.println( "<table class=\"index\">" );
  }

  /**
   * Write output one entry into overview table
   * @param psOut the print stream to write to
   * @param sLink entry of link column for overview table row
   * @param sDescription entry of description column for overview table row
   */
  public void processOverviewEntry( PrintStream psOut, String sLink, String sDescription )
  {
    psOut.println( "<tr class=\"index\">" );
    /* Output link */
    psOut.print( "<td class=\"index\">"+"&bull; "+sLink+"</td>" );
    /* Output description */
    psOut.print( "<td class=\"index\">"+sDescription+"</td>" );
    psOut.println( "</tr>" );
  }

  /**
   * Writes closing lines for overview section
   * @param psOut the print stream to write to
   */
  public void processOverviewEnd( PrintStream psOut )
  {
    psOut.println( "</table>" );
    psOut.println( "</p>" );
    psOut.println( "<p>&nbsp;</p>" );
  }

  /**
   * Generates the output of header for root node of structure fragment.
   *
   * @param psOut the print stream to write to
   * @param sTitle section title line
   * @param sTagName name of main HTML tag
   * @param sRootLabel the label to be displayed for the root node
   * @param sRootFilnam the name of the script file to be used
   * @param sRootDescription the description information for structure in script file
   */
  public void processStructureHeader( PrintStream psOut, String sTitle, String sTagName, String sRootLabel, String sRootFilnam, String sRootDescription )
  {
    psOut.println( "<hr class=\"docsection\"/>" );
    // "<sTagName>_sec2" is the target of the second overview link.
    psOut.println( generateLinkAnchor(sTagName+"_sec2") );
    psOut.println( "<h1 class=\"docsection\">"+sTitle+"</h1>" );
    psOut.println( "<h2>"+sRootLabel+": "+sRootFilnam+"</h2>" );
    psOut.println( "<p>"+processParam(sRootDescription,true,false)+"</p>");
  }

  /**
   * Generate the heading line of one structure item within the structure details
   * @param psOut the print stream to write to
   * @param curLabel the tag of the script file to be used
   * @param sShort the short description for structure in script file
   * @param sDescription the description information for structure in script file
   */
  public void processStructDetailHead( PrintStream psOut, String curLabel, String sShort, String sDescription )
  {
    psOut.println( "<h3>"+curLabel+": "+sShort+"</h3>" );
    psOut.println( "<p>"+processParam(sDescription,true,false)+"</p>");
  }

  /**
   * Write begin output for structure details of one structure item.
   * @param psOut the print stream to write to
   */
  public void processStructDetailBegin( PrintStream psOut )
  {
    psOut.println( "<div class=\"structdetail\">" );
  }

  /**
   * Write end output for structure details of one structure item.
   * @param psOut the print stream to write to
   */
  public void processStructDetailEnd( PrintStream psOut )
  {
    psOut.println( "</div>" );
  }

  /**
   * Write heading into file for structure details section
   * @param psOut the print stream to write to
   */
  public void processStructureDetailsHeading( PrintStream psOut )
  {
    psOut.println( "<h2>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_STRUCTUREDETAIL")+"</h2>" );
  }

  /**
   * Write opening lines for parameter table
   * @param psOut the print stream to write to
   * @param iNumPara number of columns in the parameter table
   */
  public void processParamTableBegin( PrintStream psOut, int iNumPara )
  {
    psOut.println( "<table class=\"param\">" );
  }

  /**
   * Write closing lines for parameter table
   * @param psOut the print stream to write to
   */
  public void processParamTableEnd( PrintStream psOut )
  {
    psOut.println( "</table>" );
  }

  /**
   * Write separation lines between rows in parameter table
   * @param psOut the print stream to write to
   */
  public void processParamRowBegin( PrintStream psOut )
  {
    psOut.println( "<tr class=\"param\">" );
  }

  /**
   * Write one table cell in parameter table
   *
   * @param psOut the print stream to write to
   * @param sText the text to be written into cell
   * @param iNumPara the number of columns in the current table row
   * @param iIndex the index of the current table cell within the table row
   */
  public void processParamCell( PrintStream psOut, String sText, int iNumPara, int iIndex )
  {
    psOut.print( "<td class=\"param\"><p>"+sText + "</p></td>" );
  }

  /**
   * Write one row containing simple content for parameter table
   *
   * @param psOut the print stream to write to
   * @param sText the text to be written into cell
   */
  public void processParamSimple( PrintStream psOut, String sText )
  {
    psOut.println( "<p class=\"param\">"+sText+"</p>" );
  }

  /**
   * Write separation line between rows in parameter table
   * @param psOut the print stream to write to
   */
  public void processParamRowEnd( PrintStream psOut )
  {
    psOut.println( "</tr>" );
  }

  /**
   * Write title of Grouping tree display
   * @param psOut the print stream to write to
   * @param sTitle the title text to be written
   */
  public void processGroupingTreeTitle( PrintStream psOut, String sTitle )
  {
    psOut.println( "<h2 class=\"docsection\">"+sTitle+"</h2>" );
  }

  /**
   * Write start of hierarchy list of Grouping tree display
   *
   * @param psOut the print stream to write to
   * @param sIDOrg the ID of the list to be written
   * @param iDepth the current depth in the list hierarchy
   */
  public void processGroupingTreeBegin( PrintStream psOut, String sIDOrg, int iDepth  )
  {
    // E.g. depth 2 pads with four spaces.
    String sPad = AutoDocStringUtils.repeat("  ", iDepth);

    String sID = "";
    // Only the outermost list gets the id, so the id occurs once per tree.
    if ( iDepth == 0 )
    {
      sID = sIDOrg;
    }

    if ( sID.equals("") )
        psOut.println( sPad+"<ul class=\"indexTree\">" );
    else
        psOut.println( sPad+"<ul id=\""+sID+"\" class=\"indexTree\">" );
  }

  /**
   * Write end of hierarchy list of Grouping tree display
   *
   * @param psOut the print stream to write to
   * @param iDepth the current depth in the list hierarchy
   */
  public void processGroupingTreeEnd( PrintStream psOut, int iDepth  )
  {
    String sPad = AutoDocStringUtils.repeat("  ", iDepth);

    psOut.println( sPad+"</ul>" );
  }

  /**
   * Write start of list item
   *
   * @param psOut the print stream to write to
   * @param iDepth the current depth in the list hierarchy
   */
  public void processGroupingTreeItemBegin( PrintStream psOut, int iDepth  )
  {
    // List items indent one level deeper than the list that holds them.
    String sPad = AutoDocStringUtils.repeat("  ", iDepth+1);

    psOut.print( sPad+"<li>" );
  }

  /**
   * Write end of list item
   *
   * @param psOut the print stream to write to
   * @param iDepth the current depth in the list hierarchy
   */
  public void processGroupingTreeItemEnd( PrintStream psOut, int iDepth )
  {
    String sPad = AutoDocStringUtils.repeat("  ", iDepth+1);

    psOut.println( sPad+"</li>" );
  }

  /**
   * Write content of list entry
   *
   * @param psOut the print stream to write to
   * @param sText the text to be written
   * @param bNewLine true if a new line character is write after the text is written
   */
  public void processGroupingTreeEntry( PrintStream psOut, String sText, boolean bNewLine )
  {
    if ( bNewLine )
        psOut.println( sText );
    else
        psOut.print( sText );
  }

  /**
   * Write start of HTML list structure (unordered list)
   *
   * @param psOut the print stream to write to
   * @param iDepth the current depth in the list hierarchy
   */
  public void processStructListBegin( PrintStream psOut, int iDepth )
  {
    String sPad = AutoDocStringUtils.repeat("  ", iDepth);

    psOut.println( sPad+"<ul class=\"struct\">" );
  }

  /**
   * Write end of HTML list structure (unordered list)
   *
   * @param psOut the print stream to write to
   * @param iDepth the current depth in the list hierarchy
   */
  public void processStructListEnd( PrintStream psOut, int iDepth )
  {
    String sPad = AutoDocStringUtils.repeat("  ", iDepth);

    psOut.println( sPad+"</ul>" );
  }

  /**
   * Write start of HTML item structure (list item)
   *
   * @param psOut the print stream to write to
   * @param sType the type of the list item structure (Func, Blank, Tag)
   * @param iDepth the current depth in the list hierarchy
   */
  public void processStructItemBegin( PrintStream psOut, String sType, int iDepth )
  {
    String sPad = AutoDocStringUtils.repeat("  ", iDepth+1);

    // sType is appended to "struct", e.g. "Func" gives class "structFunc".
    psOut.println( sPad+"<li class=\"struct"+sType+"\">" );
  }

  /**
   * Write end of HTML item structure (list item)
   *
   * @param psOut the print stream to write to
   * @param sType the type of the list item structure (Func, Blank, Tag)
   * @param iDepth the current depth in the list hierarchy
   */
  public void processStructItemEnd( PrintStream psOut, String sType, int iDepth )
  {
    String sPad = AutoDocStringUtils.repeat("  ", iDepth+1);

    psOut.println( sPad+"</li>" );
  }

  /**
   * Write content of list structure entry
   *
   * @param psOut the print stream to write to
   * @param sText the String buffer with contents to be written
   * @param iDepth the current depth in the list hierarchy
   */
  public void processStructEntry( PrintStream psOut, String sText, int iDepth )
  {
    String sPad = AutoDocStringUtils.repeat("  ", iDepth+1);

    // E.g. depth 1 gives four spaces of padding plus two more, six in all, placing the text inside
    // its list item.
    psOut.println( sPad+"  "+sText );
  }


  /**
   * Write one empty paragraph line<br> within output (e.g.
   * to generate empty lines or spacing in output). A
   * general use paragraph tags should be used.
   *
   * @param psOut the print stream to write to
   */
  public void processEmptyParagraph( PrintStream psOut )
  {
    psOut.println( "<p>&nbsp;</p>" );
  }

  /**
   * Retrieves the string representation of a double quote for this format
   *
   * @return the string representation of a double quote for this format
   */
  public String getDoubleQuote()
  {
    return( "&quot;" );
  }

  /**
   * Process output for link to original source code (output of link to raw text file)
   * @param psOut the print stream to write to
   * @param curFile the file name object containing data to be output
   */
  public void processFileLink( PrintStream psOut, AutoDocFile curFile )
  {
    // Any failure, including from the filename getters, skips the line without a message.
    try
    {
      /* Generate link to original source code (output of link to raw text file) */
      String sAbsName = curFile.getAbsoluteFilenameForOutput();
      String sLabel = curFile.getAbsoluteFilenameLabelForOutput();
      // File.toURI yields an absolute, percent-encoded file URI and resolves relative names
      // against the working directory. bURL false passes it on unchanged.
      URI uri = new File(sAbsName).toURI();
      psOut.println( "<p id=\"linktocode\">"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_LINKTOCODE")+": "+convertLinkToString(uri.toString(),sLabel,"",false)+"</p>" );
    } catch (Exception e)
    {
      /* Errors are ignored: no link is written */
    }
  }

  /**
   * Process output for one unspecific info tag write in file under one file
   * @param psOut the print stream to write to
   * @param curLabel the label of the info tag
   * @param sDescrOut the info tag output to be written into file<br>
   *
   * @param sFilnam the name of the file under which the information is put into file
   */
  public void processFileInfoOutput( PrintStream psOut, String curLabel, String sFilnam, String sDescrOut )
  {
    psOut.println( "<h2>"+curLabel+": "+sFilnam+"</h2>" );
    psOut.println( "<p>" + sDescrOut + "</p>" );
  }

  /**
   * Write output heading for section "general information about one File"
   * @param psOut the print stream to write to
   * @param sTitle section title line
   * @param sTagName name of main HTML tag
   */
  public void processFileInfoHeading( PrintStream psOut, String sTitle, String sTagName )
  {
    psOut.println( "<hr class=\"docsection\"/>" );
    // "<sTagName>_sec1" is the target of the first overview link.
    psOut.println( generateLinkAnchor(sTagName+"_sec1") );
    /* Create section heading for main AutoIt3 file documentation: general information */
    psOut.println( "<h1 class=\"docsection\">"+sTitle+"</h1>" );
  }

  /**
   * Write opening line of simple table row (row containing simple information, without description)
   * @param psOut the print stream to write to
   */
  public void processSimpleRowBegin( PrintStream psOut )
  {
    psOut.print( "<tr>" );
  }

  /**
   * Write closing line of simple table row (row containing simple information, without description)
   * @param psOut the print stream to write to
   */
  public void processSimpleRowEnd( PrintStream psOut )
  {
    psOut.println( "</tr>" );
  }

  /**
   * Write one content cell into simple table
   * @param psOut the print stream to write to
   * @param sText the String buffer with contents to be written
   * @param iNumPara number of cells in a row for the current table
   * @param iIndex index of current cell within the table
   */
  public void processSimpleTableCell( PrintStream psOut, String sText, int iNumPara, int iIndex )
  {
    psOut.print( "<td>" + sText + "</td>" );
  }

  /**
   * Returns the necessary for the header of a table summarizing variable occurrences
   *
   * @return the necessary for the header of a table summarizing variable occurrences
   */
  public String createVarSummaryTableHeader()
  {
    String sHead = "<h2>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_VARSUM")+"</h2>"+SysNewLine;
    sHead += "<table class=\"varsum\">"+SysNewLine;
    sHead += "<tr><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_VARFIELD")+
                               "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_VARTYPE")+
                               "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_DESCRIPTION")+
                               "</th></tr>"+SysNewLine;
    return( sHead );
  }

  /**
   * Returns header of table in variable index
   *
   * @return header of table in variable index
   */
  public String createVarIndexTableHeader()
  {
    String sHead = "<h1>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTVARINDEX")+"</h1>"+SysNewLine;
    sHead += "<table class=\"funcsum\">"+SysNewLine;
    sHead += "<tr><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_VARFIELD")+
                              "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_VARTYPE")+
                              "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_DESCRIPTION")+
                              "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTFILE")+"</th>"+
                              "</tr>"+SysNewLine;
    return( sHead );
  }

  /**
   * Returns the necessary for the header of a table summarizing libname occurrences
   *
   * @return the necessary for the header of a table summarizing libname occurrences
   */
  public String createLibnameSummaryTableHeader()
  {
    String sHead = "<h2>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_LIBNAMESUM")+"</h2>"+SysNewLine;
    sHead += "<table class=\"varsum\">"+SysNewLine;
    sHead += "<tr><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_LIBNAMELOCATION")+
                               "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_LIBNAMENAME")+
                               "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_LIBNAMEDEF")+
                               "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_DESCRIPTION")+
                               "</th></tr>"+SysNewLine;
    return( sHead );
  }

  /**
   * Writes closing line for summary table (any types, including standalone tables)
   *
   * @param psOut output print stream
   */
  public void processSummaryTableEnd( PrintStream psOut )
  {
    psOut.println( "</table>" );
  }

  /**
   * Writes entry for one list file entry
   *
   * @param psOut output print stream
   * @param sFilename link name of the file to be indexed
   * @param sLabel file tag of the file to be indexed
   * @param sCSSClass CSS class to be used for list item
   */
  public void processIndexListEntryStandalone( PrintStream psOut, String sFilename, String sLabel, String sCSSClass  )
  {
    String sClassIns = "";
    if ( !sCSSClass.equals("") )
    {
        sClassIns = " class=\""+sCSSClass+"\"";
    }
    // Each entry forms a one-item list of its own, and an empty CSS class omits the class
    // attribute. The link opens in TargetWinMain.
    psOut.println( "<ul"+sClassIns+">" );
    /* Write the index name */
    psOut.println( "<li>"+convertLinkToStringNavigation(sFilename,sLabel,false)+"</li>" );
    psOut.println( "</ul>" );

  }

  /**
   * Returns the necessary for the header of a table summarizing function occurrences
   *
   * @return the necessary for the header of a table summarizing function occurrences
   */
  public String createFuncSummaryTableHeader()
  {
    String sHead = "<h2>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTIONSSUM")+"</h2>"+SysNewLine;
    sHead += "<table class=\"funcsum\">"+SysNewLine;
    sHead += "<tr><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCMETHMAC")+
                               "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTYPE")+
                               "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_DESCRIPTION")+
                               "</th></tr>"+SysNewLine;
    return( sHead );
  }

  /**
   * Returns header of table in function index
   *
   * @return header of table in function index
   */
  public String createFuncIndexTableHeader()
  {
    String sHead = "<h1>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTFUNCINDEX")+"</h1>"+SysNewLine;
    sHead += "<table class=\"funcsum\">"+SysNewLine;
    sHead += "<tr><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCMETHMAC")+
                              "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTYPE")+
                              "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_DESCRIPTION")+
                              "</th><th>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTFILE")+"</th>"+
                              "</tr>"+SysNewLine;
    return( sHead );
  }

  /**
   * Process a link to a local file cell in reference table
   * @param psOut the print stream to write to
   * @param sLink the link for table cell
   * @param sText the text for table cell
   * @param iNumPara number of cells in a row for the current table
   * @param iIndex index of current cell within the table
   */
  public void processLocalRefTableCell( PrintStream psOut, String sLink, String sText, int iNumPara, int iIndex )
  {
    psOut.print( "<td><a href=\""+sLink+"\">"+sText+"</a></td>" );
  }

  /**
   * Process a link to internal file cell in reference table
   * @param psOut the print stream to write to
   * @param sOutFile the name of the output file in which the target entry is located
   * @param sLink the link for table cell
   * @param sText the text for table cell
   * @param iNumPara number of cells in a row for the current table
   * @param iIndex index of current cell within the table
   */
  public void processRefTableCell( PrintStream psOut, String sOutFile, String sLink, String sText, int iNumPara, int iIndex )
  {
    // sLink is a fragment within sOutFile, e.g. "Autodoc_3.htm" and "f1" give href
    // "Autodoc_3.htm#f1" (each output type builds the link in createXRefLabel).
    psOut.print( "<td><a href=\""+createXRefLabel(sOutFile,sLink)+"\">"+sText+"</a></td>" );
  }

  /**
   * Generate the heading line of one function within the function details
   * @param psOut the print stream to write to
   * @param curLabel the label of the function to be used
   * @param sFuncDef the name of the function which defined the function details
   * @param sDescription the description information for function
   * @param sLinkLabel the label used by other sections to link to this section
   */
  public void processFuncDetailFuncHead( PrintStream psOut, String curLabel, String sFuncDef, String sDescription, String sLinkLabel )
  {
    psOut.println( generateLinkAnchor(sLinkLabel) );
    psOut.println( "<h3>"+curLabel+": "+sFuncDef+"</h3>" );
    psOut.println( "<p>"+processParam(sDescription,true,false)+"</p>");
  }

  /**
   * Output start of function detail section
   * @param psOut the print stream to write to
   */
  public void processFuncDetailBegin( PrintStream psOut )
  {
    psOut.println( "<div class=\"funcdetail\">" );
  }

  /**
   * Output end of function detail section
   * @param psOut the print stream to write to
   */
  public void processFuncDetailEnd( PrintStream psOut )
  {
    psOut.println( "</div>" );
  }

  /**
   * Write heading into file for function details section
   * @param psOut the print stream to write to
   */
  public void processFunctionDetailsHeading( PrintStream psOut )
  {
    psOut.println( "<h2>"+this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTIONSDETAIL")+"</h2>" );
  }

  /**
   * Write opening lines for function section in output file.
   * @param psOut the print stream to write to
   * @param sTitle the title to be used for the section heading
   * @param sTagName name of main HTML tag
   */
  public void processFuncSectionHeader( PrintStream psOut, String sTitle, String sTagName )
  {
    psOut.println( "<hr class=\"docsection\"/>" );
    // "<sTagName>_sec3" is the target of the third overview link.
    psOut.println( generateLinkAnchor(sTagName+"_sec3") );
    psOut.println( "<h1 class=\"docsection\">"+sTitle+"</h1>" );
  }

  /**
   * Function to generate the write output of one class header<br>
   *
   * @param psOut the print stream to write to
   * @param sCurClass the identifier of the AutoIt3 internal object
   * @param sDescription the description tag for AutoIt3 internal object
   * @param sClassLabel the label to write to identify the AutoIt3 internal object
   * @param sTagName name of main HTML tag
   */
  public void processClassHeader( PrintStream psOut, String sCurClass, String sDescription, String sClassLabel, String sTagName )
  {
    String sDescOut = processParam(sDescription,true,false);
    psOut.println( generateLinkAnchor(createXRefAnchor("", sCurClass)) );
    psOut.println( "<h2 class=\"docsection\">"+sClassLabel+": "+sCurClass+"</h2>" );
    psOut.println( "<p>"+sDescOut+"</p>");
  }

  /**
   * Write the sub tag text
   * @param psOut the print stream to write to
   * @param curLabel the label of the tag to be written
   */
  public void processSubTagHeading( PrintStream psOut, String curLabel )
  {
    psOut.println( "<h4>"+curLabel+"</h4>" );
  }

  /**
   * Write the start sub tag
   * @param psOut the print stream to write to
   * @param curTag the tag to be written
   */
  public void processSubTagBegin( PrintStream psOut, String curTag )
  {
    // curTag becomes a second CSS class next to "subtag".
    psOut.println( "<div class=\"subtag "+curTag+"\">" );
  }

  /**
   * Write the end sub tag
   * @param psOut the print stream to write to
   */
  public void processSubTagEnd( PrintStream psOut )
  {
    psOut.println( "</div>" );
  }

  /**
   * Print and write the separate file containing all bibliographic entries
   * @param sOutFil the output file name
   */
  public void outputBibFile( String sOutFil ) throws IOException
  {
    /* Generate file only if not empty */
    if ( (bibrefList != null) && (bibrefList.size() > 0) )
    {
      // This is reached only with at least one bibliographic entry. With none, neither the message
      // nor the file is produced.
      SystemUtils.println( this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCREATEBIB",sOutFil) );
      String sFullOutFil = Outpath + "/" + sOutFil;
      /* Take template for file output */
      String s1 = this.FileTemplateStr;
      /* Generate output for bibliography */
      ByteArrayOutputStream baOut = new ByteArrayOutputStream();
      // The heading gets an empty name and type, so only the logo and title appear.
      PrintStream psOut = new PrintStream( baOut );
      /* Write heading section */
      processFileHeading( psOut, sOutFil, "","" );
      /* Write bibliography */
      String sBibHead = this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTBIB");
      processAllBibEntries( psOut, sBibHead, sOutFil );
      String sCont = baOut.toString();
      psOut.close();
      /* Generate output page name */
      String sTitle = this.mySettings.getTitle()+" - "+sBibHead;
      /* Insert autodoc specific fields */
      s1 = AutoDocStringUtils.replaceAll(s1,"%TITLE%",sTitle);
      s1 = AutoDocStringUtils.replaceAll(s1,"%HEADINS%",this.HeadInsFileStr);
      s1 = AutoDocStringUtils.replaceAll(s1,"%CONTENT%",sCont);
      s1 = AutoDocStringUtils.replaceAll(s1,"%FOOTINS%",this.FootInsFileStr);
      /* Generate output file */
      psOut = new PrintStream( new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8" );
      psOut.print( s1 );
      // As in outputFile, write errors surface only through checkError after close.
      psOut.close();
      /* In case of output error: throw a more informative exception */
      if ( psOut.checkError() )
        throw new IOException( this.mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil) );
    }
  }

  /**
   * Writes the heading for bibliography
   * @param psOut the print stream to write to
   * @param sBibHead the text of the heading to use
   */
  public void processBibHeading( PrintStream psOut, String sBibHead )
  {
    psOut.println( "<h1>"+sBibHead+"</h1>" );
  }

  /**
   * Writes start part for output of Bibliographic reference section
   * @param psOut the print stream to write to
   */
  public void processBibBegin( PrintStream psOut )
  {
    psOut.println( "<div class=\"bib param\">" );
    psOut.println( "  <table class=\"param\">" );
  }

  /**
   * Writes end part for output of Bibliographic reference section
   * @param psOut the print stream to write to
   */
  public void processBibEnd( PrintStream psOut )
  {
    psOut.println( "  </table>" );
    psOut.println( "</div>" );
  }

  /**
   * Output of one entry of bibliographic reference
   * @param psOut the print stream to write to
   * @param iEntryIndex number of bibliographic entry
   * @param sKey key identifier in bibliographic reference entry
   * @param sEntry complete bibliographic reference entry (without markers before and after)
   */
  public void processBibEntry( PrintStream psOut, int iEntryIndex, String sKey, String sEntry )
  {
    /* Start of bibliographic entry */
    psOut.println( "    "+generateLinkAnchor( createXRefAnchor(this.sRefFileName,sKey) ) );
    // The anchor is written just before the row inside the table, named from sRefFileName and the
    // key.
    psOut.print( "    <tr class=\"param\">" );
    // E.g. entry 3 shows "[3]", and the key follows the entry text in braces.
    psOut.print( "<td class=\"param\"><p>["+iEntryIndex+"]</p>"+"</td>" );
    psOut.print( "<td class=\"param\"><p>"+sEntry+" {"+sKey+"}"+"</p>"+"</td>" );
    psOut.println( "</tr>" );
  }

  /**
   * Print and write the separate file containing the index of all functions and variables<br>
   * @param sOutFil the output file name
   */
  public void outputFuncIndexFile( String sOutFil ) throws IOException
  {
    /* Generate file only if not empty */
    if ( (this.varFuncList != null) && (this.varFuncList.size() > 0) )
    {
      // Only varFuncList decides whether the page is written at all.
      SystemUtils.println( this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCREATEFUNCINDEX",sOutFil) );
      String sFullOutFil = Outpath + "/" + sOutFil;
      /* Take template for file output */
      String s1 = this.FileTemplateStr;
      /* Generate output for function index */
      ByteArrayOutputStream baOut = new ByteArrayOutputStream();
      PrintStream psOut = new PrintStream( baOut );
      /* Write heading section */
      processFileHeading( psOut, sOutFil, "","" );
      /* Write index of variables and functions */
      processAllVarEntries( psOut, sOutFil );
      // Variables precede functions on the page.
      processAllFuncEntries( psOut, sOutFil );
      String sCont = baOut.toString();
      psOut.close();
      /* Generate output page name */
      String sIndexHead = this.mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTVARFUNCINDEX");
      String sTitle = this.mySettings.getTitle()+" - "+sIndexHead;
      /* Insert autodoc specific fields */
      s1 = AutoDocStringUtils.replaceAll(s1,"%TITLE%",sTitle);
      s1 = AutoDocStringUtils.replaceAll(s1,"%HEADINS%",this.HeadInsFileStr);
      s1 = AutoDocStringUtils.replaceAll(s1,"%CONTENT%",sCont);
      s1 = AutoDocStringUtils.replaceAll(s1,"%FOOTINS%",this.FootInsFileStr);
      /* Generate output file */
      psOut = new PrintStream( new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8" );
      psOut.print( s1 );
      // As in outputFile, write errors surface only through checkError after close.
      psOut.close();
      /* In case of output error: throw a more informative exception */
      if ( psOut.checkError() )
        throw new IOException( this.mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil) );
    }
  }

  /**
   * Clean the output directory (remove old output files of autodoc)
   */
  public void cleanOutDir()
  {
    SystemUtils.println();
    SystemUtils.println( mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCLEANOUTDIR",Outpath) );
    /* Check existence of clean pattern files and delete them */
    cleanDir( Outpath );
  }

  /**
   * Clean the given directory (remove old output files of autodoc matching the delete patterns)
   *
   * @param sDir the dir to be cleaned
   */
  public void cleanDir( String sDir )
  {
    /* Check whether output directory exists */
    File fOutPath = new File( sDir );
    // A missing path or a plain file leaves nothing to clean.
    if ( fOutPath.exists() && fOutPath.isDirectory() )
    {
      String sCurFile;
      /* Check existence of clean pattern files and delete them */
      File[] fList = fOutPath.listFiles();
      for ( int i=0; i<fList.length; i++ )
      {
        // Patterns are matched against the base name only, never against the path.
        String sSimpleFileName = fList[i].getName();

        /* Visible plain files are only deleted if they match a delete pattern */
        if ( !fList[i].isDirectory() && !fList[i].isHidden() )
        {
          boolean bMatching = false;
          for ( int j=0; j<this.vDeletePattern.size(); j++ )
          {
            if ( AutoDocStringUtils.isMatch( sSimpleFileName, (String)(this.vDeletePattern.get(j)) ) )
            {
              bMatching = true;
              break;
            }
          }
          // Visible files that match no pattern are only reported and kept, so unrelated files in
          // the output directory survive a clean.
          if ( bMatching )
          {
            /* Known file name pattern: delete it */
            fList[i].delete();
          } else
          {
            /* Unknown file name pattern: display warning note */
            mySettings.getMsgHandler().outputNote("NOTE_UNKNOWNDELETEFILE", sSimpleFileName );
          }
        } else
        {
          // java.io.File.delete removes a directory only when it is empty and otherwise returns
          // false without an exception. That is why "images" is emptied first; any other populated
          // subdirectory survives the clean with no message.
          sCurFile = FileUtils.toCanonicalPath( fList[i] );
          /* For images directory cleanup contents first */
          if ( sSimpleFileName.equals("images") )
          {
            FileUtils.cleanDir( sCurFile );
          }
          /* Directories and hidden files are deleted */
          fList[i].delete();
        }
      }
    }
  }

}
