/*
 * Applet that shows a button row above a SigPlus signature pad, and posts the captured signature
 * back to the server that served it. init builds the layout and creates the pad component into the
 * shared sigObj field, then wires the buttons. Clear wipes the ink and re-arms the tablet. Save
 * renders a 300x90 JPEG and sends it, wrapped in a serialized TopazValue, to topazSave.do with the
 * rid and moduleName applet parameters. start runs after init and sets the tablet model and port,
 * unless init failed to create sigObj.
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
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.ImageIO;

public class SigPlusApp extends Applet {

	private Panel ContentPane = null;
	/**
	 * Null until init instantiates the pad; start and both button listeners read it.
	 */
	SigPlus sigObj =null;
	public void init() {

		GridBagLayout gbl = new GridBagLayout(); 
		GridBagConstraints gc = new GridBagConstraints();
		setLayout(gbl);	
		
		
		
			// Row 0, spanning every column, holds the buttons.
			Panel controlPanel = new Panel();
			controlPanel.setBackground(Color.LIGHT_GRAY);
			// Zero weights keep this row at natural height.
			setConstraints(controlPanel, gbl, gc, 0, 0, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0, 0, 0, 0);
			add(controlPanel, gc);
			

			Button clearButton,saveJPGButton;
			clearButton = new Button("Clear");
			controlPanel.add(clearButton);
			
			saveJPGButton = new Button("Save Signature");
			controlPanel.add(saveJPGButton);

		try {		
				// If forName fails, the error is rethrown as NoClassDefFoundError, an Error rather
				// than an Exception, so it reaches the driver message at the outer catch.
				Class c = sigPlusClass;
				if (c == null) {
					try {
						c = Class.forName("com.topaz.sigplus.SigPlus");
					} catch (ClassNotFoundException e1) {
						throw new NoClassDefFoundError(e1.getMessage());
					}
					sigPlusClass = c;
				}
				ClassLoader cl = c.getClassLoader();
				sigObj = (SigPlus)java.beans.Beans.instantiate(cl,"com.topaz.sigplus.SigPlus");
					// Row 1 gets weight 1 on both axes, so the pad takes all extra space, with 5
					// pixel side insets and 25 below.
					setConstraints(sigObj, gbl, gc, 0, 1, GridBagConstraints.REMAINDER, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0, 5, 25, 5);
					add(sigObj, gc);
					sigObj.setSize(100,20); 	
			sigObj.clearTablet();

	
	  // attach a listener to see if buttons are pushed 				
        clearButton.addActionListener (new ActionListener() {
            public void actionPerformed (java.awt.event.ActionEvent e){
            	// Dropping the tablet state to 0 and back to 1 re-arms capture after the ink is
            	// cleared.
            	sigObj.clearTablet();
            	sigObj.setTabletState(0);
	            sigObj.setTabletState(1);
            }
        });
        
        saveJPGButton.addActionListener (new ActionListener() {
            public void actionPerformed (java.awt.event.ActionEvent e){  
            	System.out.println("save Signature");
				// The state stays 0 after saving until Clear or start sets it back to 1.
				sigObj.setTabletState(0);	
                sigObj.setImageJustifyMode(5);
		        sigObj.setImagePenWidth(1.0F);
		        sigObj.setImageXSize(300);
		        sigObj.setImageYSize(90);
		        BufferedImage sigImage = sigObj.sigImage();
            
		        int w = sigImage.getWidth(null);
		        int h = sigImage.getHeight(null);
		        int [] pixels = new int[2 * w * h];
		        
		        sigImage.setRGB(0,0,0,0,pixels,0,0);
		        
				try{
					URL codeBase = getCodeBase();
					String host = codeBase.getHost();
					int port = codeBase.getPort();
					
					// URL.getPort returns -1 when the code base names no explicit port.
					if (port == -1) {
						port = 80; //默认端口80
					}
					
					// Keeps only the first path segment, e.g. "/app/applets/" gives index 4 and
					// "/app/"; for "/" indexOf returns -1 and the path is unchanged.
					String path = codeBase.getPath();
					int index = path.indexOf("/",1);
					if(index>0){
						path = path.substring(0, index+1);
					}

					URL url = null;
					URLConnection servletConnection = null;
					
					url =new URL("http://" +host +":"+port+path+"topazSave.do?rid="+getParameter("rid")+"&moduleName="+getParameter("moduleName"));
					
					System.out.println(url.toString());
					
					servletConnection = url.openConnection();
					servletConnection.setDoInput(true);
					servletConnection.setDoOutput(true);
					servletConnection.setUseCaches(false);
					// The body is a Java-serialized object holding the JPEG bytes, not the raw
					// image.
					servletConnection.setRequestProperty("Content-Type", "application/octet-stream");
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();	
					ImageIO.write(sigImage, "jpg", baos);
					
					TopazValue data = new TopazValue();
					// A missing or non-numeric rid makes Integer.valueOf throw here, before any
					// body is written; the catch below only prints it.
					data.setRecordId(Integer.valueOf(getParameter("rid")));
					data.setModuleName(getParameter("moduleName"));
					data.setSignature(baos.toByteArray());
					
			        // Closing the object stream ends the request body before the response is read.
			        try (ObjectOutputStream osw = new ObjectOutputStream(servletConnection.getOutputStream())) {
						osw.writeObject(data);
						osw.flush();
					
						baos.close();
			        }
					readServletResponse(servletConnection);
				}catch (Exception ex){
					System.out.println("error: ---> " + ex.toString());
				}	            
            }
        });	
        
     // attach a listener for tablet events (no handling needed)
        sigObj.addSigPlusListener (new SigPlusListener() {

 			public void handleTabletTimerEvent(SigPlusEvent0 evt) {
				
			}
 			public void handleNewTabletData(SigPlusEvent0 evt) {
				
			}
			public void handleKeyPadData(SigPlusEvent0 evt) {
			
			}
        });
        
		this.setVisible(true);

			} catch (java.lang.Exception e1) {
				System.out.println("error: ---> " + e1.toString());
				return;
			} catch (java.lang.Error err) {
				 System.out.print("Error: Please install Signature Pad driver first.");
			}		
		this.setSize(500, 200);
	}
	/**
	 * Both calls assume a SignatureGem1X5 pad on HID1.
	 */
	public void start() {
			// tablet object is missing when init failed to load the driver
			if (sigObj == null) {
				return;
			}

			sigObj.setTabletModel("SignatureGem1X5");
			sigObj.setTabletComPort("HID1");
            sigObj.setTabletState(0);
            sigObj.setTabletState(1);
	}
	//read servlet  response 
    protected void readServletResponse(URLConnection servletConnection) {
		try (BufferedReader inFromServlet = new BufferedReader(
			    new InputStreamReader(servletConnection.getInputStream()))) {
			
			while (null != inFromServlet.readLine()) {
				
			}
		} catch (IOException e) {
			System.out.println("error: ---> " + e.toString());
		}
	}
    
	/**
	 * Writes every field of the shared gc and registers it for comp, so each add must be preceded
	 * by this call. The int weights are widened to double.
	 */
	private void setConstraints(Component comp, GridBagLayout gbl, GridBagConstraints gc, int gridx, int gridy, int gridwidth, int gridheight, int weightx, int weighty, int anchor, int fill, int top, int left, int bottom, int right) {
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

	// cached SigPlus class, loaded on first use
	static Class sigPlusClass;
}
