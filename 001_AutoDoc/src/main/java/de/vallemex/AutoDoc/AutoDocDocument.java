package de.vallemex.AutoDoc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Collects the files to document from the input paths, applying the extension filter, the exclude
 * patterns and any packaged-input plugins.
 */
public class AutoDocDocument
{
   private AutoDocSettings   mySettings;
   private AutoDocFileExtInfo  myFilter;
   // FileRepresentation of all PROCESSED files.
   // Elements are of type "AutoDocFile".
   private ArrayList    ProcFiles = new ArrayList();

   public AutoDocDocument(AutoDocSettings mySettings)
   {
      this.mySettings = mySettings;
      String sExt = mySettings.getFileFilter();
      ArrayList vExtDef = mySettings.getExtDefaultsList();
      ArrayList vExtDefPara = mySettings.getExtDefParaList();

      String sExcludes = mySettings.getExclude();
      // Plugin exclude patterns are merged in before the filter is built, so the filter skips
      // those files from its first use.
      sExcludes = extendExcludeFromPlugins(sExcludes);

      myFilter = new AutoDocFileExtInfo(sExt, sExcludes, vExtDef, vExtDefPara);
   }

   /************************************************************************/
   /**
    * Appends the exclude patterns of all plugins that are not yet part of
    * "sExcludes".
    ************************************************************************/
   private String extendExcludeFromPlugins(String sExcludes)
   {
      ArrayList lPlugins = mySettings.getPluginList();
      int iNumPlugins = lPlugins.size();
      for (int i=0; i<iNumPlugins; i++)
      {
         AutoDocPluginInterface curPlugin =
            ((AutoDocPluginInfo) lPlugins.get(i)).getPluginObject();
         String sEx = curPlugin.getExcludePattern();
         // This is a plain substring test, so a plugin pattern that already appears inside a
         // longer pattern is not appended again.
         if (sExcludes.indexOf(sEx) < 0)
         {
            // add exclude to list
            if (sExcludes.trim().equals(""))
            {
               sExcludes = sEx;
            }
            else
            {
               // Joined with File.pathSeparator, on which AutoDocFileExtInfo splits the list.
               sExcludes = sExcludes + File.pathSeparator + sEx;
            }
         }
      }
      return sExcludes;
   }

   public void doProcess(String sDirPath)
   {
      SystemUtils.println(
         mySettings.getMsgHandler().getTexts().
             getMessageText("MSG_DOCSTARTPROCESSING"));
      SystemUtils.println();
      // An empty virtual directory and a null plugin mean the real paths are used and no plugin is
      // active at the top level.
      processAllFiles(sDirPath, "", null);
   }

   public void debugDumpFileTagTree(String sInFileName, String sOutFilename)
   {
      // Stored file names are compared with the canonical form of the input, so a relative or
      // differently spelled path still finds its entry.
      String sAbsIn = FileUtils.toCanonicalPath(sInFileName);
      for (int i=0; i<ProcFiles.size(); i++)
      {
         AutoDocFile curFile = (AutoDocFile) ProcFiles.get(i);
         ArrayList curTreeList = curFile.getTagTreeList();
         if (curFile.getFilename().equals(sAbsIn))
         {
            dumpTree(sOutFilename, curTreeList);
         }
      }
   }

