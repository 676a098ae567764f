/*
 * Stand-in of the host platform: what a list form is opened with, a plain data holder; the
 * filters of its tree are a live list.
 */
package kd.bos.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {

    private static final long serialVersionUID = 1L;

    private final TreeFilterParameter treeFilterParameter = new TreeFilterParameter();

    public TreeFilterParameter getTreeFilterParameter() {
        return treeFilterParameter;
    }

    public static class TreeFilterParameter implements Serializable {

        private static final long serialVersionUID = 1L;

        private final List<QFilter> qFilters = new ArrayList<>();

        public List<QFilter> getQFilters() {
            return qFilters;
        }
    }
}
