package com.ti2.okitoki.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column settings of a public field of a TABLE_CHATTING row class. Every public instance field is
 * a column unless apply is false.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAttribute {
	/** false: not a column (constants such as column names). */
	boolean apply() default true;

	/** Column constraint text appended to the type, e.g. "NOT NULL UNIQUE PRIMARY KEY". */
	String option() default "";

	/** false adds NOT NULL (with a DEFAULT when the column is added to an existing table). */
	boolean allowNULL() default true;

	/** true: a column that insertx()/updatex() never write (its DEFAULT fills it). */
	boolean ignore() default false;
}
