/*
 * Holds the settings of one documentation run and loads the text resources the run depends on.
 * Each init method reads a user-supplied stream when one is given and otherwise falls back to the
 * stream packaged with the program, and some of them can compare the two to report entries the
 * user file lacks. Settings arrive as command-line style argument pairs, either directly or from a
 * key=value configuration file that readCfgFile turns into the same pairs, and processSettings
 * applies them through the setters. Several paths are kept twice, as given and as in use, so
 * writeCfgFile and print can show the user's original values. One message handler serves all of
 * these, both for texts and for counting notes and errors.
 */
package de.vallemex.AutoDoc;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AutoDocSettings {

	/**
	 * Built by initDictionary and null until then, so getDict returns null before that call.
	 */
	private AutoDocTagDictionary Dict = null;
	/**
	 * Supplies the localized texts for every error and note raised here and counts notes and
	 * errors. setMsgHandler can replace it.
	 */
	private AutoDocMsgHandler MsgHandler = new AutoDocMsgHandler();

	private String InputPath = "";
	private String ProgPath = ""; 
	private String DocPath = "";
	/**
	 * Fields prefixed Org keep a value as the user gave it. A setter called with bOverwriteOrg
	 * false changes only the unprefixed partner. writeCfgFile and print read the Org values.
	 */
	private String OrgDocPath = "";
	private String WorkDir = "";
	private String OrgWorkDir = "";
	private String FileFilter = "";
	private String TemplateDir = ""; 
	private String OrgTemplateDir = ""; 
	private String StyleDefFile = ""; 
	private String OrgStyleDefFile = ""; 
	private String Title = "";
	private String HeaderInsFile = ""; 
	private String FootInsFile = ""; 
	/**
	 * sOrgDocType keeps the lowercased type text as typed, and sDocType keeps the canonical text
	 * for the code in DocType. The two setDocType overloads keep these in step.
	 */
	private String sOrgDocType = ""; 
	private String sDocType = "";
	private int DocType = AutoDocTypes.Unknown; 
	private String Locale = ""; 
	private String ResDir = "";
	private String OrgResDir = "";
	private String Logo = ""; 
	private String Exclude = ""; 
	private String CHMProj = ""; 
	/**
	 * The string forms of recurse and search keep the user's text for writing and printing, and
	 * each setter derives the matching boolean from it.
	 */
	private String sRecurse = ""; 
	private boolean Recurse = true;
	private String sEnableSearch = "no";
	private boolean bEnableSearch = false;
	/**
	 * Raw value of the -extdef parameter, split on "|" by initExtDefaults into vExtDefPara.
	 */
	private String ExtDef = ""; 
	/**
	 * Defaults read from the extension definition file, one entry per non-comment line, filled by
	 * initExtDefaults.
	 */
	private ArrayList vExtDefaults = new ArrayList();
	private ArrayList vExtDefPara = new ArrayList();
	private ArrayList vGroups = new ArrayList();
	private ArrayList vUserGroupDefs = new ArrayList();
	/**
	 * Usage text loaded by initUsage, whose placeholder generateUsage fills.
	 */
	private String sUsage = "";
	private ArrayList lPlugins = new ArrayList();

	/**
	 * Appended after each note built by checkConsitency.
	 */
	private static String SysNewLine = System.getProperty("line.separator");
	/**
	 * Lowercased OS name. It is tested for "win" when -extdef is read.
	 */
	private static String sOS = System.getProperty("os.name").toLowerCase();

	/**
	 * Keeps the type text consistent with the initial type code Unknown until a type is set.
	 */
	public AutoDocSettings()
	{
		sDocType = AutoDocTypes.getTypeString(this.DocType);
	}

	/**
	 * Chooses the user tag and label streams when present and the packaged ones otherwise, each
	 * stream separately, so a user tag file can pair with the packaged label file. Any exception
	 * while building is rethrown as an Error carrying the localized ERR_INITDICT text. A failed
	 * synch check only prints a note and does not stop the run.
	 */
	protected void initDictionary(InputStream TagFileStream, String sTagFileEnc, InputStream LabelFileStream, String sLabelFileEnc, InputStream JarTagFileStream, String sTagJarEnc, InputStream JarLabelFileStream, String sLabelJarEnc, boolean bCheckOutOfSynch) throws Error
	{
		InputStream isTagFileStream = TagFileStream;
		InputStream isLabelFileStream = LabelFileStream;
		if (TagFileStream == null) isTagFileStream = JarTagFileStream;
		if (LabelFileStream == null) isLabelFileStream = JarLabelFileStream;
		AutoDocMessageTexts Texts = this.MsgHandler.getTexts();
		try {
			// The grouping list is passed by reference, so the dictionary holds the same list
			// object that initGroupings fills.
			this.Dict = new AutoDocTagDictionary(isTagFileStream, sTagFileEnc, isLabelFileStream, sLabelFileEnc, Texts, this.vGroups);
			if (bCheckOutOfSynch)
			{
				String sError = checkDictOutOfSynch(JarTagFileStream, sTagJarEnc, JarLabelFileStream, sLabelJarEnc);
				if (!sError.equals("")) SystemUtils.println(sError); 
			}
		} catch (Exception e) {
			throw new Error(Texts.getMessageText("ERR_INITDICT", e.getMessage()));
		}
	}

	/**
	 * Builds a second dictionary from the packaged streams and walks its tags in order. The first
	 * tag ID that the active dictionary lacks yields a WARN_DICTNOSYNCH note and counts one note,
	 * and the walk stops there. An empty result means every packaged tag was found, or that an
	 * exception ended the check before a note was set.
	 */
	protected String checkDictOutOfSynch(InputStream JarTagFileStream, String sTagFileEnc, InputStream JarLabelFileStream, String sLabelFileEnc)
	{
		String sError = "";
		try {
			AutoDocMessageTexts Texts = this.MsgHandler.getTexts();
			AutoDocTagDictionary JarDict = new AutoDocTagDictionary(JarTagFileStream, sTagFileEnc, JarLabelFileStream, sLabelFileEnc, Texts, this.vGroups);
			int iNumElem = JarDict.getTagList().size();
			for (int i=0; i<iNumElem; i++)
			{
				AutoDocTagListElement curElem = JarDict.getElement(i);
				// Null elements of the packaged list are passed over, not reported.
				if (null != curElem)
				{
					if (null == this.Dict.getElementByID(curElem.ID))
					{
						sError = Texts.getNoteText("WARN_DICTNOSYNCH", curElem.ID);
						this.MsgHandler.incNumNotes();
						return sError;
					}
				}
			}
		} catch (Exception e) {}
		return sError;
	}

	/**
	 * Loads the user or packaged extension defaults file, then turns the -extdef value into extra
	 * user-defined entries. ExtDef must therefore be set before this call for those entries to
	 * appear. A read failure becomes an Error with ERR_INITEXTDEF. Parsing each line is left to
	 * the AutoDocExtDefaults constructor.
	 */
	protected void initExtDefaults(InputStream isExtDef, String sFileEnc, InputStream isJarExtDef, String sJarEnc) throws Error
	{
		InputStream isInput = isExtDef; 
		String sCharset = sFileEnc;
		// The charset follows the chosen stream, so the user encoding applies only to the user
		// file.
		if (isExtDef == null) { isInput = isJarExtDef; sCharset = sJarEnc; }
		try 
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(isInput, sCharset));
			String sLine = br.readLine();
			while (null != sLine)
			{
				sLine = sLine.trim();
			    // The byte order mark is stripped only when the charset name is exactly "UTF-8".
			    if (sCharset.equals("UTF-8")) sLine = FileUtils.removeUTF_8_BOM(sLine);
				// Blank lines and lines starting with // count as comments and are skipped.
				if (!sLine.equals("") && !sLine.startsWith("//")) 
				{
					this.vExtDefaults.add(new AutoDocExtDefaults(sLine));
				}
				sLine = br.readLine();
			}
			br.close();
		} 
		catch (IOException e) {
			throw new Error(this.MsgHandler.getTexts().getMessageText("ERR_INITEXTDEF"));
		}
		
		if (!this.ExtDef.equals(""))
		{
			// split takes a regular expression, hence the escaped pipe. For example, "a|b" gives
			// two entries.
			String saDefs[] = this.ExtDef.split("\\|");
			for (int i=0; i<saDefs.length; i++)
			{
				// Replace [] by ""
				String sTmp = saDefs[i];
				// For example, the piece [x y] becomes "x y" with real quotes before it is parsed.
				sTmp = AutoDocStringUtils.replaceAll(sTmp, "[", "\"");
				sTmp = AutoDocStringUtils.replaceAll(sTmp, "]", "\"");
				AutoDocExtDefaults tmpExDef = new AutoDocExtDefaults(sTmp, "User Defined");
				// Entries from the parameter have their extension list normalised by cleanExtList,
				// unlike entries from the file.
				tmpExDef.setExt(this.cleanExtList(tmpExDef.getExt()));
				this.vExtDefPara.add(tmpExDef);
			}
		}
	}	
	
	/**
	 * Strips wildcard and dot markers so only bare extension text remains. A lone "#" turns into
	 * "*" and then vanishes, and each "#." becomes "*." before every "." and "*" is removed. For
	 * example, "#.java" gives "*.java", then "*java", then "java", while "#" gives "". An empty
	 * input is returned unchanged.
	 */
	public String cleanExtList(String sExt)
	{
		String sReturn = sExt;
		if (!sExt.equals(""))
		{
			if (sExt.equals("#")) sReturn = "*";
			else sReturn = AutoDocStringUtils.replaceAll(sExt, "#.", "*.");
			sReturn = AutoDocStringUtils.replaceAll(sReturn, ".", "");
			sReturn = AutoDocStringUtils.replaceAll(sReturn, "*", "");
		}
		return sReturn;
	}

	/**
	 * Loads the user messages if given, else the packaged ones. Only when a user file is given and
	 * the check is enabled are the packaged texts read and compared. A missing key then stops the
	 * run with an Error, unlike the dictionary check, which only prints.
	 */
	protected void initMessages(InputStream isMessages, String sMsgEnc, InputStream isJarMessages, String sMsgJarEnc, boolean bCheckOutOfSynch) throws Error
	{
		if (isMessages == null)
		{
			this.MsgHandler.getTexts().initMessages(isJarMessages, sMsgJarEnc);
		}
		else
		{
			this.MsgHandler.getTexts().initMessages(isMessages, sMsgEnc);
		}
		if (isMessages != null && bCheckOutOfSynch)
		{
			String sError = checkTextsOutOfSynch(isJarMessages, sMsgJarEnc);
			if (!sError.equals("")) throw new Error(sError);
		}
	}

	/**
	 * Reads the whole usage text from the user stream or the packaged one. On an IOException a
	 * fixed English fallback text is stored instead.
	 */
	protected void initUsage(InputStream isUsage, String sUsageEnc, InputStream isJarUsage, String sUsageJarEnc)
	{
		sUsage = "";
		try 
		{
			if (isUsage != null) sUsage = FileUtils.ascFileToString(isUsage, sUsageEnc);
			else sUsage = FileUtils.ascFileToString(isJarUsage, sUsageJarEnc);
		} 
		catch (IOException e) { sUsage = "Error: Usage text cannot be loaded."; }
	}

	/**
	 * Optional: with a null stream nothing is loaded and the list stays as it was. Lines are
	 * parsed by AutoDocUserGroupDef. An entry whose ID or group is empty is dropped.
	 */
	protected void initUserGroupDef(InputStream isUserGroupDef, String sUserGroupDefEnc)
	{
		if (isUserGroupDef != null) 
		{
			try 
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(isUserGroupDef, sUserGroupDefEnc));
				String sLine = br.readLine();
				while (null != sLine)
				{
					sLine = sLine.trim();
				    if (sUserGroupDefEnc.equals("UTF-8")) sLine = FileUtils.removeUTF_8_BOM(sLine);
					if (!sLine.equals("") && !sLine.startsWith("//")) 
					{
						AutoDocUserGroupDef gd = new AutoDocUserGroupDef(sLine);
						if (!gd.getsID().equals("") && !gd.getsGroup().equals("")) this.vUserGroupDefs.add(gd);
					}
					sLine = br.readLine();
				}
				br.close();
			} 
			catch (IOException e) {
				throw new Error(this.MsgHandler.getTexts().getMessageText("ERR_INITUSERGROUPDEF"));
			}
		}
	}

	/**
	 * Loads the packaged texts into a separate instance and reports the first packaged key missing
	 * from the active text map. The keys come from a HashMap, so when several are absent, which
	 * one gets named is not fixed. Returns "" when every key exists.
	 */
	protected String checkTextsOutOfSynch(InputStream isJarMessages, String sMsgEnc)
	{
		String sError = "";
		//Load the message texts shipped in the jar
		AutoDocMessageTexts JarTexts = new AutoDocMessageTexts();
		JarTexts.initMessages(isJarMessages, sMsgEnc);
		HashMap mTexts = this.MsgHandler.getTexts().getTextMap();
		HashMap mJarTexts = JarTexts.getTextMap();
		String[] saTextKeys = new String[mJarTexts.size()];
	    // toArray fills the presized array, giving a typed String[] in one step.
	    saTextKeys = (String[])mJarTexts.keySet().toArray(saTextKeys);
		for (int i=0; i<saTextKeys.length; i++)
		{
			if (!mTexts.containsKey(saTextKeys[i]))
			{
				sError = "Message ID \"" + saTextKeys[i] + "\" not found in messages file. Probably a user defined file is out of synch with the current system files.";
				break;
			}
		}
		return sError;
	}

	/**
	 * Uses the same reading rules as the extension defaults: user stream else packaged one,
	 * trimmed lines, BOM stripped for "UTF-8", blank and // lines skipped. Each kept line becomes
	 * one grouping definition appended to vGroups, so a second call appends the definitions again.
	 */
	protected void initGroupings(InputStream isGroup, String sGroupEnc, InputStream isJarGroup, String sGroupJarEnc) throws Error
	{
		InputStream isInput = isGroup; 
		String sCharset = sGroupEnc;
		if (isGroup == null) { isInput = isJarGroup; sCharset = sGroupJarEnc; }
		try 
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(isInput, sCharset));
			String sLine = br.readLine();
			while (null != sLine)
			{
				sLine = sLine.trim();
				if (sCharset.equals("UTF-8")) sLine = FileUtils.removeUTF_8_BOM(sLine);
				if (!sLine.equals("") && !sLine.startsWith("//")) this.vGroups.add(new AutoDocGroupingDefinition(sLine));
				sLine = br.readLine();
			}
			br.close();
		} 
		catch (IOException e) {
			throw new Error(this.MsgHandler.getTexts().getMessageText("ERR_INITGROUPDEF"));
		}
	}	

	/**
	 * Returns the first grouping whose name equals sName, or null if none does. The == test lets a
	 * null name match a definition whose name is also null, and equals handles the usual case.
	 */
	public AutoDocGroupingDefinition getGroupDefByName(String sName)
	{
		AutoDocGroupingDefinition groupDef = null;
		for (int i=0; i<this.vGroups.size(); i++)
		{
			AutoDocGroupingDefinition currDef = (AutoDocGroupingDefinition)this.vGroups.get(i);
			if (currDef.getName() == sName || (sName != null && sName.equals(currDef.getName())))
			{
				groupDef = currDef;
				break;
			}
		}
		return groupDef;
	}

	/**
	 * Same first-match lookup as getGroupDefByName, but by tag key.
	 */
	public AutoDocGroupingDefinition getGroupDefByTagKey(String sKey)
	{
		AutoDocGroupingDefinition groupDef = null;
		for (int i=0; i<this.vGroups.size(); i++)
		{
			AutoDocGroupingDefinition currDef = (AutoDocGroupingDefinition)this.vGroups.get(i);
			if (currDef.getKey() == sKey || (sKey != null && sKey.equals(currDef.getKey())))
			{
				groupDef = currDef;
				break;
			}
		}
		return groupDef;
	}

	/**
	 * Fills in "input" and "output" for unset paths but still reports each one, joining both
	 * messages with a space. An empty result means both were set. The defaults stay in place even
	 * when the caller then aborts.
	 */
	public String checkSettings()
	{
		String sResult = "";
		if (this.InputPath.equals("")) 
		{
			this.InputPath = "input";
			sResult = this.MsgHandler.getTexts().getMessageText("ERR_PARINPUTNOTSET");
		}
		if (this.DocPath.equals("")) 
		{
			this.DocPath = "output";
			// both errors are reported
			sResult += (sResult.equals("") ? "" : " ") + this.MsgHandler.getTexts().getMessageText("ERR_PAROUTPUTNOTSET");
		}
		return sResult;
	}

	/**
	 * Builds notes for option combinations that have no effect: a CHM project with a non-HTML or
	 * EPUB type, and search with a non-HTML, EPUB, NoFrames or Single type. Each note adds one to
	 * the notes counter.
	 */
	public String checkConsitency()
	{
		String sResult = "";
		if ((!this.isHTMLType() || this.DocType == AutoDocTypes.Epub) && !this.CHMProj.equals("")) 
		{
			sResult += (this.MsgHandler.getTexts().getNoteText("NOTE_CHMNOHTML") + SysNewLine);
			this.MsgHandler.incNumNotes();
		}
		if ((!this.isHTMLType() || this.DocType == AutoDocTypes.Epub || this.DocType == AutoDocTypes.NoFrames || this.DocType == AutoDocTypes.Single) && this.sEnableSearch.toLowerCase().equals("yes")) 
		{
			// The note names the canonical type text, not the value the user typed.
			sResult += (this.MsgHandler.getTexts().getNoteText("NOTE_ENABLESEARCHNOTEFF", this.sDocType) + SysNewLine);
			this.MsgHandler.incNumNotes();
		}
		return sResult;
	}

	/**
	 * Only the LaTeX and PDFLaTeX types count as non-HTML. Every other code is treated as HTML,
	 * including the initial Unknown.
	 */
	public boolean isHTMLType()
	{
		boolean bResult = true;
		if (this.DocType == AutoDocTypes.LaTeX || this.DocType == AutoDocTypes.PDFLaTeX)
			bResult = false;
		return bResult;
	}

	public boolean isEpubType()
	{
		boolean bResult = false;
		if (this.DocType == AutoDocTypes.Epub)
			bResult = true;
		return bResult;
	}

	/**
	 * Reads a config file and applies its entries as if they were command-line arguments, with
	 * bCheck false, so unset paths are not reported here. An empty file name does nothing. If the
	 * file cannot be read, a warning is printed and an empty argument list is processed, which
	 * yields no warnings.
	 */
	public ArrayList processCfgFile(String sFilename, String ProgDir)
	{
		ArrayList lWarnings = new ArrayList();

		if (!sFilename.equals(""))
		{
			String[] saCfgArgs = new String[0];
			try 
			{
				saCfgArgs = readCfgFile(sFilename);
				// readCfgFile returns null for a file without any key=value entry.
				if (saCfgArgs == null) saCfgArgs = new String[0];
			} 
			catch (IOException e) { this.getMsgHandler().outputWarning("WARN_CFGNOTREAD", sFilename); }
			lWarnings = processSettings(saCfgArgs, ProgDir, false);
		}
		return lWarnings;
	}

	/**
	 * Substitutes the jar name for every %1% placeholder in the loaded usage text.
	 */
	public String generateUsage(String sJarFilename)
	{
		String sResult = sUsage;
		sResult = AutoDocStringUtils.replaceAll(sResult, "%1%", sJarFilename);
		return sResult;
	}

	/**
	 * Applies argument pairs in two passes. The first pass looks only for the first -workdir and
	 * applies it before any other option. If that value is an existing directory, it also sets the
	 * user.dir property; otherwise, with bCheck, it throws. The second pass handles every option,
	 * and a later duplicate overrides an earlier one. Unknown options starting with "-" become
	 * warnings, and other stray values are ignored. With bCheck, checkSettings is enforced at the
	 * end.
	 */
	public ArrayList processSettings(String[] args, String ProgDir, boolean bCheck) throws Error
	{
		ArrayList lWarnings = new ArrayList();
		//Preliminary Run to Read WorkDir
		for (int i = 0; i < args.length; i++)
		{
			String sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
			if (sCurArg.equals("-workdir"))
			{
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				// The i < args.length test tells a real value apart from the "" that getArgument
				// returns past the end.
				if (i < args.length && !sCurArg.equals(""))
				{
					File fDir = new File(sCurArg);
					if (fDir.exists() && fDir.isDirectory()) 
					{
						this.setWorkDir(sCurArg, true);
						System.setProperty("user.dir", this.getWorkDir());
					}
					else
					{
						if (bCheck)
						{
							String sError = this.MsgHandler.getTexts().getErrorText("ERR_WORKDIRDOESNOTEXIST", sCurArg);
							this.MsgHandler.incNumErrors();
							throw new Error(sError);
						}
					}
				}
				else if (i < args.length)
				{
					// An empty value after -workdir is stored without any directory check.
					this.setWorkDir(sCurArg, true);
				}
				// Only the first -workdir is handled in this pass.
				break;
			}
		}

		for (int i = 0; i < args.length; i++)
		{
			String sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
			// Each branch moves i past the option's value, so values are never read as options. A
			// value missing at the end leaves that setting unchanged.
			if (sCurArg.equals("-in"))
			{
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setInputPath(sCurArg); 
			}
			else if (sCurArg.equals("-out"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setOutPath(sCurArg, true); 
			}
			else if (sCurArg.equals("-cfg"))
			{ 
				i += 1;
				// The -cfg value is consumed but not applied here. This keeps it from being read
				// as an option.
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
			}
			else if (sCurArg.equals("-locale"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setLocale(sCurArg.toLowerCase()); 
			}
			else if (sCurArg.equals("-ext"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setFileFilter(sCurArg); 
			}
			else if (sCurArg.equals("-exclude"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setExclude(sCurArg); 
			}
			else if (sCurArg.equals("-templatedir"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setTemplateDir(sCurArg, true); 
			}
			else if (sCurArg.equals("-styledef"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setStyleDefFile(sCurArg, true); 
			}
			else if (sCurArg.equals("-css"))
			{ 
				// -css still sets the style definition like -styledef, but it also adds a
				// deprecation warning.
				AutoDocMsgParams msgPara = new AutoDocMsgParams("WARN_CSSDEPRECATED", null);
				lWarnings.add(msgPara);
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setStyleDefFile(sCurArg, true); 
			}
			else if (sCurArg.equals("-title"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setTitle(sCurArg); 
			}
			else if (sCurArg.equals("-headins"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setHeaderInsFile(sCurArg); 
			}
			else if (sCurArg.equals("-footins"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length) this.setFootInsFile(sCurArg); 
			}
			else if (sCurArg.equals("-extdef"))
			{
				//Deprecated
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				boolean bWindows = (sOS.indexOf("win") >= 0);
				// On Windows a pipe may arrive escaped by the shell's caret, so "^|" is turned
				// back into "|" before the value is stored.
				if (bWindows) sCurArg = AutoDocStringUtils.replaceAll(sCurArg, "^|", "|");
				if (i < args.length) this.setExtDef(sCurArg);
				// The deprecation warning is added whenever the value is non-empty. It carries the
				// parameter name and a file name as message parameters.
				if (!sCurArg.equals(""))
				{
					String[] sWarnParams = { "extdef", "AutoDocFileExtensionDefaults.txt" };
					AutoDocMsgParams msgPara = new AutoDocMsgParams("WARN_PARAMDEPRECATED", sWarnParams);
					lWarnings.add(msgPara);
				}
			}
			else if (sCurArg.equals("-res"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				// Resource directory, logo and CHM project ignore empty values, so a config line
				// such as "res=" keeps the previous setting.
				if (i < args.length && !sCurArg.equals("")) this.setResDir(sCurArg, true); 
			}
			else if (sCurArg.equals("-logo"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length && !sCurArg.equals("")) this.setLogo(sCurArg); 
			}
			else if (sCurArg.equals("-chm"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length && !sCurArg.equals("")) this.setCHMProj(sCurArg); 
			}
			else if (sCurArg.equals("-workdir"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (i < args.length && !sCurArg.equals("")) this.setWorkDir(sCurArg, true); 
			}
			else if (sCurArg.equals("-outtype"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				// No bounds check is needed, because getArgument returns "" past the end and empty
				// values are skipped. The setters get lowercased text.
				if (!sCurArg.equals("")) this.setDocType(sCurArg.toLowerCase()); 
			}
			else if (sCurArg.equals("-recurse"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (!sCurArg.equals("")) this.setRecurse(sCurArg.toLowerCase()); 
			}
			else if (sCurArg.equals("-enablesearch"))
			{ 
				i += 1;
				sCurArg = AutoDocSettings.getArgument(args, i, bCheck);
				if (!sCurArg.equals("")) this.setEnableSearch(sCurArg.toLowerCase()); 
			}
			else 
			{
				if (sCurArg.startsWith("-"))
				{
					AutoDocMsgParams msgPara = new AutoDocMsgParams("WARN_PARAMUNKNOWN", sCurArg);
					lWarnings.add(msgPara);
				}
			}
		}
		if (bCheck)
		{
			String sCheckResult = this.checkSettings();
			if (!sCheckResult.equals("")) throw new Error(this.MsgHandler.getTexts().getMessageText("ERR_SETTINGSNCORR", sCheckResult));
		}
		return lWarnings;
	}

	/**
	 * Returns the argument at index i, or "" when i is past the end. With bQuotes, every double
	 * quote gets a backslash before it, so a"b becomes a\"b.
	 */
	public static String getArgument(String[] args, int i, boolean bQuotes)
	{
		// A missing value after the last parameter yields an empty string
		if (i >= args.length) return "";
		String sCurArg = args[i];
		// In the replacement string, the doubled backslash yields one literal backslash before the
		// quote.
		if (bQuotes) sCurArg = sCurArg.replaceAll("\\\"", "\\\\\"");
		return sCurArg;
	}

	/**
	 * Turns each "key = value" line into the pair "-key", "value", so the result can go straight
	 * to processSettings. Lines that are blank, start with # after trimming, or have no "=" are
	 * skipped. The split is at the first "=", so "title=a=b" gives "-title", "a=b". Returns null,
	 * not an empty array, when no pair was found.
	 */
	public String[] readCfgFile(String sFilename) throws IOException
	{
		String[] saArgs = null;
		ArrayList vArgs = new ArrayList();
		BufferedReader in = new BufferedReader(AutoDoc.getInputStreamReader(sFilename));
		String sCurLine = null;
		while ((sCurLine = in.readLine()) != null)
		{
			// the reader takes the charset from a byte order mark, but keeps the mark
			sCurLine = FileUtils.removeUTF_8_BOM(sCurLine);
			String sKey = "", sValue = "";
			if (!sCurLine.trim().equals("") && !sCurLine.trim().startsWith("#"))
			{
				int iPos = sCurLine.indexOf("=");
				if (iPos >= 0)
				{
					sKey = sCurLine.substring(0, iPos).trim();
					if (iPos < (sCurLine.length() + 1)) sValue = sCurLine.substring(iPos+1).trim();
					sKey = "-"+sKey;
					vArgs.add(sKey);
					vArgs.add(sValue);
				}
			}
		}
		in.close();
		if (vArgs.size() > 0)
		{
			saArgs = new String[vArgs.size()];
			saArgs = (String[])vArgs.toArray(saArgs);
		}
		return saArgs;
	}

	/**
	 * Writes one key=value line per option, using the keys that readCfgFile and processSettings
	 * understand, so processCfgFile can read the file back. Paths are written in their as-given
	 * Org form.
	 */
	public void writeCfgFile(String sFilename) throws IOException
	{
		PrintStream psOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(sFilename)));
		psOut.println("in="+this.InputPath);
		psOut.println("out="+this.OrgDocPath);
		psOut.println("workdir="+this.OrgWorkDir);
		// The type is written as the text the user gave, not as the canonical name.
		psOut.println("outtype="+this.sOrgDocType);
		psOut.println("locale="+this.Locale);
		psOut.println("ext="+this.FileFilter);
		psOut.println("extdef="+this.ExtDef);
		psOut.println("exclude="+this.Exclude);
		psOut.println("templatedir="+this.OrgTemplateDir);
		psOut.println("res="+this.OrgResDir);
		psOut.println("styledef="+this.OrgStyleDefFile);
		psOut.println("title="+this.Title);
		psOut.println("headins="+this.HeaderInsFile);
		psOut.println("footins="+this.FootInsFile);
		psOut.println("logo="+this.Logo);
		psOut.println("chm="+this.CHMProj);
		psOut.println("recurse="+this.sRecurse);
		psOut.println("enablesearch="+this.sEnableSearch);
		psOut.close();
	}

	/**
	 * Prints two aligned tables: the settings as given, then the resolved canonical paths. An
	 * empty work directory is shown as the canonical current user.dir.
	 */
	public void print()
	{
		String sResWorkDir = FileUtils.toCanonicalPath(this.WorkDir);
		if (this.WorkDir.equals("")) sResWorkDir = FileUtils.toCanonicalPath(System.getProperty("user.dir"));
		AutoDocMessageTexts Texts = this.MsgHandler.getTexts();
		String[][] saLabelsOrg = {{Texts.getMessageText("MSG_PARAMOUT_WORKDIR"), this.OrgWorkDir},
								  {Texts.getMessageText("MSG_PARAMOUT_INPUTDIR"), this.InputPath},
								  {Texts.getMessageText("MSG_PARAMOUT_OUTPUTDIR"), this.OrgDocPath},
								  {Texts.getMessageText("MSG_PARAMOUT_EXCLUDE"), this.Exclude},
								  {Texts.getMessageText("MSG_PARAMOUT_EXT"), this.FileFilter},
								  {Texts.getMessageText("MSG_PARAMOUT_EXTDEF"), this.ExtDef},
								  {Texts.getMessageText("MSG_PARAMOUT_LOCALE"), this.Locale},
								  {Texts.getMessageText("MSG_PARAMOUT_TEMPLDIR"), this.OrgTemplateDir},
								  {Texts.getMessageText("MSG_PARAMOUT_RESDIR"), this.OrgResDir},
								  {Texts.getMessageText("MSG_PARAMOUT_STYLEDEF"), this.OrgStyleDefFile},
								  {Texts.getMessageText("MSG_PARAMOUT_TITLE"), this.Title},
								  {Texts.getMessageText("MSG_PARAMOUT_OUTTYPE"), this.sDocType},
								  {Texts.getMessageText("MSG_PARAMOUT_HEADERINS"), this.HeaderInsFile},
								  {Texts.getMessageText("MSG_PARAMOUT_FOOTERINS"), this.FootInsFile},
								  {Texts.getMessageText("MSG_PARAMOUT_LOGO"), this.Logo},
								  {Texts.getMessageText("MSG_PARAMOUT_CHM"), this.CHMProj},
								  {Texts.getMessageText("MSG_PARAMOUT_RECURSE"), this.sRecurse},
								  {Texts.getMessageText("MSG_PARAMOUT_ENABLESEARCH"), this.sEnableSearch}};
		// The third column tells whether a row is printed. The insert files and the logo appear
		// only when set.
		String[][] saLabelsRes = {{Texts.getMessageText("MSG_PARAMOUT_WORKDIR"), sResWorkDir, "true"},
								  {Texts.getMessageText("MSG_PARAMOUT_INPUTDIR"), this.sepListToCanonicalPaths(this.InputPath, File.pathSeparator), "true"},
								  {Texts.getMessageText("MSG_PARAMOUT_OUTPUTDIR"), FileUtils.toCanonicalPath(this.DocPath), "true"},
			 	  			      {Texts.getMessageText("MSG_PARAMOUT_TEMPLDIR"), FileUtils.toCanonicalPath(this.TemplateDir), "true"},
								  {Texts.getMessageText("MSG_PARAMOUT_RESDIR"), FileUtils.toCanonicalPath(this.ResDir), "true"},
								  {Texts.getMessageText("MSG_PARAMOUT_STYLEDEF"), FileUtils.toCanonicalPath(this.StyleDefFile), "true"},
								  {Texts.getMessageText("MSG_PARAMOUT_HEADERINS"), FileUtils.toCanonicalPath(this.HeaderInsFile), String.valueOf(!this.HeaderInsFile.equals(""))},
								  {Texts.getMessageText("MSG_PARAMOUT_FOOTERINS"), FileUtils.toCanonicalPath(this.FootInsFile), String.valueOf(!this.FootInsFile.equals(""))},
								  {Texts.getMessageText("MSG_PARAMOUT_LOGO"), FileUtils.toCanonicalPath(this.Logo), String.valueOf(!this.Logo.equals(""))}};
		// Labels are padded to the longest one so the colons line up. For example, with label
		// lengths 5 and 9, the shorter label gets four spaces.
		int iMaxOrg = 0;
		for (int i=0; i<saLabelsOrg.length; i++)
		{
			int iCurLen = saLabelsOrg[i][0].length();
			if (iCurLen > iMaxOrg) iMaxOrg = iCurLen;  
		}
		SystemUtils.println(Texts.getMessageText("MSG_PARAMOUT_CURSETTINGS")+":");
		SystemUtils.println();
		for (int i=0; i<saLabelsOrg.length; i++)
		{
			String sPad = "";
			int iCurLen = saLabelsOrg[i][0].length();
			if (iCurLen < iMaxOrg) sPad = AutoDocStringUtils.repeat(" ", iMaxOrg-iCurLen);
			SystemUtils.println(saLabelsOrg[i][0]+sPad+": \""+saLabelsOrg[i][1]+"\"");
		}
		SystemUtils.println();
		// This width counts only the rows that will actually be printed.
		int iMaxRes = 0;
		for (int i=0; i<saLabelsRes.length; i++)
		{
			if (saLabelsRes[i][2].equals("true"))
			{
				int iCurLen = saLabelsRes[i][0].length();
				if (iCurLen > iMaxRes) iMaxRes = iCurLen;
			}  
		}
		SystemUtils.println(Texts.getMessageText("MSG_PARAMOUT_RESSETTINGS")+":");
		SystemUtils.println();
		for (int i=0; i<saLabelsRes.length; i++)
		{
			if (saLabelsRes[i][2].equals("true"))
			{
				String sPad = "";
				int iCurLen = saLabelsRes[i][0].length();
				if (iCurLen < iMaxRes) sPad = AutoDocStringUtils.repeat(" ", iMaxRes-iCurLen);
				SystemUtils.println(saLabelsRes[i][0]+sPad+": \""+saLabelsRes[i][1]+"\"");
			}
		}
		SystemUtils.println();
	}

	/**
	 * Splits a path list on the separator, trims and canonicalises each entry, and rejoins them
	 * with the separator plus a space. For example, "a:b" with ":" gives canonical a, then ": ",
	 * then canonical b. An empty input gives "". split treats the separator as a regular
	 * expression.
	 */
	public String sepListToCanonicalPaths(String sIn, String sSep)
	{
		String sResult = "";
		if (!sIn.equals(""))
		{
			String saList[] = sIn.split(sSep);
			for (int i=0; i<saList.length; i++)
			{
				String sCur = saList[i].trim();
				if (i == 0) sResult = FileUtils.toCanonicalPath(sCur);
				else sResult += (sSep+" "+FileUtils.toCanonicalPath(sCur));
			}
		}
		return sResult;
	}

	/**
	 * Returns the group of the first user definition whose ID equals sKey, ignoring case, or ""
	 * when none matches.
	 */
	public String findUserGroupReplacement(String sKey)
	{
		String sReturn = "";
		int iNum = this.vUserGroupDefs.size();
		for (int i=0; i<iNum; i++)
		{
			AutoDocUserGroupDef curDef = (AutoDocUserGroupDef)this.vUserGroupDefs.get(i);
			if (curDef.getsID().equalsIgnoreCase(sKey))
			{
				sReturn = curDef.getsGroup();
				break;
			}
		}
		return sReturn;
	}

	//Getter / Setter Methods

	public AutoDocTagDictionary getDict() 
	{
		return this.Dict;
	}

	public AutoDocMsgHandler getMsgHandler() 
	{
		return this.MsgHandler;
	}

	/**
	 * Texts loaded by the init methods went into the handler held at that time.
	 */
	public void setMsgHandler(AutoDocMsgHandler oMsgHdl)
	{
		this.MsgHandler = oMsgHdl;
	}

	public String getInputPath() 
	{
		return this.InputPath;
	}

	public void setInputPath(String s) 
	{
		this.InputPath = s;
	}

	public String getProgPath() 
	{
		return this.ProgPath;
	}

	public void setProgPath(String s) 
	{
		this.ProgPath = s;
	}

	public String getOutPath() 
	{
		return this.DocPath;
	}

	/**
	 * With bOverwriteOrg false, only the value in use changes, and the as-given value stays for
	 * writeCfgFile and print.
	 */
	public void setOutPath(String s, boolean bOverwriteOrg)
	{
		this.DocPath = s;
		if (bOverwriteOrg) this.OrgDocPath = s;
	}

	public String getOrgOutPath() 
	{
		return this.OrgDocPath;
	}

	public String getWorkDir() 
	{
		return this.WorkDir;
	}

	/**
	 * Same two-level rule as setOutPath.
	 */
	public void setWorkDir(String s, boolean bOverwriteOrg) 
	{
		this.WorkDir = s;
		if (bOverwriteOrg) this.OrgWorkDir = s;
	}

	public String getOrgWorkDir() 
	{
		return this.OrgWorkDir;
	}

	public String getFileFilter() 
	{
		return this.FileFilter;
	}

	/**
	 * The filter is stored already normalised by cleanExtList, so "#.java" is read back as "java"
	 * and written that way by writeCfgFile.
	 */
	public void setFileFilter(String s)
	{
		this.FileFilter = this.cleanExtList(s);
	}

	public String getTemplateDir() 
	{
		return this.TemplateDir;
	}

	public void setTemplateDir(String s, boolean bOverwriteOrg) 
	{
		this.TemplateDir = s;
		if (bOverwriteOrg) this.OrgTemplateDir = s;
	}

	public String getOrgTemplateDir() 
	{
		return this.OrgTemplateDir;
	}

	public void setOrgTemplateDir(String s) 
	{
		this.OrgTemplateDir = s;
	}

	public String getStyleDefFile() 
	{
		return this.StyleDefFile;
	}

	public void setStyleDefFile(String s, boolean bOverwriteOrg) 
	{
		this.StyleDefFile = s;
		if (bOverwriteOrg) this.OrgStyleDefFile = s;
	}

	public String getOrgStyleDefFile() 
	{
		return this.OrgStyleDefFile;
	}

	public String getTitle() 
	{
		return this.Title;
	}

	public void setTitle(String s) 
	{
		this.Title = s;
	}

	public String getHeaderInsFile() 
	{
		return this.HeaderInsFile;
	}

	public void setHeaderInsFile(String s) 
	{
		this.HeaderInsFile = s;
	}

	public String getFootInsFile() 
	{
		return this.FootInsFile;
	}

	public void setFootInsFile(String s) 
	{
		this.FootInsFile = s;
	}

	public String getDocTypeString() 
	{
		return this.sDocType;
	}

	public String getOrgDocTypeString() 
	{
		return this.sOrgDocType;
	}

	public void setOrgDocTypeString(String s)
	{
		this.sOrgDocType = s;
	}

	public int getDocType() 
	{
		return this.DocType;
	}

	/**
	 * Sets the code and the canonical text but leaves the as-given text untouched, so writeCfgFile
	 * still writes the user's value.
	 */
	public void setDocType(int iType) 
	{
		this.sDocType = AutoDocTypes.getTypeString(iType);
		this.DocType = iType;
	}

	/**
	 * The as-given text is lowercased. The code comes from getTypeCode, and the canonical text is
	 * derived back from that code.
	 */
	public void setDocType(String s)
	{
		this.sOrgDocType = s.toLowerCase();
		this.DocType = AutoDocTypes.getTypeCode(s);
		this.sDocType = AutoDocTypes.getTypeString(DocType);

	}

	public String getLocale() 
	{
		return this.Locale;
	}

	public void setLocale(String s) 
	{
		this.Locale = s;
	}

	public String getResDir() 
	{
		return this.ResDir;
	}

	public void setResDir(String s, boolean bOverwriteOrg) 
	{
		this.ResDir = s;
		if (bOverwriteOrg) this.OrgResDir = s;
	}

	public String getOrgResDir() 
	{
		return this.OrgResDir;
	}

	public String getLogo() 
	{
		return this.Logo;
	}

	public void setLogo(String s) 
	{
		this.Logo = s;
	}

	public String getExclude() 
	{
		return this.Exclude;
	}

	public void setExclude(String s) 
	{
		this.Exclude = s;
	}

	public String getCHMProj() 
	{
		return this.CHMProj;
	}

	public void setCHMProj(String s) 
	{
		this.CHMProj = s;
	}

	public String getExtDef() 
	{
		return this.ExtDef;
	}

	public void setExtDef(String s)
	{
		this.ExtDef = s;
	}

	/**
	 * Returns the list object itself, so changes made by the caller affect these settings.
	 */
	public ArrayList getExtDefaultsList() 
	{
		return this.vExtDefaults;
	}

	public ArrayList getExtDefParaList() 
	{
		return this.vExtDefPara;
	}

	public String getRecurseStr() 
	{
		return this.sRecurse;
	}

	public boolean getRecurse() 
	{
		return this.Recurse;
	}

	/**
	 * Any value other than "no", in any case, turns recursion on, so "false" or "" also means on.
	 */
	public void setRecurse(String s) 
	{
		this.sRecurse = s;
		if (this.sRecurse.toLowerCase().equals("no")) this.Recurse = false;
		else this.Recurse = true;
	}

	public ArrayList getGroupDef() 
	{
		return this.vGroups;
	}

	public ArrayList getUserGroupDefs() 
	{
		return this.vUserGroupDefs;
	}

	public boolean getEnableSearch() 
	{
		return this.bEnableSearch;
	}

	/**
	 * Same rule as setRecurse: only "no" disables search.
	 */
	public void setEnableSearch(String s)
	{
		this.sEnableSearch = s;
		if (this.sEnableSearch.toLowerCase().equals("no")) this.bEnableSearch = false;
		else this.bEnableSearch= true;
	}

	public String getEnableSearchStr() 
	{
		return this.sEnableSearch;
	}

	public ArrayList getPluginList() {
		return lPlugins;
	}

	/**
	 * Stores the given list reference as it is, without copying.
	 */
	public void setPluginList(ArrayList lPlugins) {
		this.lPlugins = lPlugins;
	}

}
