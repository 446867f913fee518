/*
 * Decides which directory entries the documentation run visits and looks up the comment syntax for
 * each file extension. The constructor splits the lower-cased extension list on commas and the
 * exclude list on File.pathSeparator. It then merges the default and the parameter extension
 * definitions into vExtDef, and any "*" entry supplies the fallback values. As a FilenameFilter,
 * accept passes directories, and files with a listed extension, unless their canonical path
 * matches an exclude pattern. The get methods return the syntax of the first vExtDef entry whose
 * extension equals the argument, ignoring case, or else the fallback.
 */
package de.vallemex.AutoDoc;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/***************************************************************************/
/**
 * Filter for files with specific extensions in a directory.
 ***************************************************************************/
public class AutoDocFileExtInfo implements FilenameFilter
{
   /************************************************************************/
   private String   sInExt = "";
   /**
    * Lower-cased extensions without the dot; accept compares them against the end of each
    * lower-cased file name.
    */
   private String[]  Ext = null;
   private ArrayList vExtDef = null;
   private String      sBlockBeginDefault = "",
                      sBlockEndDefault = "",
                      sBorderCharsDefault = "",
                      sQuoteDefault = "",
                      sProgLangDefault = "";

   /**
    * Initialized true and not reassigned in this class, so accept passes every directory that no
    * exclude pattern matches.
    */
   private boolean  RecurseDir = true;
   private String sExcl = "";
   private String[] Excl = null;

   /**
    * When false, acceptExcludes upper-cases both the pattern and the path before matching.
    */
   private boolean  isCaseSensitive = true;

   /************************************************************************/
   /**
    * Constructor.
    *
    * @param sExt          List of file extensions.
    * @param sExcl         Exclude patterns.
    * @param vExtDef       List of file extension definitions.
    * @param vExtParaDef   List of file extension definitions from parameters.
    ************************************************************************/
   public AutoDocFileExtInfo(String   sExt,
                             String   sExcl,
                             ArrayList vExtDef,
                             ArrayList vExtParaDef)
   {
      this.sInExt = sExt;
      this.sExcl = sExcl;

      // Whitespace around the commas is dropped, so "Java , h" becomes ["java", "h"].
      this.Ext = sExt.toLowerCase().split("\\s*,\\s*");
      // The split uses the platform path separator with optional surrounding whitespace, the same
      // separator AutoDocDocument uses to join the plugin patterns. An empty sExcl yields one
      // empty pattern, but accept skips the exclude check whenever sExcl is empty.
      this.Excl = sExcl.split(
                   "\\s*" +
                   File.pathSeparator +
                   "\\s*");
      isCaseSensitive = FileUtils.isCaseSensitivePath();

      // Besides returning the merged list, this call fills the fallback fields from any "*" entry.
      this.vExtDef = createJointExtDef(vExtDef, vExtParaDef);
   }

