/*
 * Builds a frame-based HTML layout from two templates read at construction: a navigation list page
 * and a frameset entry page. After the base class has written the documentation pages,
 * postprocessOutput computes the search script call and search form once, stores them in fields,
 * and then writes the index, navigation list, frameset, references and function index files. If a
 * help project name is set, it also renders the same navigation entries into memory and hands
 * them, with a file list and a sorted function index, to AutoDocCHMProject. Template placeholders
 * such as %TITLE% are replaced by text substitution, and the results are written as UTF-8.
 */
package de.vallemex.AutoDoc.HTML;

import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocIndexInfo;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Subclass of AutoDocHTMLOut with a frame based layout built from templates.
 * 
 * 
 */
public class AutoDocHTMLOutFrames extends AutoDocHTMLOut {
    /**
     * Navigation list template; outputIndexListFile fills its %TITLE%, %JSTREELIST%, %LISTCONTENT%
     * and %SEARCHFRAME% placeholders.
     */
    protected String ListIndexTemplateStr = "";
    /**
     * Frameset template; AutoDocHTMLOutIFrames overwrites it in its own constructor, which runs
     * after this one.
     */
    protected String FramesTemplateStr = "";
    /**
     * Stays empty until postprocessOutput sets it, so outputIndexListFile run earlier would insert
     * an empty %JSTREELIST%.
     */
    protected String TreeInitializer = "";
    /**
     * Like TreeInitializer, this is set only in postprocessOutput and is empty while search is
     * disabled.
     */
    protected String SearchFrame = "";

    /**
     * CONSTRUCTOR
     * 
     * @param Document
     * @param mySettings 
     */
    public  AutoDocHTMLOutFrames(AutoDocDocument Document, 
                    AutoDocSettings mySettings) {
        
        super(Document, mySettings);

        // attempt to read template files
        ListIndexTemplateStr = ascFileToString(getTemplatePath("Templ_List.htm"));
        FramesTemplateStr = ascFileToString(getTemplatePath("Templ_Frames.htm"));
    }

