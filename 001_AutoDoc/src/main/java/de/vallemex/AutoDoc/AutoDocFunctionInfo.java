package de.vallemex.AutoDoc;

import java.util.ArrayList;

/**
 * Function information. Contains function name, arguments and modifiers.
 */

public class AutoDocFunctionInfo {

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    /** Name of function without description. */
    protected String sFuncName = "";

    /** Arguments of function. */
    protected String sFuncArgs = "";

    /** Modifiers of function definition. */
    protected ArrayList vModifiers = new ArrayList();

    /** Type of function definition. 0 = function, 1 = variable, 2 = nocode */
    protected int iType = 0;    // 0 = function, 1 = variable, 2 = nocode

    /** Arguments of function in normalized form. */
    protected String FuncArgsNorm = "";
    
    /** Full signature of function. */
    protected String Signature = "";

    /** Full definition of function. */
    protected String sFuncDef = "";

    /** Holds the name with parameters, but without the return value and modifiers. */
    protected String sFuncNameLong = "";
    
    /** Parent class (if any). */
    protected String sParent = "";

    /** Function/var description. */
    protected String sDescription = "";
    
    /** Flag: Definition contains a value definition and will not be parsed. */
    protected boolean bKeepPre = false;

    /** Current tag info, this is the source of the information. */
    protected AutoDocTag curTag = null;

    
    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     * 
     * @param curTag Current parsed AutoDocTag
     * @param sFuncDef Full function definition
     * @param sDescription Description of function
     * @param sParent Name of parent class, if applicable
     * @param iType Type, 0 = Function, 1 = Variable, 2 = Nocode (=Macro etc.)
     */
    public AutoDocFunctionInfo( AutoDocTag curTag,
                                String sFuncDef,
                                String sDescription,
                                String sParent,
                                int iType ) {

        this.curTag = curTag;
        this.sFuncDef = sFuncDef;
        this.sParent = sParent;
        this.iType = iType;
        this.sDescription = sDescription;
        // Only this constructor reads the tag, so curTag must not be null here; bKeepPre has to be
        // set before parseFuncDef runs because it decides whether the definition is split at all.
        this.bKeepPre = curTag.getTagInfo().isKeepPre();
        
        // Parsing may replace sParent and sFuncDef when a "::" prefix is found, so the signature
        // must be built afterwards from the updated values.
        parseFuncDef(sFuncDef);
        Signature = toSignature();

    }

    /**
     * Constructor.
     * 
     * @param sFuncDef Full function definition
     * @param sParent Name of parent class, if applicable
     * @param iType Type, 0 = Function, 1 = Variable, 2 = Nocode (=Macro etc.)
     */
    private AutoDocFunctionInfo( String sFuncDef,
                                 String sParent,
                                 int iType ) {

        this.curTag = null;
        this.sFuncDef = sFuncDef;
        this.sParent = sParent;
        this.iType = iType;
        sDescription = "";

        // Call strings of type 1 keep the whole definition as the name; every other type goes
        // through full parsing.
        if ( iType == 1 ) {

            bKeepPre = true;

        } else {

            bKeepPre = false;

        }

        parseFuncDef(sFuncDef);
        Signature = toSignature();

    }

    /**
     * Create an AutoDocFunctionInfo from a call string.
     *  
     * @param sCall Function call definition, e.g. "Classname.someFunction".
     * 
     * @return The resulting AutoDocFunctionInfo
     */
    public static AutoDocFunctionInfo constructFromCallString( String sCall ) {

        // Splits at the first dot only, so "A.b.c" gives class "A" and definition "b.c"; without a
        // dot the class stays empty.
        String[] saComp = sCall.split("\\.", 2);
        String sClass = "";
        String sFuncDef = "";

        if ( saComp.length > 1 ) {

            sClass = saComp[ 0 ];
            sFuncDef = saComp[ 1 ];

        } else {

            sFuncDef = saComp[ 0 ];

        }

        // Type 0 makes call strings parse like functions, so their signatures use the same
        // normalisation as parsed definitions.
        AutoDocFunctionInfo ci = new AutoDocFunctionInfo( sFuncDef, sClass, 0 );

        return ci;

    }

    
    /**
     * Get the tag that was used for this function definition. 
     * 
     * @return The tag
     */
    public AutoDocTag getCurTag() {

        return curTag;

    }

