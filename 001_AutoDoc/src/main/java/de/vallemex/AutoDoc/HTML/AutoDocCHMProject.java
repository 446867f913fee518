package de.vallemex.AutoDoc.HTML;

import de.vallemex.AutoDoc.AutoDocFuncIndexElement;
import de.vallemex.AutoDoc.AutoDocMessageTexts;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 *
 * Manages a Microsoft CHM project
 * 
 * 
 */
public class AutoDocCHMProject {
    protected AutoDocMessageTexts Texts = null;
    protected String ProjectName = "";
    protected String OutDir = "";
    protected ArrayList FileList = null;
    protected String Lang = "en";
    protected String Content = "";
    protected String LinkPrefix = "";
    protected ArrayList IdxList = null;
    
    private String sDefault = "";
    private String sCompFile = "";
    private String sContFile = "";
    private String sIdxFile = "";
    private String sProjFile = "";
    private String sLangSetting = "0x0409 English (United States)";

    /**
     * CTOR
     * 
     * @param sProjectName  project name, base name of the project files
     * @param sOutDir       output directory
     * @param sLang         language code
     * @param vFileList     files of the project
     * @param sContent      HTML contents to convert
     * @param sLinkPrefix   prefix for links
     * @param IdxList       index elements
     * @param Texts         message texts
     */
    public AutoDocCHMProject(String sProjectName, String sOutDir, String sLang, 
            ArrayList vFileList, String sContent, String sLinkPrefix,
            ArrayList IdxList, AutoDocMessageTexts Texts) {
        this.Texts = Texts;
        ProjectName = sProjectName;
        OutDir = sOutDir;
        FileList = vFileList;
        Lang = sLang;
        LinkPrefix = sLinkPrefix;
        this.IdxList = IdxList;
        
        // modify content, set object tags to support local links
        Content = convertContents(sContent);        

        init();
    }
    
    /**
     * Convert and recomposes contents content (html link based)
     * into contents containing local links
     * 
     * @param  sContent  content to convert
     */
    protected String convertContents(String sContent) {
        // Rewrites an HTML list of links into HHC sitemap objects. Li texts become Name-only
        // entries and anchors become Name/Local entries; all other tags pass through.
        String sReturn = sContent;
        
        // strip attributes from ul tags
        sReturn = sReturn.replaceAll("<ul[^>]*>", "<ul>");
        
        // Splitting on both angle brackets alternates text and tag: index 0 is the text before the
        // first tag, odd indices are tag bodies, even indices are the text after them. For
        // "<li>A</li>B" this gives "", "li", "A", "/li", "B". Trailing empty pieces are kept, so a
        // last tag gets an empty text.
        String[] saTmp = sReturn.split("[<>]", -1);
        String sBefore = saTmp[0];
        // Each pair holds one tag and the text that follows it. For the five pieces above, iSize
        // is 2 and the leading piece goes into sBefore.
        int iSize = saTmp.length/2;
        String[][] saTmp2 =  new String[iSize][2];
        
        // pair each tag with the text following it
        for (int i = 1 ; i < saTmp.length ; i++) {
            int iMod = i%2;
            // Odd pieces (tags) go to column 0 and even pieces (text) to column 1, so pieces 1 and
            // 2 land in pair 0, and pieces 3 and 4 in pair 1.
            iMod = iMod == 0 ? 1 : 0;
            saTmp2[(i-1)/2][iMod] = saTmp[i];
        }
        
        String sReturnNew = "";
        for (int i = 0 ; i < iSize ; i++) {
            String sTag = saTmp2[i][0];
            String sText = saTmp2[i][1];
            
            String sName = "";
            String sLink = "";
            String sLead = "";
            String sTrail = "";
            if (sTag.toLowerCase().equals("li")) {
                if (sText.trim().equals("") == false) {
                    sName = sText.trim();
                    // The lead and trail whitespace around the trimmed name is kept, so the layout
                    // survives. For " Foo\n" this gives lead " ", name "Foo" and trail "\n".
                    int iPos = sText.indexOf(sName);
                    sLead = "";
                    sTrail = "";
                    if (iPos > 0) {
                        sLead = sText.substring(0, iPos);
                    }
                    sTrail = sText.substring(sLead.length() + sName.length());
                    String sTextReplace = "<object type=\"text/sitemap\">";
                    sTextReplace += "<param name=\"Name\" value=\"" + sName + "\">";
                    sTextReplace += "</object>";
                    saTmp2[i][1] = sLead + sTextReplace + sTrail;
                }
                // The tag body is re-wrapped in angle brackets whether or not its text was
                // replaced.
                saTmp2[i][0] = "<" + saTmp2[i][0] + ">";
            }
            else if (sTag.toLowerCase().startsWith("a")) {
                sName = sText.trim();
                sLink = "";
                // The link is the first double-quoted value in the tag. If there is no closing
                // quote, the link is everything after the opening quote, and with no quote at all
                // it stays empty.
                int iPos = sTag.indexOf("\"");
                if (iPos >= 0) {
                    int iNextPos = sTag.indexOf("\"", iPos+1);
                    if (iNextPos >= 0) {
                        sLink = sTag.substring(iPos+1,iNextPos);
                    }
                    else {
                        sLink = sTag.substring(iPos+1);
                    }
                }
                
                if (!LinkPrefix.equals("")) {
                    // In the contents file the prefix is joined to the link with "#" (the link's
                    // own leading "#" if it has one), so the link becomes an anchor inside the
                    // prefix target.
                    sLink = LinkPrefix + (sLink.startsWith("#") ? "" : "#") + sLink;
                }                
                
                sTag = "object type=\"text/sitemap\"";
                // The anchor's text becomes the Name and its target the Local parameter of a
                // sitemap object, replacing the anchor itself.
                sText = "<param name=\"Name\" value=\"" + sName + "\">";
                sText += "<param name=\"Local\" value=\"" + sLink + "\">";
                sText += "</object>";
                
                saTmp2[i][0] = sTag;
                saTmp2[i][1] = sText;
                
                // start of link
                saTmp2[i][0] = "<" + saTmp2[i][0] + ">";
            }
            else if (sTag.toLowerCase().startsWith("/a")) {
                // reject link end tag 
                saTmp2[i][0] = "";
            }
            else {
                saTmp2[i][0] = "<" + saTmp2[i][0] + ">";
            }
                                   
            sReturnNew += saTmp2[i][0] + saTmp2[i][1];
        }
        
        // Input without any tags yields no pairs, so the content is returned with only the ul
        // attributes stripped.
        if (!sReturnNew.equals("")) {
            sReturn = sBefore + sReturnNew;
        }
        
        return sReturn;
    }

