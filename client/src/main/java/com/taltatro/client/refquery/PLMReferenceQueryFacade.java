/*
 * Resolves reference paths through the remote object query service and spreads the answers back
 * over every requested row. Each query overload turns "path=id1,id2" strings into a full per-row
 * RefPath array, kept in clientRefpaths, and a deduplicated one sent to the server; copy then
 * rewrites the kept values in place, and that array is returned with one entry per input string in
 * input order. The service proxy is cached in a static field shared by all instances, while
 * clientRefpaths belongs to the instance and must be filled by toRefPath before copy runs.
 */
package com.taltatro.client.refquery;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.query.data.RefPath;
import com.taltatro.corba.query.data.RefValue;

import java.util.ArrayList;
import java.util.List;

public class PLMReferenceQueryFacade {

    public PLMReferenceQueryFacade() {
        super();
    }

    /**
     * Stays null until the first successful lookup, so a failed lookup is tried again on the next
     * call.
     */
    private static ObjectQueryServicePrx refService = null;

    /**
     * Any exception from the lookup is logged and rethrown as a VciException carrying the cause's
     * message.
     */
    public ObjectQueryServicePrx getRefServer() throws VciException {
        if(refService != null)
            return refService;
        try {
            return refService = ServiceProvider.getOQService();
        }catch(Exception ex) {
            ClientLog4j.logger.error(ex.getMessage(), ex);
            throw new VciException("1", new String[]{ex.getMessage()});
        }
    }

    /**
     * Both separators are regular expressions because String.split is used. For
     * "input.t_oid=A,B,A" the kept path gets values A,B,A with rows 0,1,2, while the returned path
     * gets only A (row 0) and B (row 1). Entries without the separator get a path but no values
     * assigned.
     */
    public RefPath[] toRefPath(String[] referenceDatas, String split, String idSplit) {
        RefPath[] referencePaths = new RefPath[referenceDatas.length];
        RefPath[] referencePathsForCorba = new RefPath[referenceDatas.length];
        for(int i = referenceDatas.length-1;i>=0;i --) {
            String rPath = referenceDatas[i];
            String[] rBelongsIds = rPath.split(split);
            RefPath referencePath = new RefPath();
            RefPath referencePathForCorba = new RefPath();
            referencePath.path = rBelongsIds[0];
            referencePathForCorba.path = rBelongsIds[0];
            if(rBelongsIds != null && rBelongsIds.length > 1) {
                String id = rBelongsIds[1];
                String[] ids = id.split(idSplit);
                RefValue[] values = new RefValue[ids.length];
                List<RefValue> valuesForCorba = new ArrayList<RefValue>();
                for(int m = 0;m<ids.length;m++) {
                    RefValue value = new RefValue();
                    value.row = m;
                    value.value = ids[m];
                    values[m] = value;
                    // the server only receives each id once
                    if(!isContained(valuesForCorba, ids[m]))
                        valuesForCorba.add(value);
                }
                referencePathForCorba.values = valuesForCorba.toArray(new RefValue[valuesForCorba.size()]);
                referencePath.values = values;
            }
            referencePaths[i] = referencePath;
            referencePathsForCorba[i] = referencePathForCorba;
        }
        clientRefpaths = referencePaths;
        return referencePathsForCorba;
    }

