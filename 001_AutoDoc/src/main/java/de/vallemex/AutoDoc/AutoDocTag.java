/*
 * Holds one occurrence of a dictionary tag: its display name, level, label and sort index, read
 * once from an AutoDocTagListElement, together with the parameter list found for that occurrence.
 * The constructor takes these values from the element, so later changes to the element's label or
 * name do not show in an existing tag. The parameter list can be swapped with setParameters. It
 * can be read whole or by index, and printed or rendered as text.
 */
package de.vallemex.AutoDoc;

/**
  * The class <B>AutoDocTag</B> contains the description of a tag occurrence.
 */
public class AutoDocTag
{
	private String Name = "";
	private AutoDocTagParameterList Parameters = new AutoDocTagParameterList();
	private int Level = 0;
	private String Label = "";
	private int SortIndex = 0;
	private AutoDocTagListElement TagInfo = null;

	/**
	 * The alias wins over the element's own name when it is non-empty, so an occurrence of a
	 * duplicate-ID tag is reported under the name of the first tag defined with that ID.
	 */
	public AutoDocTag(AutoDocTagListElement TagInfo, AutoDocTagParameterList Parameters)
	{
		String sAlias = TagInfo.getAliasName();

		if (! sAlias.equals(""))
		{
			Name = sAlias;
		}
		else
		{
			Name = TagInfo.getName();
		}
		this.TagInfo = TagInfo;
		this.Parameters = Parameters;
		Level = TagInfo.getLevel();
		Label = TagInfo.getLabel();
		SortIndex = TagInfo.getSortIndex();
	}

	public String getName()
	{
		return Name;
	}

	public String getLabel()
	{
		return Label;
	}

	public int getLevel()
	{
		return Level;
	}

	public int getSortIndex()
	{
		return SortIndex;
	}

	public AutoDocTagParameterList getParameters()
	{
		return Parameters;
	}

	public void setParameters(AutoDocTagParameterList Parameters)
	{
		this.Parameters = Parameters;
	}

	public int getNumParameters()
	{
		return Parameters.size();
	}

	/**
	 * Returns null for an index outside 0..size-1 instead of throwing, so callers must check the
	 * result.
	 */
	public AutoDocTagParameter getParameter(int i)
	{
		AutoDocTagParameter curPara = null;

		if (i >= 0 && i < Parameters.size())
		{
			curPara = Parameters.get(i);
		}

		return curPara;
	}

	public AutoDocTagListElement getTagInfo()
	{
		return TagInfo;
	}

	/**
	 * Indents four spaces for level 2 and eight for level 3. Any other level is printed flush
	 * left.
	 */
	public void print()
	{
		String sIdent = "";

		if (Level == 2)
		{
			sIdent = sIdent + "    ";
		}

		if (Level == 3)
		{
			sIdent = sIdent + "        ";
		}

		SystemUtils.println(sIdent + "Tag: " + Name + ", Level: " + Level + ", Label: " + Label);

		for (int i = 0; i < Parameters.size(); i++)
		{
			SystemUtils.println(sIdent + "Parameter " + i + ": " + Parameters.get(i).toString());
		}
	}

	public String toStringNoDetails()
	{
		String sReturn = "";
				
		sReturn = "Tag: " + Name +
					  ", Level: " + Level +
					  ", Label: " + Label;

		return sReturn;
	}

	/**
	 * Each parameter's text is quoted and comma-joined inside braces on a second line, e.g. two
	 * parameters a and b give "Tag: X, Level: 1, Label: L", a newline and {"a","b"}. With no
	 * parameters the result equals toStringNoDetails.
	 */
	public String toString()
	{
		AutoDocTagParameterList vParam = Parameters;
		String sPara = "";
		String sReturn = "";
				
		sReturn = "Tag: " + Name +
					  ", Level: " + Level +
					  ", Label: " + Label;

		int iLen = vParam.size();

		if (iLen > 0)
		{
			sReturn = sReturn + "\n{";
			sPara = vParam.get(0).toString();
			sReturn = sReturn + "\"" + sPara + "\"";

			for (int i = 1; i < iLen; i++)
			{
				sPara = vParam.get(i).toString();
				sReturn = sReturn + ",\"" + sPara + "\"";
			}

			sReturn = sReturn + "}";
		}

		return sReturn;
	}

}
