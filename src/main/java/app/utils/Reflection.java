/*
 * Static helpers that load a class by name, then call a method or constructor or read or write a
 * field, bypassing access checks through setAccessible. Only members declared by that exact class
 * are searched, not inherited ones. Methods and constructors are chosen by argument count and by
 * each argument's runtime class, so callers never pass parameter types.
 */
package app.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.commons.lang3.ClassUtils;

public class Reflection {

  public static Object invokeStaticMethod( String className, String name, Object... args ) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    // Passes a null target, which Method.invoke accepts for static methods.
    return invokeMethod ( className, null, name, args );
  }

  @SuppressWarnings ( "unchecked" )
  public static Object invokeMethod( String className, Object target, String name, Object... args ) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    Class clazz = Class.forName ( className );
    // The first declared method whose name and arity match and whose parameters accept every
    // argument wins; getDeclaredMethods has no guaranteed order, so two overloads that both accept
    // the arguments may resolve either way.
    Method method = Arrays.stream ( clazz.getDeclaredMethods() )
    .filter( m -> {
      if ( m.getParameterCount() != args.length ) {
        return false;
      }
      if ( !m.getName().equals ( name ) ) {
        return false;
      }
      for ( int i = 0; i < args.length; i++ ) {
        Class paramType = m.getParameterTypes()[i];
        if ( paramType.isPrimitive() ) {
          // Boxing the parameter type lets an argument of 5, which arrives as Integer, match an
          // int parameter.
          paramType = ClassUtils.primitiveToWrapper ( paramType );
        }
        // Each argument must be non-null, because its runtime class is read here.
        if ( !paramType.isAssignableFrom ( args[i].getClass() ) ) {
          return false;
        }
      }
      return true;
    } )
   .findFirst ()
   .orElseThrow( () -> new NoSuchMethodException () );
   method.setAccessible ( true );
   // Exceptions thrown by the called method arrive wrapped in InvocationTargetException.
   return method.invoke( target, args );
  }

  public static Object getField( String className, Object target, String name ) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
    Class clazz = Class.forName ( className );
    Field field = clazz.getDeclaredField ( name );
    field.setAccessible ( true );
    // For a static field the target is ignored and may be null.
    return field.get ( target );
  }

  public static void setField( String className, Object target, String name, Object value ) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
    Class clazz = Class.forName ( className );
    Field field = clazz.getDeclaredField ( name );
    field.setAccessible ( true );
    field.set( target, value );
  }

  @SuppressWarnings ( "unchecked" )
  public static Object newInstance( String className, Object... args ) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
    Class clazz = Class.forName ( className );
    // Constructors are matched by the same arity and assignability rules as methods, without the
    // name check.
    Constructor constructor = Arrays.stream ( clazz.getDeclaredConstructors() )
    .filter( c -> {
      if ( c.getParameterCount() != args.length ) {
        return false;
      }
      for ( int i = 0; i < args.length; i++ ) {
        Class paramType = c.getParameterTypes()[i];
        if ( paramType.isPrimitive() ) {
          paramType = ClassUtils.primitiveToWrapper ( paramType );
        }
        if ( !paramType.isAssignableFrom ( args[i].getClass() ) ) {
          return false;
        }
      }
      return true;
    } )
    .findFirst ()
    .orElseThrow( () -> new NoSuchMethodException () );
    constructor.setAccessible ( true );
    return constructor.newInstance( args );
  }
}
