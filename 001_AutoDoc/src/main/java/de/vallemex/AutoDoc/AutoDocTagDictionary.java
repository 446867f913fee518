/*
 * Builds the tag table from two text streams in the constructor: tag definitions first, then
 * labels, which are matched by ID against the tags just loaded, so the order of the two init calls
 * matters. Definition lines are comma-separated columns. A second list, local to the load, keeps
 * one element per ID to resolve duplicates: a repeated ID without overwrite is appended as an
 * alias of the first tag, while an overwrite replaces the entry with that ID. After loading, the
 * table is read by index, ID or name.
 */
package de.vallemex.AutoDoc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
  * The class <B>AutoDocTagDictionary</B> contains the list of tags that our
  * AutoDoc program checks.
 */
public class AutoDocTagDictionary
{
	protected AutoDocMessageTexts myTexts 	= null;
	/**
	 * The same element objects are added both here and to the per-ID list in initDict, so renaming
	 * an element through either list affects both.
	 */
	protected ArrayList TagList 			= new ArrayList();
	protected InputStream	TagFileStream	= null;
	protected InputStream	LabelFileStream	= null;
	protected ArrayList		vGroupDefs 		= new ArrayList();
	protected String		sTagFileEnc		= "";
	protected String		sLabelFileEnc	= "";

	public AutoDocTagDictionary(InputStream TagFileStream,
								String sTagFileEnc,
								InputStream LabelFileStream,
								String sLabelFileEnc,
								AutoDocMessageTexts myTexts,
								ArrayList vGroupDefs) throws Exception
	{
		this.TagFileStream = TagFileStream;
		this.sTagFileEnc = sTagFileEnc;
		this.LabelFileStream = LabelFileStream;
		this.sLabelFileEnc = sLabelFileEnc;
		this.myTexts = myTexts;

		if (vGroupDefs != null) this.vGroupDefs = vGroupDefs;

		initDict();
		initDictLabels();
	}

	protected void initDict() throws IOException
	{
		ArrayList TagListUnique = new ArrayList();

		BufferedReader br = new BufferedReader(new InputStreamReader(TagFileStream, sTagFileEnc));
		String sLine = br.readLine();
		AutoDocTagListElement curElem = null;

		while (sLine != null)
		{
			sLine = sLine.trim();
			
			if (sTagFileEnc.equals("UTF-8"))
			{
				sLine = FileUtils.removeUTF_8_BOM(sLine);
			}

			// Blank lines and lines starting with // are skipped. The BOM check runs on every
			// line, not only the first.
			if (! sLine.equals("") && ! sLine.startsWith("//"))
			{
				curElem = parseTagListElement(sLine);

				if (curElem != null)
				{
					int iPos = findUniqueTag(TagListUnique, curElem.getID());

					// Check for unique ID and overwrite
					if (iPos >= 0)
					{
						if (! curElem.isOverwrite())
						{
							AutoDocTagListElement uniqElem = (AutoDocTagListElement) TagListUnique.get(iPos);
							curElem.setAliasName(uniqElem.getName());
						}
						else
						{
							TagListUnique.set(iPos, curElem);
						}
					}
					else
					{
						// Special treatment of unique tag list
						if (curElem.isOverwrite())
						{
							// Rename old aliased entries
							int iPosAlt = findTag(curElem.getName());

							if (iPosAlt >= 0)
							{
								AutoDocTagListElement newElem = (AutoDocTagListElement) TagList.get(iPosAlt);
								// Must use the ID here, because the name has already been changed
								int iPosAltUnique = findUniqueTag(TagListUnique, newElem.getID());
								
								if (iPosAltUnique >= 0)
								{
									AutoDocTagListElement uniqElem = (AutoDocTagListElement) TagListUnique.get(iPosAltUnique);
									uniqElem.setName(curElem.getName() + "_@\\overwrite");
								}
							}

							TagListUnique.add(curElem);
						}
						else
						{
							TagListUnique.add(curElem);
						}
					}

					// Replace an entry with the same ID on overwrite, otherwise append
					int iPos2 = findUniqueTag(TagList, curElem.getID());

					if (iPos2 >= 0 && curElem.isOverwrite())
					{
						TagList.set(iPos2, curElem);
					}
					else
					{
						TagList.add(curElem);
					}
				}
			}

			sLine = br.readLine();
		}

		br.close();
    }

