package com.zallevia.sqlmapper.mapping;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTree;

/**
* Subclass of JPanel that adds borders to components when they 
* are added. If the current component exceeds the previous bounds,
* it expands the preferred size of the panel.
*
* Methods of Panel should not be called to add components directly 
* and should be managed by siblings.
*/
public class SqlMappingPanel extends JPanel
{
	private static final int BUFFER = 10;
	/**
	 * These are the largest right and bottom edges seen so far. They only grow, so the preferred
	 * size never shrinks.
	 */
	private int	nBoundX = 0, nBoundY = 0;
	JTree		mappingTree = null;
	
	/**
	* Puts a border of BUFFER pixels around components
	* upon addition. Auto expands the panel if required.
	* @param comp The component being added
	* @return Returns the comp that was added
	*/
	public Component add(Component comp)	{
		
		adjustForBorders(comp);
		adjustForOverlap(comp);
		
		// Example: a component at (3, 40) sized 264x187 is moved to (10, 40). Its edges are then
		// 274 and 227, giving a preferred size of 284x237.
		int nCompBoundX = (int)comp.getLocation().getX() + comp.getWidth();
		int nCompBoundY = (int)comp.getLocation().getY() + comp.getHeight(); 
		
		nBoundX = ( nBoundX > nCompBoundX )	?	nBoundX
											: 	nCompBoundX;
		
		nBoundY = ( nBoundY > nCompBoundY )	?	nBoundY
											: 	nCompBoundY;
		
		setPreferredSize(new Dimension( (nBoundX + BUFFER), (nBoundY + BUFFER) ) );
		
		// Only this overload applies the margin and growth; the other add overloads bypass both.
		return super.add(comp);
	}
	
	/**
	* Checks a components bounds against the border and moves it to at least the BUFFER position.
	*/
	private void adjustForBorders(Component comp)	{
		// Components are only moved right or down, and only into the BUFFER margin. Positions
		// already past it stay as they are.
		int x = comp.getX(), y = comp.getY();
		
		x = ( x < BUFFER ) ? 	(BUFFER) : x;	
		y = ( y < BUFFER ) ? 	(BUFFER) : y;
		
		comp.setLocation(x, y);
	}
	
	/**
	*	Overlap handling; currently does nothing.
	*/
	private void adjustForOverlap(Component comp)	{
	}
}
