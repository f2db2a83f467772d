package src;

public class HScrollBar {

	public GraphicPanel graphicPanel;

	public int swidth, sheight; // width and height of bar
	public int xpos, ypos; // x and y position of bar
	public float spos, newspos; // x position of slider
	public int sposMin, sposMax; // max and min values of slider
	public int loose; // how loose/heavy
	public boolean over; // is the mouse over the slider?
	public boolean locked;
	public float ratio;

	public HScrollBar(GraphicPanel graphicPanel, int xp, int yp, int sw, int sh, int l) {
		this.graphicPanel = graphicPanel;
		swidth = sw;
		sheight = sh;
		int widthtoheight = sw - sh;
		// Scales the thumb position to the full bar width: sw 200 and sh 20 give about 1.11.
		ratio = (float) sw / (float) widthtoheight;
		xpos = xp;
		ypos = yp - sheight / 2;
		spos = xpos + swidth / 2 - sheight / 2;
		newspos = spos;
		sposMin = xpos;
		sposMax = xpos + swidth - sheight;
		loose = l;
	}

	public void update() {
		if (over()) {
			over = true;
		} else {
			over = false;
		}
		// Locking starts only when pressed over the bar and lasts while the button is held, even
		// if the mouse leaves.
		if (graphicPanel.mousePressed && over) {
			locked = true;
		}
		if (!graphicPanel.mousePressed) {
			locked = false;
		}
		if (locked) {
			newspos = constrain(graphicPanel.mouseX - sheight / 2, sposMin, sposMax);
		}
		if (Math.abs(newspos - spos) > 1) {
			// Easing: each update covers 1/loose of the remaining distance and stops within one
			// pixel; loose 1 jumps at once.
			spos = spos + (newspos - spos) / loose;
		}
	}

	public int constrain(int val, int minv, int maxv) {
		return Math.min(Math.max(val, minv), maxv);
	}

	public boolean over() {
		if (graphicPanel.mouseX > xpos && graphicPanel.mouseX < xpos + swidth && graphicPanel.mouseY > ypos
				&& graphicPanel.mouseY < ypos + sheight) {
			return true;
		} else {
			return false;
		}
	}

	public void display() {
		graphicPanel.fill(255);
		graphicPanel.rectMode(graphicPanel.CORNER);
		graphicPanel.rect(xpos, ypos, swidth, sheight);
		if (over || locked) {
			graphicPanel.fill(153, 102, 0);
		} else {
			graphicPanel.fill(102, 102, 102);
		}
		
		int trackWidth = graphicPanel.rightBorder-graphicPanel.leftBorder;
		// Thumb width is the bar width times the screen-to-track ratio.
		int realWidth = graphicPanel.SCREEN_WIDTH * swidth / trackWidth;
		graphicPanel.rect(spos, ypos, realWidth, sheight);
	}

	float getPos() {
		// Convert spos to be values between
		// 0 and the total width of the scrollbar
		return spos * ratio;
	}
}
