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
 * Subclass of AutoDocHTMLOutFrames using an iframe based frameset template.
 * 
 * 
 */
public class AutoDocHTMLOutIFrames extends AutoDocHTMLOutFrames {
    protected String MainLogo = "";
    
    /**
     * CONSTRUCTOR
     * 
     * @param Document
     * @param mySettings
     */
    public AutoDocHTMLOutIFrames(AutoDocDocument Document, 
                    AutoDocSettings mySettings) {
        // The parent already read the frames template; it is replaced here with the iframe
        // version.
        super(Document, mySettings);
        
        // attempt to read template file
        FramesTemplateStr = ascFileToString(getTemplatePath("Templ_IFrames.htm"));
        // The logo is captured before copyTemplateFiles clears the setting, so the frameset can
        // still show it.
        MainLogo = mySettings.getLogo();
    }

    /**
     * copy template files to the target location
     */
    public void copyTemplateFiles() {
        super.copyTemplateFiles();
        
        // clear the logo setting; only the frameset shows the logo
        mySettings.setLogo("");
    }

    /**
     * Generation of a separate HTML file which contains a simple HTML iframe combination.
     *    
     * @param  sOutFil   index file output file
     */
    public void outputFramesetFile(String sOutFil) throws  IOException {
        String sLogo = "";
        if (MainLogo.equals("") == false) {
            File fTmp = new File(MainLogo);
            // Only the file name is used, so the image is referenced relative to the frameset page
            // in the output directory.
            sLogo = "<img src=\"" + fTmp.getName() + "\" "
                    + "class=\"logo\" />";
        }
        SystemUtils.println(mySettings.getMsgHandler().getTexts()
                .getMessageText("MSG_OUTCREATEFRAMESET", sOutFil));
        String sFullOutFil = Outpath + "/" + sOutFil;
        String s1 = FramesTemplateStr;

        // title
        String sTitle = mySettings.getTitle();
        
        // set template
        s1 = AutoDocStringUtils.replaceAll(s1, "%LOGOIMG%", sLogo);        
        s1 = AutoDocStringUtils.replaceAll(s1, "%TITLE%", sTitle);
        s1 = AutoDocStringUtils.replaceAll(s1, "%HEADINS%", HeadInsFileStr);
        
        // write template, switch to UTF-8 encoding 
        PrintStream psOut 
            = new PrintStream(
                    new BufferedOutputStream(new FileOutputStream(sFullOutFil)), 
                        true, "UTF-8");
        psOut.print(s1);
        psOut.close();

        if (psOut.checkError()) {
            throw new IOException(mySettings.getMsgHandler().getTexts()
                    .getMessageText("ERR_OUTWRITEERROR", sFullOutFil));
        }
    }
}
