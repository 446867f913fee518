package de.vallemex.AutoDoc;

import java.util.ArrayList;

/** This class contains some useful String utilities used by the
  * AutoDoc operation.
  */
public class AutoDocStringUtils
{

/** Replaces the first occurrence of a substring in a string.
  * @param sSrc		The input string
  * @param sFind	The substring that is to be replaces.
  * @param sReplace	The replace string.
  * @param iOffset	The perform the replacement, starting from this offset.
  * @return	The string with replaced contents.
  */
	public static String replaceFirst(String sSrc, String sFind, String sReplace, int iOffset)
	{
		String 	sReturn = sSrc;
		int pos = sSrc.indexOf(sFind, iOffset);

		if (pos >= 0)
		{
			int iLabelLen = sFind.length();
			int iTemplLen = sSrc.length();
			String sBefore = "";
			String sAfter = "";

			if (pos > 0)
			{
				sBefore = sSrc.substring(0, pos);
			}

			if (pos < iTemplLen - iLabelLen)
			{
				sAfter = sSrc.substring(pos + iLabelLen, iTemplLen);
			}

			sReturn = sBefore + sReplace + sAfter;
		}

		return sReturn;
	}

	/** Replaces the first occurrence of a substring in a string.
	  * @param sSrc		The input string
	  * @param sFind	The substring that is to be replaces.
	  * @param sReplace	The replace string.
	  * @return	The string with replaced contents.
	  */
	public static String replaceFirst(String sSrc, String sFind, String sReplace)
	{
		return replaceFirst(sSrc, sFind, sReplace, 0);
	}

	/** Replaces all occurrences of a substring in a string.
	  * @param sSrc		The input string
	  * @param sFind	The substring that is to be replaces.
	  * @param sReplace	The replace string.
	  * @return	The string with replaced contents.
	  */
	public static String replaceAll(String sSrc, String sFind, String sReplace)
	{
		String sReturn = sSrc;

		int iRepLen = sReplace.length();

		for (int pos = sReturn.indexOf(sFind); pos >= 0; pos = sReturn.indexOf(sFind, pos + iRepLen))
		{
			sReturn = replaceFirst(sReturn, sFind, sReplace, pos);
		}
		
		return sReturn;
	}

	/** Splits a string at spaces, respecting one single level of quotation and
	  * not separating curly braces (the quotation marks are stripped).
	  * @param s The input string
	  * @return An Array of substrings
	  */
	public static String[] splitBraces(String s)
	{
		return splitBraces(s, '"');
	}

	/** Splits a string at spaces, respecting one single level of quotation and
	  * not separating curly braces (the quotation marks are stripped).
	  * @param s	The input string
	  * @param cQuoteChar	The quotation mark character
	  * @return An Array of substrings
	  */
	public static String[] splitBraces(String s, char cQuoteChar)
	{
		return splitBraces(s, cQuoteChar, false);
	}

