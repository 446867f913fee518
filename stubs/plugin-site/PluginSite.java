/*
 * STAND-IN for the AutoDoc plugin site, which cannot be had here. It is not part of AutoDoc.
 *
 * It packs each plugin folder of a built program folder (dist/plugins/<Name>) into the zip that
 * AutoDocPluginUtils.installPlugin expects (<Name>/<Name>.jar and the files beside it, named
 * <Name>_<version>.zip), writes the matching Plugins.txt line for each
 * (file;name;version;compatibleWith;description, as getPluginListFromServer reads it), and serves
 * that folder over HTTP on 127.0.0.1 with the JDK's HTTP server until it is stopped.
 *
 * Start:  java stubs/plugin-site/PluginSite.java dist [port]
 * It prints "Serving http://127.0.0.1:<port>"; put that URL into ~/.AutoDoc/GUISettings.txt as
 * pluginsite=http://127.0.0.1:<port> and the GUI's Plugin Manager lists and installs from it.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PluginSite {

	public static void main(String[] args) throws Exception {
		File fPlugins = new File(args[0], "plugins");
		int iPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		File fSite = Files.createTempDirectory("AutoDocPluginSite").toFile();
		PrintStream psList = new PrintStream(new FileOutputStream(new File(fSite, "Plugins.txt")), true, "UTF-8");
		psList.println("# file;name;version;compatibleWith;description");
		for (File fPlugin : fPlugins.listFiles()) {
			File fInfo = new File(fPlugin, "plugin_info.txt");
			if (!fInfo.isFile()) {
				continue;
			}
			Properties info = new Properties();
			FileInputStream isInfo = new FileInputStream(fInfo);
			info.load(isInfo);
			isInfo.close();
			String sZip = fPlugin.getName() + "_" + info.getProperty("Version") + ".zip";
			ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(new File(fSite, sZip)));
			for (File f : fPlugin.listFiles()) {
				zOut.putNextEntry(new ZipEntry(fPlugin.getName() + "/" + f.getName()));
				zOut.write(Files.readAllBytes(f.toPath()));
			}
			zOut.close();
			psList.println(sZip + ";" + info.getProperty("Name") + ";" + info.getProperty("Version") + ";"
					+ info.getProperty("CompatibleWith") + ";" + info.getProperty("Description"));
		}
		psList.close();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);
		server.createContext("/", exchange -> {
			File f = new File(fSite, new File(exchange.getRequestURI().getPath()).getName());
			if (f.isFile()) {
				exchange.sendResponseHeaders(200, f.length());
				OutputStream out = exchange.getResponseBody();
				out.write(Files.readAllBytes(f.toPath()));
				out.close();
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Serving http://127.0.0.1:" + server.getAddress().getPort());
	}
}