    /**
     * Derives the file names of the four project files from the project name and picks the default
     * topic and language line.
     */
    protected void init() {
        // The first listed file is the default topic. With an empty list the project file gets an
        // empty "Default topic=".
        if (FileList.size() > 0) {
            sDefault = (String)FileList.get(0);
        }
        
        sProjFile = ProjectName + ".hhp";
        sCompFile = ProjectName + ".chm";
        sContFile = ProjectName + ".hhc";
        sIdxFile = ProjectName + ".hhk";
        
        // Only "de" changes the language; any other code keeps the English setting.
        if (Lang.equalsIgnoreCase("de") == true) {
            sLangSetting = "0x407 Deutsch (Deutschland)";
        }
    }

    public void output()  throws Error {
        // With an empty project name nothing is written at all.
        if (ProjectName.equals("") == false) {
            // CHM project file
            outputProjectFile(OutDir + "/" + sProjFile);
            
            // CHM index file
            outputIndexFile(OutDir + "/" + sIdxFile);
            
            // CHM contents file
            outputContentsFile(OutDir + "/" + sContFile);
        }
    }

    /**
     * Writes the .hhp project file that names the compiled, contents and index files and lists
     * every project file under [FILES].
     */
    protected void outputProjectFile(String sProjFile) throws Error {
        try {
            // open stream
            BufferedOutputStream baOut 
                    = new BufferedOutputStream(new FileOutputStream(sProjFile));
            PrintStream psOut = new PrintStream(baOut);

            // [OPTIONS]
            psOut.println("[OPTIONS]");
            psOut.println("Compatibility=1.1 or later");
            psOut.println("Compiled file=" + sCompFile);
            psOut.println("Contents file=" + sContFile);
            psOut.println("Default topic=" + sDefault);
            psOut.println("Display compile progress=No");
            psOut.println("Index file=" + sIdxFile);
            psOut.println("Language=" + sLangSetting);
            psOut.println();

            // [FILES]
            psOut.println("[FILES]");
            for (int i = 0; i < FileList.size(); i++) {
                String sCurFile = (String)FileList.get(i);
                psOut.println(sCurFile);
            }
            psOut.println();
            
            // [INFOTYPES]
            psOut.println("[INFOTYPES]");
            psOut.println();

            // close stream
            psOut.close();
            // PrintStream keeps write errors to itself; they are reported as the others
            if (psOut.checkError()) {
                throw new IOException();
            }
        }
        
        catch (IOException e) {
            String sError = "Output of CHM project file '" + sProjFile + "' failed.";
            if (Texts != null) {
                sError = Texts.getMessageText("ERR_OUTCHM_OUTPROJFAILED", sProjFile);
            }
            // Write failures surface as an Error carrying the localized message when message texts
            // are available, and a fixed English text otherwise.
            throw new Error(sError);
        }
    }
    
