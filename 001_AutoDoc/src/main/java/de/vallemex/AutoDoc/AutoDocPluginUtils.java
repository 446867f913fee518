package de.vallemex.AutoDoc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * This class provides some static methods for AutoDoc plugins.
 *
 *
 */

public class AutoDocPluginUtils {

    /**
     * Load a plugin from the specified jar-file.
     *
     * @param fPlugin the plugin jar-file
     * @return If a valid plugin was found in the jar-file, an AutoDocPluginInterface-object
     *         is returned, otherwise null.
     */

    public static AutoDocPluginInterface loadPlugin(File fPlugin) {
        AutoDocPluginInterface curPlugin = null;

        try {
            // now create the jar-url
            String sPathToJar = FileUtils.toCanonicalPath(fPlugin);
            sPathToJar = sPathToJar.replaceAll("\\\\", "/");
            java.net.URL[] urls = {new java.net.URL( "jar:file:" + FileUtils.toCanonicalPath(fPlugin) + "!/")};

            // create a new class loader
            URLClassLoader cl = URLClassLoader.newInstance(urls);

            // check the contained class-files and load them
            java.util.jar.JarFile jarFile = new java.util.jar.JarFile(sPathToJar);
            Enumeration e = jarFile.entries();
            Class cPlugin = null;
            while(e.hasMoreElements()){
                java.util.jar.JarEntry je = (java.util.jar.JarEntry)e.nextElement();
                if(je.isDirectory() || !je.getName().endsWith(".class")){
                    continue;
                }
                // -6 because of .class
                String className = je.getName().substring(0,je.getName().length()-6);
                // "a/b/Plugin" becomes the binary name "a.b.Plugin".
                className = className.replace('/', '.');
                // Every class file in the jar is loaded, not only the plugin class, so a class
                // that fails to load makes the whole jar fail.
                Class c = cl.loadClass( className );
                // check whether this is a valid plugin class that implements the plugin interface
                if (AutoDocPluginInterface.class.isAssignableFrom (c)){
                    // If several classes implement the interface, the last one in jar entry order
                    // wins.
                    cPlugin = c;
                }
            }
            jarFile.close();
            cl.close();

            // now create an object of the plugin class
            if (cPlugin != null) {
                curPlugin = (AutoDocPluginInterface) cPlugin.newInstance ();
            }
        }
        catch (java.net.MalformedURLException me){ }
        catch (java.io.IOException ie) { }
        catch (ClassNotFoundException cnf) { }
        catch (InstantiationException ie) { }
        catch (IllegalAccessException ia) { }

        // Any of the caught failures leaves curPlugin null, and loadAllPlugins then skips the
        // file.
        return curPlugin;

    }

    /**
     * Load all plugins from the plugin directory.
     *
     * @param sProgDir the AutoDoc program directory
     * @param mySettings the AutoDocSettings object
     * @return List containing all plugins in the plugin directory
     *         (each element is an AutoDocPluginInfo-object).
     */

