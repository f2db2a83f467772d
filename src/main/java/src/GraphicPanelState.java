package src;

import java.lang.reflect.Field;

class GraphicPanelState implements Cloneable {
	public double SCALE = 1.2;
	public double distX = 0;
	public double distY = 0;
	public boolean invalid = false;
	public VisNode nodeUnderMouse = null;
	public int furtherCompression = 0;

	public void changeScale(double val) {
		double oldScale = SCALE;
		SCALE += val;
		// Pan offsets scale with the zoom: going from 1.2 to 1.5 multiplies distX and distY by
		// 1.25.
		distX *= (SCALE / oldScale);
		distY *= (SCALE / oldScale);
	}

	/**
	 * Make a copy of itself.
	 *
	 * @return a copy of this state
	 */
	public GraphicPanelState copy() {
		GraphicPanelState newState = null;
		try {
			// Object.clone is shallow; nodeUnderMouse is shared with the copy.
			newState = (GraphicPanelState) super.clone();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			System.exit(1);
		}

		assert invalid || !hasChanged(newState);
		return newState;
	}

	public void invalidate() {
		invalid = true;
	}

	public boolean hasChanged(GraphicPanelState oldState) {
		// If there is no state from previous drawing then we certainly have
		// changed!
		if (oldState == null)
			return true;
		// If the current state or the old state has been explicitly
		// invalidated, then we have changed.
		if (oldState.invalid || invalid)
			return true;

		// Otherwise, let's see if the states are different by checking the
		// actual fields. We use reflection to query the fields.
		boolean hasChanged = false;

		try {
			// getFields sees only public fields, invalid included; primitives are boxed, so equals
			// compares values.
			for (Field field : getClass().getFields()) {
				if (field.get(this) != null)
					hasChanged = hasChanged || !(field.get(this).equals(field.get(oldState)));
				else
					hasChanged = hasChanged || field.get(this) != field.get(oldState);
			}
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			System.exit(1);
		}

		return hasChanged;	
	}
}
