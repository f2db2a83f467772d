/*
 * Swing side panel for the graph view: a cross of direction buttons pans the GraphicPanel, a
 * slider picks the starting detail level and rebuilds the graph, and a combo box lists three theme
 * choices. The buttons act on mouse press rather than on action events, and each handler writes
 * straight into the applet's shared graphicState or TreeLevel fields.
 */
package src;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ControlPanel extends JPanel implements ActionListener,
		MouseListener, ChangeListener {
	public GraphicPanel applet;
	
	public JButton leftButton = new JButton("Left");
	public JButton rightButton = new JButton("Right");
	public JButton upButton = new JButton("Up");
	public JButton downButton = new JButton("Down");
	public int MIN_LEVEL = 0;
	public int MAX_LEVEL = 10;
	/**
	 * Pixels the graph moves for each press of a direction button.
	 */
	public int MOVE_STEP = 50;
	/**
	 * Runs 0 to 10 and starts at 0; the change listener is added after construction, so the
	 * starting value triggers no rebuild.
	 */
	public JSlider detailLevelSlider = new JSlider(JSlider.HORIZONTAL, MIN_LEVEL, MAX_LEVEL, MIN_LEVEL);
	
	public String [] ComboBoxChoices = {"Package Type", "Frequency", "Process Time"};
	public JComboBox themeSelection = new JComboBox(ComboBoxChoices);

	public ControlPanel(GraphicPanel applet) {
		this.applet = applet;
		setLayout(new GridLayout(3,1));
		/**set direction button*/
		JPanel directionPanel = new JPanel();
		// Blank JPanels fill the corners and the centre so the four buttons form a cross; the
		// order of the adds fixes each cell of the 3x3 grid.
		directionPanel.setLayout(new GridLayout(3,3));
		directionPanel.add(new JPanel());
		directionPanel.add(upButton);
		directionPanel.add(new JPanel());
		directionPanel.add(leftButton);
		directionPanel.add(new JPanel());
		directionPanel.add(rightButton);
		directionPanel.add(new JPanel());
		directionPanel.add(downButton);
		directionPanel.add(new JPanel());
		// Mouse listeners drive the buttons, so panning happens in mousePressed, as soon as the
		// button goes down.
		upButton.addMouseListener(this);
		downButton.addMouseListener(this);
		leftButton.addMouseListener(this);
		rightButton.addMouseListener(this);
		add(directionPanel);
		/**set level scroll panel*/
		detailLevelSlider.setMajorTickSpacing(5);
		detailLevelSlider.setMinorTickSpacing(1);
		detailLevelSlider.setPaintTicks(true);
		detailLevelSlider.setPaintLabels(true);
		detailLevelSlider.addChangeListener(this);
		JPanel sliderPanel = new JPanel();
		sliderPanel.setLayout(new FlowLayout());
		sliderPanel.add(new JLabel("Detail Level: "));
		sliderPanel.add(detailLevelSlider);
		add(sliderPanel);
		/**set theme selection panel*/
		JPanel themePanel = new JPanel();
		themePanel.setLayout(new FlowLayout());
		themePanel.add(new JLabel("Theme: "));
		themePanel.add(themeSelection);
		add(themePanel);
	}

	public void actionPerformed(ActionEvent e) {
		
	}
	
	public void mouseClicked(MouseEvent e) {
				
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {
		if( e.getSource() instanceof JButton )
		{
			JButton button = (JButton)e.getSource();
			// Up lowers distY and left lowers distX by MOVE_STEP each, e.g. two Up presses shift
			// the offset by 100.
			if (button == upButton) applet.graphicState.distY -= MOVE_STEP;
			if (button == downButton) applet.graphicState.distY += MOVE_STEP;
			if (button == leftButton) applet.graphicState.distX -= MOVE_STEP;
			if (button == rightButton) applet.graphicState.distX += MOVE_STEP;
			// redraw requests a fresh frame so the new offset shows at once.
			applet.redraw();
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * The slider sets how many package levels the graph starts from and rebuilds it, as the 's'
	 * key's re-initialisation does.
	 */
	public void stateChanged(ChangeEvent e) {
		// TreeLevel is set before setup so the rebuild uses the new level; dragging fires this for
		// each value passed, rebuilding each time.
		applet.TreeLevel = detailLevelSlider.getValue();
		applet.setup();
	}
}
