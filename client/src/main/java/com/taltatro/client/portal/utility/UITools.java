/*
 * Converts portal configuration between XML text and two object types, PRM with its list of
 * PRMItem entries and PLDefination, and keeps one lazily fetched portal service proxy. Reading
 * goes through parseText, which gives each call its own dom4j SAXReader with external entities
 * turned off. Each named child element's text is then copied into a setter, and a missing element
 * becomes an empty string. Writing builds a new dom4j document with the same element names and
 * returns it through asXML, so text from getPRMText or getPLDefinationText can be passed back to
 * getPRM or getPLDefination. Value lists travel as one semicolon-joined string through
 * listToString and arrayToList.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.portal.PortalServicePrx;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class UITools {
    /**
     * Cached proxy shared by every caller of getService; it stays null until
     * ServiceProvider.getUIService returns without throwing.
     */
    private static PortalServicePrx portalService = null;

    /**
     * Returns the cached proxy if one is set; otherwise asks ServiceProvider, stores the answer
     * and returns it. If the lookup throws, the stack trace is printed, the field stays null and
     * null is returned, so the next call tries the lookup again.
     */
    public static PortalServicePrx getService() {
        if (portalService != null) {
            return portalService;
        }
        try {
            portalService = ServiceProvider.getUIService();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return portalService;
    }

    /**
     * 解析XML文本，不加载外部实体
     */
    private static Document parseText(String text) throws DocumentException {
        // A new reader is made on each call, so the feature settings below apply only to this
        // parse.
        SAXReader reader = new SAXReader();
        try {
            // Both features are set before read is called, so references to external general and
            // parameter entities are not loaded while this text is parsed.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            throw new DocumentException(e.getMessage(), e);
        }
        // The input is already a Java string, so it is read as characters through a StringReader
        // rather than decoded from bytes.
        return reader.read(new StringReader(text));
    }

    /**
     * 获取PRM对象
     */
    public static PRM getPRM(String text) {
        // Null or empty text returns null, not an empty PRM, so callers must check the result for
        // null.
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        Document document = null;
        try {
            document = parseText(text);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        if (document == null) {
            return null;
        }
        PRM prm = new PRM();
        // Any exception while reading elements is printed, and the partly filled prm is still
        // returned, holding whatever was set before the failure.
        try {
            // The root element's name is not checked; only the named children below are read, so
            // any root tag is accepted.
            Element root = document.getRootElement();

            // dom4j's elementText gives the text of the first child with that name, or null when
            // there is no such child.
            String showCols = root.elementText("JD_SHOWCOLS");
            // A missing or empty JD_SHOWCOLS becomes "3"; for example <JD_SHOWCOLS/> gives "3",
            // while "4" is kept unchanged.
            if (showCols == null || showCols.equals("")) {
                showCols = "3";
            }
            prm.setShowCols(showCols);
            String formQtName = root.elementText("JD_FORMQTNAME");
            // Unlike showCols, this field has no default value; a missing JD_FORMQTNAME only
            // becomes an empty string.
            if (formQtName == null) {
                formQtName = "";
            }
            prm.setFormQtName(formQtName);
            // Every direct JD_ITEM child of the root becomes one PRMItem, in document order; with
            // none, the list stays empty but not null.
            List<Element> items = root.elements("JD_ITEM");
            List<PRMItem> prmItemList = new ArrayList<PRMItem>();
            // The list is attached to prm before it is filled, so items added before a later
            // exception remain in prm.
            prm.setPrmItemList(prmItemList);
            for (Iterator<Element> i = items.iterator(); i.hasNext(); ) {
                Element item = i.next();
                PRMItem prmItem = new PRMItem();
                // Each item is added to the list first and filled afterwards, so after an
                // exception the last item may have only some of its fields set.
                prmItemList.add(prmItem);
                // Each field follows the same pattern: read the child's text and store it, with a
                // missing child mapped to "", so each string field set here is not null.
                String elementText = item.elementText("JD_field");
                prmItem.setItemField(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_or");
                prmItem.setItemOR(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_eq");
                prmItem.setItemEQ(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_trim");
                prmItem.setItemTrim(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_dbl");
                prmItem.setItemDbl(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_cut");
                prmItem.setItemCut(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_inObj");
                prmItem.setItemInObj(elementText == null ? "" : elementText);

                elementText = item.elementText("JD_addFilter");
                prmItem.setItemAddFilter(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_outType");
                prmItem.setItemOutType(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_pageSize");
                prmItem.setItemPageSize(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_imgWH");
                prmItem.setItemImgWH(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_outFields");
                prmItem.setItemOutFields(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_keyFields");
                prmItem.setItemKeyFields(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_bat");
                prmItem.setItemBat(elementText == null ? "" : elementText);

                elementText = item.elementText("JD_txf");
                prmItem.setItemTxf(elementText == null ? "" : elementText);

                // Element names are matched exactly and are case-sensitive, so the lower-case JD_
                // prefix followed by these names must match what getPRMText writes.
                elementText = item.elementText("JD_name");
                prmItem.setItemName(elementText == null ? "" : elementText);

                elementText = item.elementText("JD_type");
                prmItem.setItemType(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_value");
                prmItem.setItemValue(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_cols");
                prmItem.setItemCols(elementText == null ? "" : elementText);
                prmItem.setItemIsHidden(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_rows");
                prmItem.setItemRows(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_style");
                prmItem.setItemStyle(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_script");
                prmItem.setItemScript(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_tips");
                prmItem.setItemTips(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_valuelist");
                // An absent or empty JD_valuelist gives a new empty list; otherwise the text is
                // split on semicolons, so "red;green;blue" becomes [red, green, blue].
                if (elementText == null || elementText.equals("")) {
                    prmItem.setItemValueList(new ArrayList<String>());
                } else {
                    // String.split drops trailing empty parts, so "a;b;" gives [a, b]. Text made
                    // only of semicolons, such as ";;", splits to a zero-length array, and
                    // arrayToList then returns null for it.
                    prmItem.setItemValueList(arrayToList(elementText.split(";")));
                }
                elementText = item.elementText("JD_listTable");
                prmItem.setItemListTable(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_listTxt");
                prmItem.setItemListTxt(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_listVal");
                prmItem.setItemListVal(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_showExpression");
                prmItem.setItemShowExpression(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_dateFormat");
                prmItem.setItemDateFormat(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_isEditable");
                prmItem.setItemIsEditable(elementText == null ? "" : elementText);
                // JD_EditableProgram begins with a capital E here and in getPRMText; the lookup is
                // case-sensitive.
                elementText = item.elementText("JD_EditableProgram");
                prmItem.setItemEditableProgram(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_qtName");
                prmItem.setItemQtName(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_isRequired");
                prmItem.setItemIsRequired(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_seniorQueryCols");
                prmItem.setItemSeniorQueryCols(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_seniorQueryColsCounts");
                prmItem.setItemSeniorQueryColsCounts(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_hrefFields");
                prmItem.setItemHrefFields(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_hrefConf");
                prmItem.setItemHrefConf(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_queryRefFields");
                prmItem.setItemQueryRefFields(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_customClass");
                prmItem.setItemCustomClass(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_ctrlDisplyCol");
                prmItem.setItemCtrlDisplyCol(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_ctrlDisplyCondition");
                prmItem.setItemCtrlDisplyCondition(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_isHttpSave");
                prmItem.setItemIsHttpSave(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_httpVolumnPath");
                prmItem.setItemHttpVolumnPath(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_httpPathField");
                prmItem.setItemHttpPathField(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_editCondition");
                prmItem.setItemEditCondition(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_isNavigatorExpand");
                prmItem.setItemIsNavigatorExpand(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_isShowFolder");
                prmItem.setItemIsShowFolder(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_parentFolderName");
                prmItem.setItemParentFolderName(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_filterColWidth");
                // The element is JD_filterColWidth but its value is stored through
                // setItemFieldWidth; getPRMText writes it back under the same element name.
                prmItem.setItemFieldWidth(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_QuerySql");
                prmItem.setItemQuerySql(elementText == null ? "" : elementText);
                elementText = item.elementText("JD_right");
                prmItem.setItemRight(elementText == null ? "" : elementText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success and also after a caught exception during element reading.
        return prm;
    }

    /**
     * 获取PRM的XML文本
     */
    public static String getPRMText(PRM prm) throws Throwable {
        try {
            // A null prm returns an empty string, which getPRM maps back to null when the text is
            // read again.
            if (prm == null) {
                return "";
            }
            Document document = DocumentHelper.createDocument();

            // JD_DATASET is the root name written here, while getPRM reads any root element.
            Element rootNode = document.addElement("JD_DATASET");
            Element itemNode = null;
            Element itemChildNode = null;
            // JD_SHOWCOLS and JD_FORMQTNAME are direct children of the root, written ahead of
            // every JD_ITEM element.
            Element showColsNode = rootNode.addElement("JD_SHOWCOLS");
            showColsNode.setText(prm.getShowCols());
            Element formQtNameNode = rootNode.addElement("JD_FORMQTNAME");
            formQtNameNode.setText(prm.getFormQtName());
            List<PRMItem> prmItemList = prm.getPrmItemList();
            // A null or empty item list writes no JD_ITEM elements, and getPRM then reads back an
            // empty list.
            if (prmItemList != null && prmItemList.size() > 0) {
                for (Iterator<PRMItem> i = prmItemList.iterator(); i.hasNext(); ) {
                    // One JD_ITEM is written per list entry, in list order, so reading the text
                    // back gives the items in the same order.
                    itemNode = rootNode.addElement("JD_ITEM");
                    PRMItem item = i.next();
                    // Children are written in a different order from the one getPRM reads them in;
                    // this does not matter because getPRM finds each child by name, not by
                    // position.
                    itemChildNode = itemNode.addElement("JD_field");
                    itemChildNode.setText(item.getItemField());
                    itemChildNode = itemNode.addElement("JD_or");
                    itemChildNode.setText(item.getItemOR());
                    itemChildNode = itemNode.addElement("JD_eq");
                    itemChildNode.setText(item.getItemEQ());
                    itemChildNode = itemNode.addElement("JD_trim");
                    itemChildNode.setText(item.getItemTrim());
                    itemChildNode = itemNode.addElement("JD_dbl");
                    itemChildNode.setText(item.getItemDbl());
                    itemChildNode = itemNode.addElement("JD_cut");
                    itemChildNode.setText(item.getItemCut());
                    itemChildNode = itemNode.addElement("JD_inObj");
                    itemChildNode.setText(item.getItemInObj());
                    itemChildNode = itemNode.addElement("JD_addFilter");
                    itemChildNode.setText(item.getItemAddFilter());
                    itemChildNode = itemNode.addElement("JD_outType");
                    itemChildNode.setText(item.getItemOutType());
                    itemChildNode = itemNode.addElement("JD_pageSize");
                    itemChildNode.setText(item.getItemPageSize());
                    itemChildNode = itemNode.addElement("JD_imgWH");
                    itemChildNode.setText(item.getItemImgWH());
                    itemChildNode = itemNode.addElement("JD_outFields");
                    itemChildNode.setText(item.getItemOutFields());
                    itemChildNode = itemNode.addElement("JD_keyFields");
                    itemChildNode.setText(item.getItemKeyFields());
                    itemChildNode = itemNode.addElement("JD_bat");
                    itemChildNode.setText(item.getItemBat());
                    itemChildNode = itemNode.addElement("JD_txf");
                    itemChildNode.setText(item.getItemTxf());
                    itemChildNode = itemNode.addElement("JD_name");
                    itemChildNode.setText(item.getItemName());
                    itemChildNode = itemNode.addElement("JD_type");
                    itemChildNode.setText(item.getItemType());
                    itemChildNode = itemNode.addElement("JD_value");
                    itemChildNode.setText(item.getItemValue());
                    itemChildNode = itemNode.addElement("JD_showExpression");
                    itemChildNode.setText(item.getItemShowExpression());
                    itemChildNode = itemNode.addElement("JD_dateFormat");
                    itemChildNode.setText(item.getItemDateFormat());
                    itemChildNode = itemNode.addElement("JD_cols");
                    itemChildNode.setText(item.getItemCols());
                    itemChildNode = itemNode.addElement("JD_rows");
                    itemChildNode.setText(item.getItemRows());
                    itemChildNode = itemNode.addElement("JD_style");
                    itemChildNode.setText(item.getItemStyle());
                    itemChildNode = itemNode.addElement("JD_script");
                    itemChildNode.setText(item.getItemScript());
                    itemChildNode = itemNode.addElement("JD_tips");
                    itemChildNode.setText(item.getItemTips());
                    itemChildNode = itemNode.addElement("JD_valuelist");
                    // The value list is joined with semicolons, so an entry that itself contains a
                    // semicolon, such as "x;y", comes back from getPRM as two entries, "x" and
                    // "y".
                    itemChildNode.setText(listToString(item.getItemValueList()));
                    itemChildNode = itemNode.addElement("JD_listTable");
                    itemChildNode.setText(item.getItemListTable());
                    itemChildNode = itemNode.addElement("JD_listTxt");
                    itemChildNode.setText(item.getItemListTxt());
                    itemChildNode = itemNode.addElement("JD_listVal");
                    itemChildNode.setText(item.getItemListVal());
                    itemChildNode = itemNode.addElement("JD_isEditable");
                    itemChildNode.setText(item.getItemIsEditable());
                    itemChildNode = itemNode.addElement("JD_EditableProgram");
                    itemChildNode.setText(item.getItemEditableProgram());
                    itemChildNode = itemNode.addElement("JD_qtName");
                    itemChildNode.setText(item.getItemQtName());
                    itemChildNode = itemNode.addElement("JD_isRequired");
                    itemChildNode.setText(item.getItemIsRequired());
                    itemChildNode = itemNode.addElement("JD_seniorQueryCols");
                    itemChildNode.setText(item.getItemSeniorQueryCols());
                    itemChildNode = itemNode.addElement("JD_seniorQueryColsCounts");
                    itemChildNode.setText(item.getItemSeniorQueryColsCounts());
                    itemChildNode = itemNode.addElement("JD_hrefFields");
                    itemChildNode.setText(item.getItemHrefFields());
                    itemChildNode = itemNode.addElement("JD_hrefConf");
                    itemChildNode.setText(item.getItemHrefConf());
                    itemChildNode = itemNode.addElement("JD_queryRefFields");
                    itemChildNode.setText(item.getItemQueryRefFields());
                    itemChildNode = itemNode.addElement("JD_customClass");
                    itemChildNode.setText(item.getItemCustomClass());
                    itemChildNode = itemNode.addElement("JD_ctrlDisplyCol");
                    itemChildNode.setText(item.getItemCtrlDisplyCol());
                    itemChildNode = itemNode.addElement("JD_ctrlDisplyCondition");
                    itemChildNode.setText(item.getItemCtrlDisplyCondition());
                    itemChildNode = itemNode.addElement("JD_isHttpSave");
                    itemChildNode.setText(item.getItemIsHttpSave());
                    itemChildNode = itemNode.addElement("JD_httpVolumnPath");
                    itemChildNode.setText(item.getItemHttpVolumnPath());
                    itemChildNode = itemNode.addElement("JD_httpPathField");
                    itemChildNode.setText(item.getItemHttpPathField());
                    itemChildNode = itemNode.addElement("JD_editCondition");
                    itemChildNode.setText(item.getItemEditCondition());
                    itemChildNode = itemNode.addElement("JD_isNavigatorExpand");
                    itemChildNode.setText(item.getItemIsNavigatorExpand());
                    itemChildNode = itemNode.addElement("JD_isShowFolder");
                    itemChildNode.setText(item.getItemIsShowFolder());
                    itemChildNode = itemNode.addElement("JD_parentFolderName");
                    itemChildNode.setText(item.getItemParentFolderName());
                    itemChildNode = itemNode.addElement("JD_filterColWidth");
                    itemChildNode.setText(item.getItemFieldWidth());
                    itemChildNode = itemNode.addElement("JD_QuerySql");
                    itemChildNode.setText(item.getItemQuerySql());
                    itemChildNode = itemNode.addElement("JD_right");
                    itemChildNode.setText(item.getItemRight());
                }
            }
            // asXML turns the whole document, root and children, into one string.
            return document.asXML();
        } catch (Throwable e) {
            // The failure is printed and then rethrown unchanged, so the caller still receives it.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Parses text into a PLDefination. Unlike getPRM, it has no empty-input check and does not
     * swallow errors: a parse failure or a bad type value is printed and rethrown to the caller.
     */
    public static PLDefination getPLDefination(String text) throws Throwable {
        try {
            Document document = null;
            document = parseText(text);
            if (document == null) {
                return null;
            }
            PLDefination obj = new PLDefination();
            Element root = document.getRootElement();
            // With no root element, the new object is returned without any of its setters being
            // called.
            if (root != null) {
                String elementText = root.elementText("type");
                // A missing or empty type defaults to "0"; other text must be a valid int, so "2"
                // gives 2, while "abc" throws NumberFormatException, which the catch below prints
                // and rethrows.
                if (elementText == null || elementText.equals("")) {
                    elementText = "0";
                }
                obj.setType(Integer.parseInt(elementText));
                // The remaining fields are copied as plain strings, with a missing element stored
                // as "".
                elementText = root.elementText("showAbs");
                obj.setShowAbs(elementText == null ? "" : elementText);
                elementText = root.elementText("separator");
                obj.setSeparator(elementText == null ? "" : elementText);
                elementText = root.elementText("showLinkAbs");
                obj.setShowLinkAbs(elementText == null ? "" : elementText);
                elementText = root.elementText("searchTarger");
                obj.setSearchTarger(elementText == null ? "" : elementText);
                elementText = root.elementText("templateType");
                obj.setTemplateType(elementText == null ? "" : elementText);
                elementText = root.elementText("showType");
                obj.setShowType(elementText == null ? "" : elementText);
                elementText = root.elementText("templateId");
                obj.setTemplateId(elementText == null ? "" : elementText);
                elementText = root.elementText("orientation");
                obj.setOrientation(elementText == null ? "" : elementText);
                elementText = root.elementText("validity");
                obj.setValidity(elementText == null ? "" : elementText);
                elementText = root.elementText("orderField");
                obj.setOrderField(elementText == null ? "" : elementText);
                elementText = root.elementText("orderMode");
                obj.setOrderMode(elementText == null ? "" : elementText);
                elementText = root.elementText("returnRows");
                obj.setReturnRows(elementText == null ? "" : elementText);
                elementText = root.elementText("controlPath");
                obj.setControlPath(elementText == null ? "" : elementText);
                elementText = root.elementText("expandMode");
                obj.setExpandMode(elementText == null ? "" : elementText);
                elementText = root.elementText("linkType");
                obj.setLinkType(elementText == null ? "" : elementText);
                elementText = root.elementText("isShowImage");
                obj.setIsShowImage(elementText == null ? "" : elementText);
                elementText = root.elementText("expandCols");
                obj.setExpandCols(elementText == null ? "" : elementText);
                elementText = root.elementText("showContent");
                obj.setShowContent(elementText == null ? "" : elementText);
                elementText = root.elementText("showContentType");
                obj.setShowContentType(elementText == null ? "" : elementText);
                elementText = root.elementText("showContentRelation");
                obj.setShowContentRelation(elementText == null ? "" : elementText);
                elementText = root.elementText("showContentTable");
                obj.setShowContentTable(elementText == null ? "" : elementText);
                elementText = root.elementText("navigatorType");
                obj.setNavigatorType(elementText == null ? "" : elementText);
                elementText = root.elementText("eventKey");
                obj.setEventKey(elementText == null ? "" : elementText);
                elementText = root.elementText("eventValue");
                obj.setEventValue(elementText == null ? "" : elementText);
                elementText = root.elementText("rootContent");
                obj.setRootContent(elementText == null ? "" : elementText);
                // UIParser, ExtAttr, SubUIObjType and SubUILayout start with capitals and must
                // keep them, because dom4j matches element names case-sensitively.
                elementText = root.elementText("UIParser");
                obj.setUiParser(elementText == null ? "" : elementText);
                elementText = root.elementText("ExtAttr");
                obj.setExtAttr(elementText == null ? "" : elementText);
                elementText = root.elementText("queryTemplateName");
                obj.setQueryTemplateName(elementText == null ? "" : elementText);
                elementText = root.elementText("SubUIObjType");
                obj.setSubUiObjType(elementText == null ? "" : elementText);
                elementText = root.elementText("SubUILayout");
                obj.setSubUILayout(elementText == null ? "" : elementText);
            }
            return obj;
        } catch (Throwable e) {
            // Any failure, including a parse error from parseText, is printed and then rethrown.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Writes obj under a plDefination root, with one child for each field, using the same names
     * getPLDefination reads, so the text can be read back; getPLDefination does not check the root
     * name. A null obj gives "".
     */
    public static String getPLDefinationText(PLDefination obj) throws Throwable {
        try {
            if (obj == null) {
                return "";
            }
            Document doc = DocumentHelper.createDocument();
            Element rootNode = doc.addElement("plDefination");
            Element node = null;
            node = rootNode.addElement("type");
            // type is an int and is written as its decimal text; for example 3 becomes "3", which
            // Integer.parseInt in getPLDefination turns back into 3.
            node.setText(String.valueOf(obj.getType()));
            node = rootNode.addElement("showAbs");
            node.setText(obj.getShowAbs());
            node = rootNode.addElement("separator");
            node.setText(obj.getSeparator());
            node = rootNode.addElement("showLinkAbs");
            node.setText(obj.getShowLinkAbs());
            node = rootNode.addElement("searchTarger");
            node.setText(obj.getSearchTarger());
            node = rootNode.addElement("templateType");
            node.setText(obj.getTemplateType());
            node = rootNode.addElement("showType");
            node.setText(obj.getShowType());
            node = rootNode.addElement("templateId");
            node.setText(obj.getTemplateId());
            node = rootNode.addElement("orientation");
            node.setText(obj.getOrientation());
            node = rootNode.addElement("validity");
            node.setText(obj.getValidity());
            node = rootNode.addElement("orderField");
            node.setText(obj.getOrderField());
            node = rootNode.addElement("orderMode");
            node.setText(obj.getOrderMode());
            node = rootNode.addElement("returnRows");
            node.setText(obj.getReturnRows());
            node = rootNode.addElement("controlPath");
            node.setText(obj.getControlPath());
            node = rootNode.addElement("expandMode");
            node.setText(obj.getExpandMode());
            node = rootNode.addElement("linkType");
            node.setText(obj.getLinkType());
            node = rootNode.addElement("isShowImage");
            node.setText(obj.getIsShowImage());
            node = rootNode.addElement("expandCols");
            node.setText(obj.getExpandCols());
            node = rootNode.addElement("showContent");
            node.setText(obj.getShowContent());
            node = rootNode.addElement("showContentType");
            node.setText(obj.getShowContentType());
            node = rootNode.addElement("showContentRelation");
            node.setText(obj.getShowContentRelation());
            node = rootNode.addElement("showContentTable");
            node.setText(obj.getShowContentTable());
            node = rootNode.addElement("navigatorType");
            node.setText(obj.getNavigatorType());
            node = rootNode.addElement("eventKey");
            node.setText(obj.getEventKey());
            node = rootNode.addElement("eventValue");
            node.setText(obj.getEventValue());
            node = rootNode.addElement("rootContent");
            node.setText(obj.getRootContent());
            node = rootNode.addElement("UIParser");
            node.setText(obj.getUiParser());
            node = rootNode.addElement("ExtAttr");
            node.setText(obj.getExtAttr());
            node = rootNode.addElement("queryTemplateName");
            node.setText(obj.getQueryTemplateName());
            // SubUIObjType is written to the text and read back by getPLDefination.
            node = rootNode.addElement("SubUIObjType");
            node.setText(obj.getSubUiObjType());
            node = rootNode.addElement("SubUILayout");
            node.setText(obj.getSubUILayout());
            return doc.asXML();
        } catch (Throwable e) {
            // Unlike the other methods here, this one rethrows a failure without printing its
            // stack trace first.
            throw e;
        }
    }

    /**
     * Copies the array into a new ArrayList in the same order; a null or zero-length array returns
     * null rather than an empty list, and getPRM stores that null as the value list.
     */
    public static List<String> arrayToList(String[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * Joins the entries with a semicolon between each pair and none at the end; for example [a, b,
     * c] gives "a;b;c", [a] gives "a", and a null or empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder strb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // StringBuilder appends a null entry as the four characters "null", which getPRM
                // would later read back as that text.
                strb.append(list.get(i));
                // No separator follows the last entry, so there is always one fewer separator than
                // entries; three entries get two semicolons.
                if (i < (list.size() - 1)) {
                    strb.append(";");
                }
            }
        }

        return strb.toString();
    }

}
