/*
 * Compares a left and a right tree node object and records the result on the nodes' compare states
 * instead of returning it. If either side is already ISNULL, nothing happens. Otherwise a null
 * main or relation object marks that side ISNULL. After that, the display attributes are checked
 * one by one, and the first mismatch marks both nodes DIFFERENT_INFO.
 */
package com.taltatro.client.uif.engine.client.compare.comparer;

import com.taltatro.client.uif.engine.client.compare.attribute.Attdef;
import com.taltatro.client.uif.engine.client.compare.attribute.AttrType;
import com.taltatro.client.uif.engine.client.compare.attribute.Attributes;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;
import com.taltatro.client.uif.engine.client.compare.enumeration.CompareState;
import com.taltatro.client.uif.engine.client.compare.tools.CompareTools;

import java.util.List;

public class DefaultTreeNodeObjectComparer implements TreeNodeObjectComparer {

	@Override
	public void compare(Attributes attributes, TreeNodeObject lTno,
			TreeNodeObject rTno) {
		boolean result = true;
		// When either node already carries ISNULL, both states are left exactly as they are.
		if(lTno.getCompareState() != CompareState.ISNULL && rTno.getCompareState() != CompareState.ISNULL){
			// Both sides are checked before returning, so each null side gets its own ISNULL mark.
			if(lTno.getMainObject() == null) {
				lTno.setCompareState(CompareState.ISNULL);
				result = false;
			}
			if(rTno.getMainObject() == null) {
				rTno.setCompareState(CompareState.ISNULL);
				result = false;
			}
			if(!result){
				return;
			}
			if(lTno.getRelationObject() == null) {
				lTno.setCompareState(CompareState.ISNULL);
				result = false;
			}
			if(rTno.getRelationObject() == null) {
				rTno.setCompareState(CompareState.ISNULL);
				result = false;
			}
			if(!result){
				return;
			}
			List<Attdef> attdefList = attributes.getDisplayAttributes();
			for (Attdef attdef : attdefList) {
				// The second argument is 1 when the definition flags that side's attribute as a
				// relation attribute, else 0.
				String lValue = lTno.getAttribute(attdef.getlNodeObjectAttr(), attdef.islIsRelationAttr()?1:0);
				String rValue = rTno.getAttribute(attdef.getrNodeObjectAttr(), attdef.isrIsRelationAttr()?1:0);
				// Number attributes go through CompareTools.validateNumber, and any other type
				// needs an exact String.equals match. If every attribute matches, neither state
				// changes, so the state the caller set stands.
				if(attdef.getAttrType() == AttrType.Number){
					if(!CompareTools.validateNumber(lValue, rValue)){
						lTno.setCompareState(CompareState.DIFFERENT_INFO);
						rTno.setCompareState(CompareState.DIFFERENT_INFO);
						return;
					}
				}
				else{
					if(!lValue.equals(rValue)){
						lTno.setCompareState(CompareState.DIFFERENT_INFO);
						rTno.setCompareState(CompareState.DIFFERENT_INFO);
						return;
					}
				}
			}
		}
	}

}