	/**
	 * A label ID with no matching tag throws, so the constructor fails as a whole.
	 */
	protected void initDictLabels() throws Exception
	{
		// the reader is closed also when a line cannot be parsed
		try (BufferedReader br = new BufferedReader(new InputStreamReader(LabelFileStream, sLabelFileEnc)))
		{
			String sLine = br.readLine();

			while (sLine != null)
			{
				sLine = sLine.trim();
				
				if (sLabelFileEnc.equals("UTF-8"))
				{
					sLine = FileUtils.removeUTF_8_BOM(sLine);
				}

				if (! sLine.equals("") && ! sLine.startsWith("//"))
				{
					parseLabel(sLine);
				}

				sLine = br.readLine();
			}
		}
	}

	/**
	 * Columns are ID, name, level, number of parameters, sort index and types; the label stays
	 * empty until the label file fills it. Missing or non-numeric numbers become 0, e.g. "T1,
	 * section, 1, 2, 10" yields level 1, two parameters and sort index 10. A line without a name
	 * returns null and is skipped by initDict.
	 */
	protected AutoDocTagListElement parseTagListElement(String sLine)
	{
		String[] saEntry = AutoDocStringUtils.splitQuoted(sLine, ',');
		String sID = "";
		String sName = "";
		String sLevel = "";
		String sNumParms = "";
		String sLabel = "";
		String sSortIndex = "";
		String sTypes = "";

		if (saEntry.length > 0) {sID = saEntry[0].trim();}
		if (saEntry.length > 1) {sName = saEntry[1].trim();}
		if (saEntry.length > 2) {sLevel = saEntry[2].trim();}
		if (saEntry.length > 3) {sNumParms = saEntry[3].trim();}
		if (saEntry.length > 4) {sSortIndex = saEntry[4].trim();}
		if (saEntry.length > 5) {sTypes = saEntry[5].trim();}

		int iLevel = AutoDocStringUtils.toInt(sLevel, 0);
		int iNumParms = AutoDocStringUtils.toInt(sNumParms, 0);
		int iSortIndex = AutoDocStringUtils.toInt(sSortIndex, 0);

		AutoDocTagListElement curElem = null;

		if (! sName.equals(""))
		{
			curElem = new AutoDocTagListElement(sID, sName, iLevel, iNumParms, sLabel, iSortIndex, sTypes, this.vGroupDefs);
		}

		return curElem;
	}

	protected void parseLabel(String sLine) throws Exception
	{
		String[] saEntry = AutoDocStringUtils.splitQuoted(sLine, ',');
		String sID = "";
		String sLabel = "";

		if (saEntry.length > 0) {sID = saEntry[0].trim();}
		if (saEntry.length > 1) {sLabel = saEntry[1].trim();}

		if (! sID.equals(""))
		{
			boolean bFound = false;

			for (int i = 0; i < this.TagList.size(); i++)
			{
				AutoDocTagListElement curElem = (AutoDocTagListElement) this.TagList.get(i);

				// The ID is compared trimmed and ignoring case, and every match gets the label,
				// including aliases that share the ID. Lines with an empty ID are ignored without
				// error.
				if (curElem.getID().trim().equalsIgnoreCase(sID))
				{
					curElem.setLabel(sLabel);
					this.TagList.set(i, curElem);
					bFound = true;
				}
			}

			if (! bFound)
			{
				throw new Exception(myTexts.getMessageText("ERR_DICTLABELNOTMATCHED", sID));
			}
		}
	}

