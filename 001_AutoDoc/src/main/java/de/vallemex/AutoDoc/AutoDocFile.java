package de.vallemex.AutoDoc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class processes the input files into a multiway tree
 * that can recursively be walked through.
 * <P>
 * The tree consists of the multiple tags, that that can have multiple
 * child tags.
 * 
 */
public class AutoDocFile
{
	/**
	 * filename
	 */
    private String Filename = "";
    
    /**
     * backreference to settings
     */
    private AutoDocSettings mySettings=null;
    
    /**
     * dictionary for tag names
     */
	private AutoDocTagDictionary Dict = null;
	
	/**
	 * begin of a block
	 */
	private String BlockBegin = "/*!";
	
	/**
	 * end of a block
	 */
	private String BlockEnd = "*/";

	/**
	 * border characters
	 */
	private String BorderChars = "*";
	
	/**
	 * absolute path of the file
	 */
	private String AbsoluteFilename="";
	
	/**
	 * ArrayList of trees
	 */
    private ArrayList TreeList = new ArrayList();
    
    /**
     * tag character, which is used
     */
    private String TagCharacter = "";
    
    /**
     * character, which is used for the quote
     */
    private String QuoteCharacter = "\""; // Default is " 
    
	/**
	 * start line remainder, which is removed
	 */
	private String sStartLineRem = "";
	
	/**
	 * plugin, which is used
	 */
	private AutoDocPluginInterface activePlugin = null;

    /**
     * contains the real file, when preprocessing was done by a programming language file
     */
	protected String sRealFilename = "";
    
	/**
	 * new line characters used by the system
	 */
	private String SysNewLine = System.getProperty("line.separator");
    
    /**
     * Definition of auto doc files.
     * 
	 * @param mySettings setting object 
	 * @param sFilename file filename to process
     * @param sBlockBegin the block begin
     * @param sBlockEnd the block end
     * @param sBorderChars border characters
     * @param sQuoteChar character, which is used for the quote
     * @param activePlugin active plugin for the current file
     * @param sRealFilename real filename of the file
     * @exception Error is thrown, if the file cannot be read
     */
    public AutoDocFile(AutoDocSettings mySettings, String sFilename, String sBlockBegin,String sBlockEnd, 
    		           String sBorderChars, String sQuoteChar, 
    		           AutoDocPluginInterface activePlugin,
    		           String sRealFilename) throws Error
    {
        // set the variables
        this.Filename = sFilename;
        this.mySettings = mySettings;
        this.Dict = mySettings.getDict();
        this.BlockBegin = sBlockBegin;
        this.BlockEnd = sBlockEnd;
        this.BorderChars = sBorderChars;
        this.QuoteCharacter = sQuoteChar;
        // The canonical path is used for messages, for output, and as the base when resolving
        // includeAD paths.
        this.AbsoluteFilename = FileUtils.toCanonicalPath(sFilename);
        this.activePlugin = activePlugin;
        this.sRealFilename = sRealFilename;
        
        // initialize the file remainder
        sStartLineRem = "";
        
        // check for a command
        if (BlockBegin.matches("[a-zA-Z]+ .+"))
        {
        	// Yes, start with a command
        	int iRemLen = BlockBegin.indexOf(' ');
        	if (iRemLen>=0)
        		sStartLineRem = BlockBegin.substring(0,iRemLen+1).toLowerCase();
        }
        
        // process the file
        process();
    }

    /**
     * Returns the "simplified" filename (the one given by the user)
     * which was last parsed.
     *
     * @return filename
     */
    public String getFilename() 
    {
    	return Filename;
    }

    /**
     * Returns the full path and filename
     * @return absolute form of the filename
     */
    public String getAbsoluteFilename() 
    {
        return AbsoluteFilename;
    }
    
    /**
     * When a plugin is in effect, return the filename
     * for output purposes.
     * 
     * @return absolute form of the filename for output purposes. 
     * The plugin can change this value.
     */
    public String getAbsoluteFilenameForOutput() 
    { 	
    	String sOutFilename = AbsoluteFilename;
    	// Without a plugin, the output name is the canonical path.
    	if (activePlugin!=null)
    	{
    		sOutFilename=activePlugin.getAbsoluteFilenameForOutput(AbsoluteFilename);
    	}
    	return sOutFilename;
    }
    
    /**
     * When a plugin is in effect, return the filename
     * label for output purposes.
     * 
     * @return Label for the file. 
     * The plugin can change this value
     */
    public String getAbsoluteFilenameLabelForOutput() 
    { 	
    	String sOutFilename = AbsoluteFilename;
    	if (activePlugin!=null)
    	{
    		sOutFilename=activePlugin.getAbsoluteFilenameLabelForOutput(AbsoluteFilename);
    	}
    	return sOutFilename;
    }
    
    /**
     * Returns a list with the trees
     *
     * @return tree list
     */
    public ArrayList getTagTreeList() 
    {
    	return TreeList;
    }

    /**
     * Sets the list with the trees
     *
     * @param  vTree tree list
     */
    public void setTagTreeList(ArrayList vTree) 
    {
    	TreeList = vTree;
    }
    
