package src;

public class VScrollBar{
  public int swidth, sheight;    // scrollbar width and height
  public int xpos, ypos;         // x and y position of the bar
  public float spos, newspos;    // y position of slider
  public int sposMin, sposMax;   // max and min values of slider
  public int loose;              // how loose/heavy
  public boolean over;           // is the mouse over the slider?
  public boolean locked;
  public float ratio;
  public GraphicPanel graphicPanel;

  /**
   * ratio is swidth/(swidth-sheight); e.g. 20 and 400 give about -0.053. When width equals height,
   * the divider is 0 and the float ratio becomes infinite.
   */
  public VScrollBar (GraphicPanel graphicPanel, int xpos, int ypos, int swidth, int sheight, int l) {
	  this.graphicPanel = graphicPanel;
    this.swidth = swidth;
    this.sheight = sheight;
    int divider = swidth-sheight;
    ratio = swidth / (float)divider;
    this.xpos = xpos;
    this.ypos = ypos;
    spos = ypos/2;
    newspos = spos;
    sposMin = 0;
    sposMax = sheight;
    loose = l;
  }

  /**
   * A press over the slider locks it until the button is released, even if the pointer leaves the
   * slider. Each call moves spos by 1/loose of the remaining gap, and it stops within 1 pixel.
   */
  public void update() {
    if(over()) {
      over = true;
    } 
    else {
      over = false;
    }
    if(graphicPanel.mousePressed && over) {
      locked = true;
    }
    if(!graphicPanel.mousePressed) {
      locked = false;
    }
    if(locked) {
      newspos = constrain(graphicPanel.mouseY-sheight/2, sposMin, sposMax);
    }
    if(Math.abs(newspos - spos) > 1) {
      spos = spos + (newspos-spos)/loose;
    }
  }

  public int constrain(int val, int minv, int maxv) {
    return Math.min(Math.max(val, minv), maxv);
  }

  /**
   * The hit area is 20 pixels wide from xpos, spans y from 0 to sheight, and excludes its edges.
   */
  public boolean over() {
    if (graphicPanel.mouseX > xpos && graphicPanel.mouseX < xpos+20 && 
        graphicPanel.mouseY > 0 && graphicPanel.mouseY < sheight) {
      return true;
    } 
    else {
      return false;
    }
  }

  public void display() {
	  graphicPanel.fill(255);
	  graphicPanel.rectMode(graphicPanel.CORNER);
	  graphicPanel.rect(xpos, ypos, swidth, sheight);
	  if(over || locked) {
		  graphicPanel.fill(153, 102, 0);
	  } 
	  else {
		  graphicPanel.fill(102, 102, 102);
	  }
	  // The thumb length is sheight scaled by SCREEN_HEIGHT over the content span; e.g. 600 over
	  // 1200 with sheight 400 gives 200. A zero span throws ArithmeticException.
	  int trackHeight = graphicPanel.downBorder-graphicPanel.upBorder;
	  int realHeight = graphicPanel.SCREEN_HEIGHT*sheight/trackHeight;
	  graphicPanel.rect(xpos, spos/2, swidth, realHeight);
  }

  float getPos() {
    // Convert spos to be values between
    // 0 and the total width of the scrollbar
    return spos * ratio;
  }
}
