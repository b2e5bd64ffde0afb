package stubs.web;

import com.belleren.SigPlusAppDemo;
import com.sun.net.httpserver.HttpServer;
import com.topaz.sigplus.SigPlus;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WebAppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private Frame frame;

    @Before
    public void serve() throws Exception {
        server = WebApp.serve(0, folder.getRoot());
    }

    @After
    public void close() {
        server.stop(0);
        if (frame != null) {
            frame.dispose();
        }
    }

    @Test
    public void saveSendsTheSignature() throws Exception {
        open("com.belleren.SigPlusApp", "7");
        press("Save Signature");
        assertTrue(dark(saved("contract-7.jpg")));
    }

    @Test
    public void demoSaveSendsTheSignature() throws Exception {
        open("com.belleren.SigPlusAppDemo", "7");
        press("Save Signature");
        assertTrue(dark(saved("contract-7.jpg")));
    }

    @Test
    public void demoStartsWithNoPadWhenInitFailedToLoadIt() throws Exception {
        new SigPlusAppDemo().start();
    }

    @Test
    public void clearEmptiesThePadAndTurnsCaptureOn() throws Exception {
        open("com.belleren.SigPlusApp", "7");
        press("Clear");
        press("Save Signature");
        assertFalse(dark(saved("contract-7.jpg")));
        press("Clear");
        stroke();
        press("Save Signature");
        assertTrue(dark(saved("contract-7.jpg")));
    }

    @Test
    public void ridThatIsNotANumberSavesNothing() throws Exception {
        open("com.belleren.SigPlusApp", "abc");
        press("Save Signature");
        assertArrayEquals(new String[0], folder.getRoot().list());
    }

    private void open(String appletClass, String rid) throws Exception {
        frame = WebApp.open(appletClass, server.getAddress().getPort(), rid, "contract");
        stroke();
    }

    private void stroke() throws Exception {
        Component pad = find(frame, SigPlus.class.getName());
        dispatch(pad, new MouseEvent(pad, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 20, 20, 1, false, MouseEvent.BUTTON1));
        dispatch(pad, new MouseEvent(pad, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 200, 80, 0, false));
    }

    private void press(String label) throws Exception {
        Component button = find(frame, label);
        dispatch(button, new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
    }

    private static Component find(Container parent, String name) {
        for (Component c : parent.getComponents()) {
            if (c instanceof Button ? ((Button) c).getLabel().equals(name) : c.getClass().getName().equals(name)) {
                return c;
            }
            Component found = c instanceof Container ? find((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void dispatch(final Component target, final AWTEvent event) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                target.dispatchEvent(event);
            }
        });
    }

    private BufferedImage saved(String name) throws Exception {
        BufferedImage image = ImageIO.read(new File(folder.getRoot(), name));
        assertEquals(300, image.getWidth());
        assertEquals(90, image.getHeight());
        return image;
    }

    private static boolean dark(BufferedImage image) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    return true;
                }
            }
        }
        return false;
    }
}