   /**
    * Writes each tree as UTF-8, headed by "Tree <index>"; any failure is only printed and never
    * passed to the caller.
    */
   public static void dumpTree(String sFilename, ArrayList TreeList)
   {
      try
      {
         PrintStream treeOut =
            new PrintStream(new BufferedOutputStream(
                              new FileOutputStream(sFilename)),
                            true, "UTF-8");
         for (int i=0; i<TreeList.size(); i++)
         {
            treeOut.println("Tree "+ i);
            Tree curTree = (Tree) TreeList.get(i);
            curTree.print(treeOut);
         }
         treeOut.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public ArrayList getProcFiles()
   {
      return this.ProcFiles;
   }

   /************************************************************************/
   /**
    * Returns the extension of the file represented by "sFilename".
    *
    * ${_DOC_CALL_GRAPH}
    ************************************************************************/
   public String getExtension(String sFilename)
   {
      String sReturn = "";
      int iPos = sFilename.lastIndexOf('.');
      // A dot at position 0 (for example ".profile") or a trailing dot gives no extension, so
      // "a.tar.gz" gives "gz" and "file." gives "".
      if ((iPos > 0) && (iPos + 1 < sFilename.length()))
      {
         sReturn = sFilename.substring(iPos + 1);
      }

      return sReturn;
   }

   /************************************************************************/
   /**
    * Processes a single file.
    *
    * ${_DOC_CALL_GRAPH}
    * @param sFilename   Filename of the file to be processed.
    * @param sVirtualFile   Virtual name for that file.
    * @param activePlugin   Used only to transfer information about active
    *                   plugin to generated file.
    * @throws Error Exception for fatal error.
    ************************************************************************/
   protected void processFile(
      String sFilename, String sVirtualFile,
      AutoDocPluginInterface activePlugin) throws Error
   {
      String sExt = getExtension(sFilename);
      String sRealName = "";
      // A non-empty virtual name means the file came out of a plugin: the real path is kept aside
      // and the virtual name becomes the visible name.
      if (!sVirtualFile.equals(""))
      {
         sRealName = sFilename;
      }
      if (sVirtualFile.equals(""))
      {
         sVirtualFile = sFilename;
      }

      AutoDocFile curFile  =
          new AutoDocFile( mySettings, sVirtualFile,
                               myFilter.getBlockBegin(sExt),
                               myFilter.getBlockEnd(sExt),
                               myFilter.getBorderChars(sExt),
                               myFilter.getQuoteChar(sExt),
                               activePlugin, sRealName);

     ArrayList treeList = curFile.getTagTreeList();
     // A file with no tag trees is reported as NOTE_DOCEXCLNOTAG and is never added.
     if (treeList.size() > 0)
     {
        // might contain one or more trees... check for exclude.
        int iNumLevel1 = 0;
        boolean bExclude = false;
        String sExtTagName = "";
        for (int i=0; i<treeList.size(); i++)
        {
           Tree curTree = (Tree) treeList.get(i);
           AutoDocTag curTag = (AutoDocTag) curTree.getData();
           AutoDocTagListElement curElem = curTag.getTagInfo();
           // The tag is dereferenced one line above this null test, so a tree whose data is null
           // fails before the test runs.
           if (curTag != null && curElem != null)
           {
              if (curElem.isExclude())
              {
                 // When several exclude tags are present, the name of the last one is the one
                 // reported.
                 sExtTagName = curTag.getName();
                 bExclude = true;
              }
              if (curTag.getLevel() == 1)
              {
                 iNumLevel1++;
              }
           }
        }
        // A file with tags but no level 1 tag is excluded as well; that case is reported by its
        // own note.
        if (!bExclude && (iNumLevel1 == 0))
        {
           bExclude = true;
        }

        if (!bExclude)
        {
           ProcFiles.add(curFile);
        }
        else
        {
           String[] saEx = { curFile.getFilename(), sExtTagName };
           if (iNumLevel1 == 0)
           {
              mySettings.getMsgHandler().outputNote("NOTE_DOCEXCLNOLEVEL1",
                                                    curFile.getFilename());
           }
           else
           {
              mySettings.getMsgHandler().outputNote("NOTE_DOCEXCLEXCLTAG",
                                                    saEx);
           }
        }
     }
     else
     {
        mySettings.getMsgHandler().outputNote("NOTE_DOCEXCLNOTAG",
                                              curFile.getFilename());
     }
   }

   /************************************************************************/
   /**
    * Processes a single file. Checks for plugins so that plugin processing
    * will be used if available.
    *
    * ${_DOC_CALL_GRAPH}
    * @param sFilename   Filename of the file to be processed.
    * @param sVirtualFile   Virtual directory incl. filename.
    * @param activePlugin   Used only to transfer information about active
    *                   plugin to generated file.
    * @throws Error Exception for fatal error.
    ************************************************************************/
   protected void processFileWithPlugins(String sFilename,
                                         String sVirtualFile,
                                         AutoDocPluginInterface activePlugin)
      throws Error
   {
      AutoDocPluginInterface matchingPlugin = findMatchingPlugin(sFilename);
      // A plugin is only started for files that are not already plugin output, which keeps plugin
      // output from being unpacked again.
      if ((matchingPlugin != null) && (activePlugin == null))
      {
         boolean bProcessed = false;
         try
         {
            matchingPlugin.setStringParameter("Input", sFilename);
            matchingPlugin.process();
            bProcessed = true;
            String sOut = matchingPlugin.getStringParameter("Output");
            String sVirtualOut =
               matchingPlugin.getStringParameter("VirtualOutput");
            if (matchingPlugin.isOutputDirectory())
            {
               // Plugin output is processed under the plugin's virtual name, so documents refer to
               // the packaged source and not to the temporary output.
               processAllFiles(sOut, sVirtualOut, matchingPlugin);
            }
            else
            {
               processFile(sOut, sVirtualOut, matchingPlugin);
            }
         }
         catch (Error e)
         {
            String [] saMsgPara =
            { matchingPlugin.getPluginName(), e.getMessage() };
            String sError =
               mySettings.getMsgHandler().getTexts().getMessageText(
                  "MSG_PLUGINMSG", saMsgPara);
            // Every failure is rethrown as an Error carrying the plugin name, so the whole run
            // stops instead of skipping the file.
            throw new Error(sError );
         }
         catch (Exception e)
         {
            String [] saMsgPara =
            { matchingPlugin.getPluginName(), e.getMessage() };
            String sError =
               mySettings.getMsgHandler().getTexts().getMessageText(
                  "MSG_PLUGINMSG", saMsgPara);
            throw new Error(sError );
         }
         finally
         {
            // The plugin's output is removed also when processing it failed; a failed process()
            // leaves its directory to the plugin.
            if (bProcessed) matchingPlugin.cleanup();
         }
      }
      else
      {
         processFile(sFilename, sVirtualFile, activePlugin);
      }
   }

   /************************************************************************/
   /**
    * Processes all files from "sDirPath" which match the file filter.
    *
    * ${_DOC_CALL_GRAPH}
    * @param sDirPath    Path to process.
    * @param sVirtualDir    Virtual directory incl. filename. If empty, path
    *                   is included as is.
    * @param activePlugin   Used only to transfer information about active
    *                   plugin to generated file.
    * @throws Error Exception for fatal error.
    ************************************************************************/
   protected void processAllFiles(String sDirPath, String sVirtualDir,
                                  AutoDocPluginInterface activePlugin)
      throws Error
   {
      boolean bRecurse = mySettings.getRecurse();
      String [] aDirList = FileUtils.splitDirectories(sDirPath);

      // Check input path against output path. Both cannot be same directory.
      String sAbsOutdir =
         FileUtils.toCanonicalPath(mySettings.getOutPath()).trim();
      // Stops the run if any input path equals the output path, ignoring case; splitDirectories
      // gives the input entries in canonical form too.
      for (int i=0; i<aDirList.length; i++)
      {
         if (aDirList[i].equalsIgnoreCase(sAbsOutdir))
         {
            String sError = mySettings.getMsgHandler().getTexts().getMessageText(
               "ERR_OUTDIRISINPUT", sAbsOutdir);
            throw new Error(sError);
         }
      }

      // process all input directories and files...
      if (aDirList != null)
      {
         for (int iCurDir=0; iCurDir<aDirList.length; iCurDir++)
         {
            String sProgPath = aDirList[iCurDir];
            File fProgPath = new File(sProgPath);
            if (fProgPath.exists())   // just ignore if not exists...
            {
               if (fProgPath.isDirectory())
               {
                  if (!fProgPath.isHidden())
                  {
                     String sOutPathOut = sProgPath;
                     // Inside plugin output the virtual directory is shown in place of the real
                     // temporary path.
                     if (!sVirtualDir.equals(""))
                     {
                        sOutPathOut = sVirtualDir;
                     }
                     SystemUtils.println(
                        mySettings.getMsgHandler().getTexts().
                              getMessageText("MSG_DOCPROCESSINGDIR", sOutPathOut)
                     );
                     // The filter accepts directories unless an exclude pattern matches them, so
                     // recursion below still sees subdirectories. A folder that cannot be listed
                     // gives null and is skipped.
                     File[] fList = fProgPath.listFiles(myFilter);

                     for (int i=0; fList != null && i<fList.length; i++)
                     {
                        String sCurrFil = fList[i].getPath();

                        String sVirtual2 = "";
                        // Virtual names are only built when a virtual root exists; otherwise an
                        // empty name makes processFile use the real path.
                        if (!sVirtualDir.equals(""))
                        {
                           File fNew = new File(sVirtualDir, fList[i].getName());
                           sVirtual2 = FileUtils.toCanonicalPath(fNew);
                        }

                        if ( fList[i].isDirectory() )
                        {
                           if (bRecurse)
                           {
                              processAllFiles(sCurrFil, sVirtual2,
                                              activePlugin);
                           }
                        }
                        else
                        {
                           if (!fList[i].isHidden())
                           {
                              processFileWithPlugins(sCurrFil, sVirtual2,
                                                     activePlugin);
                           }
                        }
                     }
                  }
               }
               else
               {
                  if (!fProgPath.isHidden())
                  {
                     processFileWithPlugins(sProgPath, sVirtualDir,
                                            activePlugin);
                  }
               }
            }
            // Yields between input entries so other threads can run during long scans.
            Thread.yield();
         }
      }
   }

   /************************************************************************/
   /**
    * Returns the first packaged-input plugin accepting "sCurrFil", or null.
    ************************************************************************/
   private AutoDocPluginInterface findMatchingPlugin(String sCurrFil)
   {
      AutoDocPluginInterface matchingPlugin=null;
      ArrayList lPlugins = mySettings.getPluginList();
      int iNumPlugins = lPlugins.size();
      for (int j=0; j<iNumPlugins; j++)
      {
         AutoDocPluginInfo info =
            (AutoDocPluginInfo)lPlugins.get(j);
         AutoDocPluginInterface plug =
            info.getPluginObject();
         // Only packaged-input plugins are asked; the first one that accepts the file wins,
         // following list order.
         if (plug instanceof AutoDocPluginInputPackaged)
         {
            if (plug.checkValidInput(sCurrFil))
            {
               matchingPlugin = plug;
               break;
            }
         }
      }
      return matchingPlugin;
   }
}