    /**
     * Process the block comments in file to execute the
     * Autodoc tags found
     * 
     * @exception Error is thrown, if the file cannot be read
     */
    public void process() throws Error 
    {
        // now try to open it and parse it
        try
        {
        	String sRealName = this.Filename;
        	if (!this.sRealFilename.equals(""))
        		sRealName = this.sRealFilename;
            BufferedReader in = new BufferedReader(AutoDoc.getInputStreamReader(sRealName));
            
            String sFiller;
            
            // Lines inside a block are prefixed with the first character of the block begin, or
            // with the command prefix when one was found, so that stripBorder removes it again
            // like any border.
            sFiller = String.valueOf(BlockBegin.charAt(0));
            if (!sStartLineRem.equals(""))
            	sFiller = sStartLineRem;
            
            boolean bOpenBlock = false;
            boolean bBorderEnd = true;
            String sCurBlock = "";
            String sSource = "";
            String sCurLine = null;
            
            // Read the input file line per line
            while ((sCurLine = in.readLine()) != null) 
            {
                // Only comment lines are trimmed. Plain source lines keep their indentation in
                // sSource.
                if ((sCurLine.toLowerCase().indexOf(BlockBegin.toLowerCase())>=0) ||
                    (startsWithBorder(sCurLine)))
            	{
                    sCurLine=sCurLine.trim();
            	}
                
                // is there a block beginning or end in this line
                int iBeginIndex = sCurLine.toLowerCase().indexOf(BlockBegin.toLowerCase());
                int iEndIndex = sCurLine.toLowerCase().indexOf(BlockEnd.toLowerCase());
                
                // yes, in this case open the block
                if (iBeginIndex >= 0) 
                {
                    // bBorderEnd is reset for every new block. It stays true only while every
                    // inner line ends with a border character, and then trailing borders are
                    // stripped too.
                    bOpenBlock = true;
                    bBorderEnd = true;
                }

                // are we inside the block, but not block start of block end
                if (bOpenBlock && iBeginIndex < 0 && iEndIndex < 0) 
                {
                	// add current line to the comments
                	if (!endsWithBorder(sCurLine))
                		bBorderEnd = false;
                	
                	sCurBlock += stripBorder(sCurLine, bBorderEnd) + "\n";
                } 
                else if (bOpenBlock && iBeginIndex >= 0 && iEndIndex >= 0) 
                {
                	// we are inside the block, but we hit a block start and
                	// block end in between
                	if (iEndIndex <= iBeginIndex)
                		iEndIndex = sCurLine.toLowerCase().indexOf(BlockEnd.toLowerCase(), iBeginIndex+BlockBegin.length());
        			int iStart = iBeginIndex+BlockBegin.length();
        			
        			// get relevant parts without the comments
        			String sTemp = "";
        			// If no end marker follows the begin, iEndIndex is -1 and iStart exceeds it.
        			// In that case nothing is taken as comment and the whole line counts as
        			// source.
        			if (iStart<=iEndIndex)
        				sTemp = sFiller+sCurLine.substring(iStart,iEndIndex);
        			String sTemp2 = sCurLine;
        			if (iStart<=iEndIndex)
        				sTemp2 = sCurLine.substring(BlockBegin.length(),iStart);
                    sCurBlock = sCurBlock + stripBorder(sTemp,bBorderEnd);
                    sSource = sSource + stripBorder(sTemp2,bBorderEnd).replaceAll("[\\n\\r]+","") + SysNewLine;
                } 
                else if (bOpenBlock && iBeginIndex >= 0 && iEndIndex < 0) 
                {
                	// we are inside a block, there was a comment start,
                	// but not comment end.
        			String sTemp = sFiller+sCurLine.substring(iBeginIndex+BlockBegin.length());
                    sCurBlock = sCurBlock + stripBorder(sTemp,bBorderEnd) + "\n";
                    
        			String sTemp2 = sCurLine.substring(BlockBegin.length(), iBeginIndex+BlockBegin.length());
                    sSource = sSource + stripBorder(sTemp2,bBorderEnd).replaceAll("[\\n\\r]+","") + SysNewLine;
                } 
                else if (bOpenBlock && iBeginIndex < 0 && iEndIndex >= 0) 
                {
                	// we find a comment end
                	String sTemp = sCurLine.substring(0,iEndIndex);
                	String sTemp2 = sCurLine.substring(iEndIndex);
                    sCurBlock = sCurBlock + stripBorder(sTemp,bBorderEnd);
                    sSource = sSource + stripBorder(sTemp2,bBorderEnd).replaceAll("[\\n\\r]+","") + SysNewLine;
                } 
                else 
                {
                	// There is no comment start and no comment end. 
                	// Get the source code part
                	sSource = sSource + sCurLine.replaceAll("[\\n\\r]+","") + SysNewLine;
                }
          
                // is there a block end in this line
                if (iEndIndex >= 0)
                {
                    // Yes, in this case close the block
                    bOpenBlock = false;
                }
              
                // A block is processed as soon as it closes. Its preceding source text goes with
                // it, and both buffers restart empty.
                if (!bOpenBlock && !sCurBlock.equals("")) 
                {
                    processBlock(sCurBlock, sSource);
                    sCurBlock = "";
                    sSource = "";
                }
            }// end of while

            // we finished the while, processed block?
            if (!sCurBlock.equals("")) 
            {
                processBlock(sCurBlock, sSource);
            }

            // close the input file
            in.close();
            
        }// end of try
        // was there an input/output exception?
        catch(IOException e ) 
        {
        	// Any read failure is reported as an Error with the absolute filename, and this aborts
        	// the constructor.
        	String sError = mySettings.getMsgHandler().getTexts().getErrorText("ERR_READFAILED",AbsoluteFilename);
        	throw new Error(sError);
        }
    }    

