// Stand-in for the signature-pad driver's component: no device is read. While the tablet
// state is 1 the mouse plays the pen on this canvas; sigImage() renders the strokes drawn,
// scaled from the pad's size to the image size (the justify mode is kept, not used).
package com.topaz.sigplus;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class SigPlus extends Canvas {

    private final List<List<Point>> strokes = new ArrayList<List<Point>>();
    private final List<SigPlusListener> listeners = new ArrayList<SigPlusListener>();
    private int tabletState;
    private String tabletModel;
    private String tabletComPort;
    private int imageXSize;
    private int imageYSize;
    private float imagePenWidth = 1;
    private int imageJustifyMode;

    public SigPlus() {
        setBackground(Color.WHITE);
        MouseAdapter pen = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (tabletState == 1) {
                    strokes.add(new ArrayList<Point>());
                    addPoint(e.getPoint());
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (tabletState == 1 && !strokes.isEmpty()) {
                    addPoint(e.getPoint());
                }
            }
        };
        addMouseListener(pen);
        addMouseMotionListener(pen);
    }

    private void addPoint(Point point) {
        strokes.get(strokes.size() - 1).add(point);
        repaint();
        for (SigPlusListener listener : listeners) {
            listener.handleNewTabletData(new SigPlusEvent0(this));
        }
    }

    public void paint(Graphics g) {
        g.setColor(Color.BLACK);
        draw(g, 1, 1);
    }

    private void draw(Graphics g, double scaleX, double scaleY) {
        for (List<Point> stroke : strokes) {
            Point last = stroke.get(0);
            for (Point point : stroke) {
                g.drawLine((int) (last.x * scaleX), (int) (last.y * scaleY),
                        (int) (point.x * scaleX), (int) (point.y * scaleY));
                last = point;
            }
        }
    }

    public BufferedImage sigImage() {
        BufferedImage image = new BufferedImage(imageXSize, imageYSize, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, imageXSize, imageYSize);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(imagePenWidth));
        draw(g, imageXSize / (double) Math.max(1, getWidth()), imageYSize / (double) Math.max(1, getHeight()));
        g.dispose();
        return image;
    }

    public void clearTablet() {
        strokes.clear();
        repaint();
    }

    /**
     * Here the state only gates mouse drawing, and the model and port setters just store their
     * values; in the driver, setting the state to 1 connects to the pad those settings name.
     */
    public void setTabletState(int tabletState) {
        this.tabletState = tabletState;
    }

    public void setTabletModel(String tabletModel) {
        this.tabletModel = tabletModel;
    }

    public void setTabletComPort(String tabletComPort) {
        this.tabletComPort = tabletComPort;
    }

    public void addSigPlusListener(SigPlusListener listener) {
        listeners.add(listener);
    }

    public void setImageXSize(int imageXSize) {
        this.imageXSize = imageXSize;
    }

    public void setImageYSize(int imageYSize) {
        this.imageYSize = imageYSize;
    }

    public void setImagePenWidth(float imagePenWidth) {
        this.imagePenWidth = imagePenWidth;
    }

    public void setImageJustifyMode(int imageJustifyMode) {
        this.imageJustifyMode = imageJustifyMode;
    }
}
