package de.vallemex.AutoDoc;

/**
 * <p>
 * Bibliography entry of a document
 * </p>
 */
public class AutoDocBibEntry
{

	/** Parent file */
	private AutoDocFile file;

	/** tag */
	private AutoDocTag tag;

	/** Key */
	private String sKey;

	/** Entry */
	private String sEntry;

	/** Filename */
	private String sFilename;

	/** Entry is global */
	private boolean bGlobal;
	
	/**
	 * Constructs a bibliography entry
	 * 
	 * @param pFile
	 *            Parent file
	 * @param pTag
	 *            tags of AutoDoc document (may not be null).
	 */
	public AutoDocBibEntry(AutoDocFile pFile, AutoDocTag pTag)
	{
		file = pFile;
		tag = pTag;
		// The tag must carry at least two parameters: the key first, then the entry. Both are
		// trimmed.
		AutoDocTagParameterList curChildParms = tag.getParameters();

		sKey = curChildParms.get(0).toString().trim();
		sEntry = curChildParms.get(1).toString().trim();
		// Whether the entry is global comes from the tag definition, not from the file.
		bGlobal = tag.getTagInfo().isGlobal();
		// The filename is copied once at construction, so a later change to the file is not
		// reflected.
		sFilename = file.getAbsoluteFilename();
	}

	/**
	 * @return Returns the file.
	 */
	public AutoDocFile getFile()
	{
		return file;
	}

	/**
	 * @return Returns the tag.
	 */
	public AutoDocTag getTag()
	{
		return tag;
	}

	/**
	 * @return Returns the key.
	 */
	public String getKey()
	{
		return sKey;
	}

	/**
	 * @return Returns the entry.
	 */
	public String getEntry()
	{
		return sEntry;
	}

	/**
	 * @return Returns the filename.
	 */
	public String getFilename()
	{
		return sFilename;
	}

	/**
	 * @return Returns the global.
	 */
	public boolean isGlobal()
	{
		return bGlobal;
	}

	/**
	 * String representation
	 * 
	 * @return <code>[key],[entry]</code>
	 */
	public String toString()
	{
		// For example, key "k1" and entry "Book" give "[k1],[Book]".
		return "[" + sKey + "],[" + sEntry + "]";
	}

}