    /**
     * Check if the string starts with a border character
     * @param   s String to test
     * @return  true, if the string starts witha a border character, 
     * otherwise false is returned
     */
    public boolean startsWithBorder(String s) 
    {
    	boolean bResult =false;
    	
    	String sBorderchars = "";
    	
    	// The first character of BlockBegin counts as a border only when no command prefix is in
    	// use. endsWithBorder always includes it.
    	if (sStartLineRem.equals(""))
    		sBorderchars += BlockBegin.charAt(0);
    	
    	sBorderchars += BorderChars;

    	String sTmp = s.trim();
        int iLen = sTmp.length();
        
    	if ((iLen>0) && sBorderchars.indexOf(sTmp.charAt(0))>=0)
    	{
    		bResult = true;
    	}
    	
    	return bResult;
    }    

    /**
     * Check if the string ends with a border character
     * @param   s String to test
     * @return  true, if the string ends witha a border character, 
     * otherwise false is returned
     */
    public boolean endsWithBorder(String s) 
    {
    	boolean bResult =false;
    	
    	String sBorderchars = "";
    	
    	sBorderchars += BlockBegin.charAt(0);
    	sBorderchars += BorderChars;

    	String sTmp = s.trim();
        int iLen = sTmp.length();
        
    	if ((iLen>0) &&  sBorderchars.indexOf(sTmp.charAt(iLen-1))>=0)
    	{
    		bResult = true;
    	}
    	
    	return bResult;
    }

    /**
     * Print out all tags
     */
    public void printAllTags() 
    {
        for (int i = 0; i < TreeList.size(); i++) 
        {
        	SystemUtils.println("Tree " + i);
        	Tree curTree = (Tree)TreeList.get(i);
            curTree.print();
        }
    }
    
    /**
     * is a tag, which starts with the tag character, an inline tag
     * @param s string with the tag
     * @return true when it is an inline tag, otherwise false
     */
    public boolean isInlineTag(String s)
    {
    	boolean bReturn = false;
    	if (s.trim().startsWith(TagCharacter))
    	{
    		bReturn = true;
    	}
    	return bReturn;
    }

    /**
     * This method processes a block of comment- Block
     *
     * @param sCurBlock Block with comments
     * @param sSource the source code snippet
     * @exception Error is thrown, if an included file cannot be read
     */
    public void processBlock(String sCurBlock, String sSource) throws Error
    {
        // get the tag character
        String sTmp = sCurBlock.trim();
        String sFirst = "";
        if (!sTmp.equals(""))
        	sFirst = sTmp.substring(0,1);
        // The tag character is fixed by the first block that starts with '@' or '\', and is kept
        // for the rest of the file. Until then, blocks are ignored.
        if (TagCharacter.equals("") && (sFirst.equals("@") || sFirst.equals("\\")))
            TagCharacter = sFirst;

        if (TagCharacter.equals(""))
            return;

        // separate the tags
        String sTagChar = TagCharacter;
        String[] saSpt = splitAtTagChar(sCurBlock, sTagChar, Dict);
        saSpt = this.processIncludeADTags(saSpt);
        
        //now lets process the data of all tags
        int iLastIndex = TreeList.size()-1;
        for (int i=0;i < saSpt.length; i++) 
        {
        	// create a tag out of the token
        	if (saSpt[i].trim().equals(""))
        		continue;
        	
        	String sCurRest = saSpt[i];
        	
            // Split the tag into parameters
        	String[] saPara = AutoDocStringUtils.splitBraces(sCurRest, QuoteCharacter.charAt(0));
            String sCurrTag = saPara[0].trim();

            AutoDocTagListElement curElem = Dict.getElementByName(sCurrTag);
            
            if (curElem != null) 
            {
                // handle source code part
                if (curElem.isBeginSrcQuote()) // are we starting with a block
                {
                	// set the source code
                	sSource = "";
                } 
                else if (curElem.isEndSrcQuote()) // are we closing the block
                {
                	// get the previous tree
                	Tree tPrev = (Tree)TreeList.get(iLastIndex);
                	ArrayList vChilds = (ArrayList)tPrev.getChildren();
                	int iChildSize = vChilds.size();
                	for (int j=0;j<iChildSize;j++)
                	{
                		// search for a begin quote
                		Tree tChild = (Tree)vChilds.get(iChildSize-j-1);
                		AutoDocTag childTag = (AutoDocTag)tChild.getData();
                		if (childTag.getTagInfo().isBeginSrcQuote())
                		{
                			// set the source quote
                        	AutoDocTagParameterList childList = childTag.getParameters();
                            AutoDocTagParameter newPara = new AutoDocTagParameter(mySettings,
                                                                                  TagCharacter,
                                                                                  QuoteCharacter,
                                                                                  sSource,
                                                                                  Filename);
                            childList.add(newPara);
                			break;
                		}
                	}
                }
            	iLastIndex = addCurElement(curElem, saPara, iLastIndex);
            	
            } // if tag is a real one
            
            else if (!sCurrTag.equals("") && (saSpt.length>1))
            {
            	// Tag is not registered in dictionary.
            	String[] saMsgPara = new String[] {sCurrTag,this.AbsoluteFilename};
                mySettings.getMsgHandler().outputWarning("WARN_FILEUNSUPPORTEDTAG",saMsgPara);
            	
                // lets try to indent the child item to the last child or append data to last parameter
                // set the size of the parameter list
                if (iLastIndex>=0)
                {
                	if (i>0)
                	{
                    	Tree lastMainNode = (Tree)TreeList.get(iLastIndex);
                    	Tree currentNode = lastMainNode.getLastChild();
                    	if (currentNode!=null)
                    	{
                    		// remove this node, if possible
                        	currentNode.remove();
                        	// now try it with the last item
                        	String s2 = sCurRest.substring(sCurrTag.length());
                        	String sLastEntry = saSpt[i-1]+" "+sTagChar+sCurrTag+s2;
                        	
                            // Split the tag into parameters
                        	String[] saLastPara = AutoDocStringUtils.splitBraces(sLastEntry, QuoteCharacter.charAt(0));
                            String sLastTag = saLastPara[0].trim();
                            // The quote character is prepended so that the rebuilt parameter reads
                            // as one quoted string.
                            saLastPara[1] = QuoteCharacter+saLastPara[1];
                            AutoDocTagListElement lastElem = Dict.getElementByName(sLastTag);
                            iLastIndex = addCurElement(lastElem, saLastPara, iLastIndex);
                    	}
                    	else
                    	{
                    		// append to main node (only possible, if there are parameters
                    		// available
                    		currentNode = lastMainNode;
                    		if (currentNode!=null)
                    		{
                    			AutoDocTag tmpTag = (AutoDocTag)currentNode.getData();
                    			int iNumPara = tmpTag.getNumParameters();
                        		AutoDocTagParameter curPara = tmpTag.getParameter(iNumPara-1);
                    			String sLastVal = curPara.getParamString().trim();
                    			String sNewVal = sLastVal + " "+sTagChar+sCurRest;
                    			curPara.setParamString(sNewVal);
                    		}
                    	}
                	}
                }
            }
        }// end of tag serach loop
    } 
    
