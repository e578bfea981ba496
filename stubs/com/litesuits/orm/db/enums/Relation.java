// Stands in for the ORM's entity relation kinds.
package com.litesuits.orm.db.enums;

public enum Relation {
    /**
     * Only OneToMany is defined in this stub; LiteOrm's Relation also has ManyToMany, ManyToOne
     * and OneToOne.
     */
    OneToMany
}