    /**
     * @return The function name
     */
    public String getName() {

        return sFuncName;

    }

    /**
     * @return The function arguments
     */
    public String getArgs() {

        return sFuncArgs;

    }

    /**
     * @return The function modifiers
     */
    public ArrayList getModifiers() {

        return vModifiers;

    }

    /**
     * @return The function description
     */
    public String getsDescription() {

        return sDescription;

    }

    /**
     * @return The function definition
     */
    public String getsFuncDef() {

        return sFuncDef;

    }

    /**
     * @return The function type
     */
    public int getType() {

        return iType;

    }
    
    /**
     * @return True for constructors
     */
    public boolean isConstructor() {

        boolean bResult = false;

        // An empty parent would otherwise match an empty function name.
        if (    iType == 0      // Function, no variable
                &&  !sParent.equals("")     // Parent given? Contructors are inside of a class
                &&  sParent.equals(sFuncName) ) { // For constructors, the parent and the function name are equal

            bResult = true;

        }

        return bResult;

    }

    
    ///////////////////////////////////////////////////////////////////////////
    // Protected methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Extracts values for class name, function/variable name and arguments
     * from parameter.
     * 
     * @param sFuncDefOrg Function or member definition
     */
    protected void parseFuncDef( String sFuncDefOrg ) {

        if ( iType != 2 ) { // Parse only functions and variables

            if ( !bKeepPre ) { // Keep nothing, parse parameters

                String sFuncDefMod = sFuncDefOrg;

                // Only the first "::" is taken as the class separator; the prefix before it always
                // replaces sParent, and the stripped text replaces sFuncDef.
                int iCppSep = sFuncDefOrg.indexOf( "::" );

                if ( iCppSep >= 0 ) {

                    String sClass = sFuncDefOrg.substring( 0, iCppSep );
                    sFuncDefMod = sFuncDefOrg.substring( iCppSep + 2 );

                    if ( !sClass.equals( sParent ) ) {

                        // One more class

                        sParent = sClass;

                    }

                    sFuncDef = sFuncDefMod;

                }

                int iOpenArgs = sFuncDefMod.indexOf( '(' );

                if ( iOpenArgs >= 0 ) {

                    sFuncNameLong = sFuncDefMod.substring( 0, iOpenArgs );
                    String sRest = "";

                    // Guards against a trailing '(' so substring is never asked to start past the
                    // end.
                    if ( iOpenArgs + 1 < sFuncDefMod.length() ) {

                        sRest = sFuncDefMod.substring( iOpenArgs + 1 );

                    }

                    // lastIndexOf keeps nested parentheses inside the arguments, e.g. "f(a(b), c)"
                    // gives "a(b), c"; with no ')' the arguments stay empty.
                    int iCloseArgs = sRest.lastIndexOf( ')' );

                    if ( iCloseArgs >= 0 ) {

                        sFuncArgs = sRest.substring( 0, iCloseArgs );

                    }

                } else {

                    sFuncNameLong = sFuncDefMod;

                }

                // Extract function name without modifiers

                String[] saNameDef = sFuncNameLong.split( "\\s+" );

                // Leading whitespace yields an empty first element from split, which then lands in
                // the modifiers; "static int foo" gives modifiers [static, int] and name "foo".
                if ( saNameDef.length > 0 ) {

                    for ( int i = 0; i < saNameDef.length - 1; i++ ) { // Last element is function name

                        vModifiers.add( saNameDef[ i ] );

                    }

                    sFuncName = saNameDef[ saNameDef.length - 1 ];

                } else {

                    sFuncName = sFuncNameLong;

                }

                // Must run after sFuncArgs is set, since the normalised list is built from it.
                parseArguments();

            } else { 

                sFuncName = sFuncDefOrg;    // Macro or preprocessor definition, keep name only

            }

        } else {

            // Nocode definition: split into name and value at the first '='

            sFuncName = "";
            sFuncDef = sFuncDefOrg;

            // Without '=' the name stays empty and the whole text is kept as the definition; only
            // the first '=' splits, so "A=b=c" gives name "A" and definition "b=c".
            int iPos = sFuncDefOrg.indexOf( '=' );

            if ( iPos >= 0 ) {

                sFuncName = sFuncDefOrg.substring( 0, iPos );
                sFuncDef = sFuncDefOrg.substring( iPos + 1 );

            }

        }

    }

