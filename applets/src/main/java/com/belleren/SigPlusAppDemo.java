/*
 * Embeds a Topaz SigPlus signature pad in an applet with Clear and Save Signature buttons, and
 * uploads the captured signature to the server that served the applet. init lays out the controls,
 * creates the SigPlus bean and attaches the button listeners; start then sets the tablet model and
 * port and switches the tablet on, but only if init created the bean. Saving renders a 300x90
 * image, encodes it as JPEG, wraps it in a TopazValue with the rid and moduleName applet
 * parameters, and writes it as a serialized Java object to topazSave.do. The server's reply is
 * read to the end and ignored.
 */
package com.belleren;

import com.belleren.model.TopazValue;
import com.topaz.sigplus.SigPlus;
import com.topaz.sigplus.SigPlusEvent0;
import com.topaz.sigplus.SigPlusListener;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SigPlusAppDemo extends Applet {

    private Panel ContentPane = null;
    /**
     * Shared by init, both button listeners and start; start treats null as a failed init.
     */
    SigPlus sigObj = null;

    @Override
    public void init() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        setLayout(gbl);

        Panel controlPanel = new Panel();
        controlPanel.setBackground(Color.LIGHT_GRAY);

        // Row 0 spans every column with zero weights, so the button bar keeps its preferred height
        // and extra space goes to the pad.
        setConstraints(controlPanel, gbl, gc, 0, 0, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0, 0, 0, 0);
        add(controlPanel, gc);

        Button clearButton = new Button("Clear");
        controlPanel.add(clearButton);

        Button saveJPGButton = new Button("Save Signature");
        controlPanel.add(saveJPGButton);


        try {
            ClassLoader cl = SigPlus.class.getClassLoader();

            sigObj = (SigPlus) Beans.instantiate(cl, "com.topaz.sigplus.SigPlus");
            // Row 1 gets weights of 1 so the pad absorbs resizing, with insets of 5 left, 25
            // bottom and 5 right.
            setConstraints(sigObj, gbl, gc, 0, 1, GridBagConstraints.REMAINDER, 1, 1,
                    1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0, 5, 25, 5);
            add(sigObj, gc);
            sigObj.setSize(100, 20);

            sigObj.clearTablet();


            clearButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sigObj.clearTablet();
                    // Sets the tablet state to 0 and back to 1 after clearing, which also turns
                    // capture back on after a save has set it to 0.
                    sigObj.setTabletState(0);
                    sigObj.setTabletState(1);

                }
            });


            saveJPGButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    System.out.println("save Signature");
                    // Capture goes to state 0 before the image is rendered, and nothing in this
                    // listener sets it back to 1, so only Clear or start resumes it.
                    sigObj.setTabletState(0);
                    sigObj.setImageJustifyMode(5);
                    sigObj.setImagePenWidth(1.0F);
                    sigObj.setImageXSize(300);
                    sigObj.setImageYSize(90);
                    BufferedImage sigImage = sigObj.sigImage();

                    int w = sigImage.getWidth(null);
                    int h = sigImage.getHeight(null);
                    int[] pixels = new int[w * h * 2];
                    sigImage.setRGB(0, 0, 0, 0, pixels, 0, 0);

                    try {

                        URL codeBase = getCodeBase();
                        String host = codeBase.getHost();
                        int port = codeBase.getPort();
                        // URL.getPort returns -1 when the code base names no port, so the HTTP
                        // default is used.
                        if (port == -1) {
                            port = 80;
                        }
                        String path = codeBase.getPath();


                        // Keeps only the first path segment, e.g. "/app/applets/" gives index 4
                        // and "/app/"; for "/" the index is -1 and the path stays as is.
                        int index = path.indexOf("/", 1);
                        if (index > 0) {
                            path = path.substring(0, index + 1);
                        }

                        URL url = null;
                        URLConnection servletConnection = null;
                        url = new URL("http://" + host + ":" + port + path + "topazSave.do?rid=" + getParameter("rid") + "&moduleName=" + getParameter("moduleName"));
                        System.out.println(url.toString());

                        servletConnection = url.openConnection();


                        // Output must be enabled before getOutputStream is called, and input for
                        // the reply read later.
                        servletConnection.setDoInput(true);
                        servletConnection.setDoOutput(true);
                        servletConnection.setUseCaches(false);
                        servletConnection.setRequestProperty("Content-Type", "application/octet-stream");

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        javax.imageio.ImageIO.write(sigImage, "jpg", baos);

                        TopazValue data = new TopazValue();
                        // A missing or non-numeric rid throws here, so the outer catch prints it
                        // and nothing is sent.
                        data.setRecordId(Integer.valueOf(getParameter("rid")));
                        data.setModuleName(getParameter("moduleName"));
                        data.setSignature(baos.toByteArray());

                        // Closing the stream ends the request body before the response is read.
                        try (ObjectOutputStream osw = new ObjectOutputStream(servletConnection.getOutputStream())) {
                            osw.writeObject(data);
                            osw.flush();
                            baos.close();
                        }
                        readServletResponse(servletConnection);

                    } catch (Exception ex) {
                        System.out.println("error: ---> " + ex.toString());
                    }

                }
            });

            // All handlers are empty; the listener reacts to no tablet events.
            sigObj.addSigPlusListener(new SigPlusListener() {

                public void handleTabletTimerEvent(SigPlusEvent0 evt) {
                }

                public void handleNewTabletData(SigPlusEvent0 evt) {
                }

                public void handleKeyPadData(SigPlusEvent0 evt) {
                }
            });
            show();


        } catch (Exception e) {
            // On failure init returns before setSize(500, 200); if the bean was never created,
            // sigObj stays null and start does nothing.
            System.out.println("error: ---> " + e.toString());
            return;
        }
        setSize(500, 200);
    }

    @Override
    public void start() {
        if (sigObj == null) {
            return;
        }
        // Model and port are set while the tablet is taken from state 0 to 1, the same switch
        // sequence Clear uses.
        sigObj.setTabletModel("SignatureGem1X5");
        sigObj.setTabletComPort("HID1");
        sigObj.setTabletState(0);
        sigObj.setTabletState(1);

    }


    /**
     * Reads and discards the servlet's response.
     *
     * @param servletConnection the URLConnection with the servlet
     */
    protected void readServletResponse(URLConnection servletConnection) {
        try (BufferedReader inFromServlet = new BufferedReader(new InputStreamReader(servletConnection.getInputStream()))) {
            // Drains every line without keeping it; an IOException, such as one from an HTTP error
            // status, is only printed.
            while (inFromServlet.readLine() != null) {

            }
        } catch (IOException e) {
            System.out.println("error: ---> " + e.toString());
        }
    }

    /**
     * Overwrites the shared gc for one component and registers it with gbl, which keeps its own
     * copy, so one gc can be reused for each component.
     */
    private void setConstraints(Component comp, GridBagLayout gbl,
                                GridBagConstraints gc, int gridx,
                                int gridy, int gridwidth,
                                int gridheight, int weightx,
                                int weighty, int anchor, int fill,
                                int top, int left, int bottom, int right) {
        gc.gridx = gridx;
        gc.gridy = gridy;
        gc.gridwidth = gridwidth;
        gc.gridheight = gridheight;
        gc.weightx = weightx;
        gc.weighty = weighty;
        gc.anchor = anchor;
        gc.fill = fill;
        gc.insets = new Insets(top, left, bottom, right);
        gbl.setConstraints(comp, gc);
    }
}
