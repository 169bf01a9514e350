/*
 * Field annotation kept at runtime so reflection can read it, with serialize and deserialize flags
 * that both default to true, so a bare annotation enables both directions.
 */
package com.evvanor.framework.plugin.msg.util.gson.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface Expose  {
  public boolean serialize() default true;
  public boolean deserialize() default true;
}