    /**
     * This method processes a block of comment- Block and follows the instruction
     * of the @includeAD tag.
     *
     * @param saSpt array with the split tokens
     * @return new String array with the included tokens
     * @exception Error is thrown, if an included file cannot be read
     */
	private String[] processIncludeADTags(String[] saSpt) throws Error 
	{
		String[] saReturn;
		
		boolean bFoundIncludeAd = false;
		
		ArrayList lCopySpt = new ArrayList();
		
		for (int i=0;i < saSpt.length; i++) 
		{
			// keep empty tokens as they are
			if (saSpt[i].trim().equals(""))
			{
				lCopySpt.add(saSpt[i]);
        		continue;
			}
			
			String sCurRest = saSpt[i];
			
	        // Split the tag into parameters
			String[] saPara = AutoDocStringUtils.splitBraces(sCurRest, QuoteCharacter.charAt(0));
	        String sCurrTag = saPara[0].trim();
	
	        AutoDocTagListElement curElem = Dict.getElementByName(sCurrTag);
	        
	        if (curElem != null) 
	        {
	        	// Each includeAD token is replaced by the tag tokens read from the named file. The
	        	// path is taken relative to this file's directory.
	        	if (curElem.isIncludeAD())
	        	{
		        	AutoDocTagParameterList vPara = new AutoDocTagParameterList();
		        	if (saPara.length>1)
		        	{
			        	for (int j=1;j < saPara.length; j++)
			            {
			                String sPara = saPara[j];
			                vPara.add(new AutoDocTagParameter(mySettings,
			                                                  TagCharacter,
			                                                  QuoteCharacter,
			                                                  sPara,
			                                                  Filename));
			            }
		        	}
		        	vPara = vPara.reduceParamsToSize(Dict, sCurrTag);
		        	
		        	String sFileName = "";
		            if (vPara.size()>0)
		            	sFileName = vPara.get(0).getParamString().trim();
		            
		            // create the absolute file name
		            String[] saReplacement = new String[] {""};
		            if (!sFileName.equals(""))
		            {
		            	File fParent = (new File(AbsoluteFilename)).getParentFile();
		            	File fNew = new File(fParent,sFileName);
		            	String sFullFilename = FileUtils.toCanonicalPath(fNew);
		            	
		            	saReplacement = readIncludeADFile(sFullFilename);
		            	System.out.println(sFullFilename);
		            }
		            // now add the tokens to copy split array
		            for (int j=0;j < saReplacement.length; j++) 
					{
						lCopySpt.add(saReplacement[j]);
					}
		            
		            bFoundIncludeAd = true;
	            	
	        	} // if tag is <code>IncludeAD</code>
	        	else
	        	{
	        		lCopySpt.add(saSpt[i]);
	        	}
	        	
	        } // if tag is a real one
	        else
	        {
	        	// unknown tags are kept, to be warned about later
	        	lCopySpt.add(saSpt[i]);
	        }
		} 
        // return now the found string.
		
		if (bFoundIncludeAd)
		{
			// create a new string array
			String[] saSptNew = new String[lCopySpt.size()];
			saSptNew = (String[])lCopySpt.toArray(saSptNew);
			saReturn = saSptNew;
		}
		else
		{
			saReturn = saSpt;
		}
		
		return saReturn;
	}