	/**
	 * Case-sensitive exact name match. Returns the first index or -1.
	 */
	public int findTag(String sTagName)
	{
		int iResult = -1;

		for (int i = 0; i < this.TagList.size(); i++)
		{
			if (((AutoDocTagListElement) this.TagList.get(i)).getName().equals(sTagName))
			{
				return i;
			}
		}

		return iResult;
	}

	protected int findUniqueTag(ArrayList TagListUnique, String sID)
	{
		int iResult = -1;

		for (int i = 0; i < TagListUnique.size(); i++)
		{
			if (((AutoDocTagListElement) TagListUnique.get(i)).getID().equals(sID))
			{
				return i;
			}
		}

		return iResult;
	}

	/**
	 * With duplicate IDs this returns the earliest element in TagList, normally the tag the others
	 * alias.
	 */
	public AutoDocTagListElement getElementByID(String sID)
	{
		AutoDocTagListElement eResult = null;

		for (int i = 0; i < this.TagList.size(); i++)
		{
			AutoDocTagListElement curElem = (AutoDocTagListElement) this.TagList.get(i);

			if (curElem.getID().equals(sID))
			{
				eResult = curElem;
				break;
			}
		}

		return eResult;
	}
	
	public AutoDocTagListElement getElementByName(String sTagName)
	{
		AutoDocTagListElement eResult = null;

		for (int i = 0; i < this.TagList.size(); i++)
		{
			AutoDocTagListElement curElem = (AutoDocTagListElement) this.TagList.get(i);

			if (curElem.getName().equals(sTagName))
			{
				eResult = curElem;
				break;
			}
		}

		return eResult;
	}

	public AutoDocTagListElement getElement(int iTagIndex)
	{
		AutoDocTagListElement ret = null;
		
	    if (iTagIndex >= 0 && iTagIndex < this.TagList.size())
	    {
			ret = (AutoDocTagListElement) this.TagList.get(iTagIndex);
	    }

	    return ret;
	}

	public int getLevel(int iTagIndex)
	{
		int iResult = -1;

		if (iTagIndex >= 0 && iTagIndex < this.TagList.size())
		{
			iResult = ((AutoDocTagListElement) this.TagList.get(iTagIndex)).getLevel();
		}

		return iResult;
	}

	public int getNumParms(int iTagIndex)
	{
		int iResult = -1;

		if (iTagIndex >= 0 && iTagIndex < this.TagList.size())
		{
			iResult = ((AutoDocTagListElement) this.TagList.get(iTagIndex)).getNumParms();
		}

		return iResult;
	}

	public String getLabel(int iTagIndex)
	{
		String sResult = "";
		
		if (iTagIndex >= 0 && iTagIndex < this.TagList.size())
		{
			sResult = ((AutoDocTagListElement) this.TagList.get(iTagIndex)).getLabel();
		}

		return sResult;
	}

	/**
	 * Out of range gives 0, which cannot be told apart from a real sort index of 0, unlike
	 * getLevel and getNumParms, which return -1.
	 */
	public int getSortIndex(int iTagIndex)
	{
		int iResult = 0;
		
		if (iTagIndex >= 0 && iTagIndex < this.TagList.size())
		{
			iResult = ((AutoDocTagListElement) this.TagList.get(iTagIndex)).getSortIndex();
		}

		return iResult;
	}

	public String getAliasName(int iTagIndex)
	{
		String sResult = "";
		
		if (iTagIndex >= 0 && iTagIndex < this.TagList.size())
		{
			sResult = ((AutoDocTagListElement) this.TagList.get(iTagIndex)).getAliasName();
		}

		return sResult;
	}

	/**
	 * Returns the internal list itself, so changes made by callers alter the dictionary.
	 */
	public ArrayList getTagList()
	{
		return TagList;
	}

}
