/*
 * Stand-in of the host platform: a service answer with its code ("200" on success), error
 * message and data.
 */
package kd.hr.hbp.common.api;

import java.io.Serializable;

public class HrApiResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String errorMessage;
    private T data;

    public static <T> HrApiResponse<T> success(T data) {
        HrApiResponse<T> response = new HrApiResponse<>();
        response.setCode(EnumResponseCode.SUCCESS.getCode());
        response.setData(data);
        return response;
    }

    public static <T> HrApiResponse<T> fail(String errorMessage) {
        HrApiResponse<T> response = new HrApiResponse<>();
        response.setCode(EnumResponseCode.FAIL.getCode());
        response.setErrorMessage(errorMessage);
        return response;
    }

    public boolean isSuccess() {
        return EnumResponseCode.SUCCESS.getCode().equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
