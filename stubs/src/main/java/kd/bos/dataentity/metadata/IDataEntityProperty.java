/*
 * Stand-in of the host platform: a property of a data object's type.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();
}
