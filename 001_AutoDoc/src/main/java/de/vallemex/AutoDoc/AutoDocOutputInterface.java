package de.vallemex.AutoDoc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * This interface is implemented by all classes generating output.
 * It provides all functions that are needed in order to output the
 * documentation, besides methods for operating on files.
 */


public interface AutoDocOutputInterface
{

// ================================================================================
// FUNCTIONS FOR AUTODOC
// ================================================================================

/**
 * generates the filename for the output file.
 * @param iCurrCount
 *          the number of output file previously for getting a unique name
 * @return
 *          the generated filename for the output file
 *
 **/
  public String  generateOutputFileName(int iCurrCount);





// ================================================================================
// FUNCTIONS FOR OPERATION ON FILES
// ================================================================================

/**
 * Outputs the content of a file. The filename and the path may be a relative or absolute.
 * The operation is used to copy a file to another specified place (e.g. images).
 * @param bContent
 *          binary to write out to a file
 *
 * @param sFileName
 *          path and filename of the file to open
 *
 * @param sAdditionalPath
 *          additional output path (pseudo directory structure)
 *
 * @throws FileNotFoundException
 *          if file could not be opened for writing
 *
 * @throws IOException
 *          if writing of data to file fails
 */
  public void    outputFile(byte[] bContent, String sFileName, String sAdditionalPath)
           throws FileNotFoundException, IOException;



/**
 * Writes the bibliography file to the disk (argument is the filename).
 *
 * @param sFileName
 *          file name of output file
 * @throws IOException
 */
    public void outputBibFile(String sFileName) throws IOException;



/**
 * Writes the function index file to the disk (argument is the filename).
 *
 * @param sFileName
 *          file name of output file
 * @throws IOException
 */
    public void    outputFuncIndexFile(String sFileName) throws IOException;



/**
 * Write the file heading.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sFilename
 *          filename to write
 *
 * @param sLabel
 *           label for refs
 *
 * @param sPath
 *          relative path to the root directory
 */
  public void    processFileHeading(PrintStream oStream, String sFilename, String sLabel, String sPath);


/**
 * An overview of the selected documentation parts is given, so the user
 * can see which information is to be expected.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sOverviewTitle
 *          title for the overview
 *
 * @param iaList
 *          integer array with types to enable (or disable)
 */
  public void    processOverview(PrintStream oStream, String sOverviewTitle, int[] iaList);



/**
 * When the overview is to be printed the OutputGenerator gets the
 * call to open a list with oStream. All following entries are part
 * of the same list.
 * 
 * @param oStream
 *          PrintStream to write to
 */
  public void    processOverviewHeading(PrintStream oStream);



/**
 * To be called to output entry into the overview list.
 *
 * @param oStream
 *          PrintStream to write to
 * 
 * @param sTitle
 *          title of the new entry
 * 
 * @param sLabel
 *          label to use for the label
 */
  public void    processOverviewEntry(PrintStream oStream, String sTitle, String sLabel);



/**
 * To be called when the overview list is ended.
 * 
 * @param oStream
 *          PrintStream to write to
 */
  public void    processOverviewEnd(PrintStream oStream);



/**
 * Writes the header of a structure.
 * 
 * @param oStream
 *          PrintStream to write to
 * 
 * @param sStructName
 *          name of structure to process
 * 
 * @param sStructLab
 *           label for structure
 * 
 * @param sStructClass
 *          parent (if any) of structure
 * 
 * @param sStructLabel
 *          parent's label
 * 
 * @param sStructStrTree
 *          structure tree to write
 */
  public void    processStructureHeader(PrintStream oStream, String sStructName, String sStructLab,
                                    String sStructClass, String sStructLabel, String sStructStrTree);



/**
 * Starts the structure detail documentation with title and label.
 * 
 * @param oStream
 *      PrintStream to write to
 * 
 * @param sClassTitle
 *          title of class
 * 
 * @param sClassName
 *          name of class
 * 
 * @param sStructName
 *          name of Structure
 */
  public void    processStructDetailHead(PrintStream oStream, String sClassTitle, String sClassName, String sStructName);



/**
 * Starts the actual definition of the structure details.
 * 
 * @param oStream
 *      PrintStream to write to
 */
  public void    processStructDetailBegin(PrintStream oStream);



/**
 * Ends the definition of a structure.
 * 
 * @param oStream
 *      PrintStream to write to
 */
  public void    processStructDetailEnd(PrintStream oStream);



/**
 * Writes a heading for all following structure definitions.
 * 
 * @param oStream
 *      PrintStream to write to
 */
  public void    processStructureDetailsHeading(PrintStream oStream);



/**
 * Starts a sub-tag to the actual class or function tag (e.g. return value,
 * local variables).
 *
 * @param oStream
 *      PrintStream to write to
 *
 * @param sTag
 *          tag to write
 */
  public void    processSubTagBegin(PrintStream oStream, String sTag);



/**
 * Ends a sub-tag to the actual class or function tag.
 * 
 * @param oStream
 *      PrintStream to write to
 */
  public void    processSubTagEnd(PrintStream oStream);



/**
 * Writes the heading of a sub-tag to the actual class or function tag
 * (e.g. return value, local variables).
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sTag
 *          tag to write
 */
  public void    processSubTagHeading(PrintStream oStream, String sTag);



/**
 * This method writes the Table with the name and value output for FileInfos.
 *
 * @param oStream
 *          PrintStream to write to
 * 
 * @param sAuthor
 *          Author name
 * 
 * @param sDate
 *          Date
 * 
 * @param sVer
 *          Version Information
 */
  public void    processFileInfoOutput(PrintStream oStream, String sAuthor, String sDate, String sVer);



/**
 * This method writes out the headline for the FileInfo Table.
 *
 * @param oStream
 *          PrintStream to write to
 * 
 * @param sCodegen
 *          used code generator
 * 
 * @param sFileName
 *          name of the file
 */
  public void    processFileInfoHeading(PrintStream oStream, String sCodegen, String sFileName);



/**
 * Starts a row in a simple table like used in bibliography, filelist and other.
 *
 * @param oStream
 *          PrintStream to write to
 */
  public void    processSimpleRowBegin(PrintStream oStream);



/**
 * Ends a simple table row.
 * 
 * @param oStream
 *          PrintStream to write to
 */
  public void    processSimpleRowEnd(PrintStream oStream);



/**
 * Writes a table cell with the passed text.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sText
 *          text of the cell
 * 
 * @param iOddRow
 *          row flag
 * 
 * @param iLastCell
 *          cell flag
 */
  public void    processSimpleTableCell(PrintStream oStream, String sText, int iOddRow, int iLastCell);



/**
 * Writes a table cell with the passed text.
 * In addition to the previous method, this method adds an internal link to the
 * text.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sText
 *          text of the cell
 *
 * @param sInternalLink
 *          label internal link
 * 
 * @param iOddRow
 *          row flag
 * 
 * @param iLastCell
 *          cell flag
 */
  public void    processLocalRefTableCell(PrintStream oStream, String sText, String sInternalLink, int iOddRow, int iLastCell);



/**
 * Writes a table cell with the passed text.
 * An external and an internal link are added to that text.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sText
 *          text of the cell
 *
 * @param sExternalLink
 *          label external link
 *
 * @param sInternalLink
 *          label internal link
 * 
 * @param iOddRow
 *          row flag
 * 
 * @param iLastCell
 *          cell flag
 */
  public void    processRefTableCell(PrintStream oStream, String sText, String sExternalLink, String sInternalLink, int iOddRow, int iLastCell);



/**
 * This method creates the header of the Class Variable Summary Table.
 *
 * @return
 *          String with the header
 */
  public String  createVarSummaryTableHeader();



/**
 * This method creates the header of the Class Variable Index Table.
 *
 * @return
 *          String with the header
 */
  public String  createVarIndexTableHeader();




/**
 * This method creates the header of the Class Function Summary Table.
 *
 * @return
 *          String with the header
 */
  public String  createFuncSummaryTableHeader();



/**
 * This method creates the header of the Class Function Index Table.
 *
 * @return
 *          String with the header
 */
  public String  createFuncIndexTableHeader();



/**
 * Ends a summary table.
 * 
 * @param oStream
 *          PrintStream to write to
 */
  public void    processSummaryTableEnd(PrintStream oStream);



/**
 * Creates the first line of the library name summary table.
 * 
 * @return
 *          String with the header
 */
  public String  createLibnameSummaryTableHeader();



/**
 * Starts the table defining the parameters of a function.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param iNumCols
 *          number of columns to generate in this table
 */
  public void    processParamTableBegin(PrintStream oStream, int iNumCols);



/**
 * Ends the table defining the parameters of a function.
 *
 * @param oStream
 *          PrintStream to write to
 */
  public void    processParamTableEnd(PrintStream oStream);



/**
 * Adds a new row to the table with the parameter definitions.
 * 
 * @param oStream
 *          PrintStream to write to
 */
  public void    processParamRowBegin(PrintStream oStream);



/**
 * Writes a cell of a row with parameter definition.
 * 
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sText
 *          text to write to the cell
 *
 * @param iValAvail
 *          value flag
 *
 * @param iOddRow
 *          row flag
 */
  public void    processParamCell(PrintStream oStream, String sText, int iValAvail, int iOddRow);



/**
 * Adds the string passed to the stream.
 * 
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sText
 *           text to write
 */
  public void    processParamSimple(PrintStream oStream, String sText);



/**
 * Ends a row with parameter definition.
 * 
 * @param oStream
 *          PrintStream to write to
 */
  public void    processParamRowEnd(PrintStream oStream);



/**
 * Adds a title to the tree (if needed)
 * 
 * @param oStream
 *          PrintStream to write to
 * 
 * @param sTitle
 *          title to write
 */
  public void    processGroupingTreeTitle(PrintStream oStream, String sTitle);



/**
 * Starts the outermost element on the list.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sName
 *          name of list
 *
 * @param iType
 *          type of list
 */
  public void    processGroupingTreeBegin(PrintStream oStream, String sName, int iType);



/**
 * Ends the outermost element on the list.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param iType
 *          type of list
 */
  public void    processGroupingTreeEnd(PrintStream oStream, int iType);



/**
 * Starts a new item on the list with the first level.
 *
 * @param oStream
 *          PrintStream to write to
 * 
 * @param iType
 *          type of list
 */
  public void    processGroupingTreeItemBegin(PrintStream oStream, int iType);



/**
 * Ends the item with the first level.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param iType
 *          type of list
 */
  public void    processGroupingTreeItemEnd(PrintStream oStream, int iType);



/**
 * Adds an entry in outmost level to the list.
 *
 * @param oStream
 *          PrintStream to write to

 * @param sName
 *          name of entry
 *
 * @param bIsObject
 *          Decides if it is a reference to the class or function.
 */
  public void    processGroupingTreeEntry(PrintStream oStream, String sName, boolean bIsObject);



/**
 * Starts the second level for items in the list.
 *
 * @param oStream
 *          PrintStream to write to
 * 
 * @param iType
 *          type of list
 */
  public void    processStructListBegin(PrintStream oStream, int iType);



/**
 * Ends the second level defined in processStructListBegin.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param iType
 *          type of list
 */
  public void    processStructListEnd(PrintStream oStream, int iType);



/**
 * Starts the entry on the second level (inner).
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sParentClass
 *          parent class
 *
 * @param iType
 *          type of list
 */
  public void    processStructItemBegin(PrintStream oStream, String sParentClass, int iType);



/**
 * Ends the entry on the second level (inner).
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sParentClass
 *          parent class
 *
 * @param iType
 *          type of list
 */
  public void    processStructItemEnd(PrintStream oStream, String sParentClass, int iType);



/**
 * Adds a single entry to the second level list.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sClassName
 *          class Name
 *
 * @param iType
 *          type of list
 */
  public void    processStructEntry(PrintStream oStream, String sClassName, int iType);



/**
 * Writes the title in the bibliography.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sTitle
 *          title of the bibliography
 */
  public void    processBibHeading(PrintStream oStream, String sTitle);



/**
 * Writes out the start of the bibliography.
 *
 * @param oStream
 *          PrintStream to write to
 */
  public void    processBibBegin(PrintStream oStream);



/**
 * Writes out the end of the bibliography.
 *
 * @param oStream
 *          PrintStream to write to
 */
  public void    processBibEnd(PrintStream oStream);



/**
 * Writes out one entry to the bibliography.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param iBibNumber
 *           reference Number for the bibliography
 *
 * @param sFilename
 *          filename of Label
 *
 * @param sName
 *          name of Label
 */
  public void    processBibEntry(PrintStream oStream, int iBibNumber, String sFilename, String sName);



/**
 * Writes one paragraph with no contents. Can be used for paragraph separation on output.
 *
 * @param oStream
 *          PrintStream to write to
 */
  public void    processEmptyParagraph(PrintStream oStream);



/**
 * Writes reference link for the specified file
 * @param oStream
 *          PrintStream to write to
 * @param oFile
 *          AutoDocFile Object with information for the file
 */
  public void    processFileLink(PrintStream oStream, AutoDocFile oFile);





// ================================================================================
// FUNCTIONS FOR NEW STYLE COMMENT PROCESSING
// ================================================================================

/**
 * Returns the (language dependent) character to use as double quote
 * character.
 *
 * @return
 *      character to output as double quote character in output documentation.
 *
 **/
  public String  getDoubleQuote();



/**
 * Adds a separate header to each class-section as needed.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sClassTitle
 *          class to write
 *
 * @param sClassLabel
 *          label for class
 *
 * @param sClassName
 *          name of class
 *
 * @param sClasslabel
 *           additional label for class
 */
   public void    processClassHeader(PrintStream oStream, String sClassTitle, String sClassLabel,
                                    String sClassName, String sClasslabel);



/**
 * Writes the additional header for the functions summary table.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sClassTitle
 *          class to write
 *
 * @param sClassLabel
 *          label for class
 */
  public void    processFuncSectionHeader(PrintStream oStream, String sClassTitle, String sClassLabel);



/**
 * Writes the additional header for the functions.
 *
 * @param oStream
 *          PrintStream to write to
 *
 * @param sClassTitle
 *          title of class
 *
 * @param sClassName
 *          name of class
 *
 * @param sFuncName
 *           name of function
 *
 * @param sFuncLabel
 *          label of function
 */
  public void    processFuncDetailFuncHead(PrintStream oStream, String sClassTitle, String sClassName, String sFuncName, String sFuncLabel);



/**
 * Ends the definition of a function.
 * 
 * @param oStream
 *      PrintStream to write to
 */
  public void    processFuncDetailEnd(PrintStream oStream);



/**
 * Starts the actual definition of the function details.
 * 
 * @param oStream
 *      PrintStream to write to
 */
  public void    processFuncDetailBegin(PrintStream oStream);



/**
 * Writes a heading for all following function definitions.
 * 
 * @param oStream
 *      PrintStream to write to
 */
  public void    processFunctionDetailsHeading(PrintStream oStream);