	/** Splits a string at spaces, respecting one single level of quotation
	  * and not separating curly braces. If one wishes to use curly braces only, the option
	  * to preserve the Original string (bPreserveOrg) should be enabled, otherwise the curly
	  * braces would be lost.
	  * @param s	The input string
	  * @param cQuoteChar	The quotation mark character
	  * @param bPreserveOrg	If this option is set, curly braces are kept as ordinary
	  * characters and the separating whitespace is dropped.
	  * @return An Array of substrings
	  */
	public static String[] splitBraces(String s, char cQuoteChar, boolean bPreserveOrg)
	{
		ArrayList vReturn = new ArrayList();

		int iBraces = 0;
		int iQuotes = 0;
		int iWhiteSp = 0;
		boolean bPreserve = false;
		boolean bOpenQuote = false;
		boolean	bFirstCR = true;
		String sCurEntry = "";

		int iSLen = s.length();

		for (int i = 0; i < iSLen; i++)
		{
			char cCur = s.charAt(i);
			char cNext = '\0';
		
			if (i < iSLen - 1) cNext = s.charAt(i + 1);

			if (bFirstCR && (cCur == '\n' || cCur == '\r'))
			{
				cCur = ' ';
				bFirstCR = false;
				i--;
			}

			if (cCur == ' ' || cCur == '\t' || cCur == '\u000B' || cCur == '\f')
			{
				if (iBraces > 0 || bOpenQuote)
				{
					bPreserve = true;
				}
				else
				{
					bPreserve = false;
				}

				if (bPreserve)
				{
					sCurEntry = sCurEntry + cCur;
				}
				else
				{
					if (iWhiteSp == 0)
					{
						if (! bPreserveOrg)
						{
							sCurEntry = sCurEntry + cCur;
						}
						
						vReturn.add(sCurEntry);
						sCurEntry = "";
					}
				}

				if (! bPreserveOrg)
				{
					iWhiteSp++;
				}
			}
			else if (cCur == '{' && ! bPreserveOrg)
			{
				if (iWhiteSp == 0 && iBraces <= 0)
				{
					vReturn.add(sCurEntry);
					sCurEntry = "";
				}

				if (iQuotes > 0 || iBraces > 0)
				{
					sCurEntry = sCurEntry + cCur;
				}

				iBraces++;
				iWhiteSp = 0;
			}
			else if (cCur == '}' && ! bPreserveOrg)
			{
				if (iQuotes > 0 || iBraces > 1)
				{
					sCurEntry = sCurEntry + cCur;
				}

				if (! bOpenQuote && (iBraces == 1))
				{
					vReturn.add(sCurEntry);
					sCurEntry = "";

					if (! bPreserveOrg)
					{
						iWhiteSp++;
						if (cNext == ' ' || cNext == '\t' || cNext == '\u000B' || cNext == '\f') sCurEntry = " ";
					}
				}

				iBraces--;
			}
			else if (cCur == cQuoteChar && ! bOpenQuote)
			{
				if (iBraces > 0) sCurEntry = sCurEntry + cCur;

				iQuotes++;
				bOpenQuote = true;
				iWhiteSp = 0;
			}
			else if (cCur == cQuoteChar && bOpenQuote)
			{
				if (iBraces > 0) sCurEntry = sCurEntry + cCur;

				iQuotes--;
				bOpenQuote = false;
				iWhiteSp = 0;
			}
			else
			{
				sCurEntry = sCurEntry + cCur;
				iWhiteSp = 0;
			}
		}

		if (! sCurEntry.equals(""))
		{
			vReturn.add(sCurEntry);
		}

		String[] saReturn = new String[vReturn.size()];
		saReturn = (String[]) vReturn.toArray(saReturn);
		
		return saReturn;
	}

	/** Splits a string at the defined split separation character, respecting one single
	  * level of double quotation marks.
	  * @param s The input string
	  * @param cSplitChar The split separator character
	  * @return An Array of substrings
	  */
	public static String[] splitQuoted(String s, char cSplitChar)
	{
		return splitQuoted(s, cSplitChar, '"');
	}

	/** Splits a string at the defined split separation character, respecting one single
	  * level of quotation marks.
	  * @param s The input string
	  * @param cSplitChar The split separator character
	  * @param cQuoteChar The quotation mark character that has to be observed
	  * @return An Array of substrings
	  */
	public static String[] splitQuoted(String s, char cSplitChar, char cQuoteChar)
	{
		ArrayList vReturn = new ArrayList();

		boolean bOpenQuote = false;
		boolean bEscape = false;
		String sCurEntry = "";

		for (int i = 0; i < s.length(); i++)
		{
			char cCur = s.charAt(i);

			if (cCur == cSplitChar)
			{
				if (bOpenQuote)
				{
					sCurEntry = sCurEntry + cCur;
				}
				else
				{
					vReturn.add(sCurEntry);
					sCurEntry = "";
				}

				bEscape = false;
			}
			else if (cCur == '\\')
			{
				bEscape = true;
			}
			else if (cCur == cQuoteChar)
			{
				if (bEscape)
				{
					sCurEntry = sCurEntry + cCur;
					bEscape = false;
				}
				else
				{
					if (bOpenQuote)
						bOpenQuote = false;
					else
						bOpenQuote = true;
				}
			}
			else
			{
				sCurEntry = sCurEntry + cCur;
				bEscape = false;
			}
		}

		if (! sCurEntry.equals(""))
		{
			vReturn.add(sCurEntry);
		}
		
		String[] saReturn = new String[vReturn.size()];
		saReturn = (String[]) vReturn.toArray(saReturn);

		return saReturn;
	}

	/** Converts a string to an integer value.
	  * @param s The input string
	  * @param iDefault This value is returned if the string cannot be converted to an integer.
	  */
	public static int toInt(String s, int iDefault)
	{
		int iRet = iDefault;

		try
		{
			iRet = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			// Return default value in case of an error.
		}

		return iRet;
	}

	public static String getPrevCharStr(String s, int iCurIdx)
	{
		String sReturn = "";

		if (iCurIdx > 0 && s.length() > 0)
		{
			sReturn = sReturn + s.charAt(iCurIdx - 1);
		}

		return sReturn;
	}

	public static String getNextCharStr(String s, int iCurIdx)
	{
		String sReturn = "";

		if (iCurIdx + 1 < s.length())
		{
			sReturn = sReturn + s.charAt(iCurIdx + 1);
		}

		return sReturn;
	}

