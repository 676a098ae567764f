/*
 * Stand-in of the host platform: an open form as its plug-ins see it; the host implements it.
 */
package kd.bos.form;

public interface IFormView {

    String getPageId();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    /** The control of this key, such as an AttachmentPanel. */
    Object getControl(String key);

    <T> T getService(Class<T> serviceClass);

    void showForm(FormShowParameter parameter);

    void showSuccessNotification(String message);
}