   /**
  * Converts the passed string with several paragraphs to the correct output
  * for this format.
  *
  * @param sText
  *          string to output in correct format
  *
  * @return
  *          specified string with correctly addressed tags and characters
  *
  **/
  public String  convertParagraphs(String sText);



  /**
  * Converts a list of item lines to the list structure of the output format.
  *
  * @param array
  *           items in the list
  *
  * @return
  *          specified string with correctly addressed tags and characters
  *
 **/
public String convertItemList(ArrayList array);



   /**
  * cleans the output directory for this format from unnecessary files.
  **/
    public void    cleanOutDir();



   /**
  * Converts the passed internal link to a string in the output format.
  *
  * @param sText
  *          text to write to reference tag
  *
  * @param sLinkLabel
  *          link label
  *
  * @param bNoLabel
  *          define if this is referencable in the rendered doc or not
  *
  * @return
  *          String containing the conversion of the link
  *
  **/
  public String convertLinkToStringInternal(String sText, String sLinkLabel, boolean bNoLabel);



/**
 * Converts the passed navigation link to a string in the output format.
 *
 * @param sText
 *          text to write to reference tag
 *
 * @param sLinkLabel
 *          link label
 *
 * @param bNoLabel
 *          define if this is referencable in the rendered doc or not
 *
 * @return
 *          String containing the conversion of the link
 *
 **/
public String convertLinkToStringNavigation(String sText, String sLinkLabel, boolean bNoLabel);