    /**
     * Linear scan that skips null entries, so deduplicating n ids costs on the order of n squared
     * comparisons.
     */
    private boolean isContained(List<RefValue> values, String id) {
        for(RefValue v :values) {
            if(v != null && v.value.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private RefPath[] clientRefpaths = null;
    /**
     * Returns the index of the first returned path equal to path, or 0 when none matches.
     */
    private int knowPathIndex(String path, RefPath[] returnPaths) {
        int dbIndex = 0;
        for(int i = 0;i<returnPaths.length;i++) {
            if(returnPaths[i].path.equals(path)) {
                dbIndex = i;
                break;
            }
        }
        return dbIndex;
    }
    /**
     * First position whose value equals oid, or 0 when none matches.
     */
    private int knowValueIndex(String oid, RefValue[] dbvalues) {
        int dbIndex = 0;
        for(int i = 0;i<dbvalues.length;i++) {
            if(dbvalues[i].value.equals(oid)) {
                dbIndex = i;
                break;
            }
        }
        return dbIndex;
    }
    // maps the server's deduplicated results back onto every client row via the root path
    private void copy(RefPath[] returnPaths) {
        for(int m = 0;m<clientRefpaths.length;m++) {
            RefValue[] values = clientRefpaths[m].values;
            String path = clientRefpaths[m].path;
            String[] rootpaths = path.split("\\.");
            // The root is the first two dot segments, so "input.t_oid.usedbyppart.id" maps to
            // "input.t_oid"; each path therefore needs at least one dot.
            String root = rootpaths[0]+"."+rootpaths[1];
            int dbIndex = knowPathIndex(path, returnPaths);
            int dbrootIndex = knowPathIndex(root, returnPaths);

            RefValue[] dbvalues = returnPaths[dbIndex].values;
            RefValue[] rootdbvalues = returnPaths[dbrootIndex].values;
            for(int n = 0;n<values.length;n++) {
                String oid = values[n].value;
                // Positions in the root's returned values line up with this path's returned
                // values. With root values [X,Y] and this path's values [P,Q], client ids X,Y,X
                // become P,Q,P; for the root path itself both arrays are the same, so ids stay
                // unchanged.
                int valueindex = knowValueIndex(oid, rootdbvalues);
                values[n].value = dbvalues[valueindex].value;
            }
        }
    }

    public RefPath[] query(String[] references, String toType) throws VciException, PLException{
        ObjectQueryServicePrx server = getRefServer();
        RefPath[] referencePaths = toRefPath(references, "=", ",");
        RefPath[] returnPaths = server.getRefResults(referencePaths, toType);
        copy(returnPaths);
        return clientRefpaths;
    }

    public RefPath[] query(String[] references, String[] toTypes) throws VciException, PLException{
        ObjectQueryServicePrx server = getRefServer();
        RefPath[] referencePaths = toRefPath(references, "=", ",");
        RefPath[] returnPaths = server.getRefTypesResults(referencePaths, toTypes);
        copy(returnPaths);
        return clientRefpaths;
    }

    /**
     * The timing covers only the server call, not copy, and is both printed to standard output and
     * logged at debug level.
     */
    public RefPath[] query(String[] references) throws VciException, PLException{
        ObjectQueryServicePrx server = getRefServer();
        RefPath[] referencePaths = toRefPath(references, "=", ",");
        long From = System.currentTimeMillis();
        RefPath[] returnPaths = server.getRefQueryResults(referencePaths);
        long to = System.currentTimeMillis();
        copy(returnPaths);
        System.out.println( "time cost: "+(to-From)+" ms");
        ClientLog4j.logger.debug("time cost: "+(to-From)+" ms");
        return clientRefpaths;
    }

    /**
     * Manual run that resolves five sample reference strings to one type against the service and
     * prints stack traces on failure.
     */
    public static void main(String[] s) {
        String refrenceOids = "A5374FB0-9A14-C053-580E-0E8C36A42DA7,DBA8483C-4DA7-90ED-2DA7-00DC27E19B09,8D86B310-B128-1DDE-03E7-937251F55E7A,BB481B13-F2DE-A1E9-ADB7-4014522CA9FC,FEEEED35-FD6E-E0CC-2059-A4B5A422CFE8,3B471AF4-07C7-85BA-5C36-494DCE759F7B";
        String[] referenceDatas = new String[]{
                  "input.t_oid=57CBC8E1-16CC-C603-0BC1-425A782E7223"
                  ,"input.t_oid.usedbyppart=57CBC8E1-16CC-C603-0BC1-425A782E7223"
                  ,"input.t_oid.abcdef=57CBC8E1-16CC-C603-0BC1-425A782E7223"
                ,"input.t_oid.usedbyppart.id=57CBC8E1-16CC-C603-0BC1-425A782E7223"
                ,"input.t_oid.usedbyppart.name=57CBC8E1-16CC-C603-0BC1-425A782E7223"
                };
        String[] types = new String[]{
                "groupprocessroute"
                ,"groupprocessroute"
                ,"product"
        };
        String type = "plantprocessroute";
        PLMReferenceQueryFacade facade = new PLMReferenceQueryFacade();

        try {
            facade.query(referenceDatas, type);
            System.out.println();


        }catch (VciException e) {
            e.printStackTrace();
        } catch (PLException e) {
            e.printStackTrace();
        }
    }
}
