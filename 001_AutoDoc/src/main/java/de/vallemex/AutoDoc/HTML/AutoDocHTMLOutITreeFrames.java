package de.vallemex.AutoDoc.HTML;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Frameset output for the iFrame tree layout; the logo is kept here and shown only in the frameset
 * file.
 */
public class AutoDocHTMLOutITreeFrames extends AutoDocHTMLOutTreeFrames
{
  protected String MainLogo;

  public AutoDocHTMLOutITreeFrames(AutoDocDocument Document, AutoDocSettings mySettings)
  {
    super(Document, mySettings);
    MainLogo = "";
    FramesTemplateStr = ascFileToString(getTemplatePath("Templ_IFrames.htm"));
    // The logo is read after super() so the value is captured before copyTemplateFiles() clears it
    // in the settings.
    MainLogo = mySettings.getLogo();
  }

  // Copies the template files, then clears the logo in the settings;
  // the logo is only shown in the frameset file.
  public void copyTemplateFiles()
  {
    super.copyTemplateFiles();
    mySettings.setLogo("");
  }

  // Writes the frameset file from the iFrame template.
  public void outputFramesetFile(String sOutFil) throws IOException
  {
    String sLogo = "";
    // An empty logo setting leaves %LOGOIMG% replaced by an empty string.
    if (!MainLogo.equals(""))
    {
      // Omit the path from the logo image and just use the file name
      File fTmp = new File(MainLogo);
      sLogo = "<img src=\"" + fTmp.getName() + "\" class=\"logo\" />";
    }

    SystemUtils.println(mySettings.getMsgHandler().getTexts().getMessageText("MSG_OUTCREATEFRAMESET", sOutFil));

    String sFullOutFil = Outpath + "/" + sOutFil;

    String sTemplate = FramesTemplateStr;
    String sTitle = mySettings.getTitle();

    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%LOGOIMG%", sLogo);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%TITLE%", sTitle);
    sTemplate = AutoDocStringUtils.replaceAll(sTemplate, "%HEADINS%", HeadInsFileStr);

    PrintStream psOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8");
    psOut.print(sTemplate);
    psOut.close();
    // PrintStream swallows write errors, so checkError() after close() is the only way a failed
    // write surfaces.
    if (psOut.checkError())
    {
      throw new IOException(mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR", sFullOutFil));
    }
  }

}
