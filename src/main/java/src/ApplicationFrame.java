package src;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ApplicationFrame {

    public static void main(String[] args) {
		// Same arguments as the visualiser, read as its debug mode does, with the log off.
		GraphicPanel.options = OptionParser.parseOption(args);
		GraphicPanel.ProfilingFile = GraphicPanel.options.getHprofFile();
		GraphicPanel.LogGenerator = new LogGenerator("log/last.txt", false);

		JFrame frame = new JFrame("Visualisation Tool");
		
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());

		// add graphic logic
		final GraphicPanel startPanel = new GraphicPanel();
		startPanel.init();		
		JPanel centerPanel = new JPanel();
		centerPanel.add(startPanel);
		contentPane.add(centerPanel, BorderLayout.CENTER);
		
		// add control
		ControlPanel rightPanel = new ControlPanel(startPanel);
		contentPane.add(rightPanel, BorderLayout.EAST);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		// The frame keeps the screen size, so the control panel stays on screen beside the graph.
		frame.setSize(screenDimension.width, screenDimension.height);
		frame.setVisible(true);
    }
}
