/*
 * Stand-in of the host platform: the filter of the base data a set of orgs may use, that is the
 * rows one of the orgs created. The stand-in keeps no org tree, so sub-orgs add nothing.
 */
package kd.bos.basedata.service;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceImpl {

    public QFilter getBaseDataFilter(String entityNum, List<Long> orgIds, boolean includeSub) {
        return new QFilter("createorg", "in", orgIds);
    }
}
