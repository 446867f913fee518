/*
 * Writes the generated documentation as an EPUB book instead of loose HTML pages. The constructor
 * redirects the inherited output path to a "tmp" subfolder and keeps the original path. The
 * inherited HTML pipeline writes the content pages there as .xhtml files, and preprocessFile
 * collects author names along the way. postprocessOutput then writes the fixed EPUB files
 * (mimetype, container, title page, navigation list, package file) from templates built in code.
 * It zips the temp folder into one .epub in the original folder and deletes the temp folder. The
 * package file lists bibliography and function-index pages only when their lists are non-empty,
 * and the zip and navigation list use the same condition.
 */
package de.vallemex.AutoDoc.Epub;

import de.vallemex.AutoDoc.AutoDoc;
import de.vallemex.AutoDoc.AutoDocDocument;
import de.vallemex.AutoDoc.AutoDocFile;
import de.vallemex.AutoDoc.AutoDocIndexInfo;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.AutoDocTag;
import de.vallemex.AutoDoc.AutoDocTagParameterList;
import de.vallemex.AutoDoc.FileUtils;
import de.vallemex.AutoDoc.HTML.AutoDocHTMLOut;
import de.vallemex.AutoDoc.SystemUtils;
import de.vallemex.AutoDoc.Tree;
import de.vallemex.AutoDoc.ZipUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AutoDocEpubOut extends AutoDocHTMLOut
{
	/**
	 * Name of the finished book; it is created in Outpath_Org, not in the temp folder.
	 */
	protected String OutFile="AutoDoc.epub";
	/**
	 * Template strings below are built once in the constructor and filled in per run by the
	 * matching output methods through placeholder replacement.
	 */
	protected String ListIndexTemplateStr="";
	protected String MimeTypeTemplateStr="";
	protected String ContainerTemplateStr="";
	protected String TitlePageTemplateStr="";
	protected String ContentOpfTemplateStr="";
	/**
	 * Output folder as configured, saved before the constructor appends "/tmp" to Outpath.
	 */
	protected String Outpath_Org="";
	protected String sIndexFileName="Autodoc_Index.xhtml";
	/**
	 * Running counter that gives every navPoint in toc.ncx its own id; each navPoint writer
	 * increments it after use.
	 */
	protected int iNavPoint=0;
	/**
	 * Author names gathered over all processed files, without duplicates and kept sorted, so the
	 * first entry is the alphabetically smallest.
	 */
	protected ArrayList vAuthors=new ArrayList();

	public AutoDocEpubOut (AutoDocDocument Document, AutoDocSettings mySettings)
	{
		super (Document,mySettings);
		// File and index page templates come from EPUB-specific template files; the remaining
		// templates are generated in code.
		FileTemplateStr=ascFileToString(getTemplatePath ("Templ_File_Epub.htm"));
		IndexTemplateStr=ascFileToString(getTemplatePath ("Templ_Index_Epub.htm"));
		ListIndexTemplateStr=generateListIndexTemplateStr();
		MimeTypeTemplateStr=generateMimeType();
		ContainerTemplateStr=generateContainer();
		TitlePageTemplateStr=generateTitlepageTemplate();
		ContentOpfTemplateStr=generateContentOpfTemplateStr();
		// Order matters here: the original path must be stored before Outpath is changed to the
		// temp subfolder, where all intermediate files are written.
		Outpath_Org=Outpath;
		sRefFileName="Autodoc_Ref.xhtml";
		sFuncIndexFileName="Autodoc_Func.xhtml";
		Outpath=Outpath+"/tmp";
	}


	/**
	 * Builds the OPF package skeleton; outputContentOpf replaces every %NAME% placeholder. The
	 * title page is a fixed manifest item and always the first spine entry. toc="ncx" points at
	 * the manifest item for toc.ncx.
	 */
	public String generateContentOpfTemplateStr()
	{
		String sRet="";
		sRet=sRet+"<?xml version=\"1.0\"  encoding=\"UTF-8\"?>"+SysNewLine;
		sRet=sRet+"<package xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"BookID\" version=\"2.0\">"+SysNewLine;
		sRet=sRet+"  <metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">"+SysNewLine;
		sRet=sRet+"    <dc:creator opf:role=\"aut\" opf:file-as=\"%AUTHORFILEAS%\">%AUTHOR%</dc:creator>"+SysNewLine;
		sRet=sRet+"    <dc:title>%TITLE%</dc:title>"+SysNewLine;
		sRet=sRet+"    <dc:identifier id=\"BookID\" opf:scheme=\"ISBN\">%IDENTIFIER%</dc:identifier>"+SysNewLine;
		sRet=sRet+"    <dc:date opf:event=\"publication\">%PUBDATE%</dc:date>"+SysNewLine;
		sRet=sRet+"    <dc:publisher>%PUBLISHER%</dc:publisher>"+SysNewLine;
		sRet=sRet+"    <meta name=\"cover\" content=\"%COVER%\"/>"+SysNewLine;
		sRet=sRet+"    <meta name=\"AutoDoc\" content=\"%ADVERSION%\"/>"+SysNewLine;
		sRet=sRet+"    <dc:language>%LANG%</dc:language>"+SysNewLine;
		sRet=sRet+"  </metadata>"+SysNewLine;
		sRet=sRet+"  <manifest>"+SysNewLine;
		sRet=sRet+"    <item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"+SysNewLine;
		// No newline follows the placeholder because every manifest line inserted by
		// outputContentOpf already ends with SysNewLine; the same holds for %CONTENTSLIST2%.
		sRet=sRet+"%CONTENTSLIST1%";
		sRet=sRet+"    <item id=\"title.xhtml\" href=\"title.xhtml\" media-type=\"application/xhtml+xml\"/>"+SysNewLine;
		sRet=sRet+"  </manifest>"+SysNewLine;
		sRet=sRet+"  <spine toc=\"ncx\">"+SysNewLine;
		sRet=sRet+"    <itemref idref=\"title.xhtml\"/>"+SysNewLine;
		sRet=sRet+"%CONTENTSLIST2%";
		sRet=sRet+"  </spine>"+SysNewLine;
		sRet=sRet+"  <guide>"+SysNewLine;
    sRet=sRet+"    <reference type=\"cover\" title=\"Title Page\" href=\"title.xhtml\"/>"+SysNewLine;
		sRet=sRet+"  </guide>"+SysNewLine;
		sRet=sRet+"</package>"+SysNewLine;
		return sRet;
	}


	/**
	 * Builds the NCX navigation skeleton; outputIndexListFile fills %IDENTIFIER%, %TITLE% and the
	 * navPoints in %LISTCONTENT%.
	 */
	public String generateListIndexTemplateStr()
	{
		String sRet="";
		sRet=sRet+"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+SysNewLine;
		sRet=sRet+"<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">"+SysNewLine;
		sRet=sRet+"<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"+SysNewLine;
		sRet=sRet+"  <head>"+SysNewLine;
		sRet=sRet+"    <meta name=\"dtb:uid\" content=\"%IDENTIFIER%\"/>"+SysNewLine;
		sRet=sRet+"    <meta name=\"dtb:depth\" content=\"5\"/>"+SysNewLine;
		sRet=sRet+"    <meta name=\"dtb:totalPageCount\" content=\"0\"/>"+SysNewLine;
		sRet=sRet+"    <meta name=\"dtb:maxPageNumber\" content=\"0\"/>"+SysNewLine;
		sRet=sRet+"  </head>"+SysNewLine;
		sRet=sRet+"  <docTitle>"+SysNewLine;
		sRet=sRet+"  <text>%TITLE%</text>"+SysNewLine;
		sRet=sRet+"  </docTitle>"+SysNewLine;
		sRet=sRet+"  <navMap>"+SysNewLine;
		sRet=sRet+"%LISTCONTENT%";
		sRet=sRet+"  </navMap>"+SysNewLine;
		sRet=sRet+"</ncx>"+SysNewLine;
		return sRet;
	}


	/**
	 * Exact content of the "mimetype" file; outputMimeType writes it with print, so no newline
	 * follows it.
	 */
	public String generateMimeType ()
	{
		return "application/epub+zip";
	}


	/**
	 * The full-path given here must match the zip entry name writeToEpubFile uses for the package
	 * file, "OEBPS/content.opf".
	 */
	public String generateContainer()
	{
		String sRet="";
		sRet=sRet+"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+SysNewLine;
		sRet=sRet+"<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"+SysNewLine;
		sRet=sRet+"  <rootfiles>"+SysNewLine;
		sRet=sRet+"    <rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"+SysNewLine;
		sRet=sRet+"  </rootfiles>"+SysNewLine;
		sRet=sRet+"</container>"+SysNewLine;
		return sRet;
	}



	/**
	 * Cover page template; outputTitlePage puts the cover image name into %COVER% and the document
	 * title into %TITLE%.
	 */
	public String generateTitlepageTemplate()
	{
		String sRet="";
		sRet=sRet+"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"+SysNewLine;
		sRet=sRet+"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">"+SysNewLine;
		sRet=sRet+"<html xmlns=\"http://www.w3.org/1999/xhtml\">"+SysNewLine;
		sRet=sRet+"<head>"+SysNewLine;
		sRet=sRet+"  <title>cover</title>"+SysNewLine;
		sRet=sRet+"  <style type=\"text/css\">"+SysNewLine;
		sRet=sRet+"/*<![CDATA[*/"+SysNewLine;
		sRet=sRet+"  body.sgc-2 {margin-top:0px; margin-left: 0px; margin-right: 0px; margin-bottom: 0px; text-align: center;}"+SysNewLine;
		sRet=sRet+"  /*]]>*/"+SysNewLine;
		sRet=sRet+"  </style>"+SysNewLine;
		sRet=sRet+"</head>"+SysNewLine;
		sRet=sRet+"<body class=\"sgc-2\">"+SysNewLine;
		sRet=sRet+"  <div><img alt=\"cover\" src=\"%COVER%\" /><h1>%TITLE%</h1></div>"+SysNewLine;
		sRet=sRet+"</body>"+SysNewLine;
		sRet=sRet+"</html>"+SysNewLine;
		return sRet;
	}


	// Preparing file: counting the number of groupings (return an array of the numbers) and write Documentation to the hard disk
	public int[] preprocessFile (AutoDocFile curFile, String sOutFil, int iFilenum)
	{
		// The inherited step writes the page and returns the grouping counts, which are passed
		// back unchanged; author collection only adds to vAuthors.
		int iaNumLevel[]=super.preprocessFile (curFile, sOutFil, iFilenum);
		// get authors
		ArrayList treeList=curFile.getTagTreeList ();
		int iTreeListSize=treeList.size ();
		for (int i=0; i < iTreeListSize; i++)
		{
			Tree curTree=(Tree)(treeList.get (i));
			AutoDocTag curTag=(AutoDocTag)curTree.getData ();
			ArrayList curChilds=(ArrayList)curTree.getChildren ();
			// Only the first top-level tag that has children is searched. Its direct children of
			// author type contribute their first parameter, and the loop then stops.
			if (curTag != null)
			{
				int curLevel=curTag.getLevel ();
				// Find first level tags and look for author entries
				if (curLevel == 1 && curChilds != null)
				{
					int iNumChilds=curChilds.size ();
					for (int j=0; j < iNumChilds; j++)
					{
						Tree curChildNode=(Tree)(curChilds.get (j));
						AutoDocTag curChildTag=(AutoDocTag)curChildNode.getData ();
						if (curChildTag.getTagInfo ().isAuthor ())
						{
							AutoDocTagParameterList curParms=getParameters (curChildTag, curFile, sOutFil);
							String sAuthor=removeGrpWordDelim (curParms.get (0).toString ().trim ());
							// indexOf compares with equals, so an author listed in several files
							// is stored once.
							int iPos=vAuthors.indexOf (sAuthor);
							if (iPos < 0)
								vAuthors.add (sAuthor);
						}
					}
					break;
				}
			}
		}
		// Sorting after each file keeps vAuthors ordered at all times; for example, "beta" then
		// "alpha" gives [alpha, beta], and the book author becomes "alpha et al.".
		Collections.sort (vAuthors);
		return iaNumLevel;
	}


	/**
	 * Adds the names of every file this output can leave in a folder. When a logo is set, it also
	 * adds the logo's file name and "cover.jpg". When a template folder is set, it adds the name
	 * of each entry in its "res" subfolder.
	 */
	public void declareDeletePatterns ()
	{
		vDeletePattern.add ("Autodoc_*.htm");
		vDeletePattern.add ("Autodoc_*.xhtml");
		vDeletePattern.add ("Autodoc.css");
		vDeletePattern.add ("mimetype");
		vDeletePattern.add ("container.xml");
		vDeletePattern.add ("content.opf");
		vDeletePattern.add ("toc.ncx");
		vDeletePattern.add ("title.xhtml");
		vDeletePattern.add ("AutoDoc.epub");
		String sLogo=mySettings.getLogo ();
		if (!(sLogo.equals ("")))
		{
			File fLogo=new File (sLogo);
			String sLogoFile=fLogo.getName ();
			vDeletePattern.add (sLogoFile);
			vDeletePattern.add ("cover.jpg");
		}
		String sTemplate=mySettings.getTemplateDir ();
		if (!(sTemplate.equals ("")))
		{
			sTemplate=FileUtils.toCanonicalPath (sTemplate);
			String sResDir=sTemplate+"/res";
			File fRes=new File (sResDir);
			if (fRes.exists () && fRes.isDirectory ())
			{
				File[] fList=fRes.listFiles ();
				for (int i=0; i < fList.length; i++)
					vDeletePattern.add (fList[i].getName ());
			}
		}
	}

	/**
	 * Derives the cover image name from the logo extension, lower-cased; for example, a logo
	 * "Logo.PNG" gives "cover.png". Without a logo the result is empty, and every caller checks
	 * the logo setting before using it.
	 */
	protected String getCoverFilename ()
	{
		String sCovername="";
		String sLogo=mySettings.getLogo ();
		if (sLogo.equals ("") == false)
		{
			File fLogo=new File (sLogo);
			String sLogoName=fLogo.getName ();
			String sExt=FileUtils.getFileNameExtension (sLogoName);
			sCovername="cover."+sExt.toLowerCase ();
		}
		return sCovername;
	}


	// Postprocess output
	protected void postprocessOutput ()
	{
		try
		{
			// The package file is written last among these because it lists the index,
			// bibliography and function pages and scans the images and res folders in the temp
			// folder. The zip step below reads every file from there, so it must follow all
			// writes, and the temp folder may be deleted only after the zip is done.
			outputMimeType ("mimetype");
			outputContainer ("container.xml");
			outputIndexFile (sIndexFileName);
			outputBibFile (sRefFileName);
			outputFuncIndexFile (sFuncIndexFileName);
			outputTitlePage ("title.xhtml");
			outputIndexListFile ("toc.ncx");
			outputContentOpf ("content.opf");
			// If available, copy logo to cover
			String sLogo=mySettings.getLogo ();
			String sCoverName=getCoverFilename ();
			if (sLogo.equals ("") == false)
			{
				File fLogo=new File (sLogo);
				String sLogoName=fLogo.getName ();
				File fLogoOut=new File (Outpath+"/"+sLogoName);
				// The cover copy is made only if the logo was placed in the temp folder under its
				// own name, and only if that name differs from the cover name. A logo "cover.PNG"
				// is copied to "cover.png", while a logo "cover.png" is used as it is.
				if (fLogoOut.exists () && fLogoOut.isFile () && !sCoverName.equals (sLogoName))
				{
					String sLogoFile=fLogoOut.getCanonicalPath ();
					File fCover=new File (fLogoOut.getParentFile (), sCoverName);
					FileUtils.copy (sLogoFile, fCover.getCanonicalPath ());
				}
			}
			// Generate EPUB File
			writeToEpubFile ();
			// Delete temp directory
			FileUtils.deleteDir (Outpath);
		}
		catch (IOException e)
		{
			// Write failures are rethrown as Error with the original message, which ends the run.
			throw new Error (e.getMessage ());
		}
	}


	/**
	 * Packs the temp folder into the book. Entry names follow the EPUB container layout:
	 * "mimetype" at the root, the container file under META-INF, and everything else under
	 * "OEBPS/", where content.opf and toc.ncx refer to it by relative names.
	 */
	protected void writeToEpubFile ()
	{
		File fOutDir, fOut, fImg, fRes, fCur;

		File fEpubDir=new File (Outpath_Org);
		fOutDir=new File (Outpath);
		fOut=new File (fEpubDir, OutFile);
		// Create zip file
		try (ZipOutputStream out=new ZipOutputStream (new FileOutputStream (fOut)))
		{
			// Add all file
			// mimetype
			fCur=new File (fOutDir, "mimetype");
			// The EPUB container format requires "mimetype" to be the first entry and stored
			// uncompressed, so this call must stay first and keep ZipEntry.STORED.
			ZipUtils.addToZipOutputStream (out, "mimetype", fCur, ZipEntry.STORED);
			fCur=new File (fOutDir, "container.xml");
			ZipUtils.addToZipOutputStream (out, "META-INF/container.xml", fCur, ZipEntry.DEFLATED);
			fCur=new File (fOutDir, "content.opf");
			ZipUtils.addToZipOutputStream (out, "OEBPS/content.opf", fCur, ZipEntry.DEFLATED);
			fCur=new File (fOutDir, "toc.ncx");
			ZipUtils.addToZipOutputStream (out, "OEBPS/toc.ncx", fCur, ZipEntry.DEFLATED);
			fCur=new File (fOutDir, "title.xhtml");
			ZipUtils.addToZipOutputStream (out, "OEBPS/title.xhtml", fCur, ZipEntry.DEFLATED);
			String sLogo=mySettings.getLogo ();
			if (sLogo.equals ("") == false)
			{
				File fLogo=new File (sLogo);
				String sLogoName=fLogo.getName ();
				String sCover=getCoverFilename ();
				fCur=new File (fOutDir, sLogoName);
				ZipUtils.addToZipOutputStream (out, "OEBPS/"+sLogoName, fCur, ZipEntry.DEFLATED);
				fCur=new File (fOutDir, sCover);
				// a logo named like the cover is the cover itself
				if (!sCover.equals (sLogoName))
					ZipUtils.addToZipOutputStream (out, "OEBPS/"+sCover, fCur, ZipEntry.DEFLATED);
			}
			//output CSS template
			File fCSS=new File (CSSFile);
			fCur=new File (fOutDir, fCSS.getName ());
			ZipUtils.addToZipOutputStream (out, "OEBPS/"+CSSFile, fCur, ZipEntry.DEFLATED);
			// generate index file
			fCur=new File (fOutDir, sIndexFileName);
			ZipUtils.addToZipOutputStream (out, "OEBPS/"+sIndexFileName, fCur, ZipEntry.DEFLATED);
			// generate bibrefs file
			if (bibrefList != null && bibrefList.size () > 0)
			{
				fCur=new File (fOutDir, sRefFileName);
				ZipUtils.addToZipOutputStream (out, "OEBPS/"+sRefFileName, fCur, ZipEntry.DEFLATED);
			}
			// generate variables and functions file
			if (varFuncList != null && varFuncList.size () > 0)
			{
				fCur=new File (fOutDir, sFuncIndexFileName);
				ZipUtils.addToZipOutputStream (out, "OEBPS/"+sFuncIndexFileName, fCur, ZipEntry.DEFLATED);
			}
			// output result files
			int iEntries=IndexEntries.size ();
			// Each content page recorded in IndexEntries is stored under its own file name, the
			// same name content.opf uses as its id and href.
			for (int i=0; i < iEntries; i++)
			{
				AutoDocIndexInfo cur=(AutoDocIndexInfo)(IndexEntries.get (i));
				String sFilename=cur.Filename;
				fCur=new File (fOutDir, sFilename);
				ZipUtils.addToZipOutputStream (out, "OEBPS/"+sFilename, fCur, ZipEntry.DEFLATED);
			}
			// Output images
			fImg=new File (fOutDir, "images");
			// The images and res folders are copied recursively with their folder name kept, for
			// example "OEBPS/images/a/b.png".
			if (fImg.exists () && fImg.isDirectory ())
				addDirToZipOutputStream (out, "OEBPS/", fImg, ZipEntry.DEFLATED);
			// Output resources
			fRes=new File (fOutDir, "res");
			if (fRes.exists () && fRes.isDirectory ())
				addDirToZipOutputStream (out, "OEBPS/", fRes, ZipEntry.DEFLATED);
		}
		catch (IOException e)
		{
			// A book that could not be written whole is removed, and the run fails.
			fOut.delete ();
			// try-with-resources has already closed the zip stream before this block runs, so the
			// incomplete file can be deleted.
			throw new Error (e.getMessage ());
		}
	}


	/**
	 * Adds fDir recursively under sParentEntry plus its own name and a slash. Files become entries
	 * at that path, and subfolders recurse with the longer prefix. An empty folder yields only a
	 * directory entry ending in "/", so it still appears in the archive.
	 */
	protected void addDirToZipOutputStream (ZipOutputStream out, String sParentEntry, File fDir, int iMethod) throws IOException
	{
		String sDirname=fDir.getName ();
		File saList[]=fDir.listFiles ();
		if (saList.length == 0)
		{
			// make empty directory
			ZipEntry ze=new ZipEntry (sParentEntry+sDirname+"/");
			out.putNextEntry (ze);
			out.closeEntry ();
			return;
		}
		for (int i=0; i < saList.length; i++)
		{
			File fCur=saList[i];
			if (fCur.isDirectory ())
			{
				// add subdirectory
				addDirToZipOutputStream (out, sParentEntry+sDirname+"/", fCur, iMethod);
				continue;
			}
			// add file
			ZipUtils.addToZipOutputStream (out, sParentEntry+sDirname+"/"+fCur.getName (), fCur, iMethod);
		}
	}


	// Clean output directories
	public void cleanOutDir ()
	{
		SystemUtils.println ();
		SystemUtils.println (mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTCLEANOUTDIR", Outpath_Org));
		// Both the temp folder and the folder that holds the finished book are cleaned.
		cleanDir (Outpath);
		cleanDir (Outpath_Org);
	}


	// HTML Helper: process grouping tree title
	public void processGroupingTreeTitle (PrintStream psOut, String sTitle)
	{
		// Writes the two fixed leading navPoints, the cover page and then the index page, whatever
		// title is passed in.
		String sIndex;
		sIndex="Index";
		//print out cover
		psOut.println ("  <navPoint id=\"navPoint-"+(iNavPoint++)+"\">");
		psOut.println ("    <navLabel><text>Cover</text></navLabel>");
		psOut.println ("    <content src=\"title.xhtml\"/>");
		psOut.println ("  </navPoint>");
		//print out index
		psOut.println ("  <navPoint id=\"navPoint-"+(iNavPoint++)+"\">");
		psOut.println ("    <navLabel><text>"+sIndex+"</text></navLabel>");
		psOut.println ("    <content src=\""+sIndexFileName+"\"/>");
		psOut.println ("  </navPoint>");
	}

	// HTML Helper: process grouping tree bibliographic references
	public void processGroupingTreeFinish (PrintStream psOut, String sTitle, String sFilename)
	{
		psOut.println ("  <navPoint id=\"navPoint-"+(iNavPoint++)+"\">");
		psOut.println ("    <navLabel><text>"+sTitle+"</text></navLabel>");
		psOut.println ("    <content src=\""+sFilename+"\"/>");
		psOut.println ("  </navPoint>");
	}

	// HTML Helper: process grouping tree begin
	public void processGroupingTreeBegin (PrintStream psOut, String sIDOrg, int iDepth)
	{
	}
	public void processGroupingTreeEnd (PrintStream psOut, int iDepth)
	{
	}
	public void processGroupingTreeItemBegin (PrintStream psOut, int iDepth)
	{
		// Indents two spaces per depth level plus one; depth 0 gives two spaces. print without a
		// newline keeps the label and content of the entry on the same line as the opening tag.
		String sPad=AutoDocStringUtils.repeat ("  ", iDepth+1);
		psOut.print (sPad+"<navPoint id=\"navPoint-"+(iNavPoint++)+"\">");
	}
	public void processGroupingTreeItemEnd (PrintStream psOut, int iDepth)
	{
		String sPad=AutoDocStringUtils.repeat ("  ", iDepth+1);
		psOut.println (sPad+"</navPoint>");
	}
	public void processGroupingTreeEntry (PrintStream psOut, String sText, boolean bNewLine)
	{
		// Text that convertLinkToStringNavigation already wrapped in navLabel is passed through;
		// only bare text is wrapped here, which prevents a doubled navLabel.
		if (sText.startsWith ("<navLabel>") == false)
			sText="<navLabel><text>"+sText+"</text></navLabel>";
		if (bNewLine)
			psOut.println (sText);
		else
			psOut.print (sText);
	}

	// HTML Helper: convert link to string (1. param = link, 2. param = text)
	public String convertLinkToStringNavigation (String sLink, String sLabel, boolean bURL)
	{
		// Turns a link into the label and content pair an NCX navPoint expects; bURL has no effect
		// here.
		return "<navLabel><text>"+sLabel+"</text></navLabel>"+
			"<content src=\""+sLink+"\"/>";
	}

	// Output mimetype
	public void outputMimeType (String sOutFil) throws IOException
	{
		String sFullOutFil=Outpath+"/"+sOutFil;
		String sTemplate=MimeTypeTemplateStr;
		// PrintStream does not throw on write errors, so each output method closes the stream,
		// which flushes it, and then calls checkError to turn a failed write into an IOException.
		PrintStream psOut=new PrintStream (new BufferedOutputStream (new FileOutputStream (sFullOutFil)), true, "UTF-8");
		psOut.print (sTemplate);
		psOut.close ();
		if (psOut.checkError ())
			throw new IOException (mySettings.getMsgHandler ().getTexts ().getMessageText ("ERR_OUTWRITEERROR", sFullOutFil));
	}

	// Output Container
	public void outputContainer (String sOutFil) throws IOException
	{
		String sFullOutFil=Outpath+"/"+sOutFil;
		String sTemplate=ContainerTemplateStr;
		PrintStream psOut=new PrintStream (new BufferedOutputStream (new FileOutputStream (sFullOutFil)), true, "UTF-8");
		psOut.print (sTemplate);
		psOut.close ();
		if (psOut.checkError ())
			throw new IOException (mySettings.getMsgHandler ().getTexts ().getMessageText ("ERR_OUTWRITEERROR", sFullOutFil));
	}

	// Output title page
	public void outputTitlePage (String sOutFil) throws IOException
	{
		String sFullOutFil=Outpath+"/"+sOutFil;
		String sTemplate=TitlePageTemplateStr;
		String sTitle=mySettings.getTitle ();
		// With no logo, the cover name is empty and the img tag gets an empty src.
		String sCoverName=getCoverFilename ();
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%TITLE%", sTitle);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%COVER%", sCoverName);
		PrintStream psOut=new PrintStream (new BufferedOutputStream (new FileOutputStream (sFullOutFil)), true, "UTF-8");
		psOut.print (sTemplate);
		psOut.close ();
		if (psOut.checkError ())
			throw new IOException (mySettings.getMsgHandler ().getTexts ().getMessageText ("ERR_OUTWRITEERROR", sFullOutFil));
	}

	// Output content.opf
	public void outputContentOpf (String sOutFil) throws IOException
	{
		String sFullOutFil=Outpath+"/"+sOutFil;
		String sTemplate=ContentOpfTemplateStr;
		String sTitle=mySettings.getTitle ();
		String sCoverName=getCoverFilename ();
		String sAuthor="";
		String sID="9999999999999";
		String sPub="AutoDoc";
		String sPubDate="";
		String sCont1="", sCont2="";
		// Get date
		if (AutoDoc.bTestCase)
		{
			String sDay=AutoDoc.Date.substring (0,2);
			String sMonth=AutoDoc.Date.substring (3,5);
			String sYear=AutoDoc.Date.substring (6);
			sPubDate=sYear+"-"+sMonth+"-"+sDay+"T"+"00:00:00+00:00";
		}
		else
		{
			Calendar cal=Calendar.getInstance ();
			sPubDate=formatDate (cal);
		}
		// Get author
		int iNum=vAuthors.size ();
		if (iNum == 1)
			sAuthor=(String)(vAuthors.get (0));
		else if (iNum > 1)
			sAuthor=(String)(vAuthors.get (0))+" et al.";

		// Index
		sCont1=sCont1+"    <item id=\""+sIndexFileName+"\" href=\""+sIndexFileName+"\" media-type=\""+getMediaType (sIndexFileName)+"\"/>"+SysNewLine;
		sCont2=sCont2+"    <itemref idref=\""+sIndexFileName+"\"/>"+SysNewLine;

		// Bibliographic references
		if (bibrefList != null && bibrefList.size () > 0)
		{
			sCont1=sCont1+"    <item id=\""+sRefFileName+"\" href=\""+sRefFileName+"\" media-type=\""+getMediaType (sRefFileName)+"\"/>"+SysNewLine;
			sCont2=sCont2+"    <itemref idref=\""+sRefFileName+"\"/>"+SysNewLine;
		}

		// Index for variables and functions
		if (varFuncList != null && varFuncList.size () > 0)
		{
			sCont1=sCont1+"    <item id=\""+sFuncIndexFileName+"\" href=\""+sFuncIndexFileName+"\" media-type=\""+getMediaType (sFuncIndexFileName)+"\"/>"+SysNewLine;
			sCont2=sCont2+"    <itemref idref=\""+sFuncIndexFileName+"\"/>"+SysNewLine;
		}

		// Output result files
		int iEntries=IndexEntries.size ();
		for (int i=0; i < iEntries; i++)
		{
			AutoDocIndexInfo cur=(AutoDocIndexInfo)(IndexEntries.get (i));
			String sFilename=cur.Filename;
			sCont1=sCont1+"    <item id=\""+sFilename+"\" href=\""+sFilename+"\" media-type=\""+getMediaType (sFilename)+"\"/>"+SysNewLine;
			sCont2=sCont2+"    <itemref idref=\""+sFilename+"\"/>"+SysNewLine;
		}

		//output CSS template
		File fCSS=new File (CSSFile);
		// The CSS id and href use only the file name, which matches the file name writeToEpubFile
		// reads from the temp folder.
		sCont1=sCont1+"    <item id=\""+fCSS.getName ()+"\" href=\""+fCSS.getName ()+"\" media-type=\""+getMediaType (fCSS.getName ())+"\"/>"+SysNewLine;

		// Output logo and cover
		String sLogo=mySettings.getLogo ();
		if (sLogo.equals ("") == false)
		{
			File fLogo=new File (sLogo);
			String sLogoName=fLogo.getName ();
			sCont1=sCont1+"    <item id=\""+sLogoName+"\" href=\""+sLogoName+"\" media-type=\""+getMediaType (sLogoName)+"\"/>"+SysNewLine;
			String sCover=getCoverFilename ();
			// The cover item takes its media type from the logo name; both share the same
			// extension, differing only in case, and getMediaType lower-cases it. A logo named
			// like the cover is the cover itself.
			if (!sCover.equals (sLogoName))
				sCont1=sCont1+"    <item id=\""+sCover+"\" href=\""+sCover+"\" media-type=\""+getMediaType (sLogoName)+"\"/>"+SysNewLine;
		}

		// Output images and res directories
		ArrayList vOtherFiles=new ArrayList ();
		File fImg=new File (Outpath, "images");
		if (fImg.exists () && fImg.isDirectory ())
			addDirEntriesToList (vOtherFiles, "", fImg);
		File fRes=new File (Outpath, "res");
		if (fRes.exists () && fRes.isDirectory ())
			addDirEntriesToList (vOtherFiles, "", fRes);
		int iNumOthers=vOtherFiles.size ();
		for (int i=0; i < iNumOthers; i++)
		{
			// The leading "/" is dropped: hrefs are relative to content.opf.
			String sCurOth=((String)(vOtherFiles.get (i))).substring (1);
			// Slashes are replaced because an item id may not contain "/", e.g. "images/a/b.png"
			// gets id "images_a_b.png" while the href keeps the path.
			String sOthID=AutoDocStringUtils.replaceAll (sCurOth, "/", "_");
			sCont1=sCont1+"    <item id=\""+sOthID+"\" href=\""+sCurOth+"\" media-type=\""+getMediaType (sOthID)+"\"/>"+SysNewLine;
		}

		// The contents lists are substituted last, so the earlier replacements never act on text
		// inside the inserted item lines.
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%TITLE%", sTitle);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%AUTHOR%", sAuthor);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%AUTHORFILEAS%", sAuthor);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%COVER%", sCoverName);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%IDENTIFIER%", sID);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%PUBLISHER%", sPub);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%PUBDATE%", sPubDate);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%LANG%", mySettings.getLocale ());
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%ADVERSION%", AutoDoc.Version);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%CONTENTSLIST1%", sCont1);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%CONTENTSLIST2%", sCont2);
		PrintStream psOut=new PrintStream (new BufferedOutputStream (new FileOutputStream (sFullOutFil)), true, "UTF-8");
		psOut.print (sTemplate);
		psOut.close ();
		if (psOut.checkError ())
			throw new IOException (mySettings.getMsgHandler ().getTexts ().getMessageText ("ERR_OUTWRITEERROR", sFullOutFil));
	}


	/**
	 * Collects every file below fDir as a path that starts with "/" and includes fDir's own name,
	 * recursing into subfolders; for example, images/a/b.png gives "/images/a/b.png". Empty
	 * folders add nothing.
	 */
	protected void addDirEntriesToList (List list, String sParent, File fDir)
	{
		File saList[]=fDir.listFiles ();
		for (int i=0; i < saList.length; i++)
		{
			File fCur=saList[i];
			if (fCur.isDirectory () == false)
				list.add (sParent+"/"+fDir.getName ()+"/"+fCur.getName ());
			else
				addDirEntriesToList (list, sParent+"/"+fDir.getName (), fCur);
		}
	}


	/**
	 * Formats the calendar as YYYY-MM-DDThh:mm:ss+00:00. Month, day, hour, minute and second are
	 * zero-padded to two digits, and the year is not padded. Calendar.MONTH counts from 0, hence
	 * the +1; for example, month index 2 with 7 minutes gives "-03-" and ":07:".
	 */
	public String formatDate (Calendar cal)
	{
		String sYear=new Integer (cal.get (Calendar.YEAR)).toString ();
		String sMon=new Integer (cal.get (Calendar.MONTH)+1).toString ();
		if (sMon.length () == 1)
			sMon="0"+sMon;
		String sDay=new Integer (cal.get (Calendar.DAY_OF_MONTH)).toString ();
		if (sDay.length () == 1)
			sDay="0"+sDay;
		String sHour=new Integer (cal.get (Calendar.HOUR_OF_DAY)).toString ();
		if (sHour.length () == 1)
			sHour="0"+sHour;
		String sMin=new Integer (cal.get (Calendar.MINUTE)).toString ();
		if (sMin.length () == 1)
			sMin="0"+sMin;
		String sSec=new Integer (cal.get (Calendar.SECOND)).toString ();
		if (sSec.length () == 1)
			sSec="0"+sSec;
		return sYear+"-"+sMon+"-"+sDay+"T"+sHour+":"+sMin+":"+sSec+"+00:00";
	}

	/**
	 * Looks up the media type by lower-cased extension, so "x.PNG" searches for "png". An unknown
	 * extension falls back to application/octet-stream, and an empty file name returns an empty
	 * string.
	 */
	protected String getMediaType (String sFilename)
	{
		String sReturn="";
		if (sFilename.equals ("") == false)
		{
			String sExt=FileUtils.getFileNameExtension (sFilename).toLowerCase ();
			sReturn=AutoDocEpubMimeTypes.findMimeType (sExt);
			if (sReturn.length () == 0)
				sReturn="application/octet-stream";
		}
		return sReturn;
	}


	// Output Index to the hard disk
	public void outputIndexListFile (String sOutFil) throws IOException
	{
		// The same identifier is used in content.opf; the NCX uid and the package identifier have
		// the same value.
		String sID="9999999999999";
		SystemUtils.println (mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTCREATEFRAMESETLIST", sOutFil));
		String sFullOutFil=Outpath+"/"+sOutFil;
		String sTemplate=ListIndexTemplateStr;
		String sCont;
		// The navPoints are first written to a memory buffer so the whole list can be inserted
		// into the template in one replacement.
		ByteArrayOutputStream baOut=new ByteArrayOutputStream ();
		PrintStream psOut=new PrintStream (baOut);
		String sIndex=mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTINDEX");
		processGroupingTreeTitle (psOut, sIndex);
		// The tree content comes between the fixed cover and index entries and the optional
		// trailing entries, so the navigation order matches the spine order in content.opf.
		processIndexListTreeContent (psOut);
		if (bibrefList != null && bibrefList.size () > 0)
		{
			String sBibText=mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTBIB");
			processGroupingTreeFinish (psOut, sBibText, sRefFileName);
		}
		if (varFuncList != null && varFuncList.size () > 0)
		{
			String sIdxText=mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTVARFUNCINDEX");
			processGroupingTreeFinish (psOut, sIdxText, sFuncIndexFileName);
		}
		sCont=baOut.toString ();
		psOut.close ();
		String sTitle=mySettings.getTitle ()+" - "+sIndex;
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%TITLE%", sTitle);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%LISTCONTENT%", sCont);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%IDENTIFIER%", sID);
		psOut=new PrintStream (new BufferedOutputStream (new FileOutputStream (sFullOutFil)), true, "UTF-8");
		psOut.print (sTemplate);
		psOut.close ();
		if (psOut.checkError ())
			throw new IOException (mySettings.getMsgHandler ().getTexts ().getMessageText ("ERR_OUTWRITEERROR", sFullOutFil));
	}


	public void outputIndexFile (String sOutFil) throws IOException
	{
		SystemUtils.println (mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTCREATEINDEX", sOutFil));
		String sFullOutFil=Outpath+"/"+sOutFil;
		String sTemplate=IndexTemplateStr;
		String sCont;
		ByteArrayOutputStream baOut=new ByteArrayOutputStream ();
		PrintStream psOut=new PrintStream (baOut);
		// The index page body is the inherited overview followed by a section rule; it is wrapped
		// in the index template together with the configured head and foot inserts.
		outputOverView (psOut);
		psOut.println ("<hr class=\"docsection\"/>");
		sCont=baOut.toString ();
		psOut.close ();
		String sHead=mySettings.getMsgHandler ().getTexts ().getMessageText ("MSG_OUTFILEINDEX");
		String sTitle=mySettings.getTitle ()+" - "+sHead;
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%TITLE%", sTitle);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%HEADINS%", HeadInsFileStr);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%INDEXCONTENT%", sCont);
		sTemplate=AutoDocStringUtils.replaceAll (sTemplate, "%FOOTINS%", FootInsFileStr);
		psOut=new PrintStream (new BufferedOutputStream (new FileOutputStream (sFullOutFil)), true, "UTF-8");
		psOut.print (sTemplate);
		psOut.close ();
		if (psOut.checkError ())
			throw new IOException (mySettings.getMsgHandler ().getTexts ().getMessageText ("ERR_OUTWRITEERROR", sFullOutFil));
	}


	// process file heading
	public void processFileHeading (PrintStream psOut, String sOutFil, String sOrgFile, String sFileType)
	{
		// The anchor named after the output file is always written; the heading is written only
		// when both the source file name and the file type are non-empty.
		psOut.println ("<a name=\""+sOutFil+"\"></a>");
		if (sOrgFile.equals ("") == false && sFileType.equals ("") == false)
			psOut.println ("<h1 class=\"fileheading, clearall\">"+sFileType+": "+sOrgFile+"</h1>");
	}


	// support output
	// Links for external references - reference (for example, file in directory)
	public String createXRefLabel (String sOutfile, String sMarker)
	{
                // Gives "file#marker" with the marker corrected, or the file name alone when the
                // marker is empty; for example, "Autodoc_3.xhtml" with "f(a,b)" gives
                // "Autodoc_3.xhtml#f_a_b_".
                if (sMarker.equals ("") == false)
			return sOutfile+"#"+correctMarker (sMarker);
		else
			return sOutfile;
	}

	// Links for external references - declaration (for example, inside a file)
	public String createXRefLabelLocal (String sOutfile, String sMarker)
	{
                // Same result as createXRefLabel; links inside a file also carry the file name.
                if (sMarker.equals ("") == false)
			return sOutfile+"#"+correctMarker (sMarker);
		else
			return sOutfile;
	}

	// generate anchor
	public String generateLinkAnchor (String sName)
	{
		// id and name get the same corrected value, so links built by createXRefLabel with the
		// same marker resolve to this anchor.
		return "<a id=\""+correctMarker (sName)+"\" name=\""+correctMarker (sName)+"\"></a>";
	}

	// correct markers
	public String correctMarker (String sMarker)
	{
		// Replaces characters that cannot be used in anchor names: "*" becomes "x", and "(", ")"
		// and "," become "_". For example, "foo(int*,char)" becomes "foo_intx_char_".
		String sResult=sMarker;
		sResult=AutoDocStringUtils.replaceAll (sResult, "*", "x");
		sResult=AutoDocStringUtils.replaceAll (sResult, "(", "_");
		sResult=AutoDocStringUtils.replaceAll (sResult, ")", "_");
		sResult=AutoDocStringUtils.replaceAll (sResult, ",", "_");
		return sResult;
	}

	// Generate output file name for each file
	public String generateOutputFileName (int iIndex)
	{
		// Names follow the "Autodoc_*.xhtml" pattern in declareDeletePatterns, for example index 0
		// gives "Autodoc_0.xhtml". The same name is used as the manifest id, href and zip entry.
		String sOutFil="Autodoc_"+iIndex+".xhtml";
		return sOutFil;
	}

}