    /**
     * This method processes a block of comment- Block and
     * fills the string array with the tokens
     *
     * @param sFullFilename absolute filename of the file to read
     * @return new String array
     * @exception Error is thrown, if the file cannot be read
     */
	private String[] readIncludeADFile(String sFullFilename) throws Error 
	{
		// A missing or unreadable include yields no tokens and only a warning. Only an IOException
		// while reading raises an Error.
		String[] res = new String[0]; // nothing to replace by default
		
		// sanity check
		if ((sFullFilename==null) || sFullFilename.equals(""))
			return res;
		
    	String sCurBlock = "";
		File f = new File(sFullFilename);
		if (f.exists())
		{
			if (f.canRead())
			{
				try
		    	{
			        // Read the input file
					BufferedReader in = new BufferedReader(AutoDoc.getInputStreamReader(sFullFilename));
					
					String sCurLine = null;
			
			        // Read the input file line per line  
			        while ((sCurLine = in.readLine()) != null) 
			        {
			            // Lines are trimmed and blank ones are dropped before splitting, so
			            // leading spaces in the included file never reach the tags.
			            sCurLine = sCurLine.trim();
			            if (!sCurLine.equals(""))
			            	sCurBlock += sCurLine+SysNewLine;
			        }
			        
			        // close the input file
			        in.close();
			        
		    	}// end of try
		        // was there an input/output exception?
		        catch(IOException e ) 
		        {
		        	String sError = mySettings.getMsgHandler().getTexts().getErrorText("ERR_READFAILED",sFullFilename);
		        	throw new Error(sError);
		        }
	
		        // get the tag character
		        String sTagChar = TagCharacter;
				// Splitting uses the tag character already fixed by the including file. It stays
				// empty if none was set, and then splitAtTagChar returns one empty token.
				res = splitAtTagChar(sCurBlock, sTagChar, Dict); 
			}
			else
			{
				// show warning message that file is not readable
				mySettings.getMsgHandler().outputWarning("WARN_OUTREADFAILED", sFullFilename);
			}
		}
		else
		{
			// show warning message that file is not available
			mySettings.getMsgHandler().outputWarning("WARN_OUTREADFAILED", sFullFilename);
		}
		
		return res;
	}
    

    /**
     * Add tag to current tree.
     *
     * @param curElem the current AutoDoc tag element
     * @param saPara an array which contains the tag name as first element
     *               and the parameters as the further items
      * @param iLastIndex the last index in the trees, which represents a level 1 or <= 3 tag
     * @return the updated last index in the trees
     */
    public int addCurElement(AutoDocTagListElement curElem,
    		                 String[] saPara, 
    		                 int iLastIndex)
    {
    	if (curElem == null)
    		return iLastIndex;
    	
        String sCurrTag = saPara[0].trim();
        int iLevel = curElem.getLevel();
        
    	AutoDocTagParameterList vPara = new AutoDocTagParameterList();
    	if (saPara.length>1)
    	{
	    	for (int j=1; j < saPara.length; j++)
	        {
	            String sPara = saPara[j];
	            vPara.add(new AutoDocTagParameter(mySettings,
	                                              TagCharacter,
	                                              QuoteCharacter,
	                                              sPara,
	                                              Filename));
	        }
    	}
    	// Extra parameters beyond what the dictionary allows for this tag are reduced before use.
    	vPara = vPara.reduceParamsToSize(Dict, sCurrTag);
    	
        // check old parameter
        if (curElem.isGroup() && vPara.size()>0)
        {
        	AutoDocTagParameter oldPara = vPara.get(0);
        	String sOldValue = oldPara.getParamString();
        	String sNewValue = mySettings.findUserGroupReplacement(sOldValue.trim());
        	if (sNewValue.equals(""))
        		sNewValue = sOldValue;
            AutoDocTagParameter newPara = new AutoDocTagParameter(mySettings,
            														  oldPara.TagCharacter,
            														  oldPara.QuoteCharacter,
            														  sNewValue, 
            														  oldPara.Filename);
        	vPara.set(0, newPara);
        }
        
        AutoDocTag curTag = new AutoDocTag(curElem,vPara);
        
        // check if we have the required number of
        // parameters
        if (curElem.getNumParms() > 0 && 
        	vPara.size() == 0 &&
        	(curElem.isInclude() ||
             curElem.isClassType() ||
             curElem.isFunc() ||
             curElem.isVar() ||
             curElem.isLibname() ||
             curElem.isGrouping()
            )
           ) 
        {
        	// No parameter -> error
            String[] saWarnPara = new String[] {curTag.getName(),Filename};
            mySettings.getMsgHandler().outputWarning("WARN_PARAMMISSING",saWarnPara);
            return iLastIndex;
        }
        
        if (curElem.isExperimental())
        {
        	// This tag is experimental
        	String[] saMsg = new String[] {curElem.getName(),Filename};
        	mySettings.getMsgHandler().outputWarning("WARN_FILETAGEXPERIMENTAL",saMsg);
        }
        
        if (curElem.isDeprecated())
        {
        	// This tag is marked as deprecated
        	String[] saMsg = new String[] {curElem.getName(),Filename};
        	mySettings.getMsgHandler().outputWarning("WARN_FILETAGDEPRECATED",saMsg);
        }
        
        // Levels 1 to 3 each start a new top-level tree. Deeper tags attach to the current tree
        // and are dropped while no tree exists yet.
        if (iLevel <= 3) 
        {
            // Start a new tree
            TreeList.add(new Tree(curTag));
            iLastIndex++;
            
        } 
        else
        {
        	if (iLastIndex>=0)
        	{
	            // get the current tree
	        	Tree currentNode = (Tree)TreeList.get(iLastIndex);
	
	            // Brief and details tags are merged into the owning tag's description instead of
	            // becoming child nodes.
	            if (curElem.isBrief() || curElem.isDetails())
	            {
	            	// add the brief or details to main brief
	                // attach the parameter to the previous tag
	            	AutoDocTag parentTag = (AutoDocTag)currentNode.getData();
	
	                // create new parameters for parent Tag
	                AutoDocTagParameterList vNewPara = generateBriefDetailParams(curTag, parentTag);
	                parentTag.setParameters(vNewPara);
	            }
	            else
	            {
	            	currentNode.addChild(new Tree(curTag));
	            }
        	}
        }
        
        return iLastIndex;
    }
    
