/*
 * Wraps a QTD so that its string form shows the name, followed by the link type name or, failing
 * that, the btm name.
 */
package com.taltatro.client.oq.wrapper;

import com.taltatro.corba.omd.qtm.QTD;

/**
 * 包装QTD，改变其toString()的显示
 *
 * <code>QTDWrapper</code>.
 */
public class QTDWrapper {

    public QTD qtd;

    public QTDWrapper(QTD qtd){
        this.qtd = qtd ;
    }

    @Override
    public String toString( ){
        String typeName = "";
        // The link type name wins over btmName; if both are empty, only the name is shown.
        if (!qtd.linkTypeName.equals( "" )){
            typeName = qtd.linkTypeName;
        }else if (!qtd.btmName.equals( "" )){
            typeName = qtd.btmName;
        }

        if (typeName.equals( "" )){
            return qtd.name;
        }else{
            return qtd.name + "-" +typeName;
        }
    }
}
