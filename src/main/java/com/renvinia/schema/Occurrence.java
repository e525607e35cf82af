package com.renvinia.schema;

/** How often a node occurs: min..max, max -1 for unbounded; order constrained unless told. */
public class Occurrence {
	private int min = 1;
	private int max = 1;
	private boolean ordered = true;

	public int getMinOccur() { return min; }

	public void setMinOccur(int min) { this.min = min; }

	public int getMaxOccur() { return max; }

	public void setMaxOccur(int max) { this.max = max; }

	public boolean isOrderConstrained() { return ordered; }

	public void constrainOrder(boolean ordered) { this.ordered = ordered; }
}
