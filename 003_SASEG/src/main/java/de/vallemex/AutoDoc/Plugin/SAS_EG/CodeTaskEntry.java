/*
 * Holds the metadata and code text of one task entry read from a project. The constructor sets the
 * element type, ID, type and label; every other string starts as "" and both dates start as null
 * until their setters run. Dates arrive as numeric strings and are stored as Calendar objects
 * parsed by ConversionFormatUtils. They are formatted back to text only on request. getShortType
 * and toString derive compact views from the stored fields.
 */
package de.vallemex.AutoDoc.Plugin.SAS_EG;

import java.util.Calendar;

public class CodeTaskEntry {

	private String sEGPElementType = ""; 
	private String sID = "";
	private String sType = "";
	private String sLabel = "";
	private String sContainer = "";
	/**
	 * Both dates stay null until a FromXMLString setter runs, and become null again if that setter
	 * gets a string that cannot be parsed.
	 */
	private Calendar createdOnDate = null;
	private Calendar modifiedOnDate = null;
	private String sModifiedBy = "";
	private String sModifiedByEGID = "";
	private String sModifiedByEGVer = "";
	private String sHasSerializationError = "";
	private String sParent = "";
	private String sDNA = "";
	private String sCode = "";
	
	/**
	 * Only these four fields are set here; the remaining strings keep "" and the dates keep null
	 * until their setters are called.
	 */
	public CodeTaskEntry(String sEGPElementType, String sID, String sType, String sLabel) {
		this.sEGPElementType = sEGPElementType;  
		this.sID = sID;
		this.sType = sType;
		this.sLabel = sLabel;
	}
	//Methods
	//getters and setters
	
	public String getEGPElementType() {
		return sEGPElementType;
	}
	public void setEGPElementType(String sEGPElementType) {
		this.sEGPElementType = sEGPElementType;
	}
	public String getID() {
		return sID;
	}
	public void setID(String sID) {
		this.sID = sID;
	}
	public String getType() {
		return sType;
	}
	public void setType(String sType) {
		this.sType = sType;
	}
	public String getLabel() {
		return sLabel;
	}
	public void setLabel(String sLabel) {
		this.sLabel = sLabel;
	}
	public String getContainer() {
		return sContainer;
	}
	public void setContainer(String sContainer) {
		this.sContainer = sContainer;
	}
	/**
	 * Any earlier value is replaced even when parsing fails, because egpDateToCalendar returns
	 * null for non-numeric input.
	 */
	public void setCreatedOnDateFromXMLString(String sCreatedOn) {
		this.createdOnDate = ConversionFormatUtils.egpDateToCalendar(sCreatedOn);
	}
	public Calendar getCreatedOnDate() {
		return createdOnDate;
	}
	/**
	 * Returns "" while the date is null or the format is empty, and falls back to Date.toString
	 * when the pattern is invalid.
	 */
	public String getCreatedOnAsString(String sDateFmt) {
		return ConversionFormatUtils.dateToString(this.createdOnDate, sDateFmt);
	}
	public void setModifiedOnDateFromXMLString(String sModifiedOn) {
		this.modifiedOnDate = ConversionFormatUtils.egpDateToCalendar(sModifiedOn);
	}
	public Calendar getModifiedOnDate() {
		return modifiedOnDate;
	}
	public String getModifiedOnAsString(String sDateFmt) {
		return ConversionFormatUtils.dateToString(this.modifiedOnDate, sDateFmt);
	}
	public String getModifiedBy() {
		return sModifiedBy;
	}
	public void setModifiedBy(String sModifiedBy) {
		this.sModifiedBy = sModifiedBy;
	}
	public String getModifiedByEGID() {
		return sModifiedByEGID;
	}
	public void setModifiedByEGID(String sModifiedByEGID) {
		this.sModifiedByEGID = sModifiedByEGID;
	}
	public String getModifiedByEGVer() {
		return sModifiedByEGVer;
	}
	public void setModifiedByEGVer(String sModifiedByEGVer) {
		this.sModifiedByEGVer = sModifiedByEGVer;
	}
	public String getHasSerializationError() {
		return this.sHasSerializationError;
	}
	public void setHasSerializationError(String sHasSerializationError) {
		this.sHasSerializationError = sHasSerializationError;
	}
	public String getParent() {
		return sParent;
	}
	public void setParent(String sParent) {
		this.sParent = sParent;
	}
	public String getDNA() {
		return sDNA;
	}
	public void setDNA(String sDNA) {
		this.sDNA = sDNA;
	}
	public String getCode() {
		return sCode;
	}
	public void setCode(String sCode) {
		this.sCode = sCode;
	}
	
	/**
	 * Takes the text after the last dot of the element type, so "A.B.CodeTask" gives "CodeTask"
	 * and a trailing dot gives "". A type without any dot gives "Unknown".
	 */
	public String getShortType()  {
		String sTypeShort = "Unknown";
		int iPos = this.sEGPElementType.lastIndexOf(".");
		if (iPos >= 0) {
			sTypeShort = this.sEGPElementType.substring(iPos + 1);
		}
		return sTypeShort;
	}
	
	/**
	 * Dates always use the fixed pattern dd.MM.yyyy here, whatever format the rest of the plugin
	 * is configured with.
	 */
	public String toString() {
		String sDateFmt = "dd.MM.yyyy";
		String sRet = "";
		sRet = sRet + "ID: " + this.sID + ", ";
		sRet = sRet + "Type: " + this.sType + ", ";
		sRet = sRet + "Label: " + this.sLabel + ", ";
		sRet = sRet + "Container: " + this.sContainer + ", ";
		sRet = sRet + "Created On: " + this.getCreatedOnAsString(sDateFmt) + ", ";
		sRet = sRet + "Modified On: " + this.getModifiedOnAsString(sDateFmt) + ", ";
		sRet = sRet + "Modified By: " + this.sModifiedBy + ", ";
		sRet = sRet + "Modified By EGID: " + this.sModifiedByEGID + ", ";
		sRet = sRet + "Modified By EGVer: " + this.sModifiedByEGVer + ", ";
		sRet = sRet + "Has Serialization Error: " + this.sHasSerializationError + ", ";
		sRet = sRet + "Parent: " + this.sParent + ", ";
		String sDNA = "";
		// Only the presence of DNA and code is reported, as "Filled" or an empty value, so their
		// possibly long text never enters the summary.
		if (!this.sDNA.equals("")) {
			sDNA = "Filled";
		}
		sRet = sRet + "DNA: " + sDNA + ", ";
		String sCode = "";
		if (!this.sCode.equals("")) {
			sCode = "Filled";
		}
		sRet = sRet + "Code: " + sCode;
		return sRet;
	}
}