    /**
     * copy template files into the output directory
     */
    public void copyTemplateFiles() {
        super.copyTemplateFiles();
        // Treeview.js is copied on top of the base templates because the navigation list's
        // expand/collapse behaviour depends on it.
        copyTemplateFile("Treeview.js", Outpath);
    }

    
    /**
     * Handles creation of additional index files
     */
    protected void postprocessOutput() {
        // Both strings must be ready before outputIndexListFile runs below, because that method
        // reads the fields rather than rebuilding them.
        TreeInitializer = buildTreeInitializer();
        SearchFrame = buildSearchFrame();

        // Any IOException from these steps ends the whole sequence, so files later in the order
        // are not written.
        try {
            // Generate a list for the index frames
            outputIndexFile("Autodoc_Index.htm");

            // index list
            outputIndexListFile("Autodoc_List.htm");

            // Generate a HTML frameset
            outputFramesetFile("index.htm");

            // generates a references database file
            outputBibFile(sRefFileName);

            // function and variable index
            outputFuncIndexFile(sFuncIndexFileName);

            // chm project
            if (CHMProj.equals("") == false) {
                // AutoDocCHMProject uses element 0 as the default topic, so Autodoc_Index.htm is
                // added first to make it the start page.
                ArrayList vFileList = new ArrayList();

                vFileList.add("Autodoc_Index.htm");

                // all output files but those used for index frames
                for (int i = 0; i < IndexEntries.size(); i++) {
                    AutoDocIndexInfo curInfo = (AutoDocIndexInfo)IndexEntries.get(i);
                    // Every index entry's page is listed, in IndexEntries order.
                    vFileList.add(curInfo.Filename);
                }

                // databases
                if (bibrefList != null && bibrefList.size() > 0) {
                    // The references and function index files are listed only when their lists are
                    // non-empty, matching the conditions for the contents entries below.
                    vFileList.add(sRefFileName);
                }

                if (varFuncList != null && varFuncList.size() > 0) {
                    vFileList.add(sFuncIndexFileName);
                }

                // explicit index for index frames
                ArrayList vFuncIdx = createAndSortFuncVarIndex();

                // generate pseudo "direct" contents
                ByteArrayOutputStream baOut = new ByteArrayOutputStream();
                // The contents come from the same calls as in outputIndexListFile, minus the tree
                // title. AutoDocCHMProject then turns their li and a tags into sitemap objects.
                PrintStream psOut = new PrintStream(baOut);
                
                // index
                String sIndexText 
                        = mySettings.getMsgHandler().getTexts()
                                .getMessageText("MSG_OUTFILEINDEX");
                processIndexListEntryStandalone(psOut,"Autodoc_Index.htm", sIndexText, sListStandaloneClass);
                // contents
                processIndexListTreeContent(psOut);
                
                // references database
                if (bibrefList != null && bibrefList.size() > 0) {
                    String sBibText 
                            = mySettings.getMsgHandler().getTexts()
                            .getMessageText("MSG_OUTBIB");
                    processIndexListEntryStandalone(psOut,sRefFileName, sBibText, sListStandaloneClass);
                }
                // function and variable index
                if (varFuncList != null && varFuncList.size() > 0) {
                    String sIdxText 
                            = mySettings.getMsgHandler().getTexts()
                            .getMessageText("MSG_OUTVARFUNCINDEX");
                    processIndexListEntryStandalone(psOut,sFuncIndexFileName, sIdxText, sListStandaloneClass);
                }
                // The buffer is read before close. The no-argument toString decodes with the
                // platform default charset.
                String sCont = baOut.toString();
                psOut.close();

                // The empty link prefix keeps links exactly as they appear in the rendered
                // entries. A locale of "de" selects the German language setting in the project
                // file.
                AutoDocCHMProject chmProj 
                        = new AutoDocCHMProject(CHMProj, Outpath, 
                        mySettings.getLocale(),
                        vFileList, 
                        sCont, 
                        "",
                        vFuncIdx, 
                        mySettings.getMsgHandler().getTexts());

                // Write failures here surface as Error from AutoDocCHMProject, not as IOException,
                // so the catch below does not wrap them.
                chmProj.output();
            }
        }

        catch (IOException e) {
            // Only the message is kept, so the original exception's stack trace is lost.
            throw new Error(e.getMessage());
        }
    }
    
    public String buildTreeInitializer() {
        // The tree initializer is exactly the search initializer, so it is empty when search is
        // disabled.
        return buildSearchInitializer();
    }
    
    public String buildSearchInitializer() {
        String sSearchInit = "";
        if (mySettings.getEnableSearch()) {
            String sSearchLabel = mySettings.getMsgHandler().getTexts()
                                .getMessageText("MSG_SEARCH_SEARCH");
            String sResultsLabel = mySettings.getMsgHandler().getTexts()
                                .getMessageText("MSG_SEARCH_RESULTS");
            String sBusyLabel = mySettings.getMsgHandler().getTexts()
                                .getMessageText("MSG_SEARCH_BUSY");
            String sCompaterrLabel = mySettings.getMsgHandler().getTexts()
                                .getMessageText("MSG_SEARCH_COMPATERROR");
            String sIgnoreCaseLabel = mySettings.getMsgHandler().getTexts()
                                .getMessageText("MSG_SEARCH_IGNORECASE");
            
            // Builds one script line, initSearch with five quoted labels in this order: search,
            // results, busy, compatibility error and ignore case. The labels are inserted between
            // double quotes without escaping.
            sSearchInit = "  initSearch(\"" + sSearchLabel + "\", "
                + "\"" + sResultsLabel + "\", "
                + "\"" + sBusyLabel + "\", "
                + "\"" + sCompaterrLabel + "\", "
                + "\"" + sIgnoreCaseLabel + "\");"
                + SysNewLine;
        }
        return sSearchInit;
    }
    