   /**
  * Converts the passed external hyperlink to a string in the output format.
  *
  * @param sText
  *          text to write to reference tag
  *
  * @param sLinkUri
  *          link target
  *
  * @param bNoLabel
  *          define if this is referencable in the rendered doc or not
  *
  * @return
  *          String containing the conversion of the link
  *
  **/
  public String convertLinkToStringExternal(String sText, String sLinkUri, boolean bNoLabel);



/**
 * generates the linked Label. The output depends on the output format.
 *
 * @param sLabel
 *          unique label in documentation that defines the anchor stored
 *
 * @return
 *          String containing the converted link tag
 *
 **/
  public String  generateLinkAnchor(String sLabel);



/**
 * generates the Label. The output depends on the output format.
 *
 * @param sLabel
 *          unique label in documentation that defines the anchor stored
 *
 * @param sLinkname
 *          name of the link
 *
 * @return
 *          String containing the converted link tag
 *
 **/
  public String  generateSectionLinkLabel(String sLabel, String sLinkname);



   /**
  * converts the text given to code format.
  *
  * @param sText
  *          text to convert
  *
  * @param bFormat
  *          formatting flag
  *
  * @return
  *          String with the text converted to code
  **/
  public String  convertCode(String sText, boolean bFormat);



    /**
  * converts the text given to bold.
  *
  * @param sText
  *          text to convert
  *
  * @return
  *          String with the text converted bold
  **/
  public String  convertBold(String sText);



/**
 * converts the text given to italic.
 *
 * @param sText
 *          text to convert
 *
 * @return
 *          String with the text converted italic
 **/
  public String  convertItalic(String sText);



/**
 * converts the text given to emphasized.
 *
 * @param sText
 *          text to convert
 *
 * @return
 *          String with the text converted emphasized
 **/
  public String convertEmphasized(String sText);



/**
 * converts the text given to true type.
 *
 * @param sText
 *          text to convert
 *
 * @return
 *          String with the text converted true type
 **/
  public String convertTrueType(String sText);



/**
 * converts the text given to strike-through.
 *
 * @param sText
 *          text to convert
 *
 * @return
 *          String with the text converted strike-through
 **/
  public String  convertStrikeThrough(String sText);



  /**
  * converts the text given to underline.
  *
  * @param sText
  *          text to convert
  *
  * @return
  *          String with the text converted underline
  **/
  public String  convertUnderline(String sText);



/**
 * returns a newline for the specified target format
 *
 * @return
 *          String with the special conversion
 **/
  public String  convertNewLine();



/**
 * returns a single quote for the specified target format
 *
 * @return
 *          String with the special conversion
 **/
  public String  convertSingleQuote();



/**
 * returns a double quote for the specified target format
 *
 * @return
 *          String with the special conversion
 **/
  public String  convertDoubleQuote();



/**
 * Converts the passed string to the correct output line for an image.
 *
 * @param sStartTag
 *          start tag for image given
 *
 * @param sText
 *          image name or something else to include; can be empty
 *
 * @return
 *          String with the image line in correct format
 **/
  public String  convertImage(String sStartTag, String sText);



}
