/*
 * Holds the data for a query-template export and derives link-type details from the templates it
 * is given. setAllQTs keeps the selected templates keyed by name, then looks up the link type
 * named by each template's btmName. Link types with a non-empty oid are recorded with their
 * attributes and QTDs, all keyed by the link type name. The other accessors only expose or replace
 * these maps.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 查询模板导出数据
 * 
 */
public class LinkQTExportData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 需要导出的业务对象
	 */
	private Map<String, LinkType> selectedBtmItems = new HashMap<>();
	/**
	 * 选择的导出的属性
	 */
	private Map<String, String[]> selectedBtmAttrs = new HashMap<>();

	/**
	 * 待导出的所有查询模板。
	 */
	private Map<String, QTInfo> allSelectedQTs = new HashMap<>();

	/**
	 * Link-type QTDs keyed by link type name, filled by setAllQTs.
	 */
	private Map<String, QTD[]> allQTDs = new HashMap<>();

	/**
	 * @return 返回 selectedBtmItems。
	 */
	public Map<String, LinkType> getSelectedBtmItems() {
		return selectedBtmItems;
	}

	/**
	 * @param selectedBtmItems
	 *            要设置的 selectedBtmItems。
	 */
	public void setSelectedBtmItems(Map<String, LinkType> selectedBtmItems) {
		this.selectedBtmItems = selectedBtmItems;
	}

	/**
	 * @return 返回 selectedBtmAttrs。
	 */
	public Map<String, String[]> getSelectedBtmAttrs() {
		return selectedBtmAttrs;
	}

	/**
	 * @param selectedBtmAttrs
	 *            要设置的 selectedBtmAttrs。
	 */
	public void setSelectedBtmAttrs(Map<String, String[]> selectedBtmAttrs) {
		this.selectedBtmAttrs = selectedBtmAttrs;
	}

	/**
	 * @return 返回 allQTDs。
	 */
	public Map<String, QTD[]> getAllQTDs() {
		return allQTDs;
	}

	/**
	 * @param allQTDs
	 *            要设置的 allQTDs。
	 */
	public void setAllQTDs(Map<String, QTD[]> allQTDs) {
		this.allQTDs = allQTDs;
	}

	public Map<String, QTInfo> getAllQTs() {
		return allSelectedQTs;
	}

	public void setAllQTs(Map<String, QTInfo> allQTs) {
		// The given map itself is kept, not a copy, so later changes by the caller show through
		// getAllQTs.
		this.allSelectedQTs = allQTs;
		// The three derived maps are added to and never cleared here, so a second call keeps
		// entries from the first. Templates that share a btmName write the same keys, and the last
		// one wins.
		for (Iterator<Entry<String, QTInfo>> ite = allQTs.entrySet().iterator(); ite.hasNext();) {
			Entry<String, QTInfo> item = ite.next();
			// Each lookup fails on its own: a VCIError is printed and the loop continues with the
			// next template.
			try {
				LinkType linkType = LinkTypeStart.getService().getLinkType(item.getValue().btmName);
				// A template whose lookup gives no link type, or one with an empty oid, adds
				// nothing to the derived maps.
				if (linkType != null) {
					if (!linkType.oid.equals("")) {
						this.selectedBtmItems.put(linkType.name, linkType);
						this.selectedBtmAttrs.put(linkType.name,linkType.attributes);
						this.allQTDs.put(linkType.name, QTDClient.getService().getLinkTypeQTDs(linkType.name));
					}
				}
			} catch (VCIError e1) {
				e1.printStackTrace();
			}
		}
	}
}
