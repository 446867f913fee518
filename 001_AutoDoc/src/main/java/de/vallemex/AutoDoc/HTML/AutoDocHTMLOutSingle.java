/*
 * Produces one combined HTML page instead of separate linked pages. Each page is first written to
 * its own file using a content-only template. postprocessOutput then writes the bibliography and
 * function index files, and outputIndexFile builds the index page and appends every generated file
 * to it through outputAllSingleFiles, deleting each file once it has been copied. Because
 * everything ends up in one page, cross-reference labels are in-page anchors like "#file_marker",
 * and each file section starts with an anchor and a small table of contents. When a CHM project
 * name is set, the CHM project lists only index.htm.
 */
package de.vallemex.AutoDoc.HTML;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocIndexInfo;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.FileUtils;
import de.vallemex.AutoDoc.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class AutoDocHTMLOutSingle extends AutoDocHTMLOut
{

  // constructor
  public AutoDocHTMLOutSingle(AutoDocDocument Document, AutoDocSettings mySettings)
  {
    super(Document, mySettings);

    // Links stay in the same window, and the content-only template keeps per-page navigation out
    // of the merged result.
    TargetWinMain = "";
    // Use template with no navigation, just content.
    FileTemplateStr = "%CONTENT%";
  }

  protected void postprocessOutput()
  {
    try
    {
      // These two pages are intermediate files: outputIndexFile appends their content and then
      // deletes them.
      outputBibFile(sRefFileName);
      outputFuncIndexFile(sFuncIndexFileName);
      // The index file takes in all other generated files, so it is written last.
      outputIndexFile("index.htm");

      // a chm-project is only created if its file name is set
      if (CHMProj.equals("") == false)
      {
        // Only index.htm goes into the CHM file list, because every other page has been merged
        // into it and deleted by this point.
        ArrayList vFileList = new ArrayList();
        vFileList.add("index.htm");

        ArrayList vFuncIdx = createAndSortFuncVarIndex();

        // begin of the CHMProjBlock 
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        PrintStream psOut;
        psOut = new PrintStream(baOut);

        // The tree and standalone links are rendered separately from the index page for the CHM
        // project, without logo, title, overview or merged page content.
        processIndexListTreeContent(psOut);

        if ((bibrefList != null) && (bibrefList.size() > 0))
        {
          String sBibText = mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTBIB");
          processIndexListEntryStandalone(psOut, sRefFileName, sBibText, sListStandaloneClass);
        }

        if ((varFuncList != null) && (varFuncList.size() > 0))
        {
          String sIdxText = mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTVARFUNCINDEX");
          processIndexListEntryStandalone(psOut, sFuncIndexFileName, sIdxText, sListStandaloneClass);
        }

        String sCont = baOut.toString();
        psOut.close();
        // end of the CHMProjBlock        

        AutoDocCHMProject chmProj = new AutoDocCHMProject(CHMProj, Outpath, mySettings.getLocale(), vFileList, sCont, "index.htm", vFuncIdx, mySettings.getMsgHandler().getTexts());
        // Unlike the frameless output, index.htm is passed as the sixth argument to the CHM
        // project.
        chmProj.output();
      }
    }
    catch (IOException e)
    {
      throw new Error(e.getMessage());
    }
  }

  /**
   * iaNumLevel needs at least three entries: [0] for general info, [1] for structure and [2] for
   * functions. Only entries above zero get a link. For example, {2,0,1} with sOutFil "a.htm" lists
   * "#a.htm_sec1" and "#a.htm_sec3".
   */
  public void processFileHeader(PrintStream psOut, String sOutFil, String sOrgFile, String sFileType, int[] iaNumLevel)
  {
    processFileHeading(psOut, sOutFil, sOrgFile, sFileType);

    psOut.println("<h2 class=\"docsection\">" + mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_OVERVIEW") + "</h2>");
    psOut.println("<ul>");
    if (iaNumLevel[0] > 0)
    {
      psOut.println("<li><a href=\"#" + sOutFil + "_sec1\">" + mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_GENERALINFO") + "</a></li>");
    }

    if (iaNumLevel[1] > 0)
    {
      psOut.println("<li><a href=\"#" + sOutFil + "_sec2\">" + mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_STRUCTURE") + "</a></li>");
    }

    if (iaNumLevel[2] > 0)
    {
      psOut.println("<li><a href=\"#" + sOutFil + "_sec3\">" + mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTLABEL_FUNCTIONS") + "</a></li>");
    }

    psOut.println("</ul>");
    psOut.println("<p>&nbsp;</p>");
  }

  public void processFileHeading(PrintStream psOut, String sOutFil, String sOrgFile, String sFileType)
  {
    // The anchor for the output file comes first, so that the bare "#sOutFil" labels from
    // createXRefLabel land at the top of this file's section.
    psOut.println(generateLinkAnchor(sOutFil));

    // The heading is written only when both the original file name and the file type are
    // non-empty.
    if (!sOrgFile.equals("") && !sFileType.equals(""))
    {
      psOut.println("<h1 class=\"fileheading\">" + sFileType + ": " + sOrgFile + "</h1>");
    }
  }

  // Creates the index file, with all single output files appended.
  public void outputIndexFile(String sOutFil) throws IOException
  {
    PrintStream psOut;

    String sLogo = "";
    String sParaLogo = mySettings.getLogo();

    if (!sParaLogo.equals(""))
    {
      // Omit the path from the logo image and just use the file name
      File fTmp = new File(sParaLogo);
      sLogo = "<img src=\"" + fTmp.getName() + "\" class=\"logo\" />";
    }

    SystemUtils.println(mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCREATEINDEX", sOutFil));

    String sFullOutFil = Outpath + "/" + sOutFil;

    String sTemplate = IndexTemplateStr;
    ByteArrayOutputStream baOut = new ByteArrayOutputStream();
    psOut = new PrintStream(baOut);

    psOut.println(sLogo + "<h1 class=\"docsection\">" + mySettings.getTitle() + "</h1>");

    outputOverView(psOut);

    psOut.println("<hr class=\"docsection\"/>");

    processGroupingTreeTitle(psOut, mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTINDEX"));
    processIndexListTreeContent(psOut);

    if ((bibrefList != null) && (bibrefList.size() > 0))
    {
      String sBibText = mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTBIB");
      // Here the bibliography is an in-page target, so its name gets a leading "#" instead of
      // being used as a file link.
      processIndexListEntryStandalone(psOut, "#" + sRefFileName, sBibText, sListStandaloneClass);
      psOut.println("<p>&nbsp;</p>");
    }

    if ((varFuncList != null) && (varFuncList.size() > 0))
    {
      String sIdxText = mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTVARFUNCINDEX");
      processIndexListEntryStandalone(psOut, "#" + sFuncIndexFileName, sIdxText, sListStandaloneClass);
      psOut.println("<p>&nbsp;</p>");
    }

    psOut.println("<p>&nbsp;</p>");

    psOut.println("<hr class=\"docsection\"/>");

    // The merged pages are written into the same buffer after the index list, so they all end up
    // inside %INDEXCONTENT% of one file.
    outputAllSingleFiles(psOut);

    psOut.println("<p>&nbsp;</p>");

    String sCont = baOut.toString();

    psOut.close();

    String sHead = mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTFILEINDEX");
    String sTitle = mySettings.getTitle() + " - " + sHead;

    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%TITLE%", sTitle);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%HEADINS%", HeadInsFileStr);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%INDEXCONTENT%", sCont);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%FOOTINS%", FootInsFileStr);

    psOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8");
    psOut.print(sTemplate);
    psOut.close();
    if (psOut.checkError())
    {
      throw new IOException(mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil));
    }
  }

  public void outputAllSingleFiles(PrintStream psOut)
  {
    String sOutPrefix = "";
    // The prefix is added only when Outpath is set. For example, "out" and "a.htm" give
    // "out/a.htm", and an empty Outpath leaves "a.htm".
    if (!Outpath.equals(""))
    {
      sOutPrefix = Outpath + "/";
    }

    // Pages are appended in index order, followed by the bibliography and function index pages
    // under the same non-empty tests used when they were written.
    for (int i = 0; i < IndexEntries.size(); i++)
    {
      AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get(i);
      String sFullInFil = sOutPrefix + curInfo.Filename;
      appendFileAndDelete(psOut, sFullInFil);
    }

    if ((bibrefList != null) && (bibrefList.size() > 0))
    {
      String sFullInFil = sOutPrefix + sRefFileName;
      appendFileAndDelete(psOut, sFullInFil);
    }

    if ((varFuncList != null) && (varFuncList.size() > 0))
    {
      String sFullInFil = sOutPrefix + sFuncIndexFileName;
      appendFileAndDelete(psOut, sFullInFil);
    }
  }

  // Append: Read the file line-by-line and write it as output, then delete it.
  protected void appendFileAndDelete(PrintStream psOut, String sFullInFil)
  {
    // The input is read as UTF-8 and rewritten line by line with println, so every line, including
    // the last, ends with the platform line separator.
    boolean bStreamFinished;
    try
    {
      File fin;
      BufferedReader rd;
      String sLine;

      fin = new File(sFullInFil);

      rd = new BufferedReader(FileUtils.getInputStreamReader(sFullInFil, "UTF-8"));
      bStreamFinished = false;
      while (!bStreamFinished)
      {
        sLine = rd.readLine();
        if (sLine != null)
        {
          psOut.println(sLine);
        }
        else
        {
          bStreamFinished = true;
        }
      }
      rd.close();
      // The file is deleted only after the whole input has been read and the reader closed.
      fin.delete(); // delete the file after all this
    }
    catch (IOException e)
    {
      // On an IOException the method returns quietly: lines already copied stay in the output, and
      // the file is not deleted.
      return;
    }
  }

  // Builds a link label of the form "#sOutfile_sMarker", or "#sOutfile" without marker. A
  // section label (generateSectionLinkLabel) already names its file.
  public String createXRefLabel(String sOutfile, String sMarker)
  {
    // If the marker already starts with the file name, it is used as is. For example, ("a.htm",
    // "a.htm_sec2") gives "#a.htm_sec2", ("a.htm", "x") gives "#a.htm_x", and ("a.htm", "") gives
    // "#a.htm".
    if (sMarker.startsWith(sOutfile + "_"))
    {
      return "#" + sMarker;
    }
    else if (!sMarker.equals(""))
    {
      return "#" + sOutfile + "_" + sMarker;
    }
    else
    {
      return "#" + sOutfile;
    }
  }

  // returns a String in the following parts: "#sOutfile" + "_" + "sMarker"
  public String createXRefLabelLocal(String sOutfile, String sMarker)
  {
    // There is no prefix check here, so ("a.htm", "a.htm_sec2") gives "#a.htm_a.htm_sec2".
    if (!sMarker.equals(""))
    {
      return "#" + sOutfile + "_" + sMarker;
    }
    else
    {
      return "#" + sOutfile;
    }
  }

  // see createXRefLabel(), without the leading "#"
  public String createXRefAnchor(String sOutfile, String sMarker)
  {
    // Like createXRefLabelLocal, this does not check for a marker that already starts with the
    // file name. For example, ("a.htm", "sec1") gives "a.htm_sec1", and ("a.htm", "") gives
    // "a.htm".
    if (!sMarker.equals(""))
    {
      return sOutfile + "_" + sMarker;
    }
    else
    {
      return sOutfile;
    }
  }
}
