// Stands in for the ORM's query builder: a WHERE clause with ? parameters for one entity class.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only a WHERE clause and its arguments are kept, whereas the library's builder also takes
 * columns, ordering and limits.
 */
public class QueryBuilder<T> {
    private final Class<T> mClass;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    public QueryBuilder(Class<T> clazz) {
        mClass = clazz;
    }

    public Class<T> getQueryClass() {
        return mClass;
    }

    public QueryBuilder<T> where(String where, Object... args) {
        mWhere.append(where);
        if (args != null) {
            for (Object a : args) {
                mArgs.add(toArg(a));
            }
        }
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return where(column + " = ?", value);
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        return where(column + " < ?", value);
    }

    public QueryBuilder<T> whereAppendAnd() {
        mWhere.append(" AND ");
        return this;
    }

    /** The WHERE part (without the keyword), or null when empty. */
    public String getWhere() {
        return mWhere.length() == 0 ? null : mWhere.toString();
    }

    public String[] getWhereArgs() {
        return mArgs.toArray(new String[mArgs.size()]);
    }

    private static String toArg(Object a) {
        if (a instanceof Date) {
            return String.valueOf(((Date) a).getTime());
        }
        if (a instanceof Boolean) {
            return (Boolean) a ? "1" : "0";
        }
        return String.valueOf(a);
    }
}