    /**
     * Split at the tag character
     *
     * @param sCurBlock text block with tags
     * @param sTagChar tag character to search for
     * @param Dict database dictionary
     * @return string array with splitted parts
     */
    public static String[] splitAtTagChar(String sCurBlock,
    		String sTagChar,
    		AutoDocTagDictionary Dict)
    {
    	String[] saReturn = {""};
    	
    	ArrayList vReturn = new ArrayList();
    	
        String sReserve = "";
        String sCurEntry = "";
        
        // With no tag character, the whole block yields a single empty token.
        if (sTagChar == null || sTagChar.length()<1)
            return saReturn;

        char cTagChar = sTagChar.charAt(0);
        int iStrLen = sCurBlock.length();
        for (int i=0; i<iStrLen; i++) 
        {
            char cCur = sCurBlock.charAt(i);
            char cPrevChar = ' ';
            if (i>0)
            	cPrevChar = sCurBlock.charAt(i-1);
            // Only tag characters that isTagCandidate accepts, given the text after them and the
            // character before, split the block. The text before the first tag becomes the first
            // token, possibly empty.
            if (cCur == cTagChar &&
                AutoDocStringUtils.isTagCandidate(sCurBlock.substring(i),cTagChar,cPrevChar))
            {
                // add current entry to the List and 
            	// reset the entry
                vReturn.add(sCurEntry.trim());
                sCurEntry = "";
                sReserve = "";
            } 
            else 
            {
            	// attach char to entry
                sCurEntry += sReserve;
                sCurEntry += cCur;
                sReserve = "";
            }
        }// end of for
        
        // get rest
        sCurEntry += sReserve;
        // The final token is kept untrimmed, while earlier tokens are trimmed.
        if (!sCurEntry.equals(""))
        {
        	vReturn.add(sCurEntry);
        }
        
        // create a new string array
		saReturn = new String[vReturn.size()];
		saReturn = (String[])vReturn.toArray(saReturn);
        
        return saReturn;
    }
    
    /**
     * This method processes a block of a string using
     * markers for segments, which should be emphasized.
     *
     * @param s String with the snippet, which has to be processed
     * @param sTagCharacter tag character to use for adding the tags
     * @return String with the processed input.
     */
    public static String processSpecialEmphasis(String s, String sTagCharacter)
    {
    	String sResult = "";
    	
    	String sStartPrev = " <{([,:;\n";
    	String sEndPrev = " ({[<=+-\\@\n";
    	
    	String sRest = s;
    	String sMarked = "";
    	
    	boolean bEmph = false;
    	String sLastEmph = "";
    	int iLastPos = 0;
    	
    	int iPos = findEmphMarker(s,0);
    	while (iPos >= 0)
    	{
    		String sWhich = "";
        	sWhich+=s.charAt(iPos);
        	int iMLen = 1;
    		
        	// check next/prev char
        	String sPrev = AutoDocStringUtils.getPrevCharStr(s, iPos);
        	String sNext = AutoDocStringUtils.getNextCharStr(s, iPos);
        	
        	// double char?
        	if (sNext.equals(sWhich))
        	{
        		sWhich += sNext;
        		iMLen ++;
        		sNext = AutoDocStringUtils.getNextCharStr(s, iPos+1);
        	}
        	
        	// An emphasis opens only after a space or opening punctuation and directly before a
        	// letter or digit, as in " _word".
        	if ((!bEmph) && 
        		(sStartPrev.indexOf(sPrev)>=0) && sNext.matches("[a-zA-Z0-9]"))
        	{
        		// start emphasized case
        		bEmph = true;
        		sLastEmph = sWhich;
        		
        		// get the part before this one
        		if (iPos>0)
        			sResult += s.substring(iLastPos, iPos);
        	}
        	else if ((sWhich.equals(sLastEmph)) && 
        			 (sEndPrev.indexOf(sPrev)<0 && (!sNext.matches("[a-zA-Z0-9]"))))
        	{
        		// end emphasized case
        		sMarked += s.substring(iLastPos, iPos);
            	
    			// create now the emphasized part
        		String sTagName = getEmphTagName(sWhich);
        		sResult += "{"+sTagCharacter+sTagName+" "+sMarked+"}";
        		bEmph = false;
        		sLastEmph = "";
        		sMarked = "";
        	}
        	else if (bEmph)
        	{
        		// copy all we are passing by to the emphasize
        		sMarked += s.substring(iLastPos, iPos+iMLen);
        	}
        	else
        	{
        		sResult += s.substring(iLastPos, iPos+iMLen);
        	}
    		iLastPos = iPos+iMLen;
    		iPos = findEmphMarker(s,iLastPos);
    		sRest = s.substring(iLastPos);
    	}
    	
    	// add the rest; the emphasized text collected so far is kept also when the rest is empty
    	if (bEmph)
    	{
    		sMarked += sRest;
    		
        	// a tag was opened, but not closed again:
        	// emphasize everything up to the end
			String sTagName = getEmphTagName(sLastEmph);
			sResult += "{"+sTagCharacter+sTagName+" "+sMarked+"}";
    	}
    	else
    	{
    		// copy the rest
    		sResult += sRest;
    	}
    	
    	return sResult;
    }
    
