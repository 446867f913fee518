package de.vallemex.AutoDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

/**
 * <p>
 * This is the main class of the application
 * </p>
 */
public class AutoDoc
{

	/** version of the application */
	public static String Version = "1.2.11";
	/** released date of the application */
	public static String Date = "04.08.2022";
	/** the base name of the application */
	public static String BaseProgName = "AutoDoc";
	/** the contact address for support */
	public static String ContactAddr = "contact@support.example";
	/** the path to the program source */
	public static String ProgDir = "";
	/** The copyright year, taken from the release date */
	public static String CopyRightYear = Date.substring(6);
	/** Default plugin site */
	public static String PluginSite = "http://www.plugins.example/plugins";

	// /////////////////////////////////////////////////////////////////////////
	// Private Member Variables
	// /////////////////////////////////////////////////////////////////////////
	/** reference to the list of settings */
	private static AutoDocSettings mySettings = null;
	/** the system new line string */
	private static String SysNewLine = System.getProperty("line.separator");
	/** determines whether to check the texts against the english version */
	private static boolean bCheckOutOfSynch = true;
	/** determines whether a test case is currently run (for debugging) */
	public static boolean bTestCase = false;

	// /////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * The main program for the AutoDoc class
	 * 
	 * @param args
	 * 
	 */
	public static void main(String[] args)
	{
		try
		{
			// Any Error thrown below is treated as an already formatted AutoDoc message: only its
			// text is printed, without a stack trace, and the exit code is -1.
			mainRoutine(args, getProgramDir());
			System.exit(0);
		}
		catch (Error e)
		{
			SystemUtils.println(e.getMessage());
			System.exit(-1);
		}
		catch (Exception e)
		{
			// non-AutoDoc errors get here
			String sErr = e.getMessage();
			// The localized path needs both a message and settings. A null message, or a failure
			// before mainRoutine created the settings, falls back to the fixed English text.
			if (sErr != null && mySettings != null)
			{
				String sMsg = "Fatal error encountered. Please contact "
						+ ContactAddr + " for support. " + sErr;
				AutoDocMsgHandler mHdl = mySettings.getMsgHandler();
				if (mHdl == null)
				{
					// A fresh handler is used only for this report and is not stored in the
					// settings.
					mHdl = new AutoDocMsgHandler();
				}
				{
					// if texts are defined, output the localized message
					if (mHdl.getTexts() != null)
					{
						// The order must match the placeholders of ERR_FATAL: the contact address
						// first, then the original message.
						String[] saErr = { ContactAddr, sErr };
						mHdl.outputError("ERR_FATAL", saErr);
					}
					else
					{
						SystemUtils.println(sMsg);
					}
				}
				SystemUtils.println(SystemUtils.getStackTrace(e));
			}
			else
			{
				SystemUtils.println("Fatal error encountered. Please contact "
						+ ContactAddr + " for support.");
				SystemUtils.println(SystemUtils.getStackTrace(e));
			}
			System.exit(-1);
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////
	public static String genHeaderMsg(AutoDocMessageTexts mtTexts)
	{
		String sReturn = "";

		String[] sa =
		{ AutoDoc.Version, AutoDoc.CopyRightYear };
		if (mtTexts == null)
		{
			mtTexts = new AutoDocMessageTexts();
		}
		sReturn = mtTexts.getMessageText("MSG_AUTODOC_HEADER", sa);
		// Message texts use "\n". It is replaced by the platform separator so the header matches
		// the other console output.
		sReturn = AutoDocStringUtils.replaceAll(sReturn, "\n", SysNewLine);

		return sReturn;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * The main program for the AutoDoc class
	 * 
	 * @param args
	 *            Program parameter routine
	 * @param sProgDir
	 *            The path where AutoDoc is installed
	 * 
	 */
	public static void mainRoutine(String[] args, String sProgDir)
			throws Error, Exception
	{
		// This must be set before any resource lookup, because getResourceAsStreamFromJar falls
		// back to ProgDir + "/res".
		ProgDir = sProgDir;

		// create the settings - not yet initialized
		mySettings = new AutoDocSettings();

		// load the default english usage texts before the locale is known
		String sUsageDefEnc = detectUTFCharset(getResourceAsStream(
				"/en/Usage.txt", "/en/Usage.txt"));
		// Each resource is opened twice, once to detect its encoding and once to read it, because
		// the detection consumes the stream.
		String sUsageDefJarEnc = detectUTFCharset(getResourceAsStreamFromJar(
				"/en/Usage.txt", "/en/Usage.txt"));
		InputStream isUsage = getResourceAsStream("/en/Usage.txt",
				"/en/Usage.txt");
		InputStream isJarUsage = getResourceAsStreamFromJar("/en/Usage.txt",
				"/en/Usage.txt");
		mySettings.initUsage(isUsage, sUsageDefEnc, isJarUsage, sUsageDefJarEnc);

		// ///////////////////////////////////////////////////////////////
		// set working directory if given
		// ///////////////////////////////////////////////////////////////
		{
			// The working directory is handled before the config file and settings are parsed, so
			// that relative paths in them resolve against it. Only the first -workdir is used, and
			// an empty value is ignored.
			for (int i = 0; i < args.length; i++)
			{
				if (args[i].equalsIgnoreCase("-workdir"))
				{
					i++;
					// A trailing -workdir with no value falls through and leaves user.dir
					// unchanged.
					if (i < args.length && !args[i].equals(""))
					{
						File fDir = new File(args[i]);
						if (!fDir.exists() || !fDir.isDirectory())
						{
							AutoDocMsgHandler mHdl = mySettings
									.getMsgHandler();
							if (mHdl == null)
							{
								mHdl = new AutoDocMsgHandler();
								// The handler is stored so that the error count survives into any
								// later reporting.
								mySettings.setMsgHandler(mHdl);
							}
							mHdl.incNumErrors();
							AutoDocMessageTexts mtTexts = mHdl.getTexts();
							SystemUtils.print(genHeaderMsg(mtTexts));
							if (mtTexts == null)
							{
								mtTexts = new AutoDocMessageTexts();
							}
							String sError = mtTexts.getErrorText(
									"ERR_WORKDIRDOESNOTEXIST", args[i]);
							// Thrown as Error so that main prints only the message, with exit code
							// -1.
							throw new Error(sError);
						}
						System.setProperty("user.dir", args[i]);
					}
					break;
				}
			}
		}
		// /////////////////////////////////////////////////////////////////////
		// Check for parameters - if none given, display usage message
		// /////////////////////////////////////////////////////////////////////
		if (args.length >= 1)
		{
			AutoDocMessageTexts myTexts = new AutoDocMessageTexts();
			try
			{
				// Plain default texts are installed here so that errors raised while parsing the
				// arguments can already be reported. They are replaced by the localized texts
				// further down.
				mySettings.getMsgHandler().setTexts(myTexts);
				mySettings.setProgPath(sProgDir);
				String sCfgFile = getCfgFileName(args);
				ArrayList lWarnings = new ArrayList();
				// must process config file AND settings BEFORE processing
				// locale, encoding or others
				lWarnings.addAll(mySettings.processCfgFile(sCfgFile, ProgDir));
				// Command-line settings are processed after the config file, so they can override
				// its values.
				// Warnings are only collected at this point, not printed. They are printed after
				// the header, once the localized texts are loaded.
				lWarnings.addAll(mySettings.processSettings(args, ProgDir, true));

				// ////////////////////////////////////////////
				// apply default settings if not already done
				// ////////////////////////////////////////////
				applyDefaultSettings();

				// ////////////////////////////////////////////
				// reset messages in order to enable localized messages
				// ////////////////////////////////////////////
				String sLocale = mySettings.getLocale();

				// usage
				String sUsageEnc = detectUTFCharset(getResourceAsStream("/"
						+ sLocale + "/Usage.txt", "/en/Usage.txt"));
				String sUsageJarEnc = detectUTFCharset(getResourceAsStreamFromJar(
						"/" + sLocale + "/Usage.txt", "/en/Usage.txt"));
				isUsage = getResourceAsStream("/" + sLocale + "/Usage.txt",
						"/en/Usage.txt");
				isJarUsage = getResourceAsStreamFromJar("/" + sLocale
						+ "/Usage.txt", "/en/Usage.txt");
				// The usage text is reloaded for the locale that is now known. A missing locale
				// file falls back to the English one.
				mySettings.initUsage(isUsage, sUsageEnc, isJarUsage,
						sUsageJarEnc);

				String sMsgEnc = detectUTFCharset(getResourceAsStream("/"
						+ sLocale + "/AutoDocMessages.txt",
						"/en/AutoDocMessages.txt"));
				String sMsgJarEnc = detectUTFCharset(getResourceAsStreamFromJar(
						"/" + sLocale + "/AutoDocMessages.txt",
						"/en/AutoDocMessages.txt"));
				InputStream isMessages = getResourceAsStream("/" + sLocale
						+ "/AutoDocMessages.txt", "/en/AutoDocMessages.txt");
				InputStream isJarMessages = getResourceAsStreamFromJar("/"
						+ sLocale + "/AutoDocMessages.txt",
						"/en/AutoDocMessages.txt");
				// bCheckOutOfSynch compares the localized texts against the English version.
				mySettings.initMessages(isMessages, sMsgEnc, isJarMessages,
						sMsgJarEnc, bCheckOutOfSynch);

				// Resources with an empty default have no locale fallback. If they are missing
				// from every location, the stream is null.
				String sGroupFileEnc = detectUTFCharset(getResourceAsStream(
						"/AutoDocGroupings.txt", ""));
				String sGroupJarEnc = detectUTFCharset(getResourceAsStreamFromJar(
						"/AutoDocGroupings.txt", ""));
				InputStream isGroupDef = getResourceAsStream(
						"/AutoDocGroupings.txt", "");
				InputStream isGroupJarDef = getResourceAsStreamFromJar(
						"/AutoDocGroupings.txt", "");
				mySettings.initGroupings(isGroupDef, sGroupFileEnc,
						isGroupJarDef, sGroupJarEnc);

				// dictionary & texts
				String sTagFileEnc = detectUTFCharset(getResourceAsStream(
						"/AutoDocTagDictionary.txt", ""));
				String sLabelFileEnc = detectUTFCharset(getResourceAsStream("/"
						+ sLocale + "/TagTexts.txt", "/en/TagTexts.txt"));
				String sTagJarEnc = detectUTFCharset(getResourceAsStreamFromJar(
						"/AutoDocTagDictionary.txt", ""));
				String sLabelJarEnc = detectUTFCharset(getResourceAsStreamFromJar(
						"/" + sLocale + "/TagTexts.txt", "/en/TagTexts.txt"));
				InputStream isDict = getResourceAsStream(
						"/AutoDocTagDictionary.txt", "");
				InputStream isText = getResourceAsStream("/" + sLocale
						+ "/TagTexts.txt", "/en/TagTexts.txt");
				InputStream isJarDict = getResourceAsStreamFromJar(
						"/AutoDocTagDictionary.txt", "");
				InputStream isJarText = getResourceAsStreamFromJar("/"
						+ sLocale + "/TagTexts.txt", "/en/TagTexts.txt");
				mySettings.initDictionary(isDict, sTagFileEnc, isText,
						sLabelFileEnc, isJarDict, sTagJarEnc, isJarText,
						sLabelJarEnc, bCheckOutOfSynch);

				// file extension defaults
				String sExtDefEnc = detectUTFCharset(getResourceAsStream(
						"/AutoDocFileExtensionDefaults.txt", ""));
				String sExtDefJarEnc = detectUTFCharset(getResourceAsStreamFromJar(
						"/AutoDocFileExtensionDefaults.txt", ""));
				InputStream isExtDef = getResourceAsStream(
						"/AutoDocFileExtensionDefaults.txt", "");
				InputStream isJarExtDef = getResourceAsStreamFromJar(
						"/AutoDocFileExtensionDefaults.txt", "");
				mySettings.initExtDefaults(isExtDef, sExtDefEnc, isJarExtDef,
						sExtDefJarEnc);

				String sUserGroupDefEnc = detectUTFCharset(getResourceAsStream(
						"/AutoDocUserGroupDefs.txt", ""));
				InputStream isUserGroupDef = getResourceAsStream(
						"/AutoDocUserGroupDefs.txt", "");
				// User group definitions are looked up only through getResourceAsStream and have
				// no separate jar stream of their own.
				mySettings.initUserGroupDef(isUserGroupDef, sUserGroupDefEnc);

				// ////////////////////////////////////////////
				// Generate all messages - and output the warnings from prior
				// steps
				// ////////////////////////////////////////////
				SystemUtils.print(genHeaderMsg(myTexts));
				// The warnings are printed here, after the header, so they appear below it and in
				// the localized language.
				outputPendingWarnings(lWarnings);

				// output new line
				SystemUtils.println();
				// output settings
				mySettings.print();
				// and check consistency
				String sConsist = mySettings.checkConsitency();
				// An empty string means the settings are consistent. Anything else is printed, but
				// it does not stop processing.
				if (!sConsist.equals(""))
				{
					SystemUtils.println(sConsist);
				}
			}
			catch (Error e)
			{
				// output header, prior information and error
				SystemUtils.print(genHeaderMsg(myTexts));
				// A parsing error is rethrown with the localized label, a blank line and the usage
				// text appended. main then prints it with exit code -1.
				String sError = "  "
						+ mySettings.getMsgHandler().getTexts().getMessageText(
								"ERR_ERROR") + ": " + e.getMessage() + SysNewLine;
				sError = sError + SysNewLine;
				// and the usage info as footer
				sError = sError + mySettings.generateUsage(genJarFilename());
				throw new Error(sError);
			}

			try
			{
				// /////////////////////////////////////////////////////////////////////
				// initialize plugins if any - has to be done after settings
				// have
				// been processed
				// /////////////////////////////////////////////////////////////////////
				initPlugins();
				// /////////////////////////////////////////////////////////////////////
				// do the processing
				// /////////////////////////////////////////////////////////////////////
				doProcess(mySettings);
				SystemUtils.println();
				SystemUtils.println(mySettings.getMsgHandler().getTexts()
						.getMessageText("MSG_FINISHED"));
				SystemUtils.println();
				// /////////////////////////////////////////////////////////////////////
				// output summary
				// /////////////////////////////////////////////////////////////////////
				outputSummary();
				SystemUtils.println();
			}
			catch (Error e)
			{
				// prefix the error with the localized error label
				String sError = "  "
						+ mySettings.getMsgHandler().getTexts().getMessageText(
								"ERR_ERROR") + ": " + e.getMessage() + SysNewLine;
				sError = sError + SysNewLine;
				// Processing errors get the label but no usage footer, since the arguments
				// themselves were valid.
				throw new Error(sError);
			}
		}
		else
		{
			// no parameters - display usage info and exit program w/o error
			SystemUtils.print(genHeaderMsg(mySettings.getMsgHandler()
					.getTexts()));
			SystemUtils.print(mySettings.generateUsage(genJarFilename()));
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Private methods
	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * Output previously collected warnings
	 * 
	 * @param lWarnings
	 */
	private static void outputPendingWarnings(ArrayList lWarnings)
	{
		AutoDocMsgHandler msgHandler = mySettings.getMsgHandler();
		int iLen = lWarnings.size();
		for (int i = 0; i < iLen; i++)
		{
			// Each list entry must be an AutoDocMsgParams. Any other element fails the cast.
			// Parameters that are neither String nor String[] are skipped silently.
			AutoDocMsgParams msgParam = (AutoDocMsgParams) lWarnings.get(i);
			String sMsgkey = msgParam.getkey();
			Object oMsgParam = msgParam.getParams();
			if (oMsgParam == null)
			{
				msgHandler.outputWarning(sMsgkey);
			}
			else if (oMsgParam instanceof String)
			{
				msgHandler.outputWarning(sMsgkey, (String) oMsgParam);
			}
			else if (oMsgParam instanceof String[])
			{
				msgHandler.outputWarning(sMsgkey, (String[]) oMsgParam);
			}
		}
	}

	/**
	 * This function is only called if AutoDoc is run as test case. It sets
	 * <br>
	 * the AutoDoc.bTestCase variable to true before running the main routine
	 */
	public static void mainRoutineTestCase(String[] args, String sProgDir)
			throws Error, Exception
	{
		bTestCase = true;
		mainRoutine(args, sProgDir);
	}

	/**
	 * Detects the UTF encoding of the given stream
	 * 
	 * @param inFile
	 *            file to check
	 * @return detected charset name
	 */
	public static String detectUTFCharset(InputStream inFile)
	{
		// The two numeric arguments are passed through unchanged to FileUtils. All three entry
		// points use the same values.
		return FileUtils.detectUTFCharset(inFile, 4, 2);
	}

	/**
	 * @see #detectUTFCharset(InputStream)
	 * @param sFilename
	 * @return detected charset name
	 */
	public static String detectUTFCharset(String sFilename)
	{
		return FileUtils.detectUTFCharset(sFilename, 4, 2);
	}

	/**
	 * Retrieves an input stream reader for reading a file in a
	 * correctly-decoded format.
	 * 
	 * @return reader for the given file
	 */
	public static InputStreamReader getInputStreamReader(String sFilename)
			throws FileNotFoundException
	{
		return FileUtils.getInputStreamReader(sFilename, 4, 2);
	}

	/**
	 * Output format table with statistics
	 */
	public static void outputSummary()
	{
		AutoDocMsgHandler hMsg = mySettings.getMsgHandler();
		String[][] saTable =
		{
		{
				mySettings.getMsgHandler().getTexts().getMessageText("NOTE_NOTES"),
				String.valueOf(hMsg.getNumNotes()) },
		{
				mySettings.getMsgHandler().getTexts().getMessageText(
						"WARN_WARNINGS"),
				String.valueOf(hMsg.getNumWarnings()) },
		{
				mySettings.getMsgHandler().getTexts().getMessageText("ERR_ERRORS"),
				String.valueOf(hMsg.getNumErrors()) } };
		// print label/value pairs while aligning
		int iMaxLabel = 0;
		int iMaxValue = 0;
		for (int i = 0; i < saTable.length; i++)
		{
			int iCurLen = saTable[i][0].length();
			if (iCurLen > iMaxLabel)
			{
				iMaxLabel = iCurLen;
			}
			iCurLen = saTable[i][1].length();
			if (iCurLen > iMaxValue)
			{
				iMaxValue = iCurLen;
			}
		}
		// print
		SystemUtils.println(
				mySettings.getMsgHandler().getTexts().getMessageText("MSG_SUMMARY") + ":");
		SystemUtils.println();
		for (int i = 0; i < saTable.length; i++)
		{
			String sPadLabel = "";
			String sPadValue = "";
			int iCurLen = saTable[i][0].length();
			if (iCurLen < iMaxLabel)
			{
				sPadLabel = AutoDocStringUtils.repeat(" ", iMaxLabel - iCurLen);
			}
			iCurLen = saTable[i][1].length();
			if (iCurLen < iMaxValue)
			{
				sPadValue = AutoDocStringUtils.repeat(" ", iMaxValue - iCurLen);
			}
			SystemUtils.println(saTable[i][0] + sPadLabel + ": " + sPadValue
					+ saTable[i][1]);
		}
	}

	/**
	 * Get the settings instance of AutoDoc
	 * 
	 * @return AutoDocSettings instance
	 */
	public static AutoDocSettings getSettings()
	{
		return mySettings;
	}

	/**
	 * Put in place the default settings
	 */
	public static void applyDefaultSettings()
	{
		String sTmp = "";
		// Every path set by the user is made canonical. The false argument is passed to every
		// setter that accepts it.
		sTmp = mySettings.getOutPath();
		if (!sTmp.equals(""))
		{
			mySettings.setOutPath(FileUtils.toCanonicalPath(sTmp), false);
		}
		sTmp = mySettings.getTemplateDir();
		if (!sTmp.equals(""))
		{
			mySettings.setTemplateDir(FileUtils.toCanonicalPath(sTmp), false);
		}
		sTmp = mySettings.getStyleDefFile();
		if (!sTmp.equals(""))
		{
			String sTmp2 = FileUtils.toCanonicalPath(sTmp);
			// for non-html output keep the original name if the canonical
			// file does not exist
			if (!mySettings.isHTMLType())
			{
				if (!FileUtils.fileExist(sTmp2))
				{
					sTmp2 = sTmp;
				}
			}
			mySettings.setStyleDefFile(sTmp2, false);
		}
		sTmp = mySettings.getHeaderInsFile();
		if (!sTmp.equals(""))
		{
			mySettings
					.setHeaderInsFile(FileUtils.toCanonicalPath(sTmp));
		}
		sTmp = mySettings.getFootInsFile();
		if (!sTmp.equals(""))
		{
			mySettings.setFootInsFile(FileUtils.toCanonicalPath(sTmp));
		}
		// Resource and template defaults depend on ProgDir, so mainRoutine must set it first.
		if (mySettings.getResDir().equals(""))
		{
			mySettings.setResDir(ProgDir + "/res", false);
		}
		if (mySettings.getTemplateDir().equals(""))
		{
			mySettings.setTemplateDir(ProgDir + "/templates", false);
		}
		if (mySettings.getTitle().equals(""))
		{
			mySettings.setTitle("Documentation");
		}
		if (mySettings.getLocale().equals(""))
		{
			mySettings.setLocale("en");
		}
		if (mySettings.getOrgDocTypeString().equals(""))
		{
			mySettings.setDocType("itreeframes");
		}

		String sTemplFile = "";
		// A stylesheet is defaulted only for HTML output. Epub gets its own template, and any
		// style file the user set is never overwritten.
		if (mySettings.isHTMLType()
				&& mySettings.getStyleDefFile().equals(""))
		{
			if (mySettings.isEpubType())
			{
				sTemplFile = mySettings.getTemplateDir() + "/Autodoc_Epub.css";
			}
			else
			{
				sTemplFile = mySettings.getTemplateDir() + "/Autodoc.css";
			}
		}
		if (mySettings.getStyleDefFile().equals("") && !sTemplFile.equals(""))
		{
			mySettings.setStyleDefFile(sTemplFile, false);
		}
	}

	/**
	 * Opens the named resource from the resource directory, falling back to
	 * the default resource and then to the jar
	 */
	public static InputStream getResourceAsStream(String sName, String sDefault)
	{
		InputStream isDict = null;
		// The lookup order is: resource dir + name, then resource dir + default (with a note),
		// then the jar. An IOException on a file that exists leaves null and does not try the jar.
		String sLocDict = mySettings.getResDir() + sName;
		String sDefDict = mySettings.getResDir() + sDefault;
		File fLocDict = FileUtils.getAbsoluteFile(sLocDict);
		File fDefDict = FileUtils.getAbsoluteFile(sDefDict);
		if (FileUtils.fileExist(sLocDict))
		{
			try
			{
				isDict = new FileInputStream(fLocDict);
			}
			catch (IOException e)
			{
			}
		}
		else if (!sDefault.equals("") && FileUtils.fileExist(sDefDict))
		{
			try
			{
				isDict = new FileInputStream(fDefDict);
				String[] saNotePara =
				{ sLocDict, sDefDict };
				mySettings.getMsgHandler().outputNote("NOTE_RESLOAD", saNotePara);
			}
			catch (IOException e)
			{
			}
		}
		else
		{
			isDict = getResourceAsStreamFromJar(sName, sDefault);
		}
		return isDict;

	}

	/**
	 * Retrieves the named resource from the jar, falling back to the default
	 * resource and then to the res directory of the program
	 */
	public static InputStream getResourceAsStreamFromJar(String sName,
			String sDefault)
	{
		// Jar resources are read from /res plus the given name. If none is found in the jar, the
		// lookup falls back to the res directory under ProgDir.
		String sResName = "/res" + sName;
		InputStream isDict = AutoDoc.class.getResourceAsStream(sResName);
		if (isDict == null && !sDefault.equals(""))
		{
			sResName = "/res" + sDefault;
			isDict = AutoDoc.class.getResourceAsStream(sResName);
		}
		// This fallback to the res directory never emits NOTE_RESLOAD, unlike getResourceAsStream.
		if (isDict == null)
		{
			String sLocDict = ProgDir + "/res" + sName;
			String sDefDict = ProgDir + "/res" + sDefault;
			File fLocDict = FileUtils.getAbsoluteFile(sLocDict);
			File fDefDict = FileUtils.getAbsoluteFile(sDefDict);
			if (FileUtils.fileExist(sLocDict))
			{
				try
				{
					isDict = new FileInputStream(fLocDict);
				}
				catch (IOException e)
				{
				}
			}
			else if (!sDefault.equals("") && FileUtils.fileExist(sDefDict))
			{
				try
				{
					isDict = new FileInputStream(fDefDict);
				}
				catch (IOException e)
				{
				}
			}
		}
		return isDict;
	}

	/**
	 * @return the jar file name built from the program name and version
	 */
	public static String genJarFilename()
	{
		// The version is shortened to major.minor, and its dots become underscores. For example,
		// "1.2.11" gives "AutoDoc_1_2.jar", and a version with no dot gives "AutoDoc_1.jar".
		String sJarFilename = Version;
		{
			// replace x.y.z with x.y in jar name
			int iFirst = sJarFilename.indexOf('.');
			if (iFirst >= 0)
			{
				if (iFirst < sJarFilename.length() - 1)
				{
					int iSecond = sJarFilename.indexOf('.', iFirst + 1);
					if (iSecond >= 0)
					{
						sJarFilename = sJarFilename.substring(0, iSecond);
					}
				}
			}
			sJarFilename = BaseProgName + "_"
					+ sJarFilename.replaceAll("\\.", "_") + ".jar";
		}
		return sJarFilename;
	}

	/**
	 * return the name of the config file given with -cfg
	 */
	public static String getCfgFileName(String[] args)
	{
		String sCfgFile = "";
		// Only the first -cfg counts, and it is matched case-sensitively, unlike -workdir. A
		// trailing -cfg with no value yields "".
		for (int i = 0; i < args.length; i++)
		{
			String sVarName = args[i];
			if (sVarName.equals("-cfg"))
			{
				i++;
				if (i < args.length)
				{
					sCfgFile = FileUtils.toCanonicalPath(args[i]);
				}
				break;
			}
		}
		return sCfgFile;
	}

	/**
	 * return the path of the current installation
	 */
	public static String getProgramDir()
	{
		String sResult = "";
		try
		{
			String sFilename = "";
			URL url = AutoDoc.class.getProtectionDomain().getCodeSource().getLocation();
			String sURL = url.toString();
			URI uri = new URI(sURL);
			if (uri.getAuthority() != null
					&& uri.getAuthority().length() > 0)
			{
				// URIs with an authority (UNC paths) are rebuilt with file://
				uri = new URI(new URL("file://" + sURL.substring("file:".length())).toString());
				sFilename = uri.getPath();
			}
			else
			{
				// or use that raw path
				sFilename = uri.getPath();
			}
			// The result is the directory that contains the jar or class root. On any exception
			// the method returns "".
			File jarfile = new File(sFilename);
			sResult = FileUtils.toCanonicalPath(jarfile.getParentFile());
		}
		catch (Exception e)
		{
		}
		return sResult;
	}

	/**
	 * Parses the input and writes the output
	 * 
	 * @param mySettings
	 *            current settings used for the processing
	 */
	public static void doProcess(AutoDocSettings mySettings)
	{
		AutoDocDocument myDoc = new AutoDocDocument(mySettings);
		myDoc.doProcess(mySettings.getInputPath());
		// getOutputClass may return null, in which case parsing still happens but nothing is
		// written.
		AutoDocOutput myOut = AutoDocOutput.getOutputClass(myDoc, mySettings);
		if (myOut != null)
		{
			myOut.doOutput();
		}
	}

    /**
     * Load the plugin list
     */
	public static void initPlugins()
	{
	    ArrayList lPlugins = AutoDocPluginUtils
	            .loadAllPlugins(ProgDir, mySettings, Version, true);
	    mySettings.setPluginList(lPlugins);
	}
}