   /************************************************************************/
   /**
    * Merges the extension definitions of "vExtDef" and "vExtParaDef" into
    * one list, one entry per extension.
    ************************************************************************/
   public ArrayList createJointExtDef(ArrayList vExtDef, ArrayList vExtParaDef)
   {
      // The result lists every default entry first, expanded to one entry per extension, followed
      // by the parameter entries whose extension was not yet present. For example, a default entry
      // with Ext "c, h" becomes two entries, "c" and "h", that share the same syntax.
      ArrayList vResult = new ArrayList();

      // Take all elements from 'vExtDef'.
      if (vExtDef != null)
      {
         for (int i=0; i<vExtDef.size(); i++)
         {
            AutoDocExtDefaults curDef = (AutoDocExtDefaults) vExtDef.get(i);
            String sCurExts = curDef.getExt();
            // Check for multiple extensions separated by comma...
            String [] saExtList =
               sCurExts.toLowerCase().split("\\s*,\\s*");

            for (int k=0; k<saExtList.length; k++)
            {
               String sBlockBegin = curDef.getBlockBegin();
               String sBlockEnd = curDef.getBlockEnd();
               String sBorderChars = curDef.getBorderChars();
               String sQuoteChar = curDef.getQuoteChar();
               String sProgLang = curDef.getProgLanguage();

               // A "*" entry sets the fallback values and is still added to the list as an entry
               // of its own.
               if (saExtList[k].equals("*"))
                  {
                  sBlockBeginDefault = sBlockBegin;
                  sBlockEndDefault = sBlockEnd;
                  sBorderCharsDefault = sBorderChars;
                  sQuoteDefault = sQuoteChar;
                  sProgLangDefault = sProgLang;
               }

               AutoDocExtDefaults newDef =
                  new AutoDocExtDefaults(
                     saExtList[k],
                     sBlockBegin,
                     sBlockEnd,
                     sBorderChars,
                     sQuoteChar,
                     sProgLang);

               // create (line by line)
               vResult.add(newDef);
            }
         }
      }

      // Now take all elements from 'vExtParaDef';
      // existing entries are replaced, new ones appended...
      if (vExtParaDef != null)
      {
         for (int i=0; i<vExtParaDef.size(); i++)
         {
            AutoDocExtDefaults curDef =
               (AutoDocExtDefaults) vExtParaDef.get(i);
            String sCurExts = curDef.getExt();
            // Check for multiple extensions separated by comma...
            String [] saExtList =
               sCurExts.toLowerCase().split("\\s*,\\s*");
            for (int k=0; k<saExtList.length; k++)
            {
               String sBlockBegin = curDef.getBlockBegin();
               String sBlockEnd = curDef.getBlockEnd();
               String sBorderChars = curDef.getBorderChars();
               String sQuoteChar = curDef.getQuoteChar();
               String sProgLang = curDef.getProgLanguage();

               // A "*" parameter entry overrides, field by field, the fallbacks taken from the
               // defaults.
               if (saExtList[k].equals("*"))
               {
                  sBlockBeginDefault = sBlockBegin;
                  sBlockEndDefault = sBlockEnd;
                  sBorderCharsDefault = sBorderChars;
                  sQuoteDefault = sQuoteChar;
                  // without a language the one before is kept, as for the merged entry below
                  if (!sProgLang.equals("")) sProgLangDefault = sProgLang;
               }

               AutoDocExtDefaults newDef =
                  new AutoDocExtDefaults(
                     saExtList[k],
                     sBlockBegin,
                     sBlockEnd,
                     sBorderChars,
                     sQuoteChar,
                     sProgLang);

               // Before ADDing element as new record, check whether
               // element already exists: replace as required...
               boolean bFound = false;
               // The loop does not stop at the first hit, so every entry with the same extension,
               // compared ignoring case, is replaced. Example: a default "h" with language C and a
               // parameter "H" with an empty language leave one "h" entry that carries the
               // parameter's markers and language C.
               for (int j=0; j<vResult.size(); j++)
               {
                  AutoDocExtDefaults searchDef =
                     (AutoDocExtDefaults) vResult.get(j);
                  String sSearchExt = searchDef.getExt();
                  if (sSearchExt.equalsIgnoreCase(saExtList[k]))
                  {
                     // check whether new entry contains a language string.
                     // If none, keep the language of the existing entry.
                     if (sProgLang.equals(""))
                     {
                        String sOrgLang = searchDef.getProgLanguage();
                        newDef.setProgLanguage(sOrgLang);
                     }
                     // replace
                     vResult.set(j, newDef);
                     bFound = true;
                  }
               }
               // Extensions not yet in the list are appended at the end, after all the default
               // entries.
               if (!bFound)
               {
                  // create (line by line)
                  vResult.add(newDef);
               }
            }
         }
      }
      return vResult;
   }

   public String getBlockBegin(String sExt)
   {
      // Starts from the "*" fallback, which stays empty when no "*" entry was given, and keeps it
      // when no entry's extension equals sExt ignoring case; for example, "JAVA" finds the entry
      // "java".
      String sReturn = sBlockBeginDefault;
      if (vExtDef != null)
      {
         for (int i=0; i<vExtDef.size(); i++)
         {
            AutoDocExtDefaults curDef =
               (AutoDocExtDefaults) vExtDef.get(i);
            if (curDef.getExt().equalsIgnoreCase(sExt))
            {
               sReturn = curDef.getBlockBegin();
               break;
            }
         }
      }
      return sReturn;
   }

   public String getBlockEnd(String sExt)
   {
      // Same lookup as getBlockBegin, applied to the block end marker.
      String sReturn = sBlockEndDefault;
      if (vExtDef != null)
      {
         for (int i=0; i<vExtDef.size(); i++)
         {
            AutoDocExtDefaults curDef =
               (AutoDocExtDefaults) vExtDef.get(i);
            if (curDef.getExt().equalsIgnoreCase(sExt))
            {
               sReturn = curDef.getBlockEnd();
               break;
            }
         }
      }
      return sReturn;
   }

