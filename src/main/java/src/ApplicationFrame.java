package src;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ApplicationFrame {

    public static void main(String[] args) {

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
		frame.setSize(screenDimension.width, screenDimension.height);
		// pack() runs after setSize and resizes the frame to its components' preferred sizes,
		// replacing the screen size set just above.
		frame.pack();
		frame.setVisible(true);
    }
}
