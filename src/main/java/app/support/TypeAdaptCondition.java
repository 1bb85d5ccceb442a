package app.support;

import adapter.TypeAdapter;

import java.lang.reflect.Type;

/**
 * Condition for checking type compatibility
 */
public interface TypeAdaptCondition
  {
  /**
   * Judged per binding and reflected type. register takes one condition per type name.
   */
  public boolean canAdapt( TypeAdapter binding, Type type );
  }
