/*
 * Static helpers that reformat person names to a configured pattern, capitalise name parts, format
 * Calendar values with a date pattern, and turn numeric date strings into Calendar objects.
 * CodeTaskEntry relies on the two date helpers. No state is kept between calls.
 */
package de.vallemex.AutoDoc.Plugin.SAS_EG;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 * This class will transform the name, which I get from the sas-eg-project, into
 * the sNameFmt format. The fields of the format are separated by a comma or a space.
 *  
 * You can use the following options:
 *  Last,First
 *  First Last
 */
public class ConversionFormatUtils {
	
	public static String formatName(String sName, String sNameFmt) {
		// The untrimmed original is kept so that it can be returned unchanged when either the name
		// or the format is empty after trimming.
		String sRes = sName;
		sName = sName.trim();
		sNameFmt = sNameFmt.trim();
	
		String sFirst = "";
		String sLast = "";
		
		if (sName.equals("") || sNameFmt.equals("")) {
			return sRes;
		}
			
		// A comma after the first character means "Last, First". Otherwise the last space splits
		// first from last. A single word becomes the last name with an empty first name.
		int iComma = sName.indexOf(',');
		if (iComma > 0) {
			sLast = sName.substring(0, iComma).trim();
			sFirst = sName.substring(iComma + 1).trim();
		}
		else {
			int iSpace = sName.lastIndexOf(' ');
			if (iSpace > 0) {
				sFirst = sName.substring(0, iSpace).trim();
				sLast = sName.substring(iSpace + 1).trim();
				// An all-uppercase first part followed by a mixed-case part is read as surname
				// first, so "ABC Def" gives first "Def" and last "ABC".
				if ((sFirst.equals(sFirst.toUpperCase())) && (!sLast.equals(sLast.toUpperCase()))) {
					String sTmp = sLast;
					sLast = sFirst;
					sFirst = sTmp;
				}
			}
			else {
				sFirst = "";
				sLast = sName; 
			}
		}
		
		String[] saFields = new String[2];
		char cSplit = ' ';
		// A comma in the format selects "," as field separator and ", " as output joiner;
		// otherwise both are a space. For example, format "Last,First" with name "ABC Def" yields
		// "Abc, Def".
		iComma = sNameFmt.indexOf(',');
		if (iComma > 0) {
			cSplit = ',';
		}
		int iSplit = sNameFmt.indexOf(cSplit);
		if (iSplit > 0) {
			saFields[0] = sNameFmt.substring(0, iSplit).trim();
			saFields[1] = sNameFmt.substring(iSplit + 1).trim();
		}
		else {
			saFields[0] = sNameFmt;
			saFields[1] = "";
		}
		
		sRes = "";
		String sSplit = " ";
		if (cSplit == ',') {
			sSplit = ", ";
		}
		
		for (int i = 0; i < 2; i++) { 
			// A joiner is added only after some output exists. Field words other than First or
			// Last contribute no text.
			if (!sRes.equals("") && !saFields[i].equals("")) {
				sRes = sRes + sSplit;
			}
			if (saFields[i].equalsIgnoreCase("First")) {
				sRes = sRes + normalizeName(sFirst);
			}
			else if (saFields[i].equalsIgnoreCase("Last")) {
				sRes = sRes + normalizeName(sLast);
			}
		}
		
		return sRes;
	}
		
	/**
	 * Uppercases the first character and lowercases all others, so "mcDONALD" becomes "Mcdonald".
	 * Null gives "".
	 */
	public static String normalizeName(String sName) {
		String sRes = "";
		int i;
	
		if (sName == null) {
			return sRes;
		}
		
		int iLen = sName.length();
		for (i = 0; i < iLen; i++) {
			if (i == 0) {
				sRes = sRes + Character.toString(sName.charAt(i)).toUpperCase();
			}
			else {
				sRes = sRes + (Character.toString(sName.charAt(i)).toLowerCase());
			}
		}
		
		return sRes;
	}

	public static String dateToString(Calendar cal, String sDateFmt)  {
		String sRet = "";
		if ( (cal == null) || (sDateFmt.equals("")) ) {
			return sRet;
		}
		
		Date dt = cal.getTime();
	
		try {
			sRet = new SimpleDateFormat(sDateFmt).format(dt);
		}
		catch (Exception e) {
			sRet = dt.toString();
		}
		return sRet;
	}

	/**
	 * Parses the string as a long, subtracts the first constant and divides by 10000.0. It then
	 * subtracts the second constant and uses the result as epoch milliseconds in GMT. With input
	 * 618199776000000010000, the quotient is 1 and the time set is 1 - 315619200000. Switching to
	 * the default zone afterwards keeps the instant but makes the fields read as local time. Null
	 * or non-numeric input throws NumberFormatException, which is swallowed, so null is returned.
	 */
	public static Calendar egpDateToCalendar(String sEGPDate) {
		Calendar cal = null;
		long dval;
		try {
			dval = Long.parseLong(sEGPDate);
			long lMilli_diff = (long) ((dval - 618199776000000000L) / 10000.0);
			cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTimeInMillis(lMilli_diff - 315619200000L);
			cal.setTimeZone(TimeZone.getDefault());
		}
		catch (Exception e) {
		}
		return cal;
	}

}
