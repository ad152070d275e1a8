// Replacement for Couchbase Lite written for this project: a query expression evaluated against
// one document (its id and properties).
package com.couchbase.lite;

public class Expression {
    interface Evaluator { Object evaluate(String id, Dictionary properties); }

    private final Evaluator evaluator;

    Expression(Evaluator evaluator) { this.evaluator = evaluator; }

    Object evaluate(String id, Dictionary properties) { return evaluator.evaluate(id, properties); }

    /** The property at a key path; dots step into nested dictionaries. */
    public static Expression property(String path) { return new Expression((id, properties) -> properties.valueAt(path)); }

    public static Expression string(String value) { return new Expression((id, properties) -> value); }

    public static Expression longValue(long value) { return new Expression((id, properties) -> value); }

    /** True when both sides have a value and they are equal; numbers compare by value whatever their type. */
    public Expression equalTo(Expression other) {
        return new Expression((id, properties) -> {
            Object left = evaluate(id, properties), right = other.evaluate(id, properties);
            if (left == null || right == null) return false;
            if (left instanceof Number && right instanceof Number) {
                Number l = (Number) left, r = (Number) right;
                return isIntegral(l) && isIntegral(r) ? l.longValue() == r.longValue() : l.doubleValue() == r.doubleValue();
            }
            return left.equals(right);
        });
    }

    public Expression and(Expression other) {
        return new Expression((id, properties) ->
            Dictionary.asBoolean(evaluate(id, properties)) && Dictionary.asBoolean(other.evaluate(id, properties)));
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