    /**
     * Extracts the argument types into the normalized argument list.
     */
    protected void parseArguments() {

        // Each argument is reduced to its type: "x As Integer" gives "Integer", "const char *p"
        // gives "const char *", and a single word such as "x" gives "*". Types are joined with
        // commas and no spaces.
        if ( !sFuncArgs.equals( "" ) ) {

            String[] saArgs = sFuncArgs.split( "\\s*,\\s*" );

            for ( int i = 0; i < saArgs.length; i ++ ) {

                String sArgRes = saArgs[ i ];   // Keep everything for sure
                String sArg = saArgs[ i ].replaceAll( "\\s+", " " ).trim();
                // The search is case-insensitive, but the type is cut from the original text, so
                // its case is preserved.
                int iAs = sArg.toUpperCase().indexOf( " AS " );

                // Basic logic: Search for " AS " and take the remaining as type,
                // or take everything before the last space.
                if ( iAs >= 0 ) {

                    String sType = sArg.substring( iAs + 4 ).trim();
                    sArgRes = sType;

                } else {

                    String sType = "";
                    int iLastSpc = sArg.lastIndexOf( " " );

                    if ( iLastSpc >= 0 ) {

                        sType = sArg.substring( 0, iLastSpc ).trim();
                        sArgRes = sType;

                    } else {

                        sArgRes = "*";

                    }

                }

                // Empty results, e.g. from "x As" with nothing after it, are left out of the list.
                if ( !sArgRes.equals( "" ) ) {

                    if ( FuncArgsNorm.equals( "" ) ) {

                        FuncArgsNorm = sArgRes;

                    } else {

                        String sNorm = FuncArgsNorm;
                        FuncArgsNorm = sNorm + "," + sArgRes;

                    }

                }

            }

        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @return The complete function definition in string version
     */
    public String toString() {

        String sReturn = "";
        int iMod = vModifiers.size();

        // Modifiers are joined with single spaces and followed by one space before the qualified
        // name.
        if ( iMod > 0 ) {

            sReturn += "";

            for ( int i = 0; i < iMod; i++ ) {

                sReturn += (String)vModifiers.get( i );

                if ( i < iMod - 1 ) {

                    sReturn += " ";

                }

            }

            sReturn += " ";

        }

        String sClassPre = "";

        if ( !sParent.equals( "" ) ) {

            sClassPre = sParent + ".";

        }

        String sFuncArgOut = "";

        // An empty argument list prints no parentheses, so "f()" and "f" produce the same text.
        if ( !sFuncArgs.equals( "" ) ) {

            sFuncArgOut = "(" + sFuncArgs + ")";

        }

        sReturn += sClassPre + sFuncName + sFuncArgOut;

        return sReturn;

    }

    /**
     * @return Class, name and normalized argument types of the function
     *
     * Used by callMatch()
     */
    private String toSignature() {

        String sReturn = "";
        String sClassPre = "";

        if ( !sParent.equals( "" ) ) {

            sClassPre = sParent + ".";

        }

        String sFuncArgOut = "";

        // The presence of raw arguments, not of normalised ones, decides whether parentheses
        // appear; this matches toString.
        if ( !sFuncArgs.equals( "" ) ) {

            sFuncArgOut = "(" + FuncArgsNorm + ")";

        }

        sReturn += sClassPre + sFuncName + sFuncArgOut;

        return sReturn;

    }

    /**
     * 
     * @return Returns the "function signature" used for determining identical definitions
     */
    public String getSignature() {
        return Signature;
    }
    
    /**
     * Compare AutoDocFunctionInfo to string.
     * 
     * Only name and arguments are used for a comparison.
     * 
     * @param sCall Function call definition, e.g. "Classname.someFunction".
     * 
     * @return True if the compared value is the same as this info
     */
    public boolean callMatch(String sCall) {
    
        boolean bReturn = false;
        
        // The call string is parsed into a new object, so matching compares normalised signatures.
        // "C.f(int a)" matches a definition of f in parent C with one int argument, whatever the
        // argument name.
        AutoDocFunctionInfo ci = AutoDocFunctionInfo.constructFromCallString(sCall);
    
        if (ci.Signature.equals(this.Signature)) {
            bReturn = true;
        }
        
        return bReturn;
        
    }
    

} // AutoDocFunctionInfo