   public String getBorderChars(String sExt)
   {
      // Same lookup as getBlockBegin, applied to the border characters.
      String sReturn = sBorderCharsDefault;
      if (vExtDef != null)
      {
         for (int i=0; i<vExtDef.size(); i++)
         {
            AutoDocExtDefaults curDef =
               (AutoDocExtDefaults) vExtDef.get(i);
            if (curDef.getExt().equalsIgnoreCase(sExt))
            {
               sReturn = curDef.getBorderChars();
               break;
            }
         }
      }
      return sReturn;
   }

   public String getQuoteChar(String sExt)
   {
      // Same lookup as getBlockBegin, applied to the quote character, whose fallback is empty
      // unless a "*" entry gave one.
      String sReturn = sQuoteDefault;
      if (vExtDef != null)
      {
         for (int i=0; i<vExtDef.size(); i++)
         {
            AutoDocExtDefaults curDef =
               (AutoDocExtDefaults) vExtDef.get(i);
            if (curDef.getExt().equalsIgnoreCase(sExt))
            {
               sReturn = curDef.getQuoteChar();
               break;
            }
         }
      }
      return sReturn;
   }

   public String getProgLanguage(String sExt)
   {
      // Same lookup for the language; its fallback keeps the earlier language when a parameter "*"
      // entry gives none.
      String sReturn = sProgLangDefault;
      if (vExtDef != null)
      {
         for (int i=0; i<vExtDef.size(); i++)
         {
            AutoDocExtDefaults curDef =
               (AutoDocExtDefaults) vExtDef.get(i);
            if (curDef.getExt().equalsIgnoreCase(sExt))
            {
               sReturn = curDef.getProgLanguage();
               break;
            }
         }
      }
      return sReturn;
   }

   /************************************************************************/
   /**
    * Determines whether file "name" has one of the extensions "Ext".
    *
    * ${_DOC_CALL_GRAPH}
    * @param dir     Directory of file.
    * @param name    Name of file.
    * @return     true  - if file meets filter criteria.
    *        false - otherwise.
    ************************************************************************/
   public boolean accept(File dir, String name)
   {
      // Exclude patterns are matched against the canonical path built from dir and name, not
      // against the bare name.
      File entry = new File(dir, name);
      String sAbsName = FileUtils.toCanonicalPath(entry);
      boolean bResult = false;

      if (entry.isDirectory())
      {
         if (RecurseDir)
         {
            bResult = true;
         }
         if (bResult)
         {
            if (!sExcl.equals(""))
            {
               // Directories are tested with a trailing File.separator appended, so on a system
               // using / the directory /src/gen is matched as /src/gen/.
               bResult = acceptExcludes(sAbsName + File.separator);
            }
         }
         return bResult;
      }

      // Check list or single extension.
      if (Ext != null && !sInExt.equals("") && !sInExt.equals("*"))
      {
         for (int i=0; i<Ext.length; i++)
         {
            // Case is ignored and the dot is required: with Ext ["java"], Main.JAVA passes while
            // Mainjava and Main.java.bak do not.
            if (name.toLowerCase().endsWith("."+ Ext[i]))
            {
               bResult = true;
               break;
            }
         }
         if (bResult)
         {
            if (!sExcl.equals(""))
            {
               bResult = acceptExcludes(sAbsName);
            }
         }
         return bResult;
      }
      else
      {
         if (!sExcl.equals(""))
         {
            bResult = acceptExcludes(sAbsName);
            return bResult;
         }
      }

      // Reached only when no extension list applies and there are no exclude patterns.
      return true;   // for EVERY extension
   }

   /************************************************************************/
   /**
    * Check whether filename or directory does NOT match any exclude
    * pattern. If so, return "true", otherwise "false".
    *
    * ${_DOC_CALL_GRAPH}
    ************************************************************************/
   public boolean acceptExcludes(String sCurName)
   {
      boolean bResult = true;
      // The first matching pattern rejects the name; if no pattern matches, the name is accepted.
      for (int i=0; i<Excl.length; i++)
      {
         String sPat = Excl[i];
         if (!isCaseSensitive)
         {
            // Upper-casing both sides makes a pattern and a path that differ only in case equal
            // strings before isMatch runs.
            sPat = sPat.toUpperCase();
            sCurName = sCurName.toUpperCase();
         }

         if (AutoDocStringUtils.isMatch(sCurName, sPat))
         {
            bResult = false;
            break;
         }
      }
      return bResult;
   }

}
