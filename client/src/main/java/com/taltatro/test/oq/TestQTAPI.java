/*
 * Builds query templates in code, serializes each to XML with OQTool and sends it to the query
 * service, which returns business objects or link objects. getRefQT builds a nested template that
 * selects only OID and takes its btm or link type from the referenced attribute's metadata. It
 * calls itself once for each dotted segment of the clause. testBOQt and testLinkQt put such a
 * nested template in the value of an "in" leaf condition. main runs the same SQL once with a
 * literal and once with a bind parameter and compares the row counts.
 */
package com.taltatro.test.oq;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.ui.QTPanelForLink;
import com.taltatro.client.oq.ui.QueryResultDialog;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.omd.objects.OtherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class TestQTAPI
{
  /**
   * Queries "part" objects with a single leaf condition: ownproduct in (a nested template whose
   * leaf is code = test). Returns whatever findBTMObjects gives, or null when that call throws
   * VCIError, which is only printed.
   */
  public static BusinessObject[] testBOQt()
  {
    QueryTemplate qt = new QueryTemplate();
    qt.setId("qt1");
    qt.setType("btm");
    qt.setBtmType("part");
    List<String> clauseList = new ArrayList();
    clauseList.add("*");
    qt.setClauseList(clauseList);
    Condition con = new Condition();
    qt.setCondition(con);
    HashMap<String, ConditionItem> ciMap = new HashMap();
    ConditionItem ci = new ConditionItem();
    ci.setId("test1");
    ci.setLeafFlag(true);
    LeafInfo leafInfo = new LeafInfo();
    leafInfo.setClause("ownproduct");
    leafInfo.setOperator("in");

    // Yields a template with id "qt_ownproduct_code" and leaf code = test, typed by the reference
    // metadata of the ownproduct attribute.
    QueryTemplate qtse = getRefQT("ownproduct", "code", "=", "test");
    LeafValue lValue = new LeafValue();
    lValue.setQueryTemplate(qtse);
    leafInfo.setValue(lValue);
    ci.setLeafInfo(leafInfo);
    ciMap.put(ci.getId(), ci);

    con.setCIMap(ciMap);
    // The root name is derived from the map, so the map must hold every item before this call.
    con.setRootCIName(con.getRootCINameByCIMap(ciMap));

    BusinessObject[] result = null;
    try
    {
      // The template travels as its id plus its XML text; qtTOXMl gives a dom4j document and asXML
      // turns it into a string.
      result = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
    }
    catch (VCIError e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Builds the nested template used as the value of an "in" condition. A clause with no dot
   * becomes a plain leaf "clause operator ordinaryValue". A dotted clause is split at its first
   * dot: the head becomes an "in" leaf whose value is this method called again on the rest.
   * Example: ("ownproduct", "maker.code", "=", "test") gives id "qt_ownproduct_maker" with leaf
   * maker in (template "qt_maker_code" with code = test).
   */
  private static QueryTemplate getRefQT(String refAbName, String clause, String operator, String ordinaryValue)
  {
    QueryTemplate qt = new QueryTemplate();
    List<String> clauseList = new ArrayList();
    // Only OID is selected, so the nested query yields a single column for the outer "in".
    clauseList.add("OID");
    qt.setClauseList(clauseList);
    // The ref flag and the type name are parsed from the attribute's "other" text.
    AttribItem refAb = ApProvider.getAbItemByName(refAbName);
    OtherInfo otherInfo = OtherInfo.getOtherInfoByText(refAb.other);
    int refFlag = otherInfo.getRefFlag();
    String type = otherInfo.getRefTypeName();
    // Flag 0 makes a btm query on the referenced type and flag 1 makes a link query. Any other
    // flag leaves the type unset.
    if (refFlag == 0)
    {
      qt.setType("btm");
      qt.setBtmType(type);
    }
    else if (refFlag == 1)
    {
      qt.setType("link");
      qt.setLinkType(type);
    }
    Condition condition = new Condition();
    qt.setCondition(condition);
    // The fixed root "ci1" matches the id of the single item put in the map below.
    condition.setRootCIName("ci1");
    HashMap ciMap = new HashMap();
    condition.setCIMap(ciMap);
    ConditionItem ci = new ConditionItem();
    ci.setId("ci1");
    ciMap.put(ci.getId(), ci);
    ci.setLeafFlag(true);
    LeafInfo leafInfo = new LeafInfo();
    if (clause.contains("."))
    {
      // Only the first dot is consumed here, so any further dots stay in clause and are handled
      // one level deeper.
      int fpIndex = clause.indexOf(".");
      String refAbName_ = clause.substring(0, fpIndex);
      clause = clause.substring(fpIndex + 1);
      leafInfo.setClause(refAbName_);
      leafInfo.setOperator("in");
      QueryTemplate qt_ = getRefQT(refAbName_, clause, operator, ordinaryValue);
      LeafValue lValue = new LeafValue();
      lValue.setQueryTemplate(qt_);
      leafInfo.setValue(lValue);
      qt.setId("qt_" + refAbName + "_" + refAbName_);
    }
    else
    {
      leafInfo.setClause(clause);
      leafInfo.setOperator(operator);
      LeafValue lValue = new LeafValue();
      lValue.setOrdinaryValue(ordinaryValue);
      leafInfo.setValue(lValue);
      qt.setId("qt_" + refAbName + "_" + clause);
    }
    ci.setLeafInfo(leafInfo);

    condition.setCIMap(ciMap);

    return qt;
  }

  /**
   * Prints both row counts and whether they match, so a literal query can be checked against its
   * parameterized form. Any Throwable is printed and not rethrown.
   */
  public static void main(String[] args)
  {
    try {
      String sql = "select cc.* from platformbtm_codeclassify cc where cc.id='XC.0922.001'";
      // The first statement has no "?" placeholders, so no values are passed.
      String[] paramValues = new String[0];
      String[][] vals = QTClient.getService().queryBySqlAndValuesWithoutKey(sql, paramValues);
      System.out.println(vals.length);

      String sql2 = "select cc.* from platformbtm_codeclassify cc where cc.id=?";
      // One value for each "?" in sql2, in order.
      String[] paramValues2 = { "XC.0922.001" };
      String[][] vals2 = QTClient.getService().queryBySqlAndValuesWithoutKey(sql2, paramValues2);
      System.out.println(vals2.length);

      System.out.println(vals.length == vals2.length);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads a stored template by name, parses its qtText into a QueryTemplate, replaces its
   * condition with one built from a field-to-value map, then runs it. VCIError and
   * DocumentException propagate to the caller.
   */
  private static void testIteratorQuery()
    throws VCIError, DocumentException
  {
    String queryTemplate = "QueryChildViewClassiyByParentOid";

    QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
    QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);

    Map<String, String> queryCondition = new HashMap();
    queryCondition.put("viewparentclsfoid", "68EB3389-D836-79CD-8467-34E0BCBD85B8");
    Condition cond = OQTool.getCondition(queryCondition);
    // Whatever condition the stored template carried is discarded here.
    qt.setCondition(cond);
    BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
    System.out.println(bos.length);
  }

  /**
   * Link query on "ebom", level 5, with the leaf f_oid in (the stored "productTreeQueryTemplate"
   * with its select list cut down to t_oid). The result is shown in a QueryResultDialog and then
   * returned.
   */
  private static LinkObject[] testLinkQt() {
    QueryTemplate qt = new QueryTemplate();
    qt.setId("qt1");
    qt.setType("link");
    qt.setLinkType("ebom");
    qt.setBtmType("part");
    // When the link panel's all-type switch is on, the btm type "part" is replaced by "*".
    if (QTPanelForLink.getInstance().isAllType()) {
      qt.setBtmType("*");
    }
    qt.setLevel(5);
    List<String> clauseList = new ArrayList();
    clauseList.add("*");
    qt.setClauseList(clauseList);
    Condition con = new Condition();
    qt.setCondition(con);
    HashMap<String, ConditionItem> ciMap = new HashMap();
    ConditionItem ci = new ConditionItem();
    ci.setId("test1");
    ci.setLeafFlag(true);
    LeafInfo leafInfo = new LeafInfo();
    leafInfo.setClause("f_oid");
    leafInfo.setOperator("in");
    LeafValue lValue = new LeafValue();
    leafInfo.setValue(lValue);
    try {
      QTInfo qtm = QTDClient.getService().getQT("productTreeQueryTemplate");
      String qtText = qtm.qtText;
      QueryTemplate qt_ = OQTool.getQTByQTText(qtm.qtName, qtText);

      List<String> clauseListse = new ArrayList();
      // Replacing the stored template's clause list makes the nested query select t_oid alone.
      clauseListse.add("t_oid");
      qt_.setClauseList(clauseListse);

      lValue.setQueryTemplate(qt_);
    }
    catch (VCIError e) {
      e.printStackTrace();
    } catch (DocumentException e) {
      e.printStackTrace();
    }
    ci.setLeafInfo(leafInfo);
    ciMap.put(ci.getId(), ci);

    con.setCIMap(ciMap);
    con.setRootCIName(con.getRootCINameByCIMap(ciMap));

    LinkObject[] result = null;
    try {
      result = QTClient.getService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
      QueryResultDialog dialog = new QueryResultDialog(result, qt.getClauseList());
      dialog.setVisible(true);
    }
    catch (VCIError e) {
      e.printStackTrace();
    }
    return result;
  }
}
