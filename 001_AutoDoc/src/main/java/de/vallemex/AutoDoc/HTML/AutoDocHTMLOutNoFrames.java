/*
 * Produces HTML output without frames. The constructor clears the main-window target.
 * postprocessOutput writes the index page first, then the bibliography and function/variable index
 * files, and, when a CHM project name is set, collects the page list and tree content for a CHM
 * project. outputIndexFile builds the page body in memory: logo and title, overview, index tree,
 * and links to the bibliography and function index when those lists are non-empty. It then puts
 * that body, the title, and the head and foot inserts into the index template and writes the
 * result as UTF-8.
 */
package de.vallemex.AutoDoc.HTML;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocIndexInfo;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class AutoDocHTMLOutNoFrames extends AutoDocHTMLOut
{

  /**
   *     Class constructor.
   */
  public AutoDocHTMLOutNoFrames(AutoDocDocument Document, AutoDocSettings mySettings)
  {
    super(Document, mySettings);
    // Without frames there is no separate main window to aim links at, so the target is left
    // empty.
    TargetWinMain = "";
  }


  // Creates the index file.
  public void outputIndexFile(String sOutFil) throws IOException
  {
    PrintStream psOut;

    String sLogo = "";
    String sParaLogo = mySettings.getLogo();

    // Only a non-empty logo setting produces an image tag; otherwise the heading starts without
    // one.
    if (!sParaLogo.equals(""))
    {
      // Omit the path from the logo image and just use the file name
      File fTmp = new File(sParaLogo);
      sLogo = "<img src=\"" + fTmp.getName() + "\" class=\"logo\" />";
    }

    SystemUtils.println(mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCREATEINDEX", sOutFil));

    String sFullOutFil = Outpath + "/" + sOutFil;

    String sTemplate = IndexTemplateStr;
    // The body is collected in a byte buffer so that it can later be dropped into the template as
    // one string for %INDEXCONTENT%.
    ByteArrayOutputStream baOut = new ByteArrayOutputStream();
    psOut = new PrintStream(baOut);

    psOut.println(sLogo + "<h1 class=\"docsection\">" + mySettings.getTitle() + "</h1>");

    outputOverView(psOut);

    psOut.println("<hr class=\"docsection\"/>");

    processGroupingTreeTitle(psOut, mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTINDEX"));
    processIndexListTreeContent(psOut);

    // The bibliography link appears only when references exist. postprocessOutput uses the same
    // test to decide whether the bibliography page joins the CHM file list.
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

    psOut.println("<p>&nbsp;</p>");

    psOut.println("<hr class=\"docsection\"/>");

    String sCont = baOut.toString();

    psOut.close();

    String sHead = mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTFILEINDEX");
    String sTitle = mySettings.getTitle() + " - " + sHead;

    // The title combines the document title and the localized index heading, e.g. "Manual - "
    // followed by that heading.
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%TITLE%", sTitle);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%HEADINS%", HeadInsFileStr);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%INDEXCONTENT%", sCont);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%FOOTINS%", FootInsFileStr);

    // The second argument turns on autoflush, and the page is encoded as UTF-8 regardless of the
    // platform default.
    psOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8");
    psOut.print(sTemplate);
    psOut.close();
    // PrintStream does not throw on write failures, so checkError after close is the only way a
    // failed write becomes an IOException here.
    if (psOut.checkError())
    {
      throw new IOException(mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil));
    }
  }

  protected void postprocessOutput()
  {
    try
    {
      outputIndexFile("index.htm");

      outputBibFile(sRefFileName);
      outputFuncIndexFile(sFuncIndexFileName);

      // A CHM project is built only when its name is set; with an empty name, only the HTML pages
      // are written.
      if (CHMProj.equals("") == false)
      {
        // The CHM file list holds index.htm, then every indexed page in order, then the
        // bibliography and function index pages when their lists are non-empty.
        ArrayList vFileList = new ArrayList();
        vFileList.add("index.htm");

        for (int i = 0; i < IndexEntries.size(); i++)
        {
          AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get(i);
          vFileList.add(curInfo.Filename);
        }

        if ((bibrefList != null) && (bibrefList.size() > 0))
        {
          vFileList.add(sRefFileName);
        }

        if ((varFuncList != null) && (varFuncList.size() > 0))
        {
          vFileList.add(sFuncIndexFileName);
        }

        ArrayList vFuncIdx = createAndSortFuncVarIndex();

        // begin of the CHMProjBlock 
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        PrintStream psOut;
        psOut = new PrintStream(baOut);

        // For the CHM project only the index tree and standalone links are rendered, without the
        // logo, title or overview shown on the index page.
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
        
        AutoDocCHMProject chmProj = new AutoDocCHMProject(CHMProj, Outpath, mySettings.getLocale(), vFileList, sCont, "", vFuncIdx, mySettings.getMsgHandler().getTexts());
        // The CHM project receives the file list, the tree content and the sorted
        // function/variable index; an empty string is passed where the single-file output passes
        // index.htm.
        chmProj.output();
      }
    }
    catch (IOException e)
    {
      // postprocessOutput declares no checked exceptions, so a write failure surfaces as an Error
      // that carries only the message text.
      throw new Error(e.getMessage());
    }
  }

}
