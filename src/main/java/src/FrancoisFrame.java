/*
 * Swing window of the given size that holds one GraphicPanel in its centre, initialised after it
 * is added; each frame paint also asks the panel to redraw.
 */
package src;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JFrame;

class FrancoisFrame  extends JFrame{

	GraphicPanel myGraphicPan;

	public FrancoisFrame(int WIDTH,int HEIGHT){
		super( "ProfiVis" );
		setLayout(new BorderLayout());
		setSize(WIDTH,HEIGHT); //WxH
		myGraphicPan = new GraphicPanel(WIDTH,HEIGHT,16,this);		

		
		add(myGraphicPan,BorderLayout.CENTER);
		myGraphicPan.init();

	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (myGraphicPan!= null) {
			myGraphicPan.redraw();
		}
	}

}
