/*
 * Stand-in of the host platform: form metadata. The stand-in has no form designs; a form's entity
 * is the entity of the same number.
 */
package kd.bos.form;

public final class FormMetadataCache {

    private FormMetadataCache() {
    }

    public static FormConfig getFormConfig(String formNumber) {
        return new FormConfig(formNumber);
    }
}