    public static ArrayList loadAllPlugins(String sProgDir, AutoDocSettings mySettings, String sAutoDocVersion, boolean bPrintInfo) {


        ArrayList lPluginFiles = listAllPluginsFiles(sProgDir);
        int iNumPluginFiles = 0;
        ArrayList lPlugins = new ArrayList();

        iNumPluginFiles = lPluginFiles.size();

        if (iNumPluginFiles > 0) {
            if(bPrintInfo) {
                String sHeader = "Loading plugins...";
                if(mySettings != null) {
                    String sHeaderTmp = mySettings.getMsgHandler().getTexts().getMessageText("MSG_LOADPLUGINS");
                    // An empty localized text falls back to the built-in English text. The same
                    // applies at 134.
                    if(!(sHeaderTmp.equals(""))) {
                        sHeader = sHeaderTmp;
                    }
                }
                SystemUtils.println(sHeader);
            }

            for (int i = 0; i < iNumPluginFiles; i++) {
                File fCur = (File) lPluginFiles.get(i);
                // load the plugin
                AutoDocPluginInterface cPlugin = loadPlugin(fCur);

                if (cPlugin != null) {
                    String sFilename = FileUtils.toCanonicalPath(fCur);
                    AutoDocPluginInfo pgInfo = new AutoDocPluginInfo(cPlugin, sFilename);

                    // init the object, get the settings and all details about the plugin.
                    cPlugin.init(FileUtils.toCanonicalPath(fCur), mySettings);
                    // This runs after init, so the info and the name and version below reflect the
                    // initialised plugin.
                    pgInfo.updateInfo();
                    String sClassName = cPlugin.getPluginName() + " " + cPlugin.getPluginVersion();
                    // now check whether the plugin is compatible with the current version
                    if(!( sAutoDocVersion.equals("") || pgInfo.isCompatibleWith(sAutoDocVersion) ) ) {
                        if(bPrintInfo) {
                            String sCompat = pgInfo.getCompatibleWith();


                            String sNotComp = "not loaded because incompatible, AutoDoc version " + sCompat + " is needed";
                            if(mySettings != null) {
                                String sNotCompTmp = mySettings.getMsgHandler().getTexts().getMessageText("MSG_PLUGINNOTCOMP",
                                                                                                          sCompat);
                                if(!(sNotCompTmp.equals(""))) {
                                    sNotComp = sNotCompTmp;
                                }
                            }
                            SystemUtils.println("  " + sClassName + " (" + sNotComp + ")");
                        }

                    }
                    else { // valid plugin, add to list
                        if(bPrintInfo) {
                            SystemUtils.println("  " + sClassName);
                        }
                        lPlugins.add(pgInfo);
                    } // if loaded successful (class, settings & compatibility)
                } // if loaded successful (create object)
            } // for all plugin files
            if(bPrintInfo) {
                SystemUtils.println();
            }
        }

        return lPlugins;
    }

    /**
     * Generate a list of all plugin files inside the plugin directory.
     *
     * @param sProgDir the AutoDoc program directory
     * @return List containing plugin files.
     */

    public static ArrayList listAllPluginsFiles(String sProgDir) {
        ArrayList lPluginFiles = new ArrayList();

        File fPluginDir = new File(sProgDir, "plugins");
        if (fPluginDir.exists() && fPluginDir.isDirectory()) {
            // each plugin must be in its own subdirectory
            File fl[] = fPluginDir.listFiles();
            // listFiles gives no guaranteed order, so the plugin load order can differ between
            // systems.
            for(int i=0; i< fl.length; i++) {
                File fCur = fl[i];
                if(fCur.isDirectory()) {
                    File fl2[] = fCur.listFiles();
                    for(int j=0; j < fl2.length; j++) {
                        // check all files for .jar
                        File fCur2 = fl2[j];
                        String ext = FileUtils.getFileNameExtension(FileUtils.toCanonicalPath(fCur2));
                        if( ext.equalsIgnoreCase("jar") ) {
                            // and add it to the list
                            lPluginFiles.add(fCur2);
                        } // if there was a jar-file
                    } // for all files in current dir
                }
            }
        }

        return lPluginFiles;
    }

    /**
     * Load and initialise all plugins from the plugin directory.
     * If loading/initialising fails, the plugin will just be skipped.
     * used when no GUI exists
     *
     * @param sProgDir the AutoDoc program directory
     * @return List containing all plugins in the plugin directory
     *         (each element is an AutoDocPluginInfo-object).
     */

    public static ArrayList loadInstalledPluginsStandalone(String sProgDir) {
        ArrayList lPlugins = new ArrayList();

        // Without this guard an empty directory would resolve "plugins" against the working
        // directory.
        if(sProgDir == null) return lPlugins;
        if(sProgDir.equals("")) return lPlugins;

        // load all plugins
        lPlugins = loadAllPlugins(sProgDir, null, "", false);

        // now init them
        int iNumPlugins = lPlugins.size();
        // loadAllPlugins has already called init on each plugin. This loop calls init and
        // updateInfo a second time, again with null settings.
        for(int i=0; i<iNumPlugins; i++) {
            AutoDocPluginInfo plug_info = (AutoDocPluginInfo) lPlugins.get(i);
            File fCur = new File(plug_info.getFilename());
            AutoDocPluginInterface cPlugin = plug_info.getPluginObject();

            // init the object, get the settings and all details about the plugin.
            cPlugin.init(FileUtils.toCanonicalPath(fCur), null);
            plug_info.updateInfo();
        }

        return lPlugins;
    }