    /**
     * Returns an empty string when search is disabled, so %SEARCHFRAME% then disappears from the
     * list page.
     */
    public String buildSearchFrame() {
        String sRet = "";
        if (mySettings.getEnableSearch()) {
            sRet += "\t<hr />" + SysNewLine;
            sRet += "\t<form id=\"searchform\">" + SysNewLine;
            sRet += "\t\t<label for=\"searchstr\">Search:</label>" + SysNewLine;
            sRet += "\t\t<input id=\"searchstr\" name=\"searchstr\" onkeypress=\"return checkReturn(event)\"/>" + SysNewLine;
            sRet += "\t\t<input type=\"button\" value=\"OK\" onClick=\"submitsearch();\"/><br/>" + SysNewLine;
            sRet += "\t\t<label for=\"ignoreflag\">Ignore Case:</label>" + SysNewLine;
            sRet += "\t\t<input type=\"checkbox\" id=\"ignoreflag\" name=\"ignoreflag\" value=\"IgnoreCase\"/>" + SysNewLine;
            sRet += "\t</form>" + SysNewLine;
            sRet += "\t<p id=\"searchhead\"></p>" + SysNewLine;
            sRet += "\t<ul id=\"searchresults\" class=\"indexTree\">" + SysNewLine;
            sRet += "\t</ul>" + SysNewLine;
            // The hidden iframe loads Autodoc_SrcIdx.htm, the file that appendToSearchIndex fills
            // with one div per page.
            sRet += "\t<div id=\"searchtmp\"><iframe id=\"searchtmpfrm\" name=\"searchtmpfrm\" src=\"Autodoc_SrcIdx.htm\"></iframe></div>" + SysNewLine;
        }
        return sRet;
    }
    

    
    /**
     * Generation of a separate dynamic HTML file with a full index:
     *   - version with expand/collapse based on treeview.js
     *   
     *   @param  sOutFil   index filename (contents related)
     */
    public void outputIndexListFile(String sOutFil) throws  IOException {
        SystemUtils.println(mySettings.getMsgHandler().getTexts()
                .getMessageText("MSG_OUTCREATEFRAMESETLIST", sOutFil));
        // The output path is relative to Outpath; only the file name is passed in.
        String sFullOutFil = Outpath + "/" + sOutFil;
        String s1 = ListIndexTemplateStr;

        // contents
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        PrintStream psOut = new PrintStream(baOut);
        
        // tree pane title
        String sIndex = mySettings.getMsgHandler().getTexts()
                                .getMessageText("MSG_OUTINDEX");
        // Entries are printed in this order (title, file index, content tree, references, function
        // index), and that order is what the pane displays.
        processGroupingTreeTitle(psOut,sIndex);
         
        // index
        String sIndexText 
                = mySettings.getMsgHandler().getTexts()
                        .getMessageText("MSG_OUTFILEINDEX");
        processIndexListEntryStandalone(psOut,"Autodoc_Index.htm", sIndexText, sListStandaloneClass);
        // contents
        processIndexListTreeContent(psOut);
        
        // references database
        if (bibrefList != null && bibrefList.size() > 0) {
            String sBibText 
                    = mySettings.getMsgHandler().getTexts()
                    .getMessageText("MSG_OUTBIB");
            processIndexListEntryStandalone(psOut,sRefFileName, sBibText, sListStandaloneClass);
        }
        // function and variable index
        if (varFuncList != null && varFuncList.size() > 0) {
            String sIdxText 
                    = mySettings.getMsgHandler().getTexts()
                    .getMessageText("MSG_OUTVARFUNCINDEX");
            processIndexListEntryStandalone(psOut,sFuncIndexFileName, sIdxText, sListStandaloneClass);
        }
        // The buffer is decoded with the platform default charset, although the final file is
        // written as UTF-8.
        String sCont = baOut.toString();
        
        // close stream
        psOut.close();
        
        // title
        String sTitle = mySettings.getTitle()+" - "+sIndex;

        // set title & content
        s1 = AutoDocStringUtils.replaceAll(s1, "%TITLE%", sTitle);        
        s1 = AutoDocStringUtils.replaceAll(s1, "%JSTREELIST%", TreeInitializer);
        // The list content is inserted into the copy of the template, so ListIndexTemplateStr
        // itself stays unchanged for later calls.
        s1 = AutoDocStringUtils.replaceAll(s1, "%LISTCONTENT%", sCont);
        s1 = AutoDocStringUtils.replaceAll(s1, "%SEARCHFRAME%", SearchFrame);

        // write template, switch to UTF-8 encoding 
        psOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(sFullOutFil)), true, "UTF-8");
        psOut.print(s1);
        psOut.close();

        // PrintStream does not throw on write failures, so checkError after close is the only way
        // to detect them here.
        if (psOut.checkError()) {
            throw new IOException(mySettings.getMsgHandler().getTexts()
                    .getMessageText("ERR_OUTWRITEERROR", sFullOutFil));
        }
    }
    
    /**
     * Generation of a separate HTML file which contains a simple HTML frameset.
     * 
     * @param  sOutFil   file to be written.
     */
    public void outputFramesetFile(String sOutFil) throws  IOException {
        SystemUtils.println(mySettings.getMsgHandler().getTexts()
                .getMessageText("MSG_OUTCREATEFRAMESET", sOutFil));
        String sFullOutFil = Outpath + "/" + sOutFil;
        String s1 = FramesTemplateStr;

        // title
        String sTitle = mySettings.getTitle();
        
        // set title 
        s1 = AutoDocStringUtils.replaceAll(s1, "%TITLE%", sTitle);
        // %HEADINS% receives HeadInsFileStr from the base class as-is.
        s1 = AutoDocStringUtils.replaceAll(s1, "%HEADINS%", HeadInsFileStr);
        
        // write template, switch to UTF-8 encoding 
        PrintStream psOut 
                = new PrintStream(new BufferedOutputStream(new FileOutputStream(sFullOutFil)), 
                                                 true, "UTF-8");
        psOut.print(s1);
        psOut.close();

        if (psOut.checkError()) {
            throw new IOException(mySettings.getMsgHandler().getTexts()
                                .getMessageText("ERR_OUTWRITEERROR", sFullOutFil));
        }
    }
    
    /**
     * Append file for search
     * 
     * @param s
     * @param sOutFile
     * @throws java.io.UnsupportedEncodingException
     */
    protected void appendToSearchIndex(String s, String sOutFile)
            throws UnsupportedEncodingException, IOException {
        
        // The file is opened in append mode and never truncated here, so each call adds one div
        // and content accumulates across pages and runs.
        String sFullSearchIdxName = mySettings.getOutPath() + "/"
                + "Autodoc_SrcIdx" + ".htm";
        PrintStream psOutSrc 
                = new PrintStream(new BufferedOutputStream(
                        new FileOutputStream(sFullSearchIdxName,true)),
                    true,
                    "UTF-8");
            // Each div id is "Src_" followed by the output file name, which ties a search hit to
            // its page.
            psOutSrc.print("<div id=\"Src_" + sOutFile + "\">");
            // Runs of whitespace collapse to one space: "a\n\tb" becomes "a b".
            psOutSrc.print(s.replaceAll("\\s+"," "));
            psOutSrc.print("</div>");
            psOutSrc.close();
            // Write errors are reported through checkError after close, using the same message as
            // the other output methods.
            if (psOutSrc.checkError()) {
                throw new IOException(
                        mySettings.getMsgHandler().getTexts().getMessageText("ERR_OUTWRITEERROR",
                        sFullSearchIdxName));
            }
    }

}
