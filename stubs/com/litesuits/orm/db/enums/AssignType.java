// Stands in for the ORM's how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /**
     * Only AUTO_INCREMENT is defined in this stub; LiteOrm's AssignType also has BY_MYSELF.
     */
    AUTO_INCREMENT
}