    /**
     * Get plugin list from AutoDoc server.
     *
     * @param sURL target URL or local file
     * @return List containing all plugins
     *         (each element is an AutoDocPluginInfo-object).
     */

    public static List getPluginListFromServer(String sURL) throws IOException {
        ArrayList lRet = new ArrayList();

        URL url = new URL(sURL);
        InputStream in = url.openStream();
        // No charset is given, so the platform default encoding is used to read the list.
        try (BufferedReader bin = new BufferedReader(new InputStreamReader(in))) {
            String sLine = "";
            while((sLine = bin.readLine()) != null) {
                String sFilename = "";
                String sName = "";
                String sVersion = "";
                String sCompatibleWith = "";
                String sDescription = "";

                // Trimming first means indented "#" lines are also treated as comments.
                sLine = sLine.trim();

                // skip comments
                if(sLine.startsWith("#")) {
                    continue;
                }

                // Line format: file;name;version;compatibleWith;description. split drops trailing
                // empty fields, so the length checks below cover short lines, and fields past the
                // fifth are ignored.
                String [] saLine = sLine.split(";");
                int iNum = saLine.length;
                if(iNum > 0) sFilename = saLine[0];
                if(iNum > 1) sName = saLine[1];
                if(iNum > 2) sVersion = saLine[2];
                if(iNum > 3) sCompatibleWith = saLine[3];
                if(iNum > 4) sDescription = saLine[4];

                // Blank lines and lines missing a file, name or version are skipped.
                if(! (sFilename.equals("") ||
                     sName.equals("") ||
                     sVersion.equals("")) ) {
                   AutoDocPluginInfo pinfo = new AutoDocPluginInfo (sFilename, sName, sVersion,
                                                                    sCompatibleWith, sDescription);
                    lRet.add(pinfo);
                }
            } // while lines
        }

        // now return the list
        return lRet;
    }

    /**
     * Get the plugins from the server-list, that can be installed. Note, if there
     * are multiple version of a plugin, only the newest will be returned. If an
     * installed version is newer, it will not be returned.
     *
     * @param pluginList list of plugins on the AutoDoc server
     * @param installed list of locally installed plugins
     * @param bSort sort list
     * @return List containing plugins that can be installed
     *         (each element is an AutoDocPluginInfo-object).
     */

    public static List getInstallablePlugins(List pluginList, List installed, String sCurVersion, boolean bSort) {
        Hashtable ht = new Hashtable();
        int iLen = pluginList.size();
        for(int i=0; i<iLen; i++) {
            // check each plugin, for newer versions and set the newest for each name.
            // only add plugins, that are compatible with the current version of AutoDoc.
            AutoDocPluginInfo curInfo = (AutoDocPluginInfo) pluginList.get(i);
            String sName = curInfo.getName();
            String sCurPluginVersion = curInfo.getVersion();
            String sCompat = curInfo.getCompatibleWith();

            // first check the compatibility. if not compatible, skip the plugin
            int iCompCmp = AutoDocStringUtils.compareVersions(sCompat, sCurVersion);
            if( iCompCmp <= 0) {
                // curVersion is equal to or higher than sCompat, version is ok.

                //  now check, if this plugin is already installed.
                AutoDocPluginInfo curAutoDocInfo = findMatchingPluginFromList(installed, curInfo);

                boolean bValidToBeAdded = false; // plugin is only valid, if the installed version is not newer.
                // An installed version equal to the server version still counts as installable.
                // Only a strictly newer installed version excludes it.
                if((curAutoDocInfo != null) && (AutoDocStringUtils.compareVersions(curAutoDocInfo.getVersion(), sCurPluginVersion) <= 0)) {
                    bValidToBeAdded = true;
                }
                else
                if(curAutoDocInfo == null) { // plugin is not at all installed.
                    bValidToBeAdded = true;
                }

                if(!bValidToBeAdded) {
                    continue;
                }

                AutoDocPluginInfo existing = (AutoDocPluginInfo) ht.get(sName);
                // if an entry exists, must check which PluginInfo is the newest.
                if(existing != null) {
                   String exVersion = existing.getVersion();
                   int iCmpEx = AutoDocStringUtils.compareVersions(exVersion, sCurPluginVersion);
                   // Only a strictly higher version replaces the stored entry. With equal
                   // versions, the first one in the server list is kept.
                   if(iCmpEx < 0) { // the current one is higher, must be replaced
                        ht.put(sName, curInfo);
                   }
                }
                else {
                    ht.put(sName, curInfo);
                }
            } // plugin is invalid, skipping
        }

        // now put every PluginInfo to the list. This list will not contain 
        // a plugin twice and only the newest version for each name.
        ArrayList matching = new ArrayList();
        // Hashtable enumeration order is unspecified, so the result order is arbitrary unless
        // bSort is set.
        Enumeration keys = ht.keys();
        while(keys.hasMoreElements()) {
            String sKey = (String) keys.nextElement();
            AutoDocPluginInfo curInfo = (AutoDocPluginInfo) ht.get(sKey);
            matching.add(curInfo);
        }

        if(bSort) {
            // Sorting uses the natural ordering of AutoDocPluginInfo.
            Collections.sort(matching);
        }

        return matching;
    }

