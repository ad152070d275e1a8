// Replacement for Couchbase Lite written for this project: SELECT columns FROM database WHERE
// condition, run over the stored documents in their stored order.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    private final List<SelectResult> select;
    private DataSource from;
    private Expression where;

    Query(List<SelectResult> select) { this.select = select; }

    public Query from(DataSource dataSource) { from = dataSource; return this; }

    public Query where(Expression condition) { where = condition; return this; }

    /**
     * Every matching row is built before this returns, whereas Couchbase Lite's ResultSet hands
     * rows out as it is iterated.
     */
    public ResultSet execute() throws CouchbaseLiteException {
        List<Result> rows = new ArrayList<>();
        Database database = from.database;
        synchronized (database) {
            for (Map.Entry<String, MutableDictionary> doc : database.documents.entrySet()) {
                if (where != null && !Dictionary.asBoolean(where.evaluate(doc.getKey(), doc.getValue()))) continue;
                List<Object> values = new ArrayList<>();
                for (SelectResult column : select) values.add(Dictionary.copy(column.expression.evaluate(doc.getKey(), doc.getValue())));
                rows.add(new Result(values));
            }
        }
        return new ResultSet(rows);
    }
}
