/*
 * Graph palette that shows one movable, draggable cell for each state pool name from
 * LifeCycleReadXml. initUI installs a new model, builds a bordered, opaque cell per name laid out
 * four to a row, inserts them into the layout cache and sets a custom transfer handler for drag
 * and drop.
 */
package com.taltatro.client.omd.lifecycle.ui;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.GraphTransferHandler;

public class WestJpanel extends JGraph {
	
	
	private static final long serialVersionUID = 3283671560611467556L;
	Map<String, String> map = new HashMap<>();

	public WestJpanel(){
		this.initUI();
		this.updateUI();
		
	}
	public void initUI() {
		// Replaces the field with the map returned by lifecycle.
		map = (new LifeCycleReadXml()).lifecycle();
		Set<String> key = map.keySet();
		ArrayList<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
		GraphModel model = new DefaultGraphModel();
        this.setModel(model);
        this.updateUI();
		this.setLayout(this.getLayout());
		// i counts cells, while x and y are the column and row in cell units.
		int i = 0, x = 0, y = 0;

		// 每行放4个状态单元
		for (Iterator it = key.iterator(); it.hasNext();) {

			
			String s = (String) it.next();
			map.get(s);
			DefaultGraphCell dgc =new DefaultGraphCell(s);

			GraphConstants.setBorderColor(dgc.getAttributes(), Color.black);
			cells.add(dgc);
			if (i >= 0) {

				// Every fourth cell after the first moves down a row, e.g. i = 4 gives y = 1.
				if (i % 4 == 0 && i != 0) {
					
					y++;
				}
				
				// Each cell is 75 by 30 on a 78 by 33 pitch, leaving 3-pixel gaps, e.g. i = 5 sits
				// at (78, 33). Positions follow the HashMap's key order.
				GraphConstants.setBounds(cells.get(i).getAttributes(),new Rectangle2D.Double(78 * x, 33 * y, 75, 30));
				x++;
				// After the fourth cell in a row, x returns to zero.
				if(i%4 == 3 && i!=0) {
					x=0;
				}

			}
			
			GraphConstants.setOpaque(cells.get(i).getAttributes(), true);
			i++;
		}
		// Cells are inserted only after all bounds have been set.
		for (Iterator t = cells.iterator(); t.hasNext();) {
			this.getGraphLayoutCache().insert(t.next());
		}
		this.setMoveable(true);
		this.setGridEnabled(true);
		this.setGridVisible(true);
		this.setMoveBelowZero(false);
		this.setAntiAliased(true);
		this.setTransferHandler(new GraphTransferHandler());
		this.setDragEnabled(true);
		this.setTransferHandler(new MyTransferHandler());
		

	}

}