    /**
     * Find an AutoDocPluginInfo from a list that matches a given.
     *
     * @param list list of AutoDocPluginInfo-objects
     * @param curInfo the the AutoDocPluginInfo-object to search
     * @return  the matching AutoDocPluginInfo from the list.
     */

    public static AutoDocPluginInfo findMatchingPluginFromList(List list, AutoDocPluginInfo curInfo) {
        AutoDocPluginInfo foundInfo = null;

        // A null list or a null plugin gives null, the same result as no match.
        if(list == null || curInfo == null) return foundInfo;

        int iNumPlugins = list.size();
        for(int j=0; j<iNumPlugins; j++) {
            AutoDocPluginInfo plug_info = (AutoDocPluginInfo) list.get(j);
            // The first entry with a matching name is returned, even if later entries share it.
            if(plug_info.compareByName(curInfo)) {
                foundInfo = plug_info;
                break;
            }
        }

        return foundInfo;
    }

    /**
     * Install a plugin from the AutoDoc server.
     *
     * @param sURLBase target URL or local directory on server
     * @param pluginInfo the AutoDocPluginInfo-object
     * @param sProgDir the AutoDoc program directory
     * @param bCreateBak create a backup while installing.
     */

    public static void installPlugin(String sURLBase, AutoDocPluginInfo pluginInfo, String sProgDir, boolean bCreateBak) throws Error {
        File fProgDir = new File(sProgDir);
        File fOutDir = new File(sProgDir, "plugins");

        // check write permission.
        if(!FileUtils.checkDirCanWrite(fProgDir)) {
            throw new Error("MSG_GUI_PLUGMGR_ERR_NOWRITEPERMISSION: " + sProgDir);
        }
        if(!FileUtils.checkDirCanWrite(fOutDir)) {
            throw new Error("MSG_GUI_PLUGMGR_ERR_NOWRITEPERMISSION: " + FileUtils.toCanonicalPath(fOutDir));
        }

        String sFilename = pluginInfo.getFilename();
        // The file name comes from the server list and may hold ".." or separators. It is rejected
        // here, before anything is downloaded.
        if(!isInsideDir(fOutDir, new File(fOutDir, sFilename))) {
            throw new Error("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR");
        }
        String sURL = sURLBase + "/" + sFilename;

        // generate base name according to plugin-file
        String sBaseName = FileUtils.removeFileNameExtension(sFilename);
        // cut off version
        int iVersSep = sBaseName.lastIndexOf('_');
        if(iVersSep >= 0) {
            sBaseName = sBaseName.substring(0, iVersSep);
        }
        File fTargetDir = new File(fOutDir, sBaseName);
        // An empty base name (for example "_1.0.zip") makes the target equal to the plugins
        // directory itself, which isInsideDir rejects.
        if(!isInsideDir(fOutDir, fTargetDir)) {
            throw new Error("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR");
        }
        String sTargetDir = FileUtils.toCanonicalPath(fTargetDir);
        // An existing file with the target's name blocks the install. A missing directory is
        // allowed.
        if(fTargetDir.exists()) {
            if(!fTargetDir.isDirectory()) {
                throw new Error("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR");
            }
        }
        File fBackup = null;
        String sBackup = "";
        String sVersion = "";
        String sTempDir = "";

        // now download the file
        // create a temporary directory
        boolean bBackupSuccessful = false;

        try {
            File fTempDir = FileUtils.createTempDirectory("AutoDocTmp");
            sTempDir = FileUtils.toCanonicalPath(fTempDir);
            SystemUtils.downloadFile(sURL, sTempDir, 5, 5);

            // now create a backup, if plugin-dir exists

            if(fTargetDir.exists() ) {
                // check the current version and generate a backup .zip
                File fPlugin = new File(fTargetDir, sBaseName + ".jar");
                // The installed jar is expected to be named after the base name, e.g.
                // plugins/foo/foo.jar.
                AutoDocPluginInterface instPlugin = loadPlugin(fPlugin);
                // A plugin that cannot be loaded is backed up without its version.
                if(instPlugin != null) {
                    instPlugin.init(FileUtils.toCanonicalPath(fPlugin), null);
                    sVersion = "_" + instPlugin.getPluginVersion();
                }
                // now create a backup
                File fBackupBase = new File(fOutDir, "Backup");
                if(!fBackupBase.exists() ) {
                    fBackupBase.mkdirs();
                }
                fBackup = new File(fBackupBase, sBaseName);
                sBackup = FileUtils.toCanonicalPath(fBackup);

                // delete existing backup dir.
                if(fBackup.exists()) {
                    if(fBackup.isDirectory() ) {
                        // An older backup of the same plugin is replaced. At most one backup
                        // directory exists per base name.
                        FileUtils.deleteDir(sBackup);
                    } else {
                        FileUtils.deleteFile(sBackup);
                    }
                }
                // now copy the dir and clean it
                FileUtils.copyDir(sTargetDir, sBackup);
                FileUtils.cleanDir(sTargetDir);
                // This flag is set only after the copy and the clean both succeed. The restore in
                // the catch blocks runs only then, so an earlier failure leaves the installed
                // directory untouched.
                bBackupSuccessful = true;
            }

            // should work now with new files
            File fZip = new File(fTempDir, sFilename);
            // The name is checked against the temp directory too, because it is resolved there a
            // second time.
            if(!isInsideDir(fTempDir, fZip)) {
                throw new IOException("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR");
            }
            String sZip = FileUtils.toCanonicalPath(fZip);
            String sNewOutdir = FileUtils.toCanonicalPath(fOutDir);
            // The archive is extracted into the plugins directory, not into the target directory,
            // so the entries in the zip decide which subdirectory receives the files.
            ZipUtils.unzipDirectory(sZip, sNewOutdir, true);

            // delete the tmp-directory again
            FileUtils.deleteDir(sTempDir);

            // now create backup-zip and delete the backup-dir
            if(fBackup != null) {
                if(bCreateBak) {
                    // For base "foo" and version "1.2" this writes Backup/foo_1.2.zip. If the old
                    // plugin could not be loaded, sVersion is empty and the file is
                    // Backup/foo.zip. removePlugin matches both forms.
                    ZipUtils.zipDirectory(sBackup + sVersion + ".zip", sBackup, false);
                }
                // The unzipped backup directory is always removed. bCreateBak only decides whether
                // a zip of it is kept.
                FileUtils.deleteDir(sBackup);
            }
        }
        catch(IOException e) {
            // restore the backup, if it exists
            if(bBackupSuccessful) {
                try {
                    File fTempDir = new File(sTempDir);
                     if(! sTempDir.equals("") ) {
                         if( fTempDir.exists()) {
                            FileUtils.deleteDir(sTempDir);
                         }
                    }

                    FileUtils.cleanDir(sTargetDir);
                    FileUtils.copyDir(sBackup, sTargetDir);
                    FileUtils.deleteDir(sBackup);
                }
                 catch(IOException e2) {
                    // A failed restore is swallowed so that the original failure is the one
                    // rethrown.
                    ;
                }
            }
            // Both catch blocks restore the backup when one was taken, then rethrow. Callers
            // therefore only ever see an Error carrying the message text.
            throw new Error(e.getMessage());
        }
        catch( Error e) {
            if(bBackupSuccessful) {
                try {
                    File fTempDir = new File(sTempDir);
                     if(! sTempDir.equals("") ) {
                         if( fTempDir.exists()) {
                            FileUtils.deleteDir(sTempDir);
                         }
                    }

                    FileUtils.cleanDir(sTargetDir);
                    FileUtils.copyDir(sBackup, sTargetDir);
                    FileUtils.deleteDir(sBackup);
                }
                 catch(IOException e2) {
                    ;
                }
            }
            throw new Error(e.getMessage());
        }
    }