    /**
     * Return the tag name to use for the emphasized tag
     * 
     * @param sWhich find the name for this emphasize marker
     * @return Tag name to use
     */
    public static String getEmphTagName(String sWhich)
    {
		String sTagName = "";
    	// Unknown markers give an empty tag name.
    	if (sWhich.equals("_"))
    	{
    		sTagName = "i";
    		
    	}
    	else if (sWhich.equals("*"))
    	{
    		sTagName = "b";
    		
    	}
    	else if (sWhich.equals("__"))
    	{
    		sTagName = "tt";
    	}
    	else if (sWhich.equals("**"))
    	{
    		sTagName = "em";
    	}
    	return sTagName;
    }
    
    /**
     * Return the next position of the next emphasize marker
     * 
     * @param s String with the snippet, which has to be processed
     * @param iStartPos position to search from
     * @return position of the next position or -1, if it could not be found.
     */
    public static int findEmphMarker(String s, int iStartPos)
    {
    	// find the next marker
    	int iPos = -1;
    	// The first marker character wins; the caller tells a double marker by its next character.
    	iPos = s.indexOf("_", iStartPos);
    	int iPosStar = s.indexOf("*", iStartPos);
    	if (iPos<0 || (iPosStar>=0 && iPosStar<iPos))
    	{
    		iPos = iPosStar;
    	}
    	return iPos;
    }

    
    /**
     * Generate the parameters for the brief and details sections.
     *
      * @param curTag Tag, which contains the brief/detail
     * @param parentTag parent tag, which should be updated
     * @return the new parameter list
     */
    protected AutoDocTagParameterList generateBriefDetailParams(AutoDocTag curTag,
                                                            AutoDocTag parentTag)
    {
    	AutoDocTagListElement curElem = curTag.getTagInfo();
        AutoDocTagParameterList vNewPara = parentTag.getParameters();
        int iCurNumPara = curTag.getNumParameters();
        int iCurMaxPara = curElem.getNumParms();

        AutoDocTagParameter curDesc = new AutoDocTagParameter(mySettings, 
        		TagCharacter, 
        		QuoteCharacter, 
        		"", 
        		Filename);
        // The description is the tag's last declared parameter (index numParms-1). If fewer
        // parameters were given, an empty description is used, so the index can never go below its
        // start.
        if (iCurNumPara>=iCurMaxPara)
        {
        	// get current parameter
        	curDesc = curTag.getParameter(iCurMaxPara-1);
        }

        AutoDocTagParameter curBrief = null;
        AutoDocTagParameter curDetails = null;
        if (curElem.isBrief())
        	curBrief = curDesc;
        else 
        	curDetails = curDesc;
        
        // yes, get the parent parameter
        int iParentNumPara = vNewPara.size();
        int iMaxPara = parentTag.getTagInfo().getNumParms();
        
        // increase the list size      
        for (;iParentNumPara < iMaxPara; iParentNumPara++)
        {
        	// add the parameter
        	vNewPara.add(new AutoDocTagParameter(mySettings, 
						  TagCharacter, 
						  QuoteCharacter, 
						  "", 
						  Filename));
        }
        // get the last parameter
        AutoDocTagParameter curParentDescPara = vNewPara.get(iMaxPara - 1);
        String sDescr = curParentDescPara.getParamString();
        
        // split into brief and details at the first empty line
        String[] saTmp = sDescr.split("\\n[ \\t\\x0B\\f]*\\n", 2);
        
        String sSep="";
        if (saTmp.length>1)
        {
            // The separator length is whatever text split() removed between the two halves. For
            // example, "a\n \nb" gives "a" and "b", so the separator is "\n \n" (3 chars), and the
            // rebuilt text keeps its original spacing.
            int iLenSep = sDescr.length() - saTmp[0].length() - saTmp[1].length();
            sSep = sDescr.substring(saTmp[0].length(), saTmp[0].length() + iLenSep);
        }

        String sParentBrief = "";
        String sParentDetails = "";
        // do we have now just brief part or none
        if (saTmp.length>0) 
        {
        	sParentBrief = saTmp[0];
        }
        // do we have a details part as well?
        if (saTmp.length>1) 
        {
        	sParentDetails = saTmp[1];
        }
 
        // attach current data
        if (curBrief != null)
            sParentBrief += " "+curBrief.getParamString();
        if (curDetails != null)
            sParentDetails +=  " "+curDetails.getParamString();
         
        // separator according to the split of mystring     
        if (sSep.equals("")) 
        {
            // With no blank line in the parent description, a blank line is inserted so that the
            // brief and details stay separable on the next split.
            sSep = "\n\n";
        }
        
        // build strings together
        String sParentNewDescr = sParentBrief + sSep + sParentDetails;

        curParentDescPara.setParamString(sParentNewDescr);
       
        // inline tags have to be transferred
        // Get the pointer to the list of parents tags        
        ArrayList vParentParaInline = curParentDescPara.getInlineTags();	
        // Get the pointer to the list of current tags        
        ArrayList vCurInline = curDesc.getInlineTags();	
        
        // cycle over the cur tags, if present copy them over
        int iInline = 0;
        // Inline tags of the brief/details text are appended to the parent's description, so they
        // survive the merge into one string.
        while ( iInline < vCurInline.size())
        {
            // insert the inline argument to the parent list.
            vParentParaInline.add(vCurInline.get(iInline));
            iInline++;
        }
        // set the parent inline data 
        curParentDescPara.setInlineTags(vParentParaInline);
        
        // update the parameter values
        vNewPara.set(iMaxPara - 1, curParentDescPara);
        
        return vNewPara;
    }
    
