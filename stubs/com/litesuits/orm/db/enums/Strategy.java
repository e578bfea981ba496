// Stands in for the ORM's conflict strategies.
package com.litesuits.orm.db.enums;

public enum Strategy {
    /**
     * Only FAIL is defined in this stub; LiteOrm's Strategy also has ROLLBACK, ABORT, IGNORE and
     * REPLACE.
     */
    FAIL
}
