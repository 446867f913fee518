package de.vallemex.AutoDoc;

import de.vallemex.AutoDoc.Epub.AutoDocEpubOut;
import de.vallemex.AutoDoc.HTML.AutoDocHTMLOutFrames;
import de.vallemex.AutoDoc.HTML.AutoDocHTMLOutIFrames;
import de.vallemex.AutoDoc.HTML.AutoDocHTMLOutITreeFrames;
import de.vallemex.AutoDoc.HTML.AutoDocHTMLOutNoFrames;
import de.vallemex.AutoDoc.HTML.AutoDocHTMLOutSingle;
import de.vallemex.AutoDoc.HTML.AutoDocHTMLOutTreeFrames;
import de.vallemex.AutoDoc.LaTeX.AutoDocLaTeXOutPDFLaTeX;
import de.vallemex.AutoDoc.LaTeX.AutoDocLaTeXOutSimple;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AutoDocOutput implements AutoDocOutputInterface {

   /** Das Ausgabedokument */
   protected AutoDocDocument Document = null;
   /** Die Einstellungen für diesen Lauf */
   protected AutoDocSettings mySettings = null;
   /** Der gemeinsame Ausgabepfad der Dokumente */
   protected String Outpath = "";
   /** Eine Liste von Indexeinträgen */
   protected ArrayList IndexEntries = new ArrayList ();
   /** Eine Liste von Gruppierungen */
   protected ArrayList vGroupings = new ArrayList ();
   /** Eine Liste von Einträgen der Include-Baum-Liste */
   protected ArrayList includeTreeList = new ArrayList ();
   /** Eine Liste von Literaturverweisen */
   protected ArrayList bibrefList = new ArrayList ();
   /** Der Dateiname der Literaturliste */
   protected String sRefFileName = "";
   /** Der Dateiname des Index */
   protected String sFuncIndexFileName = "";
   /** Eine Liste von var/func Einträgen */
   protected ArrayList varFuncList = new ArrayList ();
   /** Der System-Zeilenumbruch */
   protected String SysNewLine = System.getProperty ("line.separator");
   
   /**
    * Konstruktor
    * @param Document Das zu konvertierende Dokument
    * @param mySettings Die Einstellungen für diesen Lauf
    */
   protected AutoDocOutput (AutoDocDocument Document, AutoDocSettings mySettings)
   {
      this.Document = Document;
      this.mySettings = mySettings;
      
      this.Outpath = mySettings.getOutPath ();
   }
   
   /**
    * The three phases must run in this order: the loop needs the output directory, and the
    * postprocessing step sees the index, groupings and reference lists the loop has filled.
    */
   public void doOutput() 
   {
      prepareOutputLoop ();
      doOutputLoop ();
      postprocessOutput ();
   }
   
   /**
    * Vorbereitung der Ausgabe
    */
   protected void prepareOutputLoop ()
   {
      // Kontrolle des Ausgabe-Unterverzeichnisses
      File fDir = new File (this.Outpath);
      // A missing output directory is created with all its parents. An existing one must be a
      // directory and is emptied by cleanOutDir before anything is written.
      if (! fDir.exists ()) {
         fDir.mkdirs ();
      } else {
         if (! fDir.isDirectory ()) {
            // A plain file in place of the output directory stops the whole run, because nothing
            // could be written below it.
            throw new Error (mySettings.getMsgHandler ().getTexts ()
                              .getMessageText ("ERR_OUTDIRINVALID", this.Outpath));
         }
         this.cleanOutDir ();
      }
   }
   
   /**
    * Nachbereitung der Ausgabe
    */
   protected void postprocessOutput ()
   {
         
   }
   
   /**
    * Hauptschleife der Ausgabe
    */
   protected void doOutputLoop ()
   {
      // Ausgabe-Dateiliste erzeugen
      ArrayList vFilelist = Document.getProcFiles (); 
      
      int iNumFiles = vFilelist.size ();
      
      // With no files to process, nothing happens at all: no index, no groupings, no messages.
      if (iNumFiles > 0) {
         
         // Preprocessor index aufbauen...
         SystemUtils.println ();
         SystemUtils.println (mySettings.getMsgHandler ().getTexts ()
                              .getMessageText ("MSG_DOCPREPROCESSINDEX"));
         
         // The index is rebuilt for each run. While it is filled here, entry i still belongs to
         // file i, which the bibentry step below relies on.
         this.IndexEntries = new ArrayList (iNumFiles);
         
         for (int i = 0; i < iNumFiles; i++) {
            
            AutoDocFile curFile = (AutoDocFile) vFilelist.get (i);
            String sOutFile = this.generateOutputFileName (i);
            
            // addFileToIndex appends, so IndexEntries.get(i) below is the entry just added for
            // file i. This only holds before sortIndex runs.
            this.addFileToIndex (curFile, sOutFile, i);
            
            // bibentry Tags sammeln
            ArrayList vCurBibEntries = this.preprocessBibEntries (curFile, sOutFile); 
            
            // bibentry Tags einfügen
            AutoDocIndexInfo cur = (AutoDocIndexInfo) this.IndexEntries.get (i);
            // The bibentries are attached before sorting, so they travel with their index entry
            // when the list is reordered.
            cur.vBibentries = vCurBibEntries;
         }
         
         // From here on, index positions no longer match file positions. Code that goes from a
         // file to its entry must use findIndexEntryIndex or findIndexEntry, or compare against
         // iOrgIndex.
         sortIndex ();
         
         // This must follow sortIndex. The global reference numbers are positions in bibrefList,
         // which is filled in sorted index order, and citations print those positions.
         this.buildGlobalRefList ();
         
         // Ergebnis der preprocessFile () Aufrufe
         int[][] iaLevelCounts = new int[iNumFiles][];
         
         for (int i = 0; i < iNumFiles; i++) {
            
            AutoDocFile curFile = (AutoDocFile) vFilelist.get (i);
            String sOutFile = this.generateOutputFileName (i);
                        
            // This maps the original file position to the entry's place in the sorted index.
            // preprocessFile writes its lists into that entry.
            int iFound = this.findIndexEntryIndex (i);
            
            // Each result holds the tag counts for levels 1, 2 and 3 in slots 0, 1 and 2. They are
            // kept per file so processFile can skip empty sections later.
            iaLevelCounts[i] = this.preprocessFile (curFile, sOutFile, iFound);
         }
         
         // globale Liste aller var/func Deklarationen bauen
         this.buildGlobalVarFuncLists ();
         
         SystemUtils.println (mySettings.getMsgHandler ().getTexts ()
                              .getMessageText ("MSG_DOCPREPROCESSINCLUDES"));
      
         // Include-Liste aufbauen
         this.includeTreeList = this.generateIncludeTreeList ();
         
         SystemUtils.println (mySettings.getMsgHandler ().getTexts ()
                              .getMessageText ("MSG_DOCPREPROCESSGROUPS"));
         
         // vGroupings ends up with one tree per grouping definition, in the same order.
         // processIndexListTreeContent relies on matching these by index.
         ArrayList vGroupDef = mySettings.getGroupDef ();
         
         this.vGroupings = new ArrayList ();
         
         int iGroupSize = vGroupDef.size ();
         for (int i = 0; i < iGroupSize; i++) {
            
            AutoDocGroupingDefinition curGroup = (AutoDocGroupingDefinition) vGroupDef.get (i);
            
            // getAllofGroup reads the grouping values that preprocessFile stored for index i in
            // each entry, so it must run after the preprocessFile pass.
            Tree tCurRet = this.getAllofGroup (curGroup, i);
            
            this.vGroupings.add (tCurRet);
         }
         
         SystemUtils.println ();
         SystemUtils.println (mySettings.getMsgHandler ().getTexts ()
                              .getMessageText ("MSG_OUTCREATEDOCFILES", ("" + iNumFiles)));
         
         // alle Dateien durchgehen
         int iBlockPerc = 10;
         // Output pass. Files are written in original list order, while links inside them use the
         // sorted index built above.
         for (int i = 0; i < iNumFiles; i++) {
            
            // Dateiname...
            AutoDocFile curFile = (AutoDocFile) vFilelist.get (i);
            String sOutFile = this.generateOutputFileName (i);
            
            // Anzahl der Tags je Ebene aus den preprocessFile () Aufrufen
            int[] iaNumLevel = iaLevelCounts[i];
            
            // An IOException while writing one file is rethrown as an Error, which stops the run
            // for all remaining files.
            try {
               
               // jetzt die Datei konvertieren...
               this.processFile (curFile, sOutFile, iaNumLevel);
               
               // evtl. fortschritt melden
               if (iNumFiles > 10) {
                  
                  // Example with 25 files: after the third file dPerc is 12.0, so 10% is printed
                  // and the next threshold becomes 20. After file 5 (20.0) 20% is printed, and so
                  // on.
                  double dPerc = 100.0 * ((double) (i + 1) / iNumFiles);
                  int iPerc = (int) dPerc;
                  
                  if (iPerc >= iBlockPerc) {                     
                     // This rounds down to a multiple of ten, so 37% is shown as 30%. If one file
                     // jumps the percentage past several thresholds, only one line is printed and
                     // the threshold rises by just ten.
                     iPerc = 10 * (iPerc / 10);
                     
                     // Values below 100 get a leading blank so the percentages line up as two and
                     // three digit columns.
                     if (iPerc >= 100) {
                        SystemUtils.println ("  " + mySettings.getMsgHandler ().getTexts ()
                                             .getMessageText ("MSG_OUTCREATEDOCPERC", iPerc + "%"));   
                     } else {
                        SystemUtils.println ("  " + mySettings.getMsgHandler ().getTexts ()
                                             .getMessageText ("MSG_OUTCREATEDOCPERC", " " + iPerc + "%"));
                     }
                     iBlockPerc += 10;                     
                  }               
               }
               
            } catch (IOException e) {
               throw new Error (e.getMessage ());
            }
            
            // This gives other threads a chance to run between files. The output itself does not
            // depend on it.
            Thread.yield ();
         }
      
         SystemUtils.println ();
      }
   }
   
   /**
    * Erzeugt eine globale Liste aller Einträge der Literaturverweise
    */
   public void buildGlobalRefList ()
   {
      int iNumFiles = IndexEntries.size ();
      
      for (int i = 0; i < iNumFiles; i++) {
         
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
         
         ArrayList vBibentries = curInfo.vBibentries;
         
         // vBibentries stays null for entries that never went through the bibentry step.
         if (vBibentries != null) {
            
            int iNumEntries = vBibentries.size ();
            
            for (int j = 0; j < iNumEntries; j++) {
               
               AutoDocBibEntry curEntry = (AutoDocBibEntry) vBibentries.get (j);
               String sKey = curEntry.getKey ();
               String sCurValue = curEntry.getEntry ().trim ();
               
               if (curEntry.isGlobal ()) {
                  
                  // Position in bibrefList plus one is the number printed for a global citation,
                  // so entries must only ever be appended.
                  int iFound = this.findBibRef (sKey, this.bibrefList);
                  
                  if (iFound < 0) {
                     this.bibrefList.add (curEntry);
                  }
                  else {
                     // kontrolle auf gleichen Inhalt
                     AutoDocBibEntry foundEntry = (AutoDocBibEntry) bibrefList.get (iFound);
                     String sCurFilename = curEntry.getFilename ();
                     
                     String sFoundValue = foundEntry.getEntry ().trim ();
                     String sFoundFilename = foundEntry.getFilename ();
                     
                     // The texts are compared after trimming, so whitespace-only differences do
                     // not warn. Identical duplicates are dropped silently.
                     if (! sCurValue.equals (sFoundValue)) {
                        
                        String[] saMsg = {sKey, sCurFilename, sFoundFilename};
                        mySettings.getMsgHandler ().outputWarning ("WARN_REFERENCE_DUPLICATE", saMsg);
                     }
                  }
               }
            }   
         }
      }
   }
   
   /**
    * Sucht einen Bibentrag in einer Liste
    * 
    * @param sKey Der zu suchende Schlüssel
    * @param bibList Die Liste, in der gesucht werden soll
    * 
    * @return Index oder -1, wenn nicht gefunden
    */
   protected int findBibRef (String sKey, ArrayList bibList) 
   {
      int iFound = -1;
           
      int iDestNum = bibList.size ();
      for (int k = 0; k < iDestNum; k++) {
         
         AutoDocBibEntry curDest = (AutoDocBibEntry) bibList.get (k);
         
         if (curDest != null) {
            
            if (curDest.getKey ().equalsIgnoreCase (sKey)) {
               
               iFound = k;
               break;
            }                  
         }
      }
      
      return iFound;
   }
   
   /**
    * Füllt die globale Liste aller var/func Deklarationen
    */
   public void buildGlobalVarFuncLists ()
   {
      // Ausgabe-Dateiliste erzeugen
      ArrayList vFilelist = Document.getProcFiles ();
      
      int iNumFiles = IndexEntries.size ();
      
      for (int i = 0; i < iNumFiles; i++) {
         
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
         int iOrgIndex = curInfo.iOrgIndex;
         
         // The index is sorted, so the file is fetched by the entry's original position, not by i.
         AutoDocFile curFile = (AutoDocFile) vFilelist.get (iOrgIndex);
         
         ArrayList vVars = curInfo.vVars;
         int iNumVars = vVars.size ();
         
         for (int j = 0; j < iNumVars; j++) {
            
            AutoDocFunctionInfo curFuncInfo = (AutoDocFunctionInfo) vVars.get (j);
            // The third argument is false here. createAndSortVarFuncArray and
            // createAndSortFuncVarIndex pass true, so elements from the two sources may compare
            // differently.
            AutoDocFuncSortElement newElem = new AutoDocFuncSortElement (curFuncInfo, curFile, false);
            this.varFuncList.add (newElem);
         } 
         
         ArrayList vFunc = curInfo.vFunc;
         int iNumFunc = vFunc.size ();
         
         for (int j = 0; j < iNumFunc; j++) {
            
            AutoDocFunctionInfo curFuncInfo = (AutoDocFunctionInfo) vFunc.get (j);
            AutoDocFuncSortElement newElem = new AutoDocFuncSortElement (curFuncInfo, curFile, false);
            this.varFuncList.add (newElem);
         } 
      }
      
      Collections.sort (this.varFuncList);
   }
   
   /**
    * Umwandlung eines Citation-Text. Für [...] Zitate wird die Nummer aus dem globalen
    * Zitate-Referenz-Verzeichnis verwendet, für die {...} Zitate der Text aus dem
    * lokalen Verzeichnis der Datei. 
    * 
    * Bei gültigen Referenzen wird, falls ein Dateiname angegeben ist, ein Link erzeugt.
    * 
    * @param sRef Der Referenztext (ohne die enthaltenden { bzw. [ Zeichen
    * @param bibList Das Bibentry Verzeichnis, das durchsucht werden soll
    * @param sRefFileName Der Dateiname für das Verzeichnis
    * @param bGlobal Ist es ein Verweis auf das globale Verzeichnis
    * 
    * @return Der Text für die Einfügung in das Dokument
    */
   public String convertCitation (String sRef, ArrayList bibList, String sRefFileName, boolean bGlobal)
   {
      String sOpen = "[";
      String sClose = "]";      
      
      if (! bGlobal) {
         sOpen = "{";
         sClose = "}";
      }
      
      String sText = sOpen + sRef + sClose;
      
      // im Verzeichnis suchen
      if (bibList != null) {
         
         int iFound = findBibRef (sRef, bibList);
                  
         if (iFound >= 0) {
            if (bGlobal) {
               sText = sOpen + (iFound + 1) + sClose;
            }
            
            // Link erzeugen
            if (! sRefFileName.equals ("")) {
               String sNewRef = createXRefLabel (sRefFileName, sRef);
               sText = this.convertLinkToStringInternal (sNewRef, sText, false);
            }
         }
      }
           
      return sText;
   }
   
   
   /**
    * Umwandlung eines Referenz-Citation-Tag-Textes. Für Referenz-Citations [...] wird 
    * die Nummer aus dem globalen Zitate-Referenz-Verzeichnis verwendet, für die lokalen
    * {...} Citations der Text aus dem lokalen Verzeichnis der Datei. 
    * 
    * @param sRef Der Referenztext (ohne die enthaltenden { bzw. [ Zeichen
    * @param bibList Das Bibentry Verzeichnis, das durchsucht werden soll
    * @param sRefFileName Der Dateiname für das Verzeichnis
    * @param bGlobal Ist es ein Verweis auf das globale Verzeichnis
    * 
    * @return Der Text für die Einfügung in das Dokument
    */
   public String convertReferenceTag (String sRef, ArrayList bibList, String sRefFileName, boolean bGlobal) 
   {
      String sOpen = "[";
      String sClose = "]";
      
      
      if (! bGlobal) {
         sOpen = "{";
         sClose = "}";
      }
      
      String sText = sOpen + sRef + sClose;
      
      // im Verzeichnis suchen
      if (bibList != null) {
         
         int iFound = findBibRef (sRef, bibList);
                  
         if (iFound >= 0) {
            if (bGlobal) {
               sText = sOpen + (iFound + 1) + sClose;
            }
            
            // Link erzeugen
            if (! sRefFileName.equals ("")) {
               String sNewRef = createXRefLabel (sRefFileName, sRef);
               sText = this.convertLinkToStringInternal (sNewRef, sText, false);
            }
         }
      }
           
      return sText;
   }
   
   /**
    * Liest eine ASC-Quelldatei in einen String ein, der Inhalt wird nicht verändert.
    * UTF-Umwandlung wird durchgeführt.
    * 
    * Falls die Datei nicht gelesen werden kann, wird leerer Text zurückgeliefert.
    * 
    * @param sFile Der Dateiname
    * 
    * @return Inhalt der Datei
    */
   public String ascFileToString (String sFile)
   {
      String sReturn = "";
      
      try {
         String sFileEnc = AutoDoc.detectUTFCharset (sFile);
          
         sReturn = FileUtils.ascFileToString (sFile, sFileEnc);
         
      } catch (IOException e) {
         mySettings.getMsgHandler ().outputWarning ("WARN_OUTREADFAILED", sFile); 
      }
      
      return sReturn;
   }
   
   /**
    * Liefert einen vollen Pfad einer Vorlagendatei. Sucht zuerst im Vorlagenpfad,
    * dann im Programmverzeichnis unter "templates".
    * Die Existenz der Datei im Programmverzeichnis wird nicht kontrolliert!
    *
    * @param sTemplateName Der Name der Vorlage
    * 
    * @return Der volle Pfadname
    */
   public String getTemplatePath (String sTemplateName) 
   {
      String sTemplFilename = mySettings.getTemplateDir() + "/" + sTemplateName;
      
      File fTempl = new File (sTemplFilename);
      
      if (! fTempl.exists ()) {
         
         sTemplFilename = mySettings.getProgPath () + "/templates/" + sTemplateName; 
      }
      
      return sTemplFilename;
   }
   
   /**
    * Erzeugt aus einer Quelldatei eine Hilfedatei im Zielformat.
    * 
    * @param curFile Die Klasse mit der verarbeiteten Quelldatei
    * @param sOutFile Der Zieldateiname
    * @param iaNumLevel Anzahl Einträge der Ebenen 1-3
    */
   public void processFile (AutoDocFile curFile, String sOutFile, 
                            int[] iaNumLevel) throws IOException
   {   
      // This looks up by absolute name, so the file must already be in the index. A file missing
      // from the index fails on the next line.
      AutoDocIndexInfo curInfo = this.findIndexEntry (curFile.getAbsoluteFilename ());
      String sOrgFile = curInfo.OrgFilename;
      String sFileType = curInfo.FileType;
      
      // Dateiname für die Ausgabe...
      String sFullOutFil = "";
      
      // An empty output path means sOutFile is used as given, relative to the working directory.
      if (this.Outpath.equals ("")) {
         sFullOutFil = sOutFile;
      } else {
         sFullOutFil = this.Outpath + "/" + sOutFile;
      }
       
      // Ausgabestream anlegen...
      ByteArrayOutputStream baOut = new ByteArrayOutputStream ();
      // The PrintStream uses the platform default encoding for all text written to it.
      PrintStream psOut = new PrintStream (baOut);      
      
      // Header ausgeben
      this.processFileHeader (psOut, sOutFile, sOrgFile, sFileType, iaNumLevel);
  
      // Einleitung ausgeben (keine Klasse)
      this.processFileInfo (psOut, curFile,
                            sOrgFile, mySettings.getMsgHandler ().getTexts ()
                            .getMessageText ("MSG_OUTLABEL_GENERALINFO"), sOutFile, "");
      
      // Struktur
      if (iaNumLevel[1] > 0) {
         this.processStructure (psOut, curFile, 
                                sOrgFile, mySettings.getMsgHandler ().getTexts ()
                                .getMessageText ("MSG_OUTLABEL_STRUCTURE"), sOutFile);
      }
      
      // jetzt den Rumpf nach Klassen und Funktionsnamen durchsuchen und aufteilen...
      // TODO: Klasse gefunden?
      if (iaNumLevel[2] > 0) {
         this.processClassFunc (psOut, curFile,
                                mySettings.getMsgHandler ().getTexts ()
                                .getMessageText ("MSG_OUTLABEL_FUNCTIONS"), sOutFile, "");
      }
      
      // Ausgabe schreiben
      psOut.close ();
      byte[] baRes = baOut.toByteArray ();
      
      outputFile (baRes, sFullOutFil, sOrgFile);
   }
   
   /**
    * Erzeugt die Kopfbereiche in der Hilfedatei im Zielformat.
    * 
    * @param psOut Der PrintStream für die Ausgabe
    * @param sOutFil Der Ausgabedokumentname
    * @param sOrgFile Der Eingabedokumentname
    * @param sFileType Der festgestellte Dateityp im Klartext
    * @param iaNumLevel Anzahl der Tags in den Ebenen 1-3
    */
   public void processFileHeader (PrintStream psOut, String sOutFil, String sOrgFile,
                                  String sFileType, int[] iaNumLevel)
   {
      // Head ausgeben
      this.processFileHeading (psOut, sOutFil, sOrgFile, sFileType);
      
      // Übersicht über Dokumentgehalt
      this.processOverview (psOut, sOutFil, iaNumLevel);
   }
   
   /**
    * Verarbeitet den Inhalt einer Datei und liefert die generierte Ausgabe
    *  
    * @param psOut Der PrintStream für die Ausgabe
    * @param curFile Das Quelldokument
    * @param sOrgFile Der Name der Quelldatei
    * @param sTitle Die Überschrift über diesen Abschnitt
    * @param sTagName Der Name für Kopf-Tags
    * @param sPreFmt die Numerierung für vorformatierte Tabellen, bei einfachen Listen 0
    */
   public void processFileInfo (PrintStream psOut, AutoDocFile curFile, String sOrgFile,
                                String sTitle, String sTagName, String sPreFmt) 
   {   
      ArrayList treeList = curFile.getTagTreeList ();
      
      // Abschnittsname
      this.processFileInfoHeading (psOut, sTitle, sTagName);
 
      int iCurIdx = 1;
      
      // Informationen des Kopfes ausgeben
      for (int i = 0; i < treeList.size (); i++) {
         
         Tree curNode = (Tree) treeList.get (i);
         AutoDocTag curTag = (AutoDocTag) curNode.getData ();
         // Empty nodes are skipped, but the cast to AutoDocTag above already runs for them.
         if (! curNode.isNodeEmpty ()) {
            
            if (curTag.getLevel () == 1) {
            
               // interessiert die Ebene 2 der Tags, also Parent == 1
               AutoDocTagParameterList curParms = this.getParameters (curTag, curFile, sTagName);
               String curLabel = curTag.getLabel ();
               
               String sFilnam = "";
               String sDescription = "";
               
               int iNumPara = curParms.size ();
               
               // Unterabschnittsname...
               sFilnam = sOrgFile; // Platzhalter
   
               if (iNumPara >= 1) {
                  sDescription = curParms.get (0).toString ().trim ();
               }
               
               this.processFileInfoOutput (psOut, curLabel, sFilnam, this.processParam (sDescription, true, false));
               
               // Verteiler
               this.processFileLink (psOut, curFile);
               
               iCurIdx = this.processSubTags (psOut, curFile, 1, sPreFmt, iCurIdx, curNode, sTagName);
            }
         }
      }
      
      this.processEmptyParagraph (psOut);
   }
   
   /**
    * Verarbeitet den Strukturbereich
    *  
    * @param psOut Der PrintStream für die Ausgabe
    * @param curFile Das Quelldokument
    * @param sOrgFile Der Name der Quelldatei
    * @param sTitle Die Überschrift über diesen Abschnitt
    * @param sOutfile Der Name für Linkmarker
    */
   public void processStructure (PrintStream psOut, AutoDocFile curFile, String sOrgFile,
                                 String sTitle, String sOutfile) 
   {   
      ArrayList vDetails = this.processStructSummary (psOut, curFile, sOrgFile, sTitle, sOutfile);
      this.processStructDetails (psOut, curFile, sOutfile, vDetails);
   }
   
   /**
    * Bearbeitet den Strukturbereich einer Datei in der Gesamtzusammenfassung
    *    
    * @param psOut Der PrintStream für die Ausgabe
    * @param curFile Das Quelldokument
    * @param sOrgFile Der Name der Quelldatei
    * @param sTitle Die Überschrift über diesen Abschnitt
    * @param sOutfile Der Name für Linkmarker
    * 
    * @return Eine Liste der zukünftigen Detailbereiche
    */
   public ArrayList processStructSummary (PrintStream psOut, AutoDocFile curFile, 
                                          String sOrgFile, String sTitle, String sOutfile)
   {
      ArrayList vDetails = new ArrayList ();
      
      ArrayList treeList = curFile.getTagTreeList ();
      
      AutoDocTag rootTag = curFile.getLevel1Tag ();
      
      if (rootTag != null) {
         
         // Include-Liste aufbauen und suchen
         Tree tCurTree = new Tree ();
         
         // A file missing from the include list falls back to an empty tree, so its include tags
         // find no node and are left out of the summary.
         int iCurFileIdx = this.findIndexEntryIndex (curFile.getAbsoluteFilename ());
         
         if (iCurFileIdx >= 0) {
            tCurTree = (Tree) includeTreeList.get (iCurFileIdx);
         }
         
         ArrayList vIncludes = (ArrayList) tCurTree.getChildren ();
         
         // Name und Platzhalter für Link ausgeben
         AutoDocTagParameterList rootParms = this.getParameters (rootTag, curFile, sOutfile);
         String sRootLabel = rootTag.getLabel ();
         
         // Unterabschnittsname...
         String sRootFilnam = "";
         String sRootDescription = "";
         
         int iRootNumPara = rootParms.size ();
         
         sRootFilnam = sOrgFile; // Platzhalter

         if (iRootNumPara >= 1) {
            sRootDescription = rootParms.get (0).toString ().trim ();
         }
         
         // Head und Top-Liste ausgeben
         this.processStructureHeader (psOut, sTitle, sOutfile, sRootLabel, sRootFilnam, sRootDescription);
 
         int iNestingDepth = 0;
         
         this.processStructListBegin (psOut, iNestingDepth);
         
         // Informationen des Kopfes ausgeben
         for (int i = 0; i < treeList.size (); i++) {
            
            Tree curNode = (Tree) treeList.get (i);
            
            AutoDocTag curTag = (AutoDocTag) curNode.getData ();
            if (curTag != null) {
               
               int curLevel = curTag.getLevel ();
               
               AutoDocTagParameterList curParms = this.getParameters (curTag, curFile, sOutfile);
               
               String curLabel = curTag.getLabel ();
               
               // Zusammenfassung der Tags der Ebene 2
               
               if (curLevel == 2) {
                  
                  if (curTag.getTagInfo ().isInclude ()) {
                     
                     // Include nodes are matched on the processed first parameter. This has to
                     // produce the same text as the include string stored by preprocessFile, or
                     // the include is silently skipped.
                     String sInStr = this.processParam (curParms.get (0).toString ().trim (), true, false);
                     
                     Tree curIncludeNode = this.findIncludeTreeFromList (vIncludes, sInStr); 
                        
                     if (curIncludeNode != null) {
                       
                        String sCurrAbsFilename = curFile.getAbsoluteFilename ();
                        
                        ArrayList vIncHist = new ArrayList ();
                        
                        this.processIncludeStructEntry (psOut, sCurrAbsFilename, curIncludeNode, curLabel, vIncHist);
                     }
                  }
                  else {
                     if (curTag.getTagInfo ().isClassType ()) {
                        
                        this.processClassStructEntry (psOut, curFile, curParms, curLabel, "Class", iNestingDepth);
                     }
                     else {
                        if (curTag.getTagInfo ().isSection ()) {
                           
                           // A section with child tags always gets details. Without children, it
                           // only does when its text goes beyond the short description, i.e.
                           // beyond the first blank line.
                           boolean bHasDetails = curNode.numChildren () > 0;
                           
                           if (! bHasDetails) {
                              
                              // The full text and the short text of the first parameter are
                              // compared. A difference means there is more than the first
                              // paragraph to show.
                              String sWithD = processParam (curParms.get (0).toString ().trim (), true, false).trim ();
                              String sNoD = processParam (curParms.get (0).toString ().trim (), false, false).trim ();
                              
                              if (! sWithD.equals (sNoD)) {
                                 bHasDetails = true;
                              }
                           }
                           
                           this.processDefaultStructEntry (psOut, curFile, curParms, curLabel, "Section", iNestingDepth);

                           if (bHasDetails) {
                              vDetails.add (curNode);
                           }                           
                        }
                        else {
                           
                           boolean bHasDetails = curNode.numChildren () > 0;
                           
                           if (! bHasDetails) {
                              
                              String sWithD = processParam (curParms.get (0).toString ().trim (), true, false).trim ();
                              String sNoD = processParam (curParms.get (0).toString ().trim (), false, false).trim ();
                              
                              if (! sWithD.equals (sNoD)) {
                                 bHasDetails = true;
                              }
                           }
                           
                           this.processDefaultStructEntry (psOut, curFile, curParms, curLabel, "", iNestingDepth);

                           if (bHasDetails) {
                              vDetails.add (curNode);
                           }
                        }
                     }
                  }
               }
            }
         }
         
         this.processStructListEnd (psOut, iNestingDepth);
         
         this.processEmptyParagraph (psOut);
         
      }
      return vDetails;
   }
   
   /**
    * Bearbeitet den Strukturbereich einer Datei in den Detailinformationen
    * 
    * @param psOut Der PrintStream für die Ausgabe
    * @param curFile Das Quelldokument
    * @param sOutfile Der Name für Linkmarker
    * @param vDetails Die Liste der Knoten, für die Informationen angelegt werden sollen
    */
   public void processStructDetails (PrintStream psOut, AutoDocFile curFile, String sOutfile,
                                      ArrayList vDetails)
   {
      int iDetailSize = vDetails.size ();
      
      if (iDetailSize > 0) {
         
         this.processStructureDetailsHeading (psOut);
         
         int iCurIdx = 1;
         
         for (int i = 0; i < iDetailSize; i++) {
      
            Tree curNode = (Tree) vDetails.get (i);
            
            AutoDocTag curTag = (AutoDocTag) curNode.getData ();
            
            AutoDocTagParameterList curParms = this.getParameters (curTag, curFile, sOutfile);
            
            String curLabel = curTag.getLabel ();
            
            String sShort = this.processParam (curParms.get (0).toString ().trim (), false, false).trim ();
            String sDescription = this.processParam (curParms.get (0).toString ().trim (), true, false).trim ();
            
            // Auflistung
            this.processStructDetailBegin (psOut); 
            
            this.processStructDetailHead (psOut, curLabel, sShort, sDescription);
            
            // Passing an empty sOutfile means processSubTags builds its links and parameters
            // without a file name.
            iCurIdx = this.processSubTags (psOut, curFile, 3, "", iCurIdx, curNode, ""); 
            
            this.processStructDetailEnd (psOut);
         } 
         
         this.processEmptyParagraph (psOut);
      }
   }
   
   /**
    * Erzeugt den Strukturlisteneintrag für einen Include dieser Datei und ruft
    * sich rekursiv für die untergeschachtelten Includes auf.
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param sCurrAbsFilename Der vollständige Name der aktuellen Datei
    * @param curNode Der Include-Baum
    * @param curLabel Der Text des @include tags
    * @param vIncOrgHist ArrayList Liste der vorhergehenden include-Dateinamen (absolut)
    *  
    */
   public void processIncludeStructEntry (PrintStream psOut, String sCurrAbsFilename,
                                          Tree curNode, String curLabel, ArrayList vIncOrgHist) 
   {
      int iNestingDepth = vIncOrgHist.size ();
      
      // Kopie erzeugen, damit die History für die Kinder untersch.
      ArrayList vIncHist = new ArrayList (vIncOrgHist);
      vIncHist.add (sCurrAbsFilename);
      
      // Name und Platzhalter für Link ausgeben
      this.processStructItemBegin (psOut, "Include", iNestingDepth);
      
      String sOutText = "";
      
      AutoDocInclude rootInclude = (AutoDocInclude) curNode.getData ();
         
      String sText = rootInclude.sIncludeStr;
      String sLink = rootInclude.sOutFilename;
      vIncHist.add (rootInclude.sAbsFilename);
      
      // An empty output name means the include points to no processed file, so the include text is
      // shown without a link.
      if (! sLink.equals ("")) {
         
         sText = this.convertLinkToStringInternal (this.createXRefLabel (sLink, ""), 
                                                   rootInclude.sIncludeStr, false);
      }
      
      // Both branches build the same text.
      if (vIncHist.size () < 1) {
         
         sOutText = curLabel + ": " + this.getDoubleQuote () + sText + this.getDoubleQuote ();
      }
      else {
         
         sOutText = curLabel + ": " + this.getDoubleQuote () + sText + this.getDoubleQuote ();
      }
         
      if (! rootInclude.sDescription.equals ("")) {
         
         sOutText += " - " + rootInclude.sDescription;   
      }
         
      this.processStructEntry (psOut, sOutText, iNestingDepth);
      
      // The recursion stops only at leaves. Cycles have been cut while the tree was built in
      // buildIncludeTreeFromEntry.
      ArrayList curChilds = (ArrayList) curNode.getChildren ();
      
      int iNumIncludes = curChilds.size ();
      int iNewDepth = vIncHist.size (); 
      
      if (iNumIncludes > 0) this.processStructListBegin (psOut, iNewDepth);
      
      for (int i = 0; i < iNumIncludes; i++) {
         
         Tree curChildNode = (Tree) curChilds.get (i);
         AutoDocInclude curInclude = (AutoDocInclude) curChildNode.getData ();
         
         this.processIncludeStructEntry (psOut, curInclude.sAbsFilename, curChildNode, curLabel, vIncHist);
      }
      
      if (iNumIncludes > 0) this.processStructListEnd (psOut, iNewDepth);
      
      this.processStructItemEnd (psOut, "Include", iNestingDepth);
      
      return;
   }
     
   /**
    * Sucht unter einer Liste von Knoten der Include-Liste nach dem Namen eines
    * @include-Tags.
    * 
    * @param vIncludes Liste der Knoten 
    * @param sInStr Suchtext
    * @return Gefundener Knoten oder null
    */
   protected Tree findIncludeTreeFromList (ArrayList vIncludes, String sInStr)
   {
      Tree curIncludeNode = null;
      
      // Namen suchen
      for (int j = 0; j < vIncludes.size (); j++) {
         
         Tree curChild = (Tree) vIncludes.get (j);
         AutoDocInclude curInc = (AutoDocInclude) curChild.getData ();
         
         if (curInc.sIncludeStr.equals (sInStr)) {
            
            curIncludeNode = curChild;
            break;
         }
      }
      return curIncludeNode;
   }
   
   /**
    * Erzeugt einen Eintrag in die Strukturliste, ohne Baumstruktur.
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param curFile Das verarbeitete Dokument mit dem Basisknoten
    * @param curParms Parameter des @tags
    * @param curLabel Der Text des @tags
    * @param sType Typ des Eintrags
    * @param iNestingDepth Einrückung
    */
   public void processDefaultStructEntry (PrintStream psOut, AutoDocFile curFile, 
                                          AutoDocTagParameterList curParms, String curLabel,
                                          String sType, int iNestingDepth) 
   {   
      // Name und Platzhalter für Link ausgeben
      this.processStructItemBegin (psOut, sType, iNestingDepth);
      
      String sOutText = "";
      String sText = "";
      
      int iParaSize = curParms.size (); 
      
      if (iParaSize > 0) {
         sText = this.processParam (curParms.get (0).toString ().trim (), false, false);
         sOutText = curLabel + ": " + sText; 
      }
      
      for (int k = 1; k < iParaSize; k++) {
         sText = this.processParam (curParms.get (k).toString ().trim (), false, false);
         sOutText += " - " + sText;
      }
            
      this.processStructEntry (psOut, sOutText, iNestingDepth);
      
      this.processStructItemEnd (psOut, sType, iNestingDepth);
      
      return;
   }
   
   /**
    * Erzeugt einen Eintrag in die Strukturliste für die Klasse, ohne Baumstruktur.
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param curFile Das verarbeitete Dokument mit dem Basisknoten
    * @param curParms Parameter des @tags
    * @param curLabel Der Text des @tags
    * @param sType Typ des Eintrags
    * @param iNestingDepth Einrückung
    */
   public void processClassStructEntry (PrintStream psOut, AutoDocFile curFile, 
                                        AutoDocTagParameterList curParms, String curLabel,
                                        String sType, int iNestingDepth) 
   {   
      // Name und Platzhalter für Link ausgeben
      this.processStructItemBegin (psOut, sType, iNestingDepth);
      
      String sOutText = "";
      String sText = "";
      
      int iParaSize = curParms.size (); 
      
      if (iParaSize > 0) {
         sText = this.processParam (curParms.get (0).toString ().trim (), false, false);
         
         String sLink = "";
         
         sLink = this.createXRefLabel ("", sText);
         
         if (! sLink.equals ("")) {
            sText = this.convertLinkToStringInternal (sLink, sText, false);
         }
         sOutText = curLabel + ": " + sText; 
      }
      
      for (int k = 1; k < iParaSize; k++) {
         sText = this.processParam (curParms.get (k).toString ().trim (), false, false);
         sOutText += " - " + sText;
      }
      
      this.processStructEntry (psOut, sOutText, iNestingDepth);
      
      this.processStructItemEnd (psOut, sType, iNestingDepth);
      
      return;
   }
   
   /**
    * Sucht in der List aller Dateien nach einem absolutem Dateinamen
    * 
    * @param sFilename Der zu suchende absolute Dateiname
    * 
    * @return Die gefundene Datei oder null
    */
   public AutoDocFile findProcFileByAbsName (String sFilename)
   {
      AutoDocFile foundFile = null;
      
      ArrayList vFilelist = Document.getProcFiles (); 
      
      for (int i = 0; i < vFilelist.size (); i++) {
         
         AutoDocFile curFile = (AutoDocFile) vFilelist.get (i);
         
         if (curFile.getAbsoluteFilename ().equals (sFilename)) {
            
            foundFile = curFile;
            break;
         }
      }
      
      return foundFile;
   }
   
   /**
    * Sucht in der List aller Dateien nach einem relativen Include-Dateinamen
    * 
    * @param sParentAbsFilename Der absolute Name der mit include aufrufenden
    *                           Datei, um relative Pfade aufzulösen
    * @param sFilename Der zu suchende relative Dateiname (include-Argument)
    * 
    * @return Die gefundene Datei oder null
    */
   public AutoDocIndexInfo findIncludeFile (String sParentAbsFilename, String sFilename)
   {
      AutoDocIndexInfo foundInfo = null;
      
      String sSearchFilename = this.generateAbsoluteIncludeName (sParentAbsFilename, sFilename);
      
      boolean bCaseSensitive = FileUtils.isCaseSensitivePath ();
      
      // suche nach dem Dateinamen
      for (int i = 0; i < IndexEntries.size (); i++) {
         
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
         
         String sAbsFilename = curInfo.OrgAbsFilename.replaceAll ("\\\\", "/");
         
         if ( (sAbsFilename.equals (sSearchFilename)) ||
            (! bCaseSensitive && sAbsFilename.equalsIgnoreCase (sSearchFilename))) {
            foundInfo = curInfo;
            break;
         }
      }
      
      return foundInfo;
   }
   
   /**
    * Erzeugt den Name der Datei, nach der gesucht werden soll
    * bei Include-Argumenten, die als Pfad angegeben worden sind.
    * 
    * @param sParentAbsFilename Der absolute Name der mit include aufrufenden
    *                           Datei, um relative Pfade aufzulösen
    * @param sInclude Der Includedateiname
    * 
    * @return Der absolute Name der Datei zum Suchen in IndexEntries
    */
   public String generateAbsoluteIncludeName (String sParentAbsFilename,
                                              String sInclude)
   {
      String sTmpFilename = sInclude.replaceAll ("\\\\", "/");
      
      sParentAbsFilename = sParentAbsFilename.replaceAll ("\\\\", "/");
      
      // wo liegt dieser Eltern-Dateiname?
      String sCurPath = "";
      // A parent without any slash has no directory part, so relative includes stay relative.
      int iPosCur = sParentAbsFilename.lastIndexOf ("/");
      if (iPosCur >= 0) {
         sCurPath = sParentAbsFilename.substring (0, iPosCur);
      }
      
      // ist es ein absoluter Pfad? (im Unix-Format)
      boolean bIsAbsolute = false;
      
      if (sTmpFilename.startsWith ("/")) {
         bIsAbsolute = true;
      } else {
         
         // A name counts as absolute when canonicalising leaves it unchanged, which catches
         // drive-letter paths that do not start with a slash.
         if (FileUtils.toCanonicalPath (sTmpFilename).replaceAll ("\\\\", "/").equals (sTmpFilename)) {
            bIsAbsolute = true;
         }
      }
      
      if (! bIsAbsolute) {
         // A leading "./" is dropped before joining, so "./x.h" and "x.h" resolve the same way.
         if (sTmpFilename.startsWith ("./")) {
            sTmpFilename = sTmpFilename.substring (2);
         }   
      }
      
      String sLongFile = "";
      if (sCurPath.equals ("")) {
         sLongFile = sTmpFilename;
      } else {
         sLongFile = sCurPath + "/" + sTmpFilename;
      }
      
      sLongFile = FileUtils.toCanonicalPath (sLongFile).replaceAll ("\\\\", "/");
      
      String sSearchFilename = sLongFile;
      
      if (bIsAbsolute) {
         sSearchFilename = sTmpFilename;
      }
      
      return sSearchFilename;
   }
   
   /**
    * Erzeugt die Gesamttabelle für die globalen Variablen
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param vVars Liste der var Einträge
    */ 
   public void processVarSummary (PrintStream psOut, ArrayList vVars) 
   {
      String sHead = this.createVarSummaryTableHeader ();
      
      boolean bAny = false;
      if (vVars.size () > 0) {
         bAny = true;
      }
      
      if (bAny) {
         psOut.print (sHead);
         bAny = true;
      }
      
      for (int i = 0; i < vVars.size (); i++) {
         
         AutoDocFuncSortElement curSortElem = (AutoDocFuncSortElement) vVars.get (i);
         
         AutoDocFunctionInfo funcInfo = curSortElem.getFuncInfo ();
         
         AutoDocTag curTag = funcInfo.getCurTag ();
         
         String sLabel = curTag.getLabel ();
         
         String sVarName = funcInfo.getsFuncDef ();
         String sDescription = funcInfo.getsDescription ();
         
         this.processSimpleRowBegin (psOut);
         this.processSimpleTableCell (psOut, sVarName, 3, 0);
         this.processSimpleTableCell (psOut, sLabel, 3, 1);
         this.processSimpleTableCell (psOut, processParam (sDescription, false, false), 3, 2);
         this.processSimpleRowEnd (psOut);
      }
      
      if (bAny) {
         this.processSummaryTableEnd (psOut);
         this.processEmptyParagraph (psOut);
      }
   }
   
   /**
    * Erzeugt die Gesamttabelle für externe Programmbibliotheken
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param vLibname Liste der libname Einträge
    */ 
   public void processLibnameSummary (PrintStream psOut,
                                      ArrayList vLibname) 
   {
      String sHead = this.createLibnameSummaryTableHeader ();
      
      boolean bAny = false;
      if (vLibname.size () > 0) {
         bAny = true;
      }
      
      if (bAny) {
         psOut.print (sHead);
         bAny = true;
      }
      
      this.processLibnameSummaryByType (psOut, vLibname, false);
      this.processLibnameSummaryByType (psOut, vLibname, true);
         
      if (bAny) {
         this.processSummaryTableEnd (psOut);
         this.processEmptyParagraph (psOut);
      }
   }
   
   /**
    * Hilfsmethode zur Separierung von @libname Einträgen, erzeugt Einträge für die
    * libname Gesamttabelle nach Type.
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param vLibname Liste der libname Einträge
    * @param bRemoteFlag true, wenn nur remote-Quellen erzeugt werden sollen
    */
   public void processLibnameSummaryByType (PrintStream psOut,
                                            ArrayList vLibname, boolean bRemoteFlag) 
   {      
      for (int i = 0; i < vLibname.size (); i++) {
       
         AutoDocFuncSortElement curSortElem = (AutoDocFuncSortElement) vLibname.get (i);
         AutoDocFunctionInfo funcInfo = curSortElem.getFuncInfo ();
         AutoDocTag curTag = funcInfo.getCurTag ();
         
         AutoDocTagListElement TagInfo = curTag.getTagInfo ();
         boolean bRemote = TagInfo.isRemote ();
         
         if (bRemote == bRemoteFlag) {
      
            String sLocRem = mySettings.getMsgHandler ().getTexts ()
                        .getMessageText ("MSG_OUTLABEL_LIBNAMELOCAL");
            
            if (bRemote) {
               sLocRem = mySettings.getMsgHandler ().getTexts ()
                           .getMessageText ("MSG_OUTLABEL_LIBNAMEREMOTE");
            }
            
            String sVarName = funcInfo.getName ();
            String sDef = funcInfo.getsFuncDef ();
            
            String sDescription = funcInfo.getsDescription ();
            
            // A definition that names an existing path on this machine becomes an external link.
            // Anything else is shown as plain text.
            File fDir = new File (sDef); 
            
            if (fDir.exists ()) {
               sDef = this.convertLinkToStringExternal (sDef, sDef, true);
            }
            this.processSimpleRowBegin (psOut);
            this.processSimpleTableCell (psOut, sLocRem, 4, 0);
            this.processSimpleTableCell (psOut, sVarName, 4, 1);
            this.processSimpleTableCell (psOut, sDef, 4, 2);
            this.processSimpleTableCell (psOut, processParam (sDescription, false, false), 4, 3);
            this.processSimpleRowEnd (psOut);
         }
      }   
   }
   
   /**
    * Erzeugt die Gesamttabelle für die Funktionen
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param sOutfile Der Dateiname dieser Ausgabe 
    * @param vFuncs Liste der func Einträge
    */ 
   public void processFuncSummary (PrintStream psOut, String sOutfile, 
                                  ArrayList vFuncs) 
   {
      String sHead = this.createFuncSummaryTableHeader ();
      
      boolean bAny = false;
      if (vFuncs.size () > 0) {
         bAny = true;
      }
      
      if (bAny) {
         psOut.print (sHead);
         bAny = true;
      }
      
      for (int i = 0; i < vFuncs.size (); i++) {
     
         AutoDocFuncSortElement curSortElem = (AutoDocFuncSortElement) vFuncs.get (i);
         
         AutoDocFunctionInfo funcInfo = curSortElem.getFuncInfo ();
         
         String sFuncSig = funcInfo.getSignature ();
         // This replacement must stay identical in processFunctionDetails, processAllFuncEntries,
         // processCall, processInternalLink and createAndSortFuncVarIndex, or links and anchors
         // stop matching.
         String sLinkLabel = sFuncSig.replaceAll ("\\s+", "_");
      
         String sFuncDef = funcInfo.getsFuncDef ();
         String sDescription = funcInfo.getsDescription ();
         
         AutoDocTag curTag = funcInfo.getCurTag ();
         
         String sLabel = curTag.getLabel ();
         
         sLinkLabel = this.createXRefLabelLocal (sOutfile, sLinkLabel);
         
         this.processSimpleRowBegin (psOut);
         this.processLocalRefTableCell (psOut, sLinkLabel, sFuncDef, 3, 0);
         this.processSimpleTableCell (psOut, sLabel, 3, 1);
         this.processSimpleTableCell (psOut, processParam (sDescription, false, false), 3, 2);
         this.processSimpleRowEnd (psOut);
      }
      
      if (bAny) {
         this.processSummaryTableEnd (psOut);
         this.processEmptyParagraph (psOut);
      }
   }
   
   /**
    * Erzeugt die Details für die Funktionen
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param sOutfile Der Dateiname dieser Ausgabe 
    * @param vFuncs Liste der func Einträge
    * @param sTagName Der Name des @class Tags
    * @param sPreFmt fortlaufende Numerierung
    */ 
   public void processFunctionDetails (PrintStream psOut, String sOutfile, 
                                       ArrayList vFuncs, String sTagName, String sPreFmt) 
   {
      boolean bAny = false;
      if (vFuncs.size () > 0) {
         bAny = true;
      }
      
      if (bAny) {
         this.processFunctionDetailsHeading (psOut);
         bAny = true;
      }
      
      int iCurIdx = 1;
      
      for (int i = 0; i < vFuncs.size (); i++) {
     
         AutoDocFuncSortElement curSortElem = (AutoDocFuncSortElement) vFuncs.get (i);
         
         AutoDocFile curFile = curSortElem.getFileInfo ();
         
         AutoDocFunctionInfo funcInfo = curSortElem.getFuncInfo ();
         
         AutoDocTag curTag = funcInfo.getCurTag ();
         
         String curLabel = curTag.getLabel ();
         
         String sFuncSig = funcInfo.getSignature ();
         String sLinkLabel = sFuncSig.replaceAll ("\\s+", "_");
      
         String sFuncDef = funcInfo.getsFuncDef ();
         String sDescription = funcInfo.getsDescription ();
         
         // Anchors carry no "#", unlike the labels from createXRefLabelLocal.
         sLinkLabel = this.createXRefAnchor (sOutfile, sLinkLabel);
         
         // Auflistung
         this.processFuncDetailBegin (psOut); 
         
         this.processFuncDetailFuncHead (psOut, curLabel, sFuncDef, sDescription, sLinkLabel);
         
         // searchNode can return null when the tag is not at the top of the tag tree list.
         // processSubTags then prints nothing.
         Tree curNode = this.searchNode (curFile, curTag);
         
         iCurIdx = this.processSubTags (psOut, curFile, 3, sPreFmt, iCurIdx, curNode, sOutfile);
         
         this.processFuncDetailEnd (psOut);
      }
   }
   
   /**
    * Sucht in vTags nach dem Knoten mit dem übergebenen Tag.
    * 
    * @param curFile current File
    * @param curTag current Tag
    * 
    * @return den letzten Knoten des Tags oder null falls nicht gefunden
    */
   public Tree searchNode (AutoDocFile curFile, AutoDocTag curTag)
   {
      Tree curNode = null;
      
      ArrayList vTags = curFile.getTagTreeList ();
      
      for(int j=0; j < vTags.size (); j++) {
     
         Tree searchNode = (Tree) vTags.get (j);
         
         AutoDocTag searchTag = (AutoDocTag) searchNode.getData ();
         
         if (searchTag.equals (curTag)) {
            
            curNode = searchNode;
         }
      }
     
      return curNode;
   }
   
   /**
    * Erzeugt ein Array der var/func Elemente für die Klasse
    * 
    * @param curFile Die aktuelle Datei
    * @param sClass Der Name der Klasse
    * @param sOutfile Der Name der Ausgabedatei
    * @param iElemType 0 = func, 1 = var, 2 = libname
    * 
    * @return Ein Array der var Elemente
    */
   public ArrayList createAndSortVarFuncArray (AutoDocFile curFile, String sClass, String sOutfile,
                                               int iElemType)
   {
      AutoDocIndexInfo curEntry = this.findIndexEntry (curFile.getAbsoluteFilename ()); 
      
      ArrayList vAllFuncs = null;
      
      if (iElemType == 1) {
         vAllFuncs = curEntry.vVars;  
      }
      else {
         if (iElemType == 2) {
            vAllFuncs = curEntry.vLibnames;
         }
         else {
            vAllFuncs = curEntry.vFunc;
         }
      }
      
      ArrayList vFuncs = new ArrayList ();
      
      for (int i = 0; i < vAllFuncs.size (); i++) {
     
         AutoDocFunctionInfo curInfo = (AutoDocFunctionInfo) vAllFuncs.get (i);
         
         // nur die Elemente der Klasse
         if (curInfo.sParent.equals (sClass) && (curInfo.iType == iElemType)) {
            
            AutoDocFuncSortElement curSortElem = new AutoDocFuncSortElement (curInfo, 
                                                                             curFile,
                                                                             true);
            vFuncs.add (curSortElem);
         }
      }
      
      Collections.sort (vFuncs);
      
      return vFuncs;
   }
   
   /**
    * Bearbeitet den Funktions-Rumpf einer Datei
    *    
    * @param psOut Der PrintStream für die Ausgabe
    * @param curFile Das Quelldokument
    * @param sTitle Der Titel für diesen Abschnitt
    * @param sOutfile Der Name für Linkmarker
    * @param sPreFmt fortlaufende Numerierung
    */
   public void processClassFunc (PrintStream psOut, AutoDocFile curFile, String sTitle, 
                                 String sOutfile, String sPreFmt) 
   {
      this.processFuncSectionHeader (psOut, sTitle, sOutfile);
      
      ArrayList treeList = curFile.getTagTreeList ();
      ArrayList newTreeList = new ArrayList ();
      
      Tree lev1Node = null;
      Tree clsNode = null;
      
      // wir gehen die Treelist durch und merken uns die Klasseeinträge. Dann
      // setzen wir die Treelist der Datei passend zusammen und lassen sie 
      // verarbeiten.
      
      int iNumOut = 0;
      
      for (int i = 0; i < treeList.size (); i++) {
         
         Tree curNode = (Tree) treeList.get (i);
         AutoDocTag curTag = (AutoDocTag) curNode.getData ();
         AutoDocTagListElement curElement = curTag.getTagInfo ();
         
         // The last level-1 node seen is put at the head of every group that follows.
         if (curTag.getLevel () == 1) {
            
            lev1Node = curNode;
            newTreeList.add (lev1Node);
         }
         else if ((! curNode.isNodeEmpty ()) && (curElement != null) && 
             (curElement.isClassType ())) {
          
            // A class without level-3 tags before the next class is dropped together with its
            // collected tags.
            if (iNumOut > 0) {
               
               // Baum zusammensetzen und ausgeben
               curFile.setTagTreeList (newTreeList);
               this.processFunctions (psOut, curFile, sOutfile, sPreFmt, clsNode);
            }
            
            // leeren
            newTreeList = new ArrayList ();
            newTreeList.add (lev1Node);
            newTreeList.add (curNode);
            
            clsNode = curNode;
            
            iNumOut = 0;
         } else {
            
            // Only level-3 tags count towards the decision to write a group. Other tags are
            // carried along but do not trigger output on their own.
            if (curTag.getLevel () == 3) iNumOut++;
            
            newTreeList.add (curNode);
         }
      }
      
      // This writes the group after the last class, or the whole file when it has no class tag.
      if (iNumOut > 0) {
               
         // Baum zusammensetzen und ausgeben
         curFile.setTagTreeList (newTreeList);
         this.processFunctions (psOut, curFile, sOutfile, sPreFmt, clsNode);
      }
   }
   
   /**
    * Erzeugt die Funktionsausgabe für eine Funktionsgruppe
    * 
    * @param psOut Der PrintStream für die Ausgabe
    * @param curFile Das Quelldokument
    * @param sOutfile Der Name für Linkmarker
    * @param sPreFmt fortlaufende Numerierung
    * @param clsNode Der Klassenknoten für Linkmarker und für Tab-ausgabe
    */
   public void processFunctions (PrintStream psOut, AutoDocFile curFile, String sOutfile,
                                 String sPreFmt, Tree clsNode)   
   {
      String sXrefTagName = this.createFilenameXRef (curFile);

      String sCurClass = "";
      
      if (clsNode != null) {
         
         AutoDocTag clsTag = (AutoDocTag) clsNode.getData ();
         
         String sDescription = "";
         
         AutoDocTagParameterList curParms = this.getParameters (clsTag, curFile, sOutfile);
         
         int iParaSize = curParms.size ();
         
         if (iParaSize >= 1) {
            sCurClass = curParms.get (0).toString ().trim ();
         }
         
         if (iParaSize >= 2) {
            sDescription = curParms.get (1).toString ().trim ();
         }
         
         String sClassLabel = clsTag.getLabel ();
         
         this.processClassHeader (psOut, sCurClass, sDescription, sClassLabel, sOutfile);
         
         // The class sub tags get no numbering and start their own index at 0, which is thrown
         // away.
         this.processSubTags (psOut, curFile, 2, "", 0, clsNode, sOutfile);
         
         this.processEmptyParagraph (psOut);
      }
      
      // Umsortieren für letzte Fuktionsausgabe
      ArrayList vVars = createAndSortVarFuncArray (curFile, sCurClass, sXrefTagName, 1);
      ArrayList vFuncs = createAndSortVarFuncArray (curFile, sCurClass, sXrefTagName, 0);
      ArrayList vLibnames = createAndSortVarFuncArray (curFile, sCurClass, sXrefTagName, 2);
      
      this.processLibnameSummary (psOut, vLibnames);
      this.processVarSummary (psOut, vVars); 
      this.processFuncSummary (psOut, sOutfile, vFuncs);
      this.processFunctionDetails (psOut, sOutfile, vFuncs, sXrefTagName, sPreFmt);
      
      if (vFuncs.size () > 0) {
         this.processEmptyParagraph (psOut);
      }
   }
      
   /**
    * Sortiert den Indexverzeichnis.
    *
    */
   public void sortIndex ()
   {
      Collections.sort (this.IndexEntries);
   }
   
   /**
    * Sucht einen IndexEntry
    * 
    * @param sAbsFileName Der absolute Dateiname des Grunddokumentes
    * 
    * @return Den Eintrag oder null
    */ 
   public AutoDocIndexInfo findIndexEntry (String sAbsFileName)
   {
      AutoDocIndexInfo retIndexInfo = null;
      
      String sSearch = sAbsFileName.replaceAll ("\\\\", "/");
      
      for (int i = 0; i < IndexEntries.size (); i++) {
         
         AutoDocIndexInfo curIndexInfo = (AutoDocIndexInfo) IndexEntries.get (i);
      
         String sCurFilename = curIndexInfo.OrgAbsFilename.replaceAll ("\\\\", "/");
         
         if (sCurFilename.equals (sSearch)) {
            
            retIndexInfo = curIndexInfo;
            break;
         }
      }
      
      return retIndexInfo;
   }
   
   /**
    * Sucht den Index eines IndexEntry
    * 
    * @param sAbsFileName Der absolute Dateiname des Grunddokumentes
    * 
    * @return Den Index des Eintrages oder -1 für Nicht gefunden
    */ 
   public int findIndexEntryIndex (String sAbsFileName)
   {
      int iReturn = -1;
      
      String sSearch = sAbsFileName.replaceAll ("\\\\", "/");
      
      for (int i = 0; i < IndexEntries.size (); i++) {
         
         AutoDocIndexInfo curIndexInfo = (AutoDocIndexInfo) IndexEntries.get (i);
      
         String sCurFilename = curIndexInfo.OrgAbsFilename.replaceAll ("\\\\", "/");
         
         if (sCurFilename.equals (sSearch)) {
            
            iReturn = i;
            break;
         }
      }
      
      return iReturn;
   }
   
   /**
    * Sucht den Index eines IndexEntry
    * 
    * @param iOrgIndex Der Index des Eintrages in der Liste der vorzubereitenden Dateien
    * 
    * @return Der aktuelle Index des Eintrages oder -1 für Nicht gefunden
    */ 
   public int findIndexEntryIndex (int iOrgIndex)
   {
      int iReturn = -1;
      
      for (int i = 0; i < IndexEntries.size (); i++) {
         
         AutoDocIndexInfo curIndexInfo = (AutoDocIndexInfo) IndexEntries.get (i);
      
         if (curIndexInfo.iOrgIndex == iOrgIndex) {
            
            iReturn = i;
            break;
         }
      }
      
      return iReturn;
   }
   
   /**
    * Liefert ein konkretes Ausgabeobjekt, abhängig von den Settings
    * 
    * @param Document Das Dokument
    * @param mySettings Die Einstellungen
    * 
    * @return Das konkrete Ausgabeobjekt
    */
   public static AutoDocOutput getOutputClass (AutoDocDocument Document, AutoDocSettings mySettings)
   {
      AutoDocOutput myOut = null;
      
      if (mySettings.getDocType () == AutoDocTypes.TreeView) {
         myOut = new AutoDocHTMLOutTreeFrames (Document, mySettings);   
      }
      else if (mySettings.getDocType () == AutoDocTypes.Frames) {
         myOut = new AutoDocHTMLOutFrames (Document, mySettings);         
      }
      else if (mySettings.getDocType () == AutoDocTypes.NoFrames) {
         myOut = new AutoDocHTMLOutNoFrames (Document, mySettings);         
      }
      else if (mySettings.getDocType () == AutoDocTypes.Single) {
         myOut = new AutoDocHTMLOutSingle (Document, mySettings);         
      }
      else if (mySettings.getDocType () == AutoDocTypes.IFrames) {
         myOut = new AutoDocHTMLOutIFrames (Document, mySettings);         
      }
      else if (mySettings.getDocType () == AutoDocTypes.ITreeView) {
         myOut = new AutoDocHTMLOutITreeFrames (Document, mySettings);         
      }
      // LaTeX-Typen
      else if (mySettings.getDocType () == AutoDocTypes.LaTeX) {         
         myOut = new AutoDocLaTeXOutSimple (Document, mySettings);
      }
      else if (mySettings.getDocType () == AutoDocTypes.PDFLaTeX) {
         myOut = new AutoDocLaTeXOutPDFLaTeX (Document, mySettings);
      }
      else if (mySettings.getDocType () == AutoDocTypes.Epub) {
         myOut = new AutoDocEpubOut (Document, mySettings);
      }
      
      return myOut;
   }
   
   /**
    * Aktualisiert die Parameerliste eines Tags und liefert eine neue
    * konvertierte Liste.
    * 
    * @param curTag Der Tag
    * @param curFile Das Quelldokument
    * @param sOutFil Der Name des Ausgabedokumentes
    * 
    * @return Liste der Parameter oder leere Liste
    */
   public AutoDocTagParameterList getParameters (AutoDocTag curTag, 
                                                 AutoDocFile curFile,
                                                 String sOutFil)
   {
      AutoDocTagParameterList curList = curTag.getParameters ();
      AutoDocTagParameterList vReturn = new AutoDocTagParameterList ();
      
      int iParaSize = curList.size ();
      
      for (int i = 0; i < iParaSize; i++) {
         
         AutoDocTagParameter curPara = curList.get (i);
         
         ArrayList curInlineTags = curPara.getInlineTags ();
         
         int iNumInline = curInlineTags.size ();
         
         String sCurPara = curPara.getParamString ();
         
         for (int j = 0; j < iNumInline; j++) {
            
            AutoDocTag curInlineTag = (AutoDocTag) curInlineTags.get (j);
            
            String sCurInlineOut = this.processInlineTag (curInlineTag, curFile, sOutFil);
         
            // replaceFirst relies on inline tags and placeholders being in the same order. Extra
            // placeholders stay in the text.
            sCurPara = AutoDocStringUtils.replaceFirst (sCurPara,
                                      AutoDocTagParameter.InlinePlaceHolder, sCurInlineOut);
         }
         
         vReturn.add (new AutoDocTagParameter (mySettings, curFile.getTagCharacter (),
                                               curFile.getQuoteCharacter (), sCurPara, curFile.getFilename ()));
      }
      
      return vReturn;
   }
   
   /**
    * Parsed einen String, der eine Liste enthalten könnte und liefert ein
    * Listenarray. Die Liste wird nach Markern, mit denen eine Zeile beginnt 
    * erkannt. 
    * 
    * Erkannt werden numerische Listen ("1. text") und aufzählende Listen ("- text").
    * Eine Leerzeile beendet einen Listeneintrag.
    * 
    * @param s Der Eingabetext dieses Arguments
    * 
    * @return Eine geordnete Arrayliste mit AutoDocListItem Elementen oder leere Liste
    */
   public ArrayList extractItemList (String s)
   {
      ArrayList vItems = new ArrayList ();  
      String sCurItem = "";
      String sCurItemNum = "";
      int iMaxType = 0; // 1 = Num, 2 = Alpha
      
//    suche gliedernde Zeichen
      String sSplit = "\\n";
      
      String[] saLines = s.split (sSplit);

      int iNumItems = 0;
      int iType = 0;
      
      for (int i = 0; i < saLines.length; i++) {
         
         // eine geschachtelte Liste muss einheitlich sein, es kann
         // nur numerische oder alphabetische Elemente geben, nicht beides
         
         String sCurLine = saLines[i].trim ();
         
         // The regex needs at least one blank after the dot, so "1.5" is not an item.
         if (((iMaxType == 0) || 
             (iMaxType == 1)) && sCurLine.matches ("^\\p{Digit}+\\.[ \\t\\x0B\\f]+.+")) {
                      
            if (! sCurItem.equals ("")) {
               vItems.add (new AutoDocListItem (iType, sCurItemNum, sCurItem));
            }
         
            int iPos = sCurLine.indexOf (".");
            
            sCurItemNum = sCurLine.substring (0, iPos).trim ();
            String sText = sCurLine.substring (iPos + 1, sCurLine.length ()).trim () + " ";
            sCurItem = sText;
            
            // The number must continue the sequence. "1." then "2." are counted as items, while an
            // out-of-sequence "5." starts a new text block but leaves the type unchanged. For
            // example, "3." as the first line stays type 0.
            String sTempNum =  (iNumItems + 1) + "";
            
            if (sCurItemNum.equals (sTempNum)) {
               
               iNumItems++;
               iType = 1;
               iMaxType = 1;
            }
         }
         else {
            if (((iMaxType == 0) || 
                (iMaxType == 2)) && sCurLine.matches ("^-[ \\t\\x0B\\f]+.+")) {
               
               if (! sCurItem.equals ("")) {
                  vItems.add (new AutoDocListItem (iType, sCurItemNum, sCurItem));
               }
               
               int iPos = sCurLine.indexOf ("-");
               
               String sText = sCurLine.substring (iPos + 1, sCurLine.length ()).trim () + " ";
               sCurItem = sText;
               sCurItemNum = "";
               iNumItems++;
               iType = 2;
               iMaxType = 2;
               
            }
            else {
               
               // Type 0 text keeps collecting lines, including blank ones, until a list marker
               // appears.
               if (iType == 0) {
                  
                  sCurItem = sCurItem + this.SysNewLine + sCurLine; 
               }
               else {
                  if (sCurLine.equals ("")) {
                        
                     if (! sCurItem.equals ("")) {
                        vItems.add (new AutoDocListItem (iType, sCurItemNum, sCurItem));
                     }                    
                     sCurItem = "";
                     iType = 0;
                  }
                  else {
                     sCurItem = sCurItem + this.SysNewLine + sCurLine; 
                  }
               }
            }
         }
      }
   
      if (! sCurItem.equals ("")) {
         vItems.add (new AutoDocListItem (iType, sCurItemNum, sCurItem));
      }
      
      return vItems;
   }

   /**
    * Prüft auf Listen: mindestens zwei Listeneinträge in Folge.
    * 
    * @param vItems Liste mit Ergebnissen
    * 
    * @return true wenn Liste, false wenns nix ist 
    */
   public boolean isItemList (ArrayList vItems)
   {
      boolean bResult = false;
      
      if (vItems.size () > 1) {
         
         int iCount = 0;
         for (int i = 0; i < vItems.size (); i++) {
            
            AutoDocListItem curItem = (AutoDocListItem) vItems.get (i);
            
            if (curItem.iItemType > 0) {
               iCount++;
               
               // zwei in einer Reihe
               if (iCount > 1) {
                  
                  bResult = true;
                  break;
               }
            }
            else {
               iCount = 0;
            }
         }
      }
      
      return bResult;
   }
   
   /**
    * Umwandlung der Parameterbeschreibung von Nicht-Formatierungs-Tags.
    * Abspaltung der Kurzbeschreibung, wenn bDetails == false, Ergebnis
    * formatieren (Paragraphen etc.)
    * 
    * Preformatierter Text wird als Code umgewandelt
    * 
    * @param s Eingestring
    * @param bDetails ist Detailinformation ?
    * @param bPreFormatted bei true ist der Text vorformatiert
    * 
    * @return Ersetzter String
    */
   public String processParam (String s, boolean bDetails, boolean bPreFormatted)
   {
      String sResult = s;
      
      if (! bPreFormatted) {
         
         if (bDetails) {
            
            // erkenne Listen
            ArrayList vItems = this.extractItemList (s);
            
            if (isItemList (vItems)) {
               
               // Liste konvertieren
               s = this.convertItemList (vItems);                
            }
            
            // Paragraph conversion only runs on text with a line break. A single line is returned
            // unchanged apart from trimming.
            if (s.indexOf ("\n") >= 0) {
               sResult = this.convertParagraphs (s);
            }        
         }
         else {
         
            // Kurzbeschreibung: bis zur ersten Leerzeile!
            
            if (s.indexOf ("\n") >= 0) {
               // A blank line may hold spaces or tabs. Example: "Short.\n  \nMore" gives "Short.".
               String[] saTmp = s.split ("\\n[ \\t\\x0B\\f]*\\n");
               
               // Line breaks are first normalised to "\n", then turned back to the system
               // separator, so the short text uses SysNewLine throughout.
               sResult = AutoDocStringUtils.replaceAll (saTmp[0], this.SysNewLine, "\n");
                  
               if (! this.SysNewLine.equals ("\n")) {
                  sResult = AutoDocStringUtils.replaceAll (sResult, "\n", this.SysNewLine);
               }            
            }
         }
      } else {
         sResult = this.convertCode (s, true);
      }
      
      return sResult.trim ();
   }
   
   /***
    * Baut einen Baum aus AutoDocGroupInfo Knoten auf, die den Inhalt
    * der Gruppen enthalten. Die Methode verwendet dabei splitChar um
    * in untergeordnete Gruppen einzusortieren.
    *   
    * @param vGroupInfo Liste der AutoDocGroupInfo Objekte ("Werte" der Gruppe), 
    *    alphabetisch sortiert
    * @param groupDef Der Gruppierungstext und weitere Infos
    * 
    * @return Der Index-Baum.
    */   
   public Tree buildGroupTree (ArrayList vGroupInfo, 
                               AutoDocGroupingDefinition groupDef)
   {
      // zuerst einen Knoten für die erste Ebene bauen
      String sMsgID = groupDef.getMsgID ();
      String sSplitChar = groupDef.getSplitChar ();
      
      String sLabel = mySettings.getMsgHandler ().getTexts ().getMessageText (sMsgID);
     
      // A message id without text is used as the label itself.
      if (sLabel.equals ("")) sLabel = sMsgID;
      
      // "." is escaped because split takes a regular expression. Other regex metacharacters are
      // used unescaped.
      if (sSplitChar.equals (".")) {
         sSplitChar = "\\" + sSplitChar;
      }
      
      // Blanks around the split character are dropped, so "a . b" splits like "a.b".
      String sSplitEx = "\\s*" + sSplitChar + "\\s*";
      
      Tree groupTree = new Tree (new AutoDocGroupInfo (sLabel));
      
      Tree curNode = groupTree;
      
      for (int i = 0; i < vGroupInfo.size (); i++) {
         
         AutoDocGroupInfo curGroupInfo = (AutoDocGroupInfo) vGroupInfo.get (i);
         
         String sCurGroup = curGroupInfo.Group;
      
         String[] saGrps = null;
         
         // bei leerem Split-Zeichen wird nur das Gesamtfeld verwendet
         if (sSplitChar.equals ("")) {
            saGrps = new String[1];
            saGrps[0] = sCurGroup;
         } else {
            saGrps =  sCurGroup.split (sSplitEx);   
         }
         
         for (int j = 0; j < saGrps.length; j++) {
            
            // schon vorhanden?
            ArrayList curChilds = (ArrayList) curNode.getChildren ();
            
            int iPos = -1;
      
            for (int k = 0; k < curChilds.size (); k++) {
               
               Tree tChild = (Tree) curChilds.get (k);
               String sChildGroup = ((AutoDocGroupInfo) tChild.getData ()).Group;
               if (sChildGroup.equals (saGrps [j])) {
                  iPos = k;
                  break;
               }
            }
            
            if (iPos < 0) {
               AutoDocGroupInfo newGroupInfo = new AutoDocGroupInfo (saGrps [j]);
               curNode.addChild (new Tree (newGroupInfo));
               curNode = curNode.getLastChild ();
            } else {
               curNode = (Tree) curNode.getChildren ().get (iPos);
            }
         }
         
         if (saGrps.length > 0) {
            AutoDocGroupInfo extGroupInfo = ((AutoDocGroupInfo) curNode.getData ());
            // nur für gefundene Gruppennamen ausbauen
            extGroupInfo.vIndexInfo.addAll (curGroupInfo.vIndexInfo);
         }
         
         // Every group value starts again at the root.
         curNode = groupTree;
      }
      return groupTree;
   }
   
   /**
    * findet im aktuellen Index alle Einträge
    * bezüglich der angegebenen Gruppierung
    * 
    * Die Gruppennamen werden in die Gruppierungen aufgeteilt.
    *  
    * @param defGroup Die Definition der Gruppierung
    * @param iIndex Der Index der Gruppierung
    * 
    * @return Baum der Gruppen mit den AutoDocGroupInfo Knoten
    */
   public Tree getAllofGroup (AutoDocGroupingDefinition defGroup, int iIndex) 
   {
      ArrayList vList = new ArrayList ();
      
      for (int i = 0; i < IndexEntries.size (); i++) {
            
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
         
         ArrayList vValues = curInfo.getGrouping (iIndex);
         
         for (int j = 0; j < vValues.size (); j++) {
            
            String sCurGrp = (String) vValues.get (j);
            
            if (! sCurGrp.equals ("")) {
               AutoDocGroupInfo newGroupInfo = new AutoDocGroupInfo (sCurGrp);
               
               newGroupInfo.add (curInfo);
               
               int iPos = vList.indexOf (newGroupInfo);
               
               if (iPos < 0) {
                  vList.add (newGroupInfo);    
               } else {
                  
                  AutoDocGroupInfo curGroupInfo = (AutoDocGroupInfo) vList.get (iPos);
                  
                  curGroupInfo.add (curInfo);
               }
            }
         }
      }
      
      // Gruppenliste sortieren
      Collections.sort (vList);
      
      Tree tReturn = this.buildGroupTree (vList, defGroup);
      
      return tReturn;
   }
   
   /**
    * erzeugt einen Baum der Include-Beziehungen für die Dateien.
    * 
    * Für jeden Indexeintrag wird ein Baum angelegt, dessen Wurzel die Datei selbst
    * ist und dessen Kinder die Include-Knoten sind.
    * 
    * @return Liste der Bäume
    */
   public ArrayList generateIncludeTreeList ()
   {
      ArrayList incTreeList = new ArrayList ();
      
      for (int i = 0; i < IndexEntries.size (); i++) {
            
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
         
         AutoDocInclude rootInclude = new AutoDocInclude (curInfo.OrgAbsFilename, 
                               curInfo.OrgAbsFilename, curInfo.Description, curInfo.Filename);
         Tree curTree = new Tree (rootInclude);
         
         for (int j = 0; j < curInfo.vIncludes.size (); j++) {
            
            AutoDocInclude curInclude = (AutoDocInclude) curInfo.vIncludes.get (j);
            
            AutoDocIndexInfo curIdxEntr = this.findIndexEntry (curInclude.sAbsFilename);
            
            if (curIdxEntr != null) {
               // Includes that resolve to a processed file get its page name, and its description
               // if they have none of their own. The AutoDocInclude object in vIncludes is changed
               // in place.
               curInclude.sOutFilename = curIdxEntr.Filename;
               if (curInclude.sDescription.equals ("")) {
                  curInclude.sDescription = curIdxEntr.Description;
               }
            }
            
            Tree curNode = new Tree (curInclude);
            ArrayList vHist = new ArrayList ();
            String sNormCurFile = curInfo.OrgAbsFilename.replaceAll ("\\\\", "/");
            
            this.buildIncludeTreeFromEntry (curNode, sNormCurFile, vHist);
            
            curTree.addChild (curNode);
         }
         // und hinzufügen...
         incTreeList.add (curTree);
      }
      
      return incTreeList;
   }
   
   /**
    * baut einen Baum von Include-Einträgen für einzelne Einträge auf, die
    * @include Verweise haben.
    * 
    * @param curNode Der Knoten für den Baumeintrag
    * @param sCurParent Name der übergeordneten Datei (resolved)
    * @param vHist Liste von Dateien, die schon auf dem Pfad besucht worden sind
    */
   public void buildIncludeTreeFromEntry (Tree curNode, String sCurParent, ArrayList vHist)
   {
      AutoDocInclude curInc = (AutoDocInclude) curNode.getData ();
      
      // Kopie erzeugen
      ArrayList vIncHist = new ArrayList (vHist);
      
      // merken...
      vIncHist.add (sCurParent);
      
      AutoDocIndexInfo curInfo = this.findIncludeFile (sCurParent, curInc.sIncludeStr);
      
      if (curInfo != null) {
      
         String sNormCurFile = curInfo.OrgAbsFilename.replaceAll ("\\\\", "/");
         
         // Suchen...
         for (int j = 0; j < curInfo.vIncludes.size (); j++) {
            
            AutoDocInclude curInclude = (AutoDocInclude) curInfo.vIncludes.get (j);
            
            Tree newNode = new Tree (curInclude);
            
            // schon besucht?
            int iHistFound = vIncHist.indexOf (curInclude.sAbsFilename);
            
            if (iHistFound < 0) {
               this.buildIncludeTreeFromEntry (newNode, sNormCurFile, vIncHist);
            }
            else {
               // zirkulärer Include
               String sCInclude = curInclude.sIncludeStr;
               String sCIncludeFile = sCurParent;
               
               String[] saMsgPara = {sCInclude, sCIncludeFile};
         
               this.mySettings.getMsgHandler ()
                   .outputWarning ("WARN_OUTCIRCINCLUDE", saMsgPara);
            }
            
            // A file that includes itself does not get its own includes attached again as
            // children.
            if (! sNormCurFile.equals (sCurParent)) {
               
               // und einhängen...
               curNode.addChild (newNode);
            }    
         }
      }
   }
   
   /**       
    * Erzeugt aus den vorgefundenen Tags einen Index mit den
    * wichtigsten Kopfinformationen pro Quelldatei.
    * 
    * Es wird auch die Liste der Indexeinträge angelegt, vAllGroupings
    * in der AutoDocIndexInfo ist jedoch nach dem vollständigen Durchgang gültig! 
    * 
    * @param curFile Die aktuelle Datei
    * @param sOutFil Der Name der Ausgabedatei (ohne Outpath)
    * @param iOrgIndex Der Index in der Document.getProcFiles() Liste 
    */
   public void addFileToIndex (AutoDocFile curFile, String sOutFil, int iOrgIndex) 
   {
      String sFilename = curFile.getFilename ();
            
      File fOrgFile = new File (sFilename);
      
      String sOrgFile = fOrgFile.getName ();
      
      // spezielle Kopftags suchen (wie @class und @file)
      String sFileType = "";
      
      String sFileDescription = "";
      
      int iSortIndex = 0;
      
      boolean bFirstLevel1 = true;

      ArrayList treeList = curFile.getTagTreeList ();
      
      int iTreeListSize = treeList.size ();
      
      for (int i = 0; i < iTreeListSize; i++) {
         
         Tree curTree = (Tree) treeList.get (i);
         
         AutoDocTag curTag = (AutoDocTag) curTree.getData ();
         if (curTag != null) {
            
            int curLevel = curTag.getLevel ();
            
            if (curLevel == 1) {
               if (bFirstLevel1) {
                  
                  iSortIndex = curTag.getSortIndex (); 
      
                  AutoDocTagParameterList curParms = curTag.getParameters ();
                  
                  int iCurParmsSize = curParms.size ();
                  
                  sFileType = curTag.getLabel ();
                  
                  if (iCurParmsSize >= 1) {
                      
                     sFileDescription = this.processParam (curParms.get (0).toString (), 
                                                       false, false).trim ();
                  }
                  
                  bFirstLevel1 = false;
               }
            }
         }   
      } 
      
      if (sFileDescription.equals ("")) {
         sFileDescription = "-";
      }
      
      if (sFileType.equals ("")) {
         sFileType = "File";
      }
      
      AutoDocIndexInfo curInfo = new AutoDocIndexInfo (sOutFil, sFileType,
                                                        sOrgFile,  
                                                        curFile.getAbsoluteFilename (),
                                                        sFileDescription, 
                                                        iSortIndex, iOrgIndex);
      
      this.IndexEntries.add (curInfo);
   }
   
   /**
    * Fügt einen Eintrag zum vorläufigen Bibliographieverzeichnis hinzu
    * 
    * @param curFile Die aktuelle Datei
    * @param curTag Der bibentry Tag
    * @param vBibentries Zwischenliste für Bibentries
    */
   protected void addBibEntry (AutoDocFile curFile, AutoDocTag curTag,
                               ArrayList vBibentries)
   {
      String sCurFilename = curFile.getAbsoluteFilename ();
      
      AutoDocBibEntry curBib = new AutoDocBibEntry (curFile, curTag);
            
      // in der Liste suchen...
      int iFound = this.findBibRef (curBib.getKey (), vBibentries);

      if (iFound < 0) {
         vBibentries.add (curBib);
      }
      else {
         // Warnung
         AutoDocBibEntry foundEntry = (AutoDocBibEntry) vBibentries.get (iFound);
         
         String sFoundValue = foundEntry.getEntry ().trim ();
         String sFoundFilename = foundEntry.getFilename ();
         
         // Both values are trimmed, so whitespace alone does not trigger the warning.
         if (! curBib.getEntry ().trim ().equals (sFoundValue)) {
            
            String[] saMsg = {curBib.getKey (), sCurFilename, sFoundFilename};
            mySettings.getMsgHandler ().outputWarning ("WARN_REFERENCE_DUPLICATE", saMsg);
         }
      }
   }
   
   /**
    * Sammelt die bibentry Tags einer Datei
    * 
    * @param curFile Die aktuelle Datei
    * @param sOutFil Der Name der Ausgabedatei (ohne Outpath)
    * 
    * @return Liste der Bibentries der Datei
    */
   public ArrayList preprocessBibEntries (AutoDocFile curFile, 
                                                String sOutFil)
   {
      ArrayList vCurBibEntries = new ArrayList ();
      
      ArrayList treeList = curFile.getTagTreeList ();
      
      int iTreeListSize = treeList.size ();
     
      for (int i = 0; i < iTreeListSize; i++) {
         
         Tree curTree = (Tree) treeList.get (i);
         
         if (curTree != null) {
            
            List curChilds = curTree.getChildren ();
            
            if (curChilds != null) {
               
               int iNumChilds = curChilds.size ();
               
               for (int j = 0; j < iNumChilds; j++) {
                  
                  Tree curChild = (Tree) curChilds.get (j);
                  
                  AutoDocTag curTag = (AutoDocTag) curChild.getData ();
                  
                  if (curTag != null) {
                     
                     AutoDocTagListElement curTagInfo = curTag.getTagInfo ();
                     
                     if (curTagInfo.isBibentry ()) {
                        
                        AutoDocTagParameterList curParms = this.getParameters (curTag, curFile, sOutFil);
         
                        if (curParms.size () > 1) {
                           
                           this.addBibEntry (curFile, curTag, vCurBibEntries);
                        }
                     }
                  }
               }
            }
         }
      }
      
      return vCurBibEntries;
   }
   
   /**
    * Schreibt einen erweiterten Indexeintrag, verarbeitet auch 
    * Include-Tags der Datei.
    * 
    * @param curFile Die aktuelle Datei
    * @param sOutFil Der Name der Ausgabedatei (ohne Outpath)
    * @param iFilenum Der Index des Eintrages
    * 
    * @return Ein Array aus Int, Anzahl der EIntraege fuer jeden Tag in den
    *         verschiedenen Ebenen 1-3  
    */
   public int[] preprocessFile (AutoDocFile curFile, 
                          String sOutFil, int iFilenum)
   {
      int[] iaNumLevel = new int[3];
      
      ArrayList treeList = curFile.getTagTreeList ();
      
      String sFilename = curFile.getFilename ();
      
      String sClass = "";
      
      // Dateiname...
      File fOrgFile = new File (sFilename);
      String sOrgFile = fOrgFile.getName ();
      
      // An extension with no known language is shown as "[ext]", e.g. "[xyz]".
      String sExt = FileUtils.getFileNameExtension (sOrgFile);
      
      AutoDocFileExtInfo myFilter = new AutoDocFileExtInfo (mySettings.getFileFilter (),
                                                            mySettings.getExclude (), 
                                                            mySettings.getExtDefaultsList (),
                                                            mySettings.getExtDefParaList ());
      
      String sProgLang = myFilter.getProgLanguage (sExt);
      if (sProgLang.equals ("")) sProgLang = "[" + sExt + "]";
      
      // eigene Listen für die Datei aufbauen
      ArrayList vIncludes = new ArrayList ();
      ArrayList vFuncs = new ArrayList ();
      ArrayList vVars = new ArrayList ();
      ArrayList vLibnames = new ArrayList ();
      
      // Gruppierungsdefinitionen (ein Mal zum Vergleich aufrufen)
      ArrayList vGroupDef = mySettings.getGroupDef ();
      int iGroupDefSize = vGroupDef.size ();
      
      ArrayList vAllGroupings = new ArrayList ();
      
      // Gruppierungen für die Datei anlegen, für mehrere Parameter = mehrere Gruppen
      for (int g = 0; g < iGroupDefSize; g++) {
         AutoDocGroupingDefinition groupDef = 
            (AutoDocGroupingDefinition) vGroupDef.get (g);
         
         ArrayList vCurGroupings = new ArrayList ();
         
         // The Language grouping is always filled from the extension. A Simple grouping starts
         // with one empty slot that preprocessGrouping may fill later. The others start empty.
         if (groupDef.getName ().equalsIgnoreCase ("Language")) {
            vCurGroupings.add (sProgLang);
         }
         else {
            if (groupDef.getProcType ().equalsIgnoreCase ("Simple")) {
               vCurGroupings.add ("");
            }
         }
         vAllGroupings.add (vCurGroupings);
      }
      
      int curLevel = 0;
      
      int iTreeListSize = treeList.size ();
      
      for (int i = 0; i < iTreeListSize; i++) {
         
         Tree curTree = (Tree) treeList.get (i);
         
         AutoDocTag curTag = (AutoDocTag) curTree.getData ();
         if (curTag != null) {
            
            curLevel = curTag.getLevel ();
            
            if (curLevel == 1) {
               iaNumLevel[0]++;
            }
            else {
               if (curLevel == 2) {
                  iaNumLevel[1]++;
               }
               else {
                  if (curLevel == 3) {
                     iaNumLevel[2]++;
                  }
               }
            }
        
            AutoDocTagParameterList curParms = this.getParameters (curTag, curFile, sOutFil);
            int iCurParmsSize = curParms.size ();
            
            // addFileToIndex took the description of the first level 1 tag before all files were
            // in the index, with its inline tags unconverted: now they can be converted.
            if ((curLevel == 1) && (iaNumLevel[0] == 1) && (iCurParmsSize >= 1)) {
               String sDescription = this.processParam (curParms.get (0).toString (), false, false);
               if (! sDescription.equals ("")) {
                  ((AutoDocIndexInfo) this.IndexEntries.get (iFilenum)).Description = sDescription;
               }
            }
            
            if (curTag.getTagInfo ().isInclude ()) {
               
               if (iCurParmsSize > 0) {
                  // Name einfügen...
                  String sIncludeFilename = curParms.get (0).toString ().trim ();
                  String sDescription = "";
                  if (iCurParmsSize > 1) {
                     sDescription = curParms.get (1).toString ().trim ();
                  }
                  
                  String sAbsname = this.generateAbsoluteIncludeName (curFile.getAbsoluteFilename (), sIncludeFilename);
                  
                  vIncludes.add (new AutoDocInclude (sIncludeFilename, sAbsname, sDescription, ""));
               }            
            }
            else {
         
               if (curTag.getTagInfo ().isClassType ()) {
                  
                  if (iCurParmsSize > 0) {
                     sClass = curParms.get (0).toString ().trim ();
                  }
               }
               else {
                  // Funcs and vars take the class name of the last class tag before them, or ""
                  // when there is none.
                  if (curTag.getTagInfo ().isFunc ()) {
                  
                     if (iCurParmsSize > 0) {
                                              
                        String sDescription = "";
                        String sFuncDef = curParms.get (0).toString ().trim ();
                        
                        if (iCurParmsSize > 1) {
                           sDescription = curParms.get (1).toString ().trim ();
                        }
                        AutoDocFunctionInfo curFuncInfo = new AutoDocFunctionInfo (
                                           curTag, sFuncDef, sDescription, sClass, 0);
                     
                        vFuncs.add (curFuncInfo);
                     }
                  } else {
                     if (curTag.getTagInfo ().isVar ()) {
                                              
                        if (iCurParmsSize > 0) {
                                              
                           String sDescription = "";
                           String sVarDef = curParms.get (0).toString ().trim ();
                           
                           if (iCurParmsSize > 1) {
                              sDescription = curParms.get (1).toString ().trim ();
                           }
                           AutoDocFunctionInfo curFuncInfo = new AutoDocFunctionInfo (
                                              curTag, sVarDef, sDescription, sClass, 1);
                        
                           vVars.add (curFuncInfo);
                        }
                     } else {
                        if (curTag.getTagInfo ().isLibname ()) {
                           
                           String sDescription = "";
                           
                           if (iCurParmsSize > 0) {                        
                           
                              String sVarDef = curParms.get (0).toString ().trim ();
                                                                        
                              // A libname is shown as name=value when it has a second parameter.
                              // The description then moves to the third parameter.
                              if (iCurParmsSize > 1) {
                                 // Name und Wert zusammensetzen
                                 sVarDef = sVarDef + "=" + curParms.get (1).toString ().trim ();
                              }
                              
                              if (iCurParmsSize > 2) {
                                 sDescription = curParms.get (2).toString ().trim ();
                              }
                              
                              AutoDocFunctionInfo curFuncInfo = new AutoDocFunctionInfo (
                                                 curTag, sVarDef, sDescription, sClass, 2);
                              
                              vLibnames.add (curFuncInfo);
                           }
                        }
                     }
                  } 
               }
            }
            
            // Gruppen
            this.preprocessAllGroupings (curFile, sOutFil, 
                                         curTag, curTree, vAllGroupings, vGroupDef);
         }
      }
      
      // The lists are set after the scan. Until then, the entry keeps whatever lists it had
      // before.
      AutoDocIndexInfo lastIndex = (AutoDocIndexInfo) IndexEntries.get (iFilenum);
 
      // Listen setzen
      lastIndex.vAllGroupings = vAllGroupings;
      lastIndex.vIncludes = vIncludes;
      lastIndex.vFunc = vFuncs;
      lastIndex.vVars = vVars;
      lastIndex.vLibnames = vLibnames;
         
      return iaNumLevel;
    }
    
    /**
     * Verarbeitet den momentanen Tag für die Gruppierungen
     * 
     * @param curFile Die aktuelle Datei
     * @param sOutFil Der Name der Ausgabedatei (ohne Outpath)
     * @param curTag Der Tag
     * @param curTree Knoten des Baumes
     * @param vAllGroupings Gesamtliste aller Gruppen
     * @param vGroupDef Liste der Gruppierungsdefinitionen
     */
    public void preprocessAllGroupings (AutoDocFile curFile, String sOutFil, 
                                        AutoDocTag curTag, Tree curTree, ArrayList vAllGroupings,
                                        ArrayList vGroupDef) 
    {
       int curLevel = curTag.getLevel (); 
      
       ArrayList curChilds = (ArrayList) curTree.getChildren ();
       
       int iCurChildsSize = curChilds.size ();
       
       for (int j = 0; j < iCurChildsSize; j++) {
        
          Tree curChild = (Tree) curChilds.get (j);
          
          AutoDocTag curChildTag = (AutoDocTag) curChild.getData ();
          
          if (curChildTag != null) {
             
             AutoDocTagListElement curElem = curChildTag.getTagInfo ();
             
             if (curElem != null) {
                AutoDocTagParameterList vPara = this.getParameters (curChildTag, curFile, sOutFil);
                
                if (curElem.isGrouping ()) {                           
                                                 
                   ArrayList vElemGroupings = curElem.getGroupings (); 
                   
                   int iNumGroup = vElemGroupings.size ();  
                   
                   for (int g = 0; g < iNumGroup; g++) {
                      
                      AutoDocGroupingDefinition curElemGroup = 
                         (AutoDocGroupingDefinition) vElemGroupings.get (g);
                   
                      // Position in Gesamtliste
                      int iPos = vGroupDef.indexOf (curElemGroup);
                      
                      if (iPos >= 0) {
                         String sLabel = curElem.getLabel ().trim ();
                            
                         ArrayList vCurGroups = (ArrayList) vAllGroupings.get (iPos);
                         
                         this.preprocessGrouping (vCurGroups, curElemGroup,
                                                  curLevel, vPara, sLabel);
                      }
                   }
                }
                
                int iFound = -1;
                
                // Tags der Ebene 4 hinter den letzten gleichnamigen Tag vorziehen
                if (curElem.getLevel () == 4) {
                   
                   for (int k = j - 1; k >= 0; k--) {
                      
                      Tree prevChild = (Tree) curChilds.get (k);
                      AutoDocTag prevChildTag = (AutoDocTag) prevChild.getData ();
                      
                      if (prevChildTag != null) {
                         
                         AutoDocTagListElement prevElem = prevChildTag.getTagInfo ();
                         
                         if (prevElem != null) {
                            if (curElem.getName ().equals (prevElem.getName ())) {
                               
                               iFound = k;
                               
                               break;
                            }
                         }
                      }
                   }
                   
                   if (iFound >= 0) {
                      // Nothing moves when the match is the direct predecessor. After a move, the
                      // element now at j was already visited, and the loop continues with j+1.
                      if (iFound < j - 1) {
                         // einfügen
                         curChilds.remove (j);
                         
                         curChilds.add (iFound + 1, curChild);
                      }
                   }
                }           
             }
          }    
       }
    }
    
    /**
     * Verarbeitet die aktuelle Gruppe
     * 
     * @param vGroups Finale Liste, in die der Eitrag einsortiert werden soll
     * @param groupDef Die Beschreibung für diese Gruppe
     * @param curLevel Die momentane Ebene für Einschränkungen
     * @param vPara Liste der Parameter
     * @param sLabel Die Gruppe (simple oder prefix) bei Level 3, zusammengesetzt
     *                  vor den Parametern
     */
    public void preprocessGrouping (ArrayList vGroups, 
                                    AutoDocGroupingDefinition groupDef,
                                    int curLevel, AutoDocTagParameterList vPara,
                                    String sLabel)
    {
       if (vPara.size () > 0) {
          
          if ((groupDef.getLevelRestriction () == 0) ||
              (groupDef.getLevelRestriction () == curLevel)) {
             
             String sGroup = vPara.get (0).toString ().trim ();
             
             if (groupDef.getProcType ().equalsIgnoreCase ("Group")) {
                
                // nur den Wert verwenden, ohne Schlüssel
                if (groupDef.getCleanWordDelim ()) {
                   sGroup = this.removeGrpWordDelim (sGroup);
                }
                
                if (vGroups.indexOf (sGroup) < 0) {
                   
                   vGroups.add (sGroup);
                }
             }
             else {
                if (groupDef.getProcType ().equalsIgnoreCase ("Simple")) {
                
                if (groupDef.getCleanWordDelim ()) {
                   sGroup = this.removeGrpWordDelim (sGroup);
                }
                   
                   if (vGroups.size () == 0) {
                      vGroups.add (sGroup);
                   }
                   else {
                      String sTemp = (String) vGroups.get (0);
                      if (sTemp.equals ("")) {
                         vGroups.set (0, sGroup);
                      }
                   }
                } else {
                   
                   String sMainGrp = sLabel.trim ();
                                
                   String sSplitChar = groupDef.getSplitChar ();
                   
                   if (groupDef.getCleanWordDelim ()) {
                      sGroup = this.removeGrpWordDelim (sGroup);
                   }
                   
                   sGroup = sMainGrp + sSplitChar + sGroup;
                   
                   if (vGroups.indexOf (sGroup) < 0) {
                      
                      vGroups.add (sGroup);   
                   }
                   
                }
             }
          }                             
       }
    }
    
    /**
     * Entfernt Wort-Begrenzer am String-Ende und liefert den in der ersten Zeile
     * enthaltenen String oder bis Komma
     * 
     * @param s Eingabestring
     * @return konvertierter String
     */
    public String removeGrpWordDelim (String s) 
    {
       String sReturn = s;
       
       int iNameLen = s.length ();
       
       // A single character is never stripped, so the result never becomes empty just from
       // dropping the end mark.
       if (iNameLen > 1) {
          
          // Entfernen...
          char cLast = s.charAt (iNameLen - 1);
             
          if ((cLast == '.') || (cLast == ';') || 
              (cLast == '!') || (cLast == '?')) {
             
             // nur wenn das Zeichen sonst nicht vorkommt
             int iLast = s.indexOf (cLast);
             if (iLast == iNameLen - 1) {
                
                // entfernen
                sReturn = s.substring (0, iNameLen - 1);
             }
          }
       }
       
       // split always returns at least one element, so saTmp[0] exists even for an empty string.
       String[] saTmp = sReturn.split ("[,;\\r\\n]");
       sReturn = saTmp[0].trim ();
       
       return sReturn;
    }
    
   /**
    * Erzeugt den Inhalt einer Navigationsseite für den Menübaum der Dateien,
    * gegliedert nach Dateityp.
    * 
    * @param psOut Der PrintStream für die Ausgabe
    */
   public void processIndexListFileTree (PrintStream psOut)
   {
      String sHeading = mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTFILES");
      
      this.processGroupingTreeBegin (psOut, this.getIDOfIndexList (-1), 0);
      
      // Überschrift einfügen und Liste öffnen
      this.processGroupingTreeItemBegin (psOut, 0);
      
      this.processGroupingTreeEntry (psOut, sHeading, true);
      
      // Liste öffnen
      this.processGroupingTreeBegin (psOut, this.getIDOfIndexList (-1), 2);
      
      String sLastType = "";
      
      for (int i = 0; i < IndexEntries.size (); i++) {
         
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
         
         // Typwechsel?
         if (! curInfo.FileType.equals (sLastType)) {
            
            // Ende der letzten Dateitypenliste
            if (! sLastType.equals ("")) {
               this.processGroupingTreeEnd (psOut, 5);
               this.processGroupingTreeItemEnd (psOut, 2);
            }
      
            this.processGroupingTreeItemBegin (psOut, 2);
            
            this.processGroupingTreeEntry (psOut, curInfo.FileType, true);
         
            this.processGroupingTreeBegin (psOut, this.getIDOfIndexList (-1), 5);
         }     
         
         this.processGroupingTreeItemBegin (psOut, 4);

         String sLink = this.convertLinkToStringNavigation (this.createXRefLabel (curInfo.Filename, "") , 
                                                            curInfo.OrgFilename, false);
         
         this.processGroupingTreeEntry (psOut, sLink, false);
         
         this.processGroupingTreeItemEnd (psOut, -1);
         
         sLastType = curInfo.FileType;   
      }
      
      // abschließen
      if (! sLastType.equals ("")) {
         this.processGroupingTreeEnd (psOut, 5);
         this.processGroupingTreeItemEnd (psOut, 2);
      }
      
      // und den Baum aufräumen
      this.processGroupingTreeEnd (psOut, 2);
        
      // und Abschnitt beenden
      this.processGroupingTreeItemEnd (psOut, 0);
      
      // und Baum schließen
      this.processGroupingTreeEnd (psOut, 0);
   }
   
   /**    
    * Baut einen Menübaum für einen einzelnen Knoten des Gruppenverzeichnisses
    * 
    * @param psOut Der PrintStream für die Ausgabe
    * @param curNode Der Knoten, der jetzt behandelt werden soll
    */
   public void processIndexGroupNode (PrintStream psOut, Tree curNode)
   {
      int iOffset = curNode.getNestingDepth () + 2;
      
      // baue den Einstiegsknoten und alle dazugehörigen Dateien 
      
      if (! curNode.isNodeEmpty ()) {
         
         AutoDocGroupInfo curGroupInfo = (AutoDocGroupInfo) curNode.getData ();
         
         this.processGroupingTreeItemBegin (psOut, iOffset - 1);
         
         this.processGroupingTreeEntry (psOut, curGroupInfo.Group, true);
         
         this.processGroupingTreeBegin (psOut, "Group", iOffset + 1);
         
         ArrayList vEntries = curGroupInfo.vIndexInfo;
         
         for (int i = 0; i < vEntries.size (); i++) {
            
            AutoDocIndexInfo curInfo = (AutoDocIndexInfo) vEntries.get (i);
            
            this.processGroupingTreeItemBegin (psOut, iOffset);
   
            String sLink = this.convertLinkToStringNavigation (this.createXRefLabel (curInfo.Filename, "") , 
                                       curInfo.OrgFilename, false);
            
            this.processGroupingTreeEntry (psOut, sLink, false);
            
            this.processGroupingTreeItemEnd (psOut, -1);
         } 
      }
      
      // dann die Kinder auflisten, wenn vorhanden
      ArrayList curChilds = (ArrayList) curNode.getChildren ();
      for (int i = 0; i < curChilds.size (); i++) {
         Tree tChild = (Tree) curChilds.get (i);
         this.processIndexGroupNode (psOut, tChild);
      }
      
      this.processGroupingTreeEnd (psOut, iOffset + 1);
      this.processGroupingTreeItemEnd (psOut, iOffset - 1);
   }
   
   /**
    * Erzeugt den Inhalt einer Navigationsseite für den Menübaum einer Gruppierung.
    * 
    * @param psOut Der PrintStream für die Ausgabe
    * @param iType Der Index der Gruppierung
    * @param groupTree Der einzulesende Baum
    */
   public void processIndexListGroupTree (PrintStream psOut, int iType, Tree groupTree)
   {      
      String sID = this.getIDOfIndexList (iType);
      
      String sHeading = ((AutoDocGroupInfo) groupTree.getData ()).Group;
      
      this.processGroupingTreeBegin (psOut, sID, 0);
      
      // Überschrift einfügen und Liste öffnen

      this.processGroupingTreeItemBegin (psOut, 0);
      
      this.processGroupingTreeEntry (psOut, sHeading, true);
      
      this.processGroupingTreeBegin (psOut, this.getIDOfIndexList (-1), 2);
      
      // Knoten für Knoten abarbeiten
      for (int iNode = 0; iNode < groupTree.numChildren (); iNode++) {
         
         Tree curNode = (Tree) groupTree.getChildren ().get (iNode);
         
         this.processIndexGroupNode (psOut, curNode);         
      }
      
      // und den Baum aufräumen
      this.processGroupingTreeEnd (psOut, 2);
        
      // und Abschnitt beenden
      this.processGroupingTreeItemEnd (psOut, 0);
      
      // und Baum schließen
      this.processGroupingTreeEnd (psOut, 0);
   }
   
   /**
    * Erzeugt den Inhalt einer Navigationsseite für mehrere Menübäume.
    * 
    * @param psOut Der PrintStream für die Ausgabe
    */
   public void processIndexListTreeContent (PrintStream psOut)
   {
      this.processIndexListFileTree (psOut);
      
      ArrayList vGroupDefs = mySettings.getGroupDef ();
      int iGroupdefSize = vGroupDefs.size ();
      int iGroupingSize = this.vGroupings.size (); 
      
      for (int i = 0; i < iGroupdefSize; i++) {
         
         if (i < iGroupingSize) {
            
            // baum einlesen und beschreiben
            Tree curTree = (Tree) this.vGroupings.get (i);
            
            if (curTree.numChildren () > 0) {
               this.processIndexListGroupTree (psOut, i, curTree); 
            }
         }
      }
   }
   
   /**
    * Erzeugt die ID aus dem Gruppeneintrag
    * 
    * @param iIndex Der Gruppierungsindex
    * 
    * @return ID für den Navigationsframe
    */
   public String getIDOfIndexList (int iIndex)
   {
      int iNewIndex = iIndex + 2;
      
      String sID = "";
      
      sID = "IndexTree" + iNewIndex;
      
      return sID;
   }
   
   /**
    * Erzeugt und liefert eine sortierte Liste aller Funktionen und Variablen 
    * im Index mit den Verknüpfungen in die Ausgabedateien.
    * 
    * @return Liste aus AutoDocFuncIndexElement Elementen
    */
   public ArrayList createAndSortFuncVarIndex ()
   {
      // neue Liste anlegen
      ArrayList vSortArray = new ArrayList ();
           
      for (int i = 0; i < this.IndexEntries.size (); i++) {
         
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) this.IndexEntries.get (i);
         
         AutoDocFile curFile = this.findProcFileByAbsName (curInfo.OrgAbsFilename);
         
         for (int j = 0; j < curInfo.vFunc.size (); j++) {
            
            AutoDocFunctionInfo curFunc = (AutoDocFunctionInfo) curInfo.vFunc.get (j);
            
            AutoDocFuncSortElement curSort = new AutoDocFuncSortElement (
                                                      curFunc, curFile,
                                                      true);
            vSortArray.add (curSort);
         }
         
         for (int j = 0; j < curInfo.vVars.size (); j++) {
            
            AutoDocFunctionInfo curFunc = (AutoDocFunctionInfo) curInfo.vVars.get (j);
            
            AutoDocFuncSortElement curSort = new AutoDocFuncSortElement (
                                                      curFunc, curFile,
                                                      true);
            vSortArray.add (curSort);
         }
      }
      
      Collections.sort (vSortArray);
      
      ArrayList vResult = new ArrayList ();
      
      for (int i = 0; i < vSortArray.size (); i++) {
         
         AutoDocFuncSortElement curSort = (AutoDocFuncSortElement) vSortArray.get (i);
         
         AutoDocIndexInfo curInfo = this.findIndexEntry (curSort.getFileInfo ().getAbsoluteFilename ());
         
         String sFuncText = curSort.getFuncInfo ().getSignature ();
                     
         String sOutFile = curInfo.Filename;
         // a variable has no anchor of its own: it points at the section, as in processAllVarEntries
         if (curSort.getFuncInfo ().iType == 1) {
            sOutFile = this.createXRefLabel (sOutFile, this.generateSectionLinkLabel (sOutFile, "sec3"));
         }
         else {
            sOutFile = this.createXRefLabel (sOutFile, sFuncText.replaceAll ("\\s+", "_"));
         }
         
         AutoDocFuncIndexElement curElem = new AutoDocFuncIndexElement (sOutFile, sFuncText);
         vResult.add (curElem);
      }
   
      return vResult;
   }

   /**
    * Erzeugt die Übersicht über die Indexeinträge
    * 
    * @param psOut Der PrintStream für die Ausgabe
    */
   public void outputOverView (PrintStream psOut)
   {
      // Überblick
      this.processOverviewHeading (psOut);
      
      for (int i = 0; i < IndexEntries.size (); i++) {
         
         AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
         
         String sLink = this.convertLinkToStringInternal (this.createXRefLabel (curInfo.Filename, ""), 
                                                          curInfo.FileType + ": " + curInfo.OrgFilename, 
                                                          false);
         
         String sDescription = curInfo.Description;
         
         processOverviewEntry (psOut, sLink, sDescription);
      }
      
      // Block beenden
      processOverviewEnd (psOut);   
   }
   
   /***
    * erzeugt einen Link-Text (nur den Label-Teil).
    * 
    * Der Link enthält das #-Zeichen, wenn ein Marker angegeben ist.
    * 
    * @param sOutfile Der Name des Zielfiles
    * @param sMarker Der Name des Markers
    * 
    * @return Die Verknüpfung
    */
   public String createXRefLabel (String sOutfile, String sMarker)
   {
      if (!sMarker.equals ("")) {
         return sOutfile + "#" + sMarker;
      } 
      else {
         return sOutfile;
      }
   }
   
   /***
    * erzeugt einen Link-Text zur lokalen Referenz (nur den Label-Teil).
    * 
    * Der Link enthält das #-Zeichen, bei leerem Marker wird ein
    * leerer String geliefert.
    * 
    * @param sOutfile Der Name des Zielfiles
    * @param sMarker Der Name des Markers
    * 
    * @return Das Label mit '#'
    */
   public String createXRefLabelLocal (String sOutfile, String sMarker)
   {
      if (! sMarker.equals ("")) {
         
         return "#" + sMarker;
      }
      else {
         return "";
      }
   }
   
   /***
    * erzeugt einen Link-Anker-Text (nur den Label-Teil).
    * 
    * Der Link darf nicht das #-Zeichen enthalten.
    * 
    * @param sOutfile Der Name des Zielfiles
    * @param sMarker Der Name des Markers
    * 
    * @return das Anker-Label
    */
   public String createXRefAnchor (String sOutfile, String sMarker)
   {
      return sMarker;
   }
   
   /***
    * erzeugt einen Link-Text (nur den Label-Teil) aus dem Dateinamen
    * der level1 Tag Datei einer AutoDocFile Klasse
    * 
    * @param curFile Die Datei
    * 
    * @return der aufbereitete Markername
    */
   public String createFilenameXRef (AutoDocFile curFile)
   {
      String sOrgFilename = curFile.getLevel1TagFilename ();
      String sXrefTagName = sOrgFilename.replaceAll ("\\s+", "_");
      return sXrefTagName;
   }
   
   /**
    * Erzeugt alle eingetragenen Bibentries
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param sBibHead Text der Überschrift
    * @param sOutFile Der Name der Ausgabedatei
    */
   public void processAllBibEntries (PrintStream psOut, String sBibHead, String sOutFile)
   {
      this.processBibHeading (psOut, sBibHead);
      
      this.processBibBegin (psOut);
      
      int iNumEntries = this.bibrefList.size ();
      
      for (int i = 0; i < iNumEntries; i++) {
         
         AutoDocBibEntry curEntry = (AutoDocBibEntry) this.bibrefList.get (i);
         
         String sKey = curEntry.getKey ();
         
         String sEntry = this.resolveBibEntry (curEntry, sOutFile);
         
         // Entries are numbered from 1 in bibrefList order, the same numbers that convertCitation
         // prints.
         int iEntryIndex = i + 1;
         
         this.processBibEntry (psOut, iEntryIndex, sKey, sEntry);
      }
      
      this.processBibEnd (psOut);
      
      this.processEmptyParagraph (psOut);
   }
   
   /**
    * Konvertiert einen bibEntry
    * 
    * @param bibEntry Die betreffende Klasse AutoDocBibEntry
    * @param sOutFile Der Name der Ausgabedatei
    * 
    * @return Der konvertierte Block
    */
   public String resolveBibEntry (AutoDocBibEntry bibEntry, String sOutFile)
   {
      String sReturn = "";
      
      AutoDocTagParameterList para = this.getParameters (bibEntry.getTag (), 
                                                         bibEntry.getFile (),
                                                         sOutFile);
      // Only the second parameter, the entry text, is returned. With fewer than two parameters the
      // result is empty.
      if (para.size () >= 2) {
      
         sReturn = para.get (1).getParamString ().trim ();
      }
      
      return sReturn;
   }
   
   /**
    * Verarbeitet alle var Einträge
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param sOutFile Der Name der Ausgabedatei
    */
   public void processAllVarEntries (PrintStream psOut, String sOutFile)
   {      
      int iNumEntries = this.varFuncList.size ();
      
      // gibt es Eintraege?
      boolean bAny = false;
      
      for (int i = 0; i < iNumEntries; i++) {
         
         AutoDocFuncSortElement curEntry = (AutoDocFuncSortElement) this.varFuncList.get (i);
         
         AutoDocFunctionInfo curInfo = curEntry.getFuncInfo ();
         
         if (curInfo.iType == 1) {
            bAny = true;
            break;
         }
      }
      
      if (bAny) {
         
         // neuen Header bauen
         String sNewHead = this.createVarIndexTableHeader ();
         
         psOut.print (sNewHead);
         
         for (int i = 0; i < iNumEntries; i++) {
            
            AutoDocFuncSortElement curEntry = (AutoDocFuncSortElement) this.varFuncList.get (i);
         
            AutoDocFunctionInfo curInfo = curEntry.getFuncInfo ();
         
            if (curInfo.iType == 1) {
                       
               AutoDocFile curFile = curEntry.getFileInfo ();
               
               AutoDocIndexInfo curInxInfo = this.findIndexEntry (curFile.getAbsoluteFilename ());
               
               // dann brauchen wir den curInxInfo Entry...
               String sInFileName = curInxInfo.OrgFilename;
               String sOutFileName = curInxInfo.Filename;
               
               String sFuncDef = curInfo.sFuncDef;
               String sDecritpion = this.processParam (curInfo.sDescription, false, false);
               AutoDocTag curTag = curInfo.getCurTag ();
               String sType = curTag.getLabel ();
               
               String sLinkLabel = this.generateSectionLinkLabel (sOutFileName, "sec3");
         
               this.processSimpleRowBegin (psOut);
               
               this.processRefTableCell (psOut, sOutFileName, sLinkLabel, sFuncDef, 4, 0);
               this.processSimpleTableCell (psOut, sType, 4, 1);
               this.processSimpleTableCell (psOut, this.processParam (sDecritpion, false, false), 4, 2);
               this.processSimpleTableCell (psOut, sInFileName, 4, 3);
                
               this.processSimpleRowEnd (psOut);        
            }
         }
      
         this.processSummaryTableEnd (psOut);
         
         this.processEmptyParagraph (psOut);
      }   
   }
   
   /**
    * Verarbeitet alle func Einträge
    * 
    * @param psOut Der PrintStream zur Ausgabe
    * @param sOutFile Der Name der Ausgabedatei
    */
   public void processAllFuncEntries (PrintStream psOut, String sOutFile)
   {
      
      int iNumEntries = this.varFuncList.size ();
      
      // gibt es Eintraege?
      boolean bAny = false;
      
      for (int i = 0; i < iNumEntries; i++) {
         
         AutoDocFuncSortElement curEntry = (AutoDocFuncSortElement) this.varFuncList.get (i);
         
         AutoDocFunctionInfo curInfo = curEntry.getFuncInfo ();
         
         if (curInfo.iType == 0) {
            bAny = true;
            break;
         }
      }
      
      if (bAny) {
         
         // neuen Header bauen
         String sHead = this.createFuncIndexTableHeader ();
         
         psOut.print (sHead);
         
         for (int i = 0; i < iNumEntries; i++) {
            
            AutoDocFuncSortElement curEntry = (AutoDocFuncSortElement) this.varFuncList.get (i);
         
            AutoDocFunctionInfo curInfo = curEntry.getFuncInfo ();
         
            if (curInfo.iType == 0) {
                         
               AutoDocFile curFile = curEntry.getFileInfo ();
               
               AutoDocIndexInfo curInxInfo = this.findIndexEntry (curFile.getAbsoluteFilename ());
               
               // dann brauchen wir den curInxInfo Entry...
               String sInFileName = curInxInfo.OrgFilename;
               String sOutFileName = curInxInfo.Filename;
               
               String sFuncDef = curInfo.sFuncDef;
               String sDecritpion = this.processParam (curInfo.sDescription, false, false);
               AutoDocTag curTag = curInfo.getCurTag ();
               
               String sType = curTag.getLabel ();
                  
               String sFuncSig = curInfo.getSignature ();
               
               String sLinkLabel = sFuncSig.replaceAll ("\\s+", "_");
         
               this.processSimpleRowBegin (psOut);
               
               this.processRefTableCell (psOut, sOutFileName, sLinkLabel, sFuncDef, 4, 0);
               this.processSimpleTableCell (psOut, sType, 4, 1);
               this.processSimpleTableCell (psOut, this.processParam (sDecritpion, false, false), 4, 2);
               this.processSimpleTableCell (psOut, sInFileName, 4, 3);
                
               this.processSimpleRowEnd (psOut);        
            }
         }
      
         this.processSummaryTableEnd (psOut);
         
         this.processEmptyParagraph (psOut);
      }   
   }
   
   /**
    * Parsed einen Inline-Tag und liefert dessen Ausgabe
    *  
    * @param curTag Der Tag
    * @param curFile Das Quelldokument
    * @param sOutFil Der Name des Ausgabedokumentes
    * 
    * @return Der String mit dem konvertierten Ausgabeinhalt, 
    *     beinhaltet den Tag und die Argumente des Tags.
    */
   public String processInlineTag (AutoDocTag curTag, 
                                   AutoDocFile curFile, String sOutFil)
   {
      String sReturn = "";
      
      AutoDocTagListElement curElem = curTag.getTagInfo ();
      
      if ((curElem != null) && (curElem.isExtLink ())) {
         
         // externer Link: @ldelim@link link|text@rdelim@
         sReturn = this.processExtLink (curTag);
      }
      else {
         if ((curElem != null) && (curElem.isLink ())) {
            
            // interner Link: @ldelim@xref target|text@rdelim@
            sReturn = this.processInternalLink (curTag, curFile, sOutFil);
         }
         else {
            if ((curElem != null) && (curElem.isCode ())) {
            
               // Code...
               String sContent = "";
               
               AutoDocTagParameterList vPara = curTag.getParameters ();
               
               if (vPara.size () > 0) {
                  sContent = vPara.get (0).toString ();
               }
               
               sReturn = this.convertCode (sContent, false);
            }
            else {
               if ((curElem != null) && (curElem.isSingleQuote ())) {
               
                  // Anführungszeichen...
                  sReturn = this.convertSingleQuote ();
               }
               else {
                  if ((curElem != null) && (curElem.isDoubleQuote ())) {
                  
                     // Anführungszeichen...
                     sReturn = this.convertDoubleQuote ();
                  }
                  else {
                     if ((curElem != null) && (curElem.isBold ())) {
                     
                        // Fettdruck...
                        String sContent = "";
                        
                        AutoDocTagParameterList vPara = curTag.getParameters ();
                        
                        if (vPara.size () > 0) {
                           sContent = vPara.get (0).toString ();
                        }
                        
                        sReturn = this.convertBold (sContent.trim ());
                        
                        if (curElem.isItalic ()) {
                           sReturn = this.convertItalic (sReturn);  
                        }
                        
                        if (curElem.isTypeWriter ()) {
                           sReturn = this.convertTrueType (sReturn);  
                        }
                        
                        if (curElem.isStrike ()) {
                           sReturn = this.convertStrikeThrough (sReturn);
                        }
                        
                        if (curElem.isUnderline ()) {
                           sReturn = this.convertUnderline (sReturn);
                        }                    
                     }
                     else {
                        if ((curElem != null) && (curElem.isItalic ())) {
                           
                           // Kursivsschrift
                           String sContent = "";
                           
                           AutoDocTagParameterList vPara = curTag.getParameters ();
                           
                           if (vPara.size () > 0) {
                              sContent = vPara.get (0).toString ();
                           }
                           
                           sReturn = this.convertItalic (sContent.trim ());
                           
                           if (curElem.isBold ()) {
                              sReturn = this.convertBold (sReturn);  
                           }
                           
                           if (curElem.isTypeWriter ()) {
                              sReturn = this.convertTrueType (sReturn);  
                           }
                           
                           if (curElem.isStrike ()) {
                              sReturn = this.convertStrikeThrough (sReturn);
                           }
                           
                           if (curElem.isUnderline ()) {
                              sReturn = this.convertUnderline (sReturn);
                           }
                        }
                        else {
                           if ((curElem != null) && (curElem.isTypeWriter ())) {
                              
                              // nicht proportionale Schrift
                              String sContent = "";
                              
                              AutoDocTagParameterList vPara = curTag.getParameters ();
                              
                              if (vPara.size () > 0) {
                                 sContent = vPara.get (0).toString ();
                              }
                              
                              sReturn = this.convertTrueType (sContent.trim ());
                              
                              if (curElem.isBold ()) {
                                 sReturn = this.convertBold (sReturn);  
                              }
                              
                              if (curElem.isItalic ()) {
                                 sReturn = this.convertItalic (sReturn);  
                              }
                              
                              if (curElem.isStrike ()) {
                                 sReturn = this.convertStrikeThrough (sReturn);
                              }
                              
                              if (curElem.isUnderline ()) {
                                 sReturn = this.convertUnderline (sReturn);
                              }
                           }
                           else {
                              if ((curElem != null) && (curElem.isEmphasized ())) {
                              
                                 // Hervorhebung...
                                 String sContent = "";
                                 
                                 AutoDocTagParameterList vPara = curTag.getParameters ();
                                 
                                 if (vPara.size () > 0) {
                                    sContent = vPara.get (0).toString ();
                                 }
                                 
                                 sReturn = this.convertEmphasized (sContent.trim ());
                                 
                                 if (curElem.isStrike ()) {
                                    sReturn = this.convertStrikeThrough (sReturn);
                                 }
                                 
                                 if (curElem.isUnderline ()) {
                                    sReturn = this.convertUnderline (sReturn);
                                 }                          
                              }
                              else {
                                 if ((curElem != null) && (curElem.isStrike ())) {
                                    
                                    // ausgestrichen...
                                    String sContent = "";
                                    
                                    AutoDocTagParameterList vPara = curTag.getParameters ();
                                    
                                    if (vPara.size () > 0) {
                                       sContent = vPara.get (0).toString ();
                                    }
                                    
                                    sReturn = this.convertStrikeThrough (sContent.trim ());
                                 }
                                 else {
                                    if ((curElem != null) && (curElem.isUnderline ())) {
                                       
                                       // unterstrichen...
                                       String sContent = "";
                                       
                                       AutoDocTagParameterList vPara = curTag.getParameters ();
                                       
                                       if (vPara.size () > 0) {
                                          sContent = vPara.get (0).toString ();
                                       }
                                       
                                       sReturn = this.convertUnderline (sContent.trim ());
                                    }
                                    else {
                                       if ((curElem != null) && (curElem.isNewLine ())) {
                                          sReturn = this.convertNewLine ();
                                       }
                                       else {
                                          if ((curElem != null) && (curElem.isImage ())) {
                                             
                                             // sourcefile wird ins Unterverzeichnis images kopiert
                                             sReturn = this.processImage (curTag, curFile);
                                          }
                                          else {
                                             if ((curElem != null) && (curElem.isCite ())) {
                                             
                                                // zuerst versuchen wir eine Globalreferenz
                                                String sContent = "";
                                                
                                                AutoDocTagParameterList vPara = curTag.getParameters ();
                                                
                                                if (vPara.size () > 0) {
                                                   sContent = vPara.get (0).toString ().trim ();
                                                }

                                                int iLen = sContent.length ();
                                                
                                                // Surrounding double quotes are removed from the
                                                // key, so "\"Knuth\"" looks up Knuth.
                                                if ((iLen > 1) && (sContent.charAt (0) == '"') &&
                                                    (sContent.charAt (iLen - 1) == '"')) {
                                                   sContent = sContent.substring (1, iLen - 1);
                                                }
                                                
                                                sReturn = this.convertCitation (sContent, bibrefList, 
                                                               sRefFileName, true);
                                                
                                                // wenn ohne Veränderung, d.h. keine Globalreferenz, 
                                                // dann lokale Referenzen versuchen...
                                                String sDefault = this.convertCitation (sContent, null,
                                                                                        sRefFileName, true);
                                                
                                                if (sReturn.equals (sDefault)) {
                                                   
                                                   AutoDocIndexInfo found = this.findIndexEntry (curFile.getAbsoluteFilename ());
                                          
                                                   if (found != null) {
                                                      
                                                      sReturn = this.convertCitation (sContent.trim (), found.vBibentries, 
                                                                                      sOutFil, false); 
                                                   }                                    
                                                }
                                             } 
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }                        
      return sReturn;
   }
   
   /**
    * Verarbeitet einen externen Link
    * 
    * @param curTag Der Tag
    * 
    * @return Den konvertierten Text, falls ungültig, dann leer
    */
   public String processExtLink (AutoDocTag curTag)
   {
      String sReturn = "";
      
      AutoDocTagParameterList vPara = curTag.getParameters ();
      
      // Pfad verwenden...
      String sLink = "";
      
      int iParaSize = vPara.size ();
      if (iParaSize > 0) {
         sLink = vPara.get (0).toString ();
      }
      
      String sDescription = sLink;
      if (iParaSize > 1) {
         sDescription = vPara.get (1).toString ().trim ();
      }
      
      if (! sLink.equals ("")) {
         sReturn = this.convertLinkToStringExternal (sLink, sDescription, true);
      }
      
      return sReturn;
   }
   
   
   /**
    * Verarbeitet einen internen Link
    * 
    * @param curTag Der Tag
    * @param curFile Das Quelldokument
    * @param sOutFil Der Name des Ausgabedokumentes
    * 
    * @return Den konvertierten Text, falls ungültig, dann leer
    */
   public String processInternalLink (AutoDocTag curTag, 
                                      AutoDocFile curFile, String sOutFil)
   {
      String sReturn = "";
      
      AutoDocTagParameterList vPara = curTag.getParameters ();
      
      String sXref = "";
      if (vPara.size () > 0) {
         sXref = vPara.get (0).toString ().trim ();
      }
      
      String sMarker = "";
      
      String[] saComp = sXref.split ("#");
      
      String sOrgFileName = curFile.getLevel1TagFilename ();
      
      // zuerst Dateinamen suchen...
      if (saComp.length > 0) {
       
         String sFile = saComp[0].trim ();
         
         if ((saComp.length == 1) && (! sXref.endsWith ("#"))) {
            sFile = sOrgFileName;
            sMarker = saComp[0].trim ();
         } 
         else {
            // Dateiname
            
            if (saComp.length > 1) {
               sMarker = saComp[1].trim ();
            }
            
            for (int i = 0; i < IndexEntries.size (); i++) {
               
               AutoDocIndexInfo curInfo = (AutoDocIndexInfo) IndexEntries.get (i);
               
               String sLev1Tag = curInfo.OrgFilename; 
               
               if (sFile.equals (sLev1Tag)) {
                  
                  sOutFil = curInfo.Filename;
                  break;
               }
            }
         }  
      }
      
      // The marker is normalised through a signature, so it matches the anchors built from
      // getSignature.
      AutoDocFunctionInfo ci = AutoDocFunctionInfo
          .constructFromCallString (sMarker);
      sMarker = ci.getSignature ().replaceAll ("\\s+", "_");
      
      String sLink = "";
      if (! sMarker.equals ("")) {
         sLink = this.createXRefLabel (sOutFil, sMarker);
      }
      else {
         sLink = this.createXRefLabel (sOutFil, "");
      }
         
      String sDescription = sXref;
      if (vPara.size () > 1) {
         sDescription = vPara.get (1).toString ().trim ();
      }
      
      if (! sLink.equals ("")) {
         sReturn = this.convertLinkToStringInternal (sLink, sDescription, false);
      }
      
      return sReturn;
   }
   
   /**
    * Verarbeitet einen Image-Link
    * 
    * @param curTag Der Tag
    * @param curFile Das Quelldokument
    * 
    * @return Den konvertierten Text
    */
   public String processImage (AutoDocTag curTag, AutoDocFile curFile)
   {
      String sReturn = "";
      
      // sourcefile wird ins Unterverzeichnis images kopiert

      String sAbsFileName = curFile.getAbsoluteFilename ();
      
      File f = new File (sAbsFileName);
      
      String sDir = f.getParent ();
      
      AutoDocTagParameterList vPara = curTag.getParameters ();

      int iParaSize = vPara.size ();
      
      String sOrgPara = "";
      
      if (iParaSize > 0) {
         sOrgPara = vPara.get (0).toString ();
      }
      
      String sImgFile = sOrgPara.trim ();
      
      String sOrientation = "block";
      if (iParaSize > 1) {
         sOrientation = vPara.get (1).toString ();
      }
      
      String sSourceFile = FileUtils
      .convertRelativetoAbsolutePath (sDir, sImgFile);
      
      File fOutFile = new File (sSourceFile);
      
      String sImgFileName = fOutFile.getName ();
      
      String sImgOutPath = Outpath + "/images";
      File fOutDir = new File (sImgOutPath);
      
      // mkdir only creates the last level. The output path itself was created in
      // prepareOutputLoop.
      if (! fOutDir.exists ()) {
         fOutDir.mkdir ();
      }
      
      try {
         
         FileUtils.copy (sSourceFile, sImgOutPath + "/" + sImgFileName);
         
      } catch (IOException e) {
         String[] saMsg = {sSourceFile, sImgOutPath};
         mySettings.getMsgHandler ().outputError ("ERR_OUTCOPYFILE", saMsg);
      }
      
      sReturn = this.convertImage ("images/" + sImgFileName, sOrientation);
      
      return sReturn;
   }
   
   /**
    * Arbeitet die untergeordneten Tags eines Knotens ab.
    *  
    * @param psOut Der PrintStream für die Ausgabe
    * @param curFile Das verarbeitete Dokument mit dem Basisknoten
    * @param iLevel Die Level auf der sich die untergeordneten Tags befinden
    * @param sPreFmt Ausgabetext für vorformatierte Ausgaben, "0" für fortlaufende Numerierung
    * @param iCurIdx laufender Index
    * @param curNode Basisknoten mit den untergeordneten Tags, bei null keine Ausgabe
    * @param sOutfile  Der Namen des ausgegebenen Dokummentes
    * 
    * @return die neue Indexposition
    */
   public int processSubTags (PrintStream psOut, 
                               AutoDocFile curFile, int iLevel, String sPreFmt, int iCurIdx,
                               Tree curNode, String sOutfile)
   {
      String curName2 = "";
      
      String curLabel2 = "";
      
      AutoDocTagListElement curElem2 = null;
      AutoDocTagParameterList curParms2 = null;
      
      String sLastName2 = "";
      
      boolean bTableOpen = false;
      
      if (curNode == null) return iCurIdx;
      
      ArrayList curChilds = (ArrayList) curNode.getChildren ();
      
      int iNumChilds = curChilds.size ();
      
      for (int j = 0; j < iNumChilds; j++) {
         
         Tree curNode2 = (Tree) curChilds.get (j);

         AutoDocTag curTag2 = (AutoDocTag) curNode2.getData ();
         
         if (curTag2 != null) {
                  
            curElem2 = curTag2.getTagInfo ();
            
            curParms2 = this.getParameters (curTag2, curFile, sOutfile);
            
            curName2 = curTag2.getName ();
            
            curLabel2 = curTag2.getLabel ();
            
            boolean bSupressOutput = (curElem2 == null);
           
            if ((curElem2 != null) && curElem2.isComment ()) {
               bSupressOutput = true;
            }
            
            if ((curElem2 != null) && curElem2.isEndSrcQuote ()) {
               bSupressOutput = true;
            }
            
            // A global bibentry only has its key replaced by its number and is not printed itself.
            // The key is read from the first parameter without checking that one exists.
            if ((curElem2 != null) && (curElem2.isBibentry ()) &&
                (curElem2.isGlobal ())) {
              
               AutoDocTagParameter par1 = curParms2.get (0);
               
                  String sKey = par1.getParamString ();
               
                  String sLabel = this.convertReferenceTag (sKey, bibrefList, sRefFileName, true); 
                  
                  par1.setParamString (sLabel);  
                  
                  // Tag selbst unterdrücken
                  bSupressOutput = true;
            }
                  
            // manchmal wird Ausgabe unterdrückt...
            if (! bSupressOutput) {                        
               
               int iNumPara2 = curParms2.size ();
                     
               // For user sections, the first parameter is the section name. It is removed before
               // the remaining parameters are printed.
               if (curElem2.isUserSection ()) {
                  
                  // erstes Argument ist der Name...
                  curName2 = curParms2.get (0).getParamString ();
                     
                  curLabel2 = curName2;
                     
                  curParms2.remove (0);
                     
                  iNumPara2 = curParms2.size ();
               }
                  
               if (curElem2.isDirectory ()) {
                  
                  if (iNumPara2 > 1) {
                     
                     String sDir_Org = curParms2.get (1).getParamString ();
                     
                     String sDir = sDir_Org;
                     
                     File fDir = new File (sDir);
                     
                     // Relative directories are resolved against the source file's folder. They
                     // are linked only if the result exists.
                     if (! FileUtils.isAbsolutePath (sDir)) {
                        // relative Verknüpfungen umsetzen...
                        File fCur = new File (curFile.getAbsoluteFilename ());
                        
                        String sBase = fCur.getParent (); 
                        
                        if (sBase == null) sBase = "";
                        
                        fDir = new File (FileUtils.convertRelativetoAbsolutePath (sBase, sDir));
                        sDir = FileUtils.toCanonicalPath (fDir);
                     }
                        
                     if (fDir.exists ()) {
                        sDir = this.convertLinkToStringExternal (sDir, sDir_Org, true);
                        curParms2.get (1).setParamString (sDir);  
                     }
                  }
               }
                  
               if (curElem2.isLibname ()) {
                  
                  if (iNumPara2 > 1) {
                     
                     String sDir = curParms2.get (1).getParamString ();
                              
                     File fDir = new File (sDir);
                        
                     if (fDir.exists ()) {
                        sDir = this.convertLinkToStringExternal (sDir, sDir, true);
                        curParms2.get (1).setParamString (sDir);  
                     }
                  }
               }
               
               // simpleliteraturverknüpfung
               if ((curElem2 != null) && (curElem2.isBibentry ()) &&
                   (iNumPara2 > 1)) {
               
                  // ist die globale Referenz vorhanden?
                  AutoDocTagParameter par1 = curParms2.get (0);
                  String sKey = par1.getParamString ();
                  
                  String sGlobalLabel = this.convertReferenceTag (sKey, bibrefList, sRefFileName, true);
                  String sGlobalRef = this.convertReferenceTag (sKey, null, sRefFileName, true);
                  
                  // The key is not global when the lookup gives the same text as a lookup with no
                  // list. In that case it gets an anchor plus its local label.
                  if (sGlobalLabel.equals (sGlobalRef)) {
                     // keine globale Referenz, also vielleicht eine lokale?
                     AutoDocIndexInfo fInfo = this.findIndexEntry (curFile.getAbsoluteFilename ());
                     
                     if (fInfo != null) {
                        String sAnchor = this.generateLinkAnchor (createXRefAnchor (sOutfile, sKey));
                        
                        String sLabel = this.convertReferenceTag (sKey, fInfo.vBibentries, "", false);
                          
                        par1.setParamString (sAnchor + sLabel);
                     }
                  }
                  else {
                        par1.setParamString (sGlobalLabel);
                  }
               }     
               
               if (! curName2.equals (sLastName2)) {
                  
                  if (! sLastName2.equals ("")) {
                     
                     if (bTableOpen) {
                        this.processParamTableEnd (psOut);
                     }
                     
                     processSubTagEnd (psOut);
                     
                     bTableOpen = false;
                  }
                  
                  // Abschnitte, deren Name gleich ist, werden einfach weitergeführt.
                  this.processSubTagBegin (psOut, curName2);
                  
                  this.processSubTagHeading (psOut, curLabel2);
                  
                  if (iNumPara2 > 1) {
                     
                     this.processParamTableBegin (psOut, iNumPara2);
                     
                     bTableOpen = true;
                  }
                  
                  iCurIdx = 1;
               }
               
               if (bTableOpen) {
                  
                  this.processParamRowBegin (psOut);
               }       
                        
               // Ausgabe vorformatierter Indices
                  
               if (! sPreFmt.equals ("")) {
                  
                  String sText = sPreFmt;
                  
                  // "0" means automatic numbering "1.", "2." and so on. Any other non-empty text
                  // is printed as given on every row.
                  if (sPreFmt.equals ("0")) {
                     sText = iCurIdx + ".";
                  }
                  
                  if (iNumPara2 > 1) {
                     this.processParamCell (psOut, sText, iNumPara2, -1);
                  }
                  else {
                     this.processParamSimple (psOut, sText);
                  }
               }
               
               for (int k = 0; k < iNumPara2; k++) {
                  
                  String sText = "";
                  
                  if (curElem2.isBeginSrcQuote ()) {
                     sText = this.processParam (curParms2.get (k).toString (), true, true);
                  }
                  else {
                     sText = this.processParam (curParms2.get (k).toString (), true, false);
                  }
                  
                  // Call-Verweise im ersten Parameter verlinken
                  if ((k == 0) && (curElem2.isCall ())) {
                     
                     sText = this.processCall (curFile, sText);
                  }
                  
                  if (iNumPara2 > 1) {
                     this.processParamCell (psOut, sText, iNumPara2, k);
                  }
                  else {
                     this.processParamSimple (psOut, sText);
                  }
               }
               
               if (bTableOpen) {
                  
                  this.processParamRowEnd (psOut);
               }
               
               iCurIdx++;
               
               sLastName2 = curName2;
            }
         }
      }
      
      // A block opened by a child is closed here. A child list made only of suppressed tags opened
      // none.
      if (! sLastName2.equals ("")) {
               
         if (bTableOpen) {
            
            this.processParamTableEnd (psOut);
         }
         
         processSubTagEnd (psOut);
         
         bTableOpen = false;
      }
      
      return iCurIdx;
   }
   
   /**
    * Sucht die Funktion eines call-Textes und erzeugt einen internen Link darauf.
    *  
    * @param curFile Das Quelldokument
    * @param sCall Der Call-Text, der umgewandelt werden soll
    * 
    * @return Der konvertierte Text, falls nicht gefunden, dann gleicher Text
    */
   public String processCall (AutoDocFile curFile, String sCall) 
   {
      String sReturn = sCall;
         
      // dann brauchen wir den curInxInfo Entry...
      String sAbsFilename = curFile.getAbsoluteFilename ();
      AutoDocIndexInfo curInfo = this.findIndexEntry (sAbsFilename);
      
      // will be filled with status of found var/func
      AutoDocIndexInfo foundInfo = this.findFunctionInIndexList (curInfo, sCall);

      // Ziel evtl. eine andere Datei      
      if (foundInfo == null) {
         
         // anderer Eintrag?
         ArrayList vFoundCandidates = new ArrayList ();
         
         for (int i = 0; i < IndexEntries.size (); i++) {
            
            AutoDocIndexInfo curInfo2 = (AutoDocIndexInfo) IndexEntries.get (i);
            
            // muss Funktionen haben und nicht gleiche Datei!
            if (! ((curInfo2.vFunc == null) || (curInfo2.vFunc.size () <= 0) ||
                   (curInfo2.OrgAbsFilename.equals (sAbsFilename)))) {
            
               AutoDocIndexInfo foundNextInfo = this.findFunctionInIndexList (curInfo2, sCall);
               
               if (foundNextInfo != null) {
                  
                  vFoundCandidates.add (foundNextInfo);
               }
            }
         }
         
         // bei Mehrdeutigkeit nach Matching Score der Dateien auswählen
         foundInfo = this.findMatchingCallCandidate (curInfo, vFoundCandidates);
      }
      
      // wenn gefunden, dann erst einen Link erzeugen
      if (foundInfo != null) {
               
         AutoDocFunctionInfo ci = AutoDocFunctionInfo
                   .constructFromCallString (sCall);
         
         String sMarker = ci.getSignature ().replaceAll ("\\s+", "_"); 
         
         String sLink = this.createXRefLabel (foundInfo.Filename, sMarker);
         
         sReturn = this.convertLinkToStringInternal (sLink, sCall, false);
      }
      return sReturn;
   }
   
   /**
    * Sucht eine Funktion in der Indexliste
    * 
    * @param curInfo Die Datei, in der gesucht werden soll
    * @param sCall Der Call-Text
    * 
    * @return den Indexinfo, in dem der Eintrag enthalten ist oder null, falls nicht gefunden
    */
   public AutoDocIndexInfo findFunctionInIndexList (AutoDocIndexInfo curInfo, String sCall)
   {
      AutoDocIndexInfo foundInfo = null;
      
      ArrayList vFunc = curInfo.vFunc;
      int iNumFunc = vFunc.size ();
      
      for (int i = 0; i < iNumFunc; i++) {
               
         AutoDocFunctionInfo curFuncInfo = (AutoDocFunctionInfo) vFunc.get (i);
         
         if (curFuncInfo.callMatch (sCall)) {
            
            foundInfo = curInfo;
            break;
         }
      }
      
      return foundInfo;
   }
   
   /**
    * Sucht bei Mehrdeutigkeit den Kandidaten mit dem höchsten Matching Score
    * 
    * @param curInfo Die aufrufende Datei
    * @param vFoundCandidates Gefundene Kandidaten
    * 
    * @return Beste Übereinstimmung oder null
    */
   public AutoDocIndexInfo findMatchingCallCandidate (AutoDocIndexInfo curInfo, ArrayList vFoundCandidates)
   {
      AutoDocIndexInfo foundInfo = null; 
      
      Tree tCurTree = this.getIncludeTreeFromIndexInfo (curInfo);
      
      int iMatchScore = 0;
      
      for (int i = 0; i < vFoundCandidates.size (); i++) {
         
         AutoDocIndexInfo curFoundInfo = (AutoDocIndexInfo) vFoundCandidates.get (i);
         
         Tree tFoundTree = this.getIncludeTreeFromIndexInfo (curFoundInfo);

         int iCurMatchScore = this.calcCallMatchScore (tCurTree, tFoundTree);
         
         if (iCurMatchScore > iMatchScore) {
            
            iMatchScore = iCurMatchScore;
            foundInfo = curFoundInfo;
         }
      }
      
      return foundInfo;
   }
   
   /**
    * Erzeugt zu einem Indexinfo den korrespondierenden include-Tree
    * aus der Include-Liste
    * 
    * @param curInfo Der Indexinfo
    * 
    * @return Der include-Baum bei Fehler Baum ohne Nodedaten 
    */
   public Tree getIncludeTreeFromIndexInfo (AutoDocIndexInfo curInfo)
   {
      // Include-Liste aufbauen und suchen
      Tree tCurTree = new Tree ();
      
      int iCurFileIdx = this.findIndexEntryIndex (curInfo.OrgAbsFilename);
      
      if (iCurFileIdx >= 0) {
         tCurTree = (Tree) this.includeTreeList.get (iCurFileIdx);
      }
      return tCurTree;
   }
   
   /**
    * Erzeugt einen Matchscore fuer call Auflösung zweier trees
    * 
    * Ist die Zieldatei in den Includes der aufrufenden Datei enthalten, wird
    * 1000000000 minus der Tiefe gewertet, sonst, wenn die aufrufende Datei in den
    * Includes der Zieldatei enthalten ist, 100000 minus der Tiefe.
    * 
    * @param tCurTree Include-Baum der aufrufenden Datei
    * @param tFoundTree Include-Baum der empfangenden Datei
    * 
    * @return Der Matchscore als int, je mehr, desto besser
    */
   public int calcCallMatchScore (Tree tCurTree, Tree tFoundTree)
   {
      int iCurMatchScore = 1;
      
      // prüfen, ob die Datei evtl. Include in curTree direkt enthalten...
      AutoDocInclude curFoundInc = (AutoDocInclude) tFoundTree.getData ();
      ArrayList vIncludes = (ArrayList) tCurTree.getChildren ();
      
      for (int i = 0; i < vIncludes.size (); i++) {
         
         Tree curEntry = (Tree) vIncludes.get (i);
         
         int iNd = curEntry.findDepthOf (curFoundInc);
         
         if (iNd >= 0) {
            
            int iCurScore = 1000000000 - iNd;
            if (iCurScore > iCurMatchScore) {
               iCurMatchScore = iCurScore;
            }
            
            // A depth of 0 or 1 cannot be beaten by a later branch, so the search stops there.
            if (iNd <= 1) {
               break;
            }
         }
               
      }
      
      // prüfen, ob evtl. die aufrufende Datei in FoundTree enthalten...
      if (iCurMatchScore <= 1) {
         
         AutoDocInclude curFileInc = (AutoDocInclude) tCurTree.getData ();
         ArrayList vFoundIncludes = (ArrayList) tFoundTree.getChildren ();
         
         for (int i = 0; i < vFoundIncludes.size (); i++) {
            
            Tree curEntry = (Tree) vFoundIncludes.get (i);
            
            int iNd = curEntry.findDepthOf (curFileInc);
            
            if (iNd >= 0) {
   
               int iCurScore = 100000 - iNd;
               if (iCurScore > iCurMatchScore) {
                  iCurMatchScore = iCurScore;
               }
               
               if (iNd <= 1) {
                  
                  break;
               }
            }
         }
      }
      
      return iCurMatchScore;
   }
}
