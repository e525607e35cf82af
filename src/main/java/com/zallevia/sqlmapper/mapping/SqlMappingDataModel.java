/*
 * Keeps the list of table components for the mapping view, changed only by events from
 * EventMulticaster. Selecting a table adds one component per distinct table and announces it with
 * EVT_ComponentAdded. A component's close event removes it, and loading a database empties both
 * lists.
 */
package com.zallevia.sqlmapper.mapping;

import com.zallevia.sqlmapper.events.SqlMapperActionEvent;
import com.zallevia.sqlmapper.events.SqlMappingActionEvent;
import com.renvinia.db.metadata.SqlTable;
import com.renvinia.util.EventMulticaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
*
*	Action events sent to maintain internal data model/Vector.
*	@see com.zallevia.sqlmapper.events.SqlMapperActionEvent
*	@see com.zallevia.sqlmapper.events.SqlMappingActionEvent
*/
class SqlMappingDataModel
{
	private Vector	vTableComps = new Vector();
	private Vector 	vMappings = new Vector();
	
	public Vector getComps()	{
		return vTableComps;
	}
	
	public SqlMappingDataModel()	{
		EventMulticaster.addListener(	SqlMapperActionEvent.class, 
										new ActionListener() {
											public void actionPerformed(ActionEvent e)	{
												handleActionEvent(e);
											}
										}
		);
		
		EventMulticaster.addListener(	SqlMappingActionEvent.class,
										
										new ActionListener() {
											public void actionPerformed(ActionEvent e)	{
												handleActionEvent(e);
											}
										}
		);
	}
	
	public void handleActionEvent(ActionEvent e)	{
		if( e instanceof SqlMapperActionEvent){
			switch(e.getID())	{
				case SqlMapperActionEvent.EVT_DatabaseLoaded:
					vTableComps.clear();
					vMappings.clear();
					break;
					
				case SqlMapperActionEvent.EVT_TableSelected:
					// Duplicates are caught by SqlTable equals against each stored component's
					// table, so selecting the same table twice adds and announces nothing.
					if(!isTablePresent((SqlTable)e.getSource()))	{
						vTableComps.add(new SqlMappingTableComponent((SqlTable)e.getSource()));
						// The new event carries the SqlTable, not the component, as its source.
						EventMulticaster.sendEvent(	new SqlMappingActionEvent(
															(SqlTable)e.getSource(), 
															SqlMappingActionEvent.EVT_ComponentAdded)	);
					}
					break;
					
				default:
					break;
			}
		}
		else
		if( e instanceof SqlMappingActionEvent)	{
			switch( e.getID() )	{
				case SqlMappingActionEvent.EVT_ComponentRemoved:
					// The source here is the component itself, sent by its own close button, so
					// this removes that exact object.
					vTableComps.remove(e.getSource());
					break;
					
				default:
					break;
			}
		}
	}
	
	private boolean isTablePresent(SqlTable table)	{
		SqlMappingTableComponent[] comps = getSqlMappingTableComponents();
		
		for(int n = 0; n < comps.length; n++)
			if((comps[n].getSqlTable()).equals(table))
				return true;
				
		return false;
	}
	
	public SqlMappingTableComponent[] getSqlMappingTableComponents()	{
		// Returns a fresh array, so callers can loop over it while events change the Vector;
		// getComps instead hands out the live Vector.
		return (SqlMappingTableComponent[])vTableComps.toArray(new SqlMappingTableComponent[0]);
	}
}
