/*
 * Marks entity fields mapped to table columns, read at runtime by reflection; an empty columnName
 * means the field name.
 */
package com.calvilor.healthmonitor.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
  String columnName();
  boolean primaryKey() default false;
  boolean ignoreInsert() default false;
}