    /**
     * This method strips out the border characters of
     * a text line. Basically the border would be 
     * the characters of the the BorderChar property and
     * the first character of the block begin.
     *
     * @param sCurLine current line to process
     * @param bBorderEnd true if also a border character is found before end of line.
     * @return the striped line
     */
    public String stripBorder(String sCurLine, boolean bBorderEnd)
    {
    	String sReturn = "";
    	
    	String sBorderchars = "";
    	
    	// The first character of the block begin counts as a border only for block comments. With
    	// a command prefix, that prefix is stripped instead.
    	if (sStartLineRem.equals(""))
    		sBorderchars += BlockBegin.charAt(0);
    	
    	sBorderchars += BorderChars;
    	
    	// is a starting command present?
    	if (!sStartLineRem.equals(""))
    	{
 	    	if (sCurLine.toLowerCase().startsWith(sStartLineRem))
 	    	{
 	    		// remove the starting line sequence
 	    		sCurLine = sCurLine.substring(sStartLineRem.length());
 	    	}
    	}
    	
    	// any border characters at all?
    	if ((sCurLine.length()>0) && sBorderchars.indexOf(sCurLine.charAt(0))>=0)
        {
    		int iStart = -1;
    		for (int i=0;i<sCurLine.length();i++)
    		{
    			if (sBorderchars.indexOf(sCurLine.charAt(i))<0)
    			{
    				iStart = i;
    				break;
    			}
    		}
    		int iEnd = sCurLine.length()-1;
    		// Trailing border characters are removed only when bBorderEnd is true. Otherwise the
    		// text runs to the end of the line.
    		if (bBorderEnd)
    		{
    			for (int i=sCurLine.length()-1;i>=0;i--)
        		{
        			if (sBorderchars.indexOf(sCurLine.charAt(i))<0)
        			{
        				iEnd = i;
        				break;
        			}
        		}
    		}
    		if ((iStart>=0) && (iStart<=iEnd))
    			sReturn = (sCurLine.substring(iStart,iEnd+1))+" ";
    	}
    	else
    	{
    		sReturn = sCurLine;
    	}
    	return sReturn;
    }
    
    /**
     * Get filename out of level 1 tag (only there)
     * 
     * @return the filename or an empty string, if none is available
     */
    public String getLevel1TagFilename() 
    {    
		String sOrgFilename="";
		
		AutoDocTag rootTag = this.getLevel1Tag();
    	if (rootTag != null)
    	{
    		// The first parameter of the level 1 tag is taken as the original filename.
    		if (rootTag.getNumParameters()>0)
    			sOrgFilename = rootTag.getParameter(0).toString().trim();
    	}
    	return sOrgFilename;
    }
    
    /**
     * Based on the ArrayList of trees, get the first node
     * with a level 1 tag.
     * 
     * @return the first tag with level 1 or null
     */
    public AutoDocTag getLevel1Tag()
    {
    	AutoDocTag rootTag = null;
    	ArrayList treeList = getTagTreeList();
        for (int i = 0; i < treeList.size(); i++) 
        {        	
        	Tree curNode = (Tree)treeList.get(i);
        	AutoDocTag curTag = (AutoDocTag)curNode.getData();
        	// Empty nodes are skipped, so the first non-empty level 1 tree wins.
        	if (curNode.isNodeEmpty() || curTag.getLevel()!=1)
        		continue;
        	
        	// use the first tag
        	rootTag = curTag;
        	break;
        }	
        
        return rootTag;
    }
    
    /**
     * @return the dictionary (AutoDocTagDictionary)
     */
    public AutoDocTagDictionary getDictionary() 
    {
        return Dict;
    }

    /**
     * @return the TagCharacter (String)
     */
    public String getTagCharacter() 
    {
        return TagCharacter;
    }

    /**
     * @param TagCharacter the TagCharacter to set
     */
    public void setTagCharacter(String TagCharacter) 
    {
        this.TagCharacter = TagCharacter;
    }
    
    /**
     * @return the QuoteCharacter (String)
     */
    public String getQuoteCharacter() 
    {
        return QuoteCharacter;
    }

    /**
     * @param QuoteCharacter the QuoteCharacter to set
     */
    public void setQuoteCharacter(String QuoteCharacter) 
    {
        this.QuoteCharacter = QuoteCharacter;
    }
    
}