    /**
     * Writes the .hhk index with one sitemap entry per function/variable index element, in list
     * order.
     */
    protected void outputIndexFile(String sIdxFile) throws Error {
        try {
            // open stream
            BufferedOutputStream baOut 
                    = new BufferedOutputStream(new FileOutputStream(sIdxFile));
            PrintStream psOut = new PrintStream(baOut);

            psOut.println("<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML//EN\">");
            psOut.println("<html>");
            psOut.println("<head>");
            psOut.println("<meta name=\"GENERATOR\" " 
                    + "content=\"Microsoft&reg; HTML Help Workshop 4.1\">");
            psOut.println("<!-- Sitemap 1.0 -->");
            psOut.println("</head><body>");
            psOut.println("<ul>");
            
            for (int i = 0; i < IdxList.size(); i++) {
                AutoDocFuncIndexElement curSort 
                        = (AutoDocFuncIndexElement)IdxList.get(i);
                String sFunc = curSort.getFuncText();
                String sLink = curSort.getOutputFile();
                if (!LinkPrefix.equals("")) {
                    // Unlike the contents file, the prefix is prepended directly here, without a
                    // "#".
                    sLink = LinkPrefix + sLink;
                }
                psOut.print("<li>");
                psOut.print("<object type=\"text/sitemap\">");
                psOut.print("<param name=\"Name\" value=\"" + sFunc + "\">");
                psOut.print("<param name=\"Local\" value=\"" + sLink + "\">");
                psOut.print("</object>");
                psOut.println("</li>");
            }

            psOut.println("</ul>");
            psOut.println("</body></html>");
            psOut.close();
            // PrintStream keeps write errors to itself; they are reported as the others
            if (psOut.checkError()) {
                throw new IOException();
            }
        }

        catch (IOException e) {
            String sError = "Output of CHM index file '" + sIdxFile + "' failed.";
            if (Texts != null) {
                sError = Texts.getMessageText("ERR_OUTCHM_OUTINDEXFAILED", sIdxFile);
            }
            throw new Error(sError);
        }
    }
    
    /**
     * Writes the .hhc contents file: a fixed header and folder image type, followed by the content
     * converted in the constructor.
     */
    protected void outputContentsFile(String sContFile) throws Error {
        try {
            // open stream
            BufferedOutputStream baOut 
                    = new BufferedOutputStream(new FileOutputStream(sContFile));
            PrintStream psOut = new PrintStream(baOut);

            psOut.println("<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML//EN\">");
            psOut.println("<html>");
            psOut.println("<head>");
            psOut.println("<meta name=\"GENERATOR\" " 
                    + "content=\"Microsoft&reg; HTML Help Workshop 4.1\">");
            psOut.println("<!-- Sitemap 1.0 -->");
            psOut.println("</head><body>");
            psOut.println("<object type=\"text/site properties\">");
            psOut.println("    <param name=\"ImageType\" value=\"Folder\">");
            psOut.println("</object>");
            psOut.println(Content);
            psOut.println("</body></html>");
            psOut.close();
            // PrintStream keeps write errors to itself; they are reported as the others
            if (psOut.checkError()) {
                throw new IOException();
            }
        }

        catch (IOException e) {
            String sError = "Output of CHM contents file '" + sContFile + "' failed.";
            if (Texts != null) {
                sError = Texts.getMessageText("ERR_OUTCHM_OUTCONTFAILED", sContFile);
            }
            throw new Error(sError);
        }
    }
}
