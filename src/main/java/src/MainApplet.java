/*
 * Applet entry point: it passes the hproffile parameter to OptionParser as the only argument, then
 * fills GraphicPanel's static options, profiling file and logger. It lays out a GraphicPanel in
 * the centre with its ControlPanel on the east.
 */
package src;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JPanel;

public class MainApplet extends JApplet{
	
	public void init() {
		GraphicPanel.options = OptionParser.parseOption(new String[] {getParameter("hproffile")});
		GraphicPanel.ProfilingFile = GraphicPanel.options.getHprofFile();
		// Logging is disabled here, so log never writes from the applet.
		GraphicPanel.LogGenerator = new LogGenerator("log/last.txt", false);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		GraphicPanel panel = new GraphicPanel();
		panel.init();

		JPanel panelPanel = new JPanel();
		panelPanel.add(panel);
		
		//main panel contains the graphic panel and the control panel
		mainPanel.add(panelPanel, BorderLayout.CENTER);
		mainPanel.add(new ControlPanel(panel), BorderLayout.EAST);
		mainPanel.setOpaque(true);
		setContentPane(mainPanel);
	}
	
}
