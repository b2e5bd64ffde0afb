// Stand-in for the web app and the browser that host the applets. The web app's part serves
// /app/topazSave.do on localhost and saves each posted signature as a JPEG file; the browser's
// part starts an applet as the Java plug-in would, with the page's rid and moduleName, in a Frame.
// Run as: WebApp <applet class> <rid> <moduleName>; settings: -Dport (8080), -Dfolder (signatures).
package stubs.web;

import com.belleren.model.TopazValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

public class WebApp {

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("port", 8080);
        serve(port, new File(System.getProperty("folder", "signatures")));
        open(args[0], port, args[1], args[2]).addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    public static HttpServer serve(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app/topazSave.do", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    TopazValue value = (TopazValue) new ObjectInputStream(exchange.getRequestBody()).readObject();
                    folder.mkdirs();
                    File file = new File(folder, value.getModuleName() + "-" + value.getRecordId() + ".jpg");
                    Files.write(file.toPath(), value.getSignature());
                    System.out.println("saved record " + value.getRecordId() + " of " + value.getModuleName()
                            + ": " + value.getSignature().length + " bytes in " + file);
                    exchange.sendResponseHeaders(200, -1);
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    public static Frame open(String appletClass, int port, final String rid, final String moduleName) throws Exception {
        final URL codeBase = new URL("http://localhost:" + port + "/app/applet/");
        Applet applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
        applet.setStub(new AppletStub() {
            // Always true here, while the Java plug-in reports true only between the applet's
            // start and stop.
            public boolean isActive() {
                return true;
            }

            // Returns the code base, where the plug-in gives the URL of the page that holds the
            // applet.
            public URL getDocumentBase() {
                return codeBase;
            }

            public URL getCodeBase() {
                return codeBase;
            }

            public String getParameter(String name) {
                return name.equals("rid") ? rid : name.equals("moduleName") ? moduleName : null;
            }

            // Null here, unlike the plug-in, which gives a context for calls such as showDocument
            // and getApplet.
            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        Frame frame = new Frame(appletClass);
        frame.add(applet);
        applet.init();
        applet.setPreferredSize(applet.getSize());
        frame.pack();
        frame.setVisible(true);
        applet.start();
        return frame;
    }
}
