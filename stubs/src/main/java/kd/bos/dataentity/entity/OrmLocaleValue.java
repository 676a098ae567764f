/*
 * Stand-in of the host platform: the per-language text of a stored multi-language field.
 */
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {

    private static final long serialVersionUID = 1L;
}
