/*
 * Default methods built on the abstract f and d, which implementations supply. j gets the range
 * from l and rejects the field unless that range passes h(). It then takes the value from f,
 * checks it with i(), and only after that narrows it to int. l answers ChronoField ranges itself
 * and asks any other field for its range. b passes most queries on to queryFrom.
 */
package j$.time.temporal;

import java.util.Objects;

public interface TemporalAccessor {
    default int j(TemporalField temporalField) {
        ValueRange range = l(temporalField);
        if (!range.h()) {
            throw new UnsupportedTemporalTypeException("Invalid field " + temporalField + " for get() method, use getLong() instead");
        }
        long value = f(temporalField);
        if (!range.i(value)) {
            throw new j$.time.DateTimeException("Invalid value for " + temporalField + " (valid values " + range + "): " + value);
        }
        return (int) value;
    }

    long f(TemporalField temporalField);

    boolean d(TemporalField temporalField);

    default ValueRange l(TemporalField temporalField) {
        if (temporalField instanceof ChronoField) {
            if (d(temporalField)) {
                return ((ChronoField) temporalField).range();
            }
            // A ChronoField that d rejects throws here and never reaches rangeRefinedBy.
            throw new j$.time.temporal.UnsupportedTemporalTypeException(j$.time.d_2.a("Unsupported field: ", temporalField));
        }
        // Only non-ChronoField fields get here, null included, since instanceof is false for null;
        // a null field then fails with the message "field".
        Objects.requireNonNull(temporalField, "field");
        return temporalField.rangeRefinedBy(this);
    }

    default Object b(TemporalQuery query) {
        // These three queries are answered with null unless an implementation overrides this method
        if (query != TemporalQueries.a && query != TemporalQueries.b && query != TemporalQueries.c) {
            return query.queryFrom(this);
        }
        return null;
    }
}