	public static boolean isMatch(String s, String sPattern)
	{
		boolean bResult = false;

		// All but the wildcards is quoted, so "(", "[", "+" or "$" in a name match themselves.
		String sPatternCh = java.util.regex.Pattern.quote(sPattern);
		sPatternCh = sPatternCh.replaceAll("\\?", "\\\\E.\\\\Q");
		sPatternCh = sPatternCh.replaceAll("\\*", "\\\\E.*\\\\Q");

		bResult = s.matches(sPatternCh);

		return bResult;
	}

	public static boolean isTagCandidate(String s, char cTagChar, char cPrev)
	{
		boolean bReturn = false;

		if (! s.equals(""))
		{
			char cCur = s.charAt(0);
			char cNext = ' ';

			if (s.length() > 1) cNext = s.charAt(1);
			
			if (
				cCur == cTagChar &&
				(
				 cPrev == ' ' || cPrev == '\t' || cPrev == '\n' || cPrev == '\f' || cPrev == '\r' || cPrev == '\u000B'
				) &&
				(
				 (cNext >= 'a' && cNext <= 'z') ||
				 (cNext >= 'A' && cNext <= 'Z') ||
				 (cNext >= '0' && cNext <= '9') ||
				 cNext == '_'
				)
			)
			{
				bReturn = true;
			}

			// LaTeX part trap
			if (cTagChar == '\\')
			{
				String sTmp = s.substring(1);
				String[] saTmp = sTmp.split("\\s+");
				String sTmp2 = "";

				if (saTmp != null && saTmp.length > 0)
				{
					sTmp2 = saTmp[0];
				}

				if (sTmp2.indexOf("\\") >= 0)
				{
					bReturn = false;
				}
			}
		}

		return bReturn;
	}

	public static String repeat(String s, int n)
	{
		String sReturn = "";

		if (n >= 0)
		{
			for (int i = 0; i < n; i++)
			{
				sReturn = sReturn + s;
			}
		}

		return sReturn;
	}

	public static String StringArrayToSeparatedList(String[] sa, String sSep)
	{
		String sRet = "";
		
		if (sa != null && sa.length > 0)
		{
			sRet = sa[0];
			for (int i = 1; i < sa.length; i++)
			{
				sRet = sRet + sSep + sa[i];
			}
		}

		return sRet;
	}

	public static String StringArrayToSeparatedListWithPrefix(String[] sa, String sSep, String sPre)
	{
		String sRet = "";
		
		if (sa != null && sa.length > 0)
		{
			sRet = sPre + sa[0];
			for (int i = 1; i < sa.length; i++)
			{
				sRet = sRet + sSep + sPre + sa[i];
			}
		}

		return sRet;
	}

	public static int compareVersions(String s1, String s2)
	{
		int iRet = 0;

		if (s1 == null)	{s1 = "";}
		if (s2 == null) {s2 = "";}
		
		// An empty version string is lower than a non-empty one
		if (s1.length() == 0 && s2.length() != 0)
		{
			iRet = -1;
		}
		else
		{
			if (s1.length() != 0 && s2.length() == 0)
			{
				iRet = 1;
			}
			else
			{
				if (s1.length() != 0 && s2.length() != 0)
				{
					String[] sa1 = s1.split("\\.");
					int iLen1 = sa1.length;

					String[] sa2 = s2.split("\\.");
					int iLen2 = sa2.length;
					
					// Make the arrays equal in size
					if (iLen1 < iLen2)
					{
						String[] tmp = new String[iLen2];
						for (int i = 0; i < iLen2; i++)
						{
							if (i < iLen1)
							{
								tmp[i] = sa1[i];
							}
							else
							{
								tmp[i] = "0";
							}
						}

						sa1 = tmp;
						iLen1 = sa1.length;
					}
					else
					{
						if (iLen1 > iLen2)
						{
							String[] tmp = new String[iLen1];
							for (int i = 0; i < iLen1; i++)
							{
								if (i < iLen2)
								{
									tmp[i] = sa2[i];
								}
								else
								{
									tmp[i] = "0";
								}
							}

							sa2 = tmp;
							iLen2 = sa2.length;
						}
					}
					
					// Compare arrays
					for (int i = 0; i < iLen1; i++)
					{
						int iV1 = AutoDocStringUtils.toInt(sa1[i], 0);
						int iV2 = AutoDocStringUtils.toInt(sa2[i], 0);

						if (iV1 < iV2)
						{
							iRet = -1;
						}
						else
						{
							if (iV1 > iV2)
							{
								iRet = 1;
							}
						}

						// Exit comparison loop if result is not equal
						if (iRet != 0)
						{
							break;
						}
					}
				}
			}
		}

		return iRet;
	}

}
