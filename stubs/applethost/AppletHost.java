package applethost;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JFrame;

import src.MainApplet;

/**
 * Stand-in for the applet host (a browser's applet plug-in), which is not on these machines. It
 * plays the host's part and no more: a frame, an AppletStub that answers getParameter with the
 * profile given as the first argument for "hproffile", then init() and start().
 */
public class AppletHost {

	public static void main(final String[] args) {
		MainApplet applet = new MainApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return null;
			}

			public URL getCodeBase() {
				return null;
			}

			public String getParameter(String name) {
				return name.equals("hproffile") ? args[0] : null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		JFrame frame = new JFrame("MainApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		applet.init();
		applet.start();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setSize(screen.width, screen.height);
		frame.setVisible(true);
	}
}