    /**
     * Remove a plugin.
     *
     * @param pluginInfo the AutoDocPluginInfo
     * @param sProgDir the AutoDoc program directory
     * @param bRemoveBak remove the backup
     */

    public static void removePlugin(AutoDocPluginInfo pluginInfo, String sProgDir, boolean bRemoveBak) throws Error {
        File fProgDir = new File(sProgDir);
        File fOutDir = new File(sProgDir, "plugins");

        // check write permission.
        if(!FileUtils.checkDirCanWrite(fProgDir)) {
            throw new Error("MSG_GUI_PLUGMGR_ERR_NOWRITEPERMISSION: " + sProgDir);
        }
        if(!FileUtils.checkDirCanWrite(fOutDir)) {
            throw new Error("MSG_GUI_PLUGMGR_ERR_NOWRITEPERMISSION: " + FileUtils.toCanonicalPath(fOutDir));
        }

        String sFilename = pluginInfo.getFilename();

        // generate base name according to plugin-file
        String sBaseName = FileUtils.removeFileNameExtension(sFilename);
        // cut off version
        int iVersSep = sBaseName.lastIndexOf('_');
        if(iVersSep >= 0) {
            sBaseName = sBaseName.substring(0, iVersSep);
        }

        File fTargetDir = new File(fOutDir, sBaseName);
        // A target outside the plugins directory, a missing one, or a file instead of a directory
        // all make the method return without doing anything, including leaving backups in place.
        if(!isInsideDir(fOutDir, fTargetDir)) {
            return;
        }
        if(!fTargetDir.exists()) {
            return;
        }
        if(!fTargetDir.isDirectory()) {
            return;
        }

        String sTargetDir = FileUtils.toCanonicalPath(fTargetDir);
            
        // just delete the plugin directory
        FileUtils.deleteDir(sTargetDir);
        
        if(bRemoveBak) {
            // and now remove all existing zip-files that match baseName
            File fBackupBase = new File(fOutDir, "Backup");
            if(fBackupBase.exists() && fBackupBase.isDirectory() ) {

                String [] saList = fBackupBase.list();
                // With base "foo", the files foo.zip and foo_1.2.zip are deleted, but foobar.zip
                // and foo_bar_1.0.zip are kept.
                for(int i=0; i<saList.length; i++) {
                    String sCurfile = saList[i];
                    File fCurFile = new File(fBackupBase, sCurfile);
                    if(fCurFile.isDirectory() ) continue;
                    // the name, then "_" and a version without "_", so another plugin's name that
                    // starts with the same text does not match
                    if(sCurfile.matches(java.util.regex.Pattern.quote(sBaseName) + "(_[^_]*)?\\.zip")) {
                        FileUtils.deleteFile(FileUtils.toCanonicalPath(fCurFile));
                    }
                }
            }
        }
    }

    /**
     * Appending the separator means the base directory itself never counts as inside, and neither
     * does a sibling that merely shares the prefix, such as "pluginsX". Canonical paths resolve
     * ".." and symbolic links first. If a path cannot be resolved, the method returns false, so
     * callers treat it as outside.
     */
    private static boolean isInsideDir(File fBase, File fChild) {
        try {
            String sBase = fBase.getCanonicalPath() + File.separator;
            return fChild.getCanonicalPath().startsWith(sBase);
        }
        catch(IOException e) {
            return false;
        }
    }

}
