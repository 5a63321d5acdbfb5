/*
 * Wraps a QTInfo so that its string form is just the plan name.
 */
package com.taltatro.client.oq.wrapper;

import com.taltatro.corba.omd.qtm.QTInfo;

/**
 * 包装QTInfo，toString()显示查询方案名称
 */
public class QTWrapper_ {

    public QTInfo qtWrapper;

    public QTWrapper_(QTInfo qtWrapper){
        this.qtWrapper = qtWrapper ;
    }

    @Override
    public String toString( ){
        return qtWrapper.qtName;
    }
}
